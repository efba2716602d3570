/*
 * Shared constants: broadcast action names, each formed by appending a suffix to ACTION_PREFIX
 * (for example ACTION_MUSIC_MOVED is the prefix followed by ".mmoved"), five tab IDs numbered 1 to
 * 5, a display limit of 10, an intent extra key for navigating to the now-playing screen, and four
 * mode values 0 to 3.
 */
package com.brinetor.column.util;

/**
 * Fields of an interface are implicitly public, static and final, so a class that implements
 * AppConstants can use these names without qualifying them.
 */
public interface AppConstants {
    /**
     * Action 前缀
     */
    public static final String ACTION_PREFIX = "com.wm.remusic";
    /**
     * 歌单内歌曲数改变
     */
    public static final String ACTION_PLAYLIST_COUNT_CHANGED = AppConstants.ACTION_PREFIX
            + ".playlistcountchanged";
    /**
     * 歌曲数改变
     */
    public static final String ACTION_MUSIC_COUNT_CHANGED = AppConstants.ACTION_PREFIX
            + ".musiccountchanged";
    /**
     * 歌曲发生移动
     */
    public static final String ACTION_MUSIC_MOVED = AppConstants.ACTION_PREFIX + ".mmoved";
    /**
     * 播放歌单为空
     */
    public static final String ACTION_EMPTY_PLAYLIST = AppConstants.ACTION_PREFIX + ".emptyplaylist";
    /**
     * 主题变化
     */
    public static final String ACTION_THEME_CHANGE = AppConstants.ACTION_PREFIX + ".themechange";
    /**
     * TAB ID
     */
    public static final int TAB_1 = 1;
    public static final int TAB_2 = 2;
    public static final int TAB_3 = 3;
    public static final int TAB_4 = 4;
    public static final int TAB_5 = 5;


    /** 显示条目 限制
     */
    public static final int LIMIT_10 = 10;

     /**
     * 导航到正在播放的标识
     */
    public static final String EXTRA_NAVIGATE_NOW_PLAYING = "navigate_nowplaying";
    
      /**
     * MODE
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    

}
