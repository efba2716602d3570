/*
 * Base for question fragments that must be hosted by an activity implementing QuestionLackListener
 * and that reload their data on a shared refresh broadcast. onAttach checks the host and registers
 * RefreshReceiver, and onDestroy unregisters it. onCreate caches the skin type for getDisplayType.
 * sendRefreshBroadcast makes every registered fragment run initData, the sender included.
 */
package com.brinetor.question.exercise.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.SkinSettings;

public abstract class BaseQuestionFragment extends Fragment {
    protected QuestionLackListener listener;
    private RefreshReceiver receiver;
    public static final String ACTION_BASE = "BaseQuestionFragment";


    /**
     * Skin type read from SkinSettings in onCreate; it is zero until then.
     */
    private int displayType;

    public interface QuestionLackListener {
        String resolveQuestion(String itemId);
    }

    public int getDisplayType() {
        return displayType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement QuestionLackListener fails attachment with
        // ClassCastException, before any receiver is registered.
        if (activity instanceof QuestionLackListener) {
            listener = (QuestionLackListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement OnQuestionLackListener");
        }
        receiver = new RefreshReceiver();
        receiver.register();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinSettings skinSettings = new SkinSettings(getActivity());
        this.displayType = skinSettings.getSkinType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    public abstract void initData();

    public abstract void initView();

    public abstract void initListeners();

    private class RefreshReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_BASE);
            // 注册广播
            getActivity().registerReceiver(this, intentFilter);
        }

        public void unregister() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_BASE);
            // 取消注册广播
            getActivity().unregisterReceiver(this);
        }

        /**
         * Closes the topmost open dialog, if there is one, before reloading through the subclass
         * initData.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (DialogUtil.hasOpenDialog()) {
                DialogUtil.dismissTopDialog();
            }

            initData();
        }

    }

    /**
     * No broadcast is sent while the fragment has no activity.
     */
    protected void sendRefreshBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction(ACTION_BASE);
        if (getActivity() != null) {
            getActivity().sendBroadcast(mIntent);
        }
    }
}
