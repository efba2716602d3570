/*
 * Answer-sheet fragment: it shows every question's answer state from AnswerStore in a grid and
 * hosts the submit button. The host activity must implement both SubmitListener and
 * QuestionJumpListener; onAttach keeps references to it and onDetach clears them. Submitting goes
 * on at once when no question is unanswered, otherwise only after the user confirms in a dialog.
 * In both paths the button is disabled, a countdown starts and the host's onSubmit is called.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exercise.adapter.CardGridAdapter;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class CardFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back under the same names in onCreate.
     */
    private static final String ARG_TITLE = "param1";
    private static final String ARG_BUTTON_TEXT = "param2";
    private static final String ARG_SUBMIT_FLAG = "param3";

    private String title;
    private String buttonText;
    /**
     * When false, the submit button never gets a click listener and is shown disabled and grey.
     */
    private boolean submitEnabled;

    private SubmitListener listener;
    private QuestionJumpListener activityCallback;
    private View rootView;
    private TextView titleText;
    private TextView subtitleText;
    private GridView gridView;
    Button submitButton;
    private CardGridAdapter gridAdapter;
    private AnswerStore dbHelper;
    private ToastUtil loadingDialog;

    public static CardFragment newInstance(String title, String buttonText, boolean submitFlag) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BUTTON_TEXT, buttonText);
        args.putBoolean(ARG_SUBMIT_FLAG, submitFlag);
        fragment.setArguments(args);
        return fragment;
    }

    public CardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            buttonText = getArguments().getString(ARG_BUTTON_TEXT);
            submitEnabled = getArguments().getBoolean(ARG_SUBMIT_FLAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initAdapter writes into them, and the adapter must exist
        // before bindListeners runs.
        rootView = inflater.inflate(R.layout.fragment_card, container, false);
        bindViews();
        initAdapter();
        bindListeners();
        return rootView;
    }

    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        subtitleText = (TextView) rootView.findViewById(R.id.title_tip_text);
        gridView = (GridView) rootView.findViewById(R.id.card_gridview);
        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
    }

    private void initAdapter() {
        loadingDialog = new ToastUtil(getActivity());
        submitButton.setText(buttonText);
        titleText.setText(title);
        subtitleText.setVisibility(View.INVISIBLE);
        // dbHelper is created here, so loadData and the unanswered-count checks only work after
        // onCreateView.
        dbHelper = new AnswerStore(getActivity());
        gridAdapter = new CardGridAdapter(getActivity(), loadData());
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Replaces the grid contents with a fresh read of the answer list; call it only after
     * onCreateView, which creates gridAdapter.
     */
    public void refreshData() {
        gridAdapter.updateData(loadData());
    }

    private List<Map<String, Object>> loadData() {
        List<Map<String, Object>> data = dbHelper.getAnswerList();
        return data;
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new CardItemClickListener(this));

        if (submitEnabled) {
            submitButton.setOnClickListener(this);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Forwards a grid position to the host through onQuestionSelected; after onDetach the listener
     * is null and the call is dropped.
     */
    public void notifyItemSelected(int position) {
        if (null != listener) {
            listener.onQuestionSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts use the same activity, so a host missing either interface fails attachment
        // with a ClassCastException.
        try {
            listener = (SubmitListener) activity;
            activityCallback = (QuestionJumpListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        activityCallback = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                onSubmitClick();
                break;
            default:
                break;
        }
    }

    /**
     * 点击交卷：已全部作答则直接交卷，否则弹出交卷确认框
     */
    private void onSubmitClick() {
        boolean allAnswered = isAllAnswered();
        if (allAnswered) {
            startSubmitCountdown();
        } else {
            showConfirmDialog();
        }
    }

    private boolean isAllAnswered() {
        // Reads the unanswered count fresh from the store on each call instead of caching it.
        return dbHelper.getUnansweredCount() == 0;
    }

    /**
     * 弹出交卷确认框
     */
    private void showConfirmDialog() {

        // The count is queried again and shown in the dialog. The left button only dismisses; the
        // right one dismisses and then submits.
        int unansweredCount = dbHelper.getUnansweredCount();
        DialogUtil.showUnansweredDialog(getActivity(), unansweredCount + "", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                DialogUtil.dismissDialog();
                startSubmitCountdown();
            }
        });
    }

    /**
     * 开始倒计时
     */
    final void startSubmitCountdown() {
        // Disabling first stops another tap from submitting a second time while the countdown
        // runs.
        submitButton.setEnabled(false);
        // The total time and the interval are both 3000 ms.
        SubmitCountDownTimer timer = new SubmitCountDownTimer(this, 3000L, 3000L);
        timer.start();

        // onSubmit is called right away, not when the timer ends.
        activityCallback.onSubmit();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CardFragment");
        // Besides page timing, the host activity's session is resumed and paused along with the
        // fragment.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CardFragment");
        MobclickAgent.onPause(getActivity());
    }
}
