// Stand-in for the PLDroid player's listener: player info (3: rendering started; others as the system player gives them).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
