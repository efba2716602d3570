/*
 * Provides a base for question fragments that reload together. Each instance registers a broadcast
 * receiver for the action "BaseQuestionFragment" in onCreate and unregisters it in onDestroy. When
 * a subclass calls notifyQuestionChanged, that action goes out and every registered instance
 * closes any open dialog and calls its own refresh. The host activity must implement
 * OnQuestionLackListener, which onAttach checks.
 */
package com.brinetor.question.exercise.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.SkinSettings;
public abstract class BaseQuestionFragment extends Fragment {

    protected OnQuestionLackListener listener;
    private QuestionReceiver receiver;
    private int themeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered with the activity's context. onAttach runs before onCreate,
        // so getActivity() is non-null here.
        receiver = new QuestionReceiver();
        receiver.register();
        // The theme type is read once at creation, so a skin change made later is not seen by this
        // instance.
        themeId = new SkinSettings(getActivity()).getThemeType();
    }

    public int getThemeId() {
        return themeId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnQuestionLackListener) {
            listener = (OnQuestionLackListener) activity;
        } else {
            // Failing at attach time means listener is non-null in any fragment that attached
            // successfully.
            throw new ClassCastException(activity.toString() +
                    " must implement OnQuestionLackListener");
        }
    }

    // 重新加载页面
    public abstract void refresh();

    // 通知所有BaseQuestionFragment刷新
    protected void notifyQuestionChanged() {
        Intent intent = new Intent();
        intent.setAction("BaseQuestionFragment");
        // The sending fragment's own receiver matches this action too, so the caller refreshes
        // along with the others.
        getActivity().sendBroadcast(intent);
    }

    private class QuestionReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BaseQuestionFragment");
            getActivity().registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The open dialog is closed before reloading, so it does not stay over the refreshed
            // content.
            if (DialogUtil.hasOpenDialog()) {
                DialogUtil.dismiss();
            }
            refresh();
        }

        public void unregister() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BaseQuestionFragment");
            getActivity().unregisterReceiver(this);
        }
    }

    public interface OnQuestionLackListener {
        String formatLackMessage(String name);
    }
}
