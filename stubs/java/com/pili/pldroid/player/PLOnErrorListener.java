// Stand-in for the PLDroid player's listener: an error (-2: the source cannot be opened, -3: playing failed).
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
