// Stand-in for the PLDroid player's options (the code sets none).
package com.pili.pldroid.player;

/**
 * Empty in this stub; the library's AVOptions takes player settings through setInteger and
 * setString.
 */
public class AVOptions {
}
