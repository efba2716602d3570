/*
 * Abstract base for question fragments that ties a QuestionLifecycleHelper to the fragment's own
 * lifecycle: it builds and starts the helper in onCreate and stops it in onDestroy. On attach, the
 * host activity must implement OnQuestionLackListener, and it is kept for subclasses. Subclasses
 * supply initQuestionData and can send a fixed-action broadcast through the host.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseQuestionFragment extends Fragment {
    protected OnQuestionLackListener questionLackListener;
    private QuestionLifecycleHelper helper;

    public abstract void initQuestionData();

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.helper = new QuestionLifecycleHelper(this);
        helper.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.helper.stop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity fails at once, instead of failing later when a subclass
        // calls the listener.
        if (!(activity instanceof OnQuestionLackListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnQuestionLackListener");
        }
        this.questionLackListener = (OnQuestionLackListener) activity;
    }

    /**
     * 发送一个广播
     */
    protected void sendQuestionBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BaseQuestionFragment");
        getActivity().sendBroadcast(intent);
    }

}
