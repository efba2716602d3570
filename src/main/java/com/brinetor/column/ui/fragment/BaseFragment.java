/*
 * Three empty refresh hooks for subclasses to override; calling them on this base class does
 * nothing.
 */
package com.brinetor.column.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * 随播放状态刷新的 Fragment，ColumnBaseActivity 在播放信息或播放队列变化时调用
 */
public class BaseFragment extends Fragment {

    public void updatePlayInfo() {
    }

    public void updateQueue() {
    }

    public void updateProgress() {
    }
}
