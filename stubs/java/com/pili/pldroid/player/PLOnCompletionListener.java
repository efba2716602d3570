// Stand-in for the PLDroid player's listener: played to the end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
