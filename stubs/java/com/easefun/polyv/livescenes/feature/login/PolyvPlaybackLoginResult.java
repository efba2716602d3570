// Stand-in for the Polyv live SDK's playback login result (the app only names the type).
package com.easefun.polyv.livescenes.feature.login;

public class PolyvPlaybackLoginResult {
}
