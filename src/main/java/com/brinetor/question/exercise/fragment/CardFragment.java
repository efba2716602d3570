/*
 * Answer-card screen: a grid built from the rows of queryAllHistory, plus a submit button. Tapping
 * a cell forwards its position to the host. The host activity must implement both
 * OnNumClickListener and OnFinishListener. Submitting checks the unanswered count, asks for
 * confirmation when it is above zero, then disables the button and calls onFinish. A broadcast
 * with action TAG, handled by SubmitReceiver between onCreate and onDestroy, enables the button
 * again.
 */
package com.brinetor.question.exercise.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.adapter.GridCardAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class CardFragment extends Fragment implements View.OnClickListener {
    /**
     * Also the broadcast action that SubmitReceiver listens on, and the analytics page name.
     */
    public static final String TAG = "CardFragment";
    private static final String ARG_TITLE = "param1";
    private static final String ARG_BUTTON_TEXT = "param2";
    private static final String ARG_SUBMIT = "param3";

    private View rootView;
    private String examTitle;
    private String submitText;
    /**
     * From the submit argument. False disables the button, paints it gray and attaches no click
     * listener.
     */
    private boolean submitEnabled;

    private TextView titleView;
    private TextView positionView;
    private GridView gridView;
    private TextView submitButton;

    private GridCardAdapter adapter;
    private DBQuestionUtils dbUtils;
    private OnNumClickListener numClickListener;
    private OnFinishListener finishListener;
    private SubmitReceiver receiver;

    private Handler handler;
    private ToastUtils toastUtils;
    /**
     * Theme attributes: index 0 is the enabled green background, index 1 the disabled background.
     */
    private TypedArray styledAttrs;

    public CardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_fragment_card_submit) {
            onSubmitClicked();
        }
    }

    private void onSubmitClicked() {
        // With zero unanswered the answers are submitted at once; otherwise the user must confirm
        // first.
        if (hasNoUnanswered()) {
            submitAnswers();
        } else {
            showUnfinishedDialog();
        }
    }

    private void showUnfinishedDialog() {
        // For example, 3 unanswered puts 3 into the prompt. The left button closes the dialog so
        // the user keeps answering; the right one closes it and submits.
        int num = dbUtils.countUnanswered();
        DialogUtil.showCustomDialog(getActivity(),
                "您还有  " + num + "  题未答，确定要提交吗？",
                "继续答题", "提交", new DialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismissTopDialog();
                    }
                }, new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        DialogUtil.dismissTopDialog();
                        submitAnswers();
                    }
                });
    }

    private void initData() {
        toastUtils = new ToastUtils(getActivity());

        styledAttrs = getActivity().obtainStyledAttributes(
                new int[]{R.attr.drawable_rectangle_green, R.attr.bg_disable_button});

        submitButton.setText(submitText);
        titleView.setText(examTitle);
        positionView.setVisibility(View.INVISIBLE);

        // dbUtils must exist before getCardData, which queries through it on the next line.
        dbUtils = new DBQuestionUtils(getActivity());
        adapter = new GridCardAdapter(getActivity(), getCardData());
        gridView.setAdapter(adapter);

    }

    private void initView() {
        titleView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        positionView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        gridView = (GridView) rootView.findViewById(R.id.grid_fragment_card);
        submitButton = (TextView) rootView.findViewById(R.id.btn_fragment_card_submit);
    }

    private void setupListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });

        // When submit is false no click listener is set, so onClick is never reached from this
        // button. The gray background is set directly here, not taken from styledAttrs.
        if (submitEnabled) {
            submitButton.setOnClickListener(this);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Disables the button and gives it the theme's disabled background (color_line if the
     * attribute is missing) before notifying the host. A second tap cannot submit again until
     * SubmitReceiver enables the button.
     */
    private void submitAnswers() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(styledAttrs.getResourceId(1, R.color.color_line));
        finishListener.onFinish();
    }


    private List<Map<String, Object>> getCardData() {
        return dbUtils.queryAllHistory();
    }

    /**
     * Stores title, button text and submit flag as arguments, which Android keeps with the
     * fragment; onCreate reads them back.
     */
    public static CardFragment newInstance(String title, String submitButtonText, boolean submit) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BUTTON_TEXT, submitButtonText);
        args.putBoolean(ARG_SUBMIT, submit);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean hasNoUnanswered() {
        int uncount = dbUtils.countUnanswered();
        return uncount == 0;
    }

    /**
     * Queries the history again and replaces the grid data. It needs onCreateView to have created
     * the adapter first.
     */
    public void refreshAdapter() {
        adapter.replaceData(getCardData());
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Casts the host to both listener interfaces; a failure of either is rethrown with the same
     * message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            numClickListener = (OnNumClickListener) activity;
            finishListener = (OnFinishListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNumClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examTitle = getArguments().getString(ARG_TITLE);
            submitText = getArguments().getString(ARG_BUTTON_TEXT);
            submitEnabled = getArguments().getBoolean(ARG_SUBMIT);
        }
        // Registered here and unregistered in onDestroy.
        receiver = new SubmitReceiver();
        receiver.register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up before initData fills them, and listeners are set last.
        rootView = inflater.inflate(R.layout.question_fragment_card, container, false);
        initView();
        initData();
        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    @Override
    public void onDetach() {
        // Clearing the listeners makes onItemSelected do nothing after detach.
        super.onDetach();
        numClickListener = null;
        finishListener = null;
    }

    @Override
    public void onPause() {
        // Ends the analytics page timing for TAG; onResume starts it again.
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
    }

    /**
     * Forwards the zero-based grid position to the host when one is attached.
     */
    public void onItemSelected(int num) {
        if (numClickListener != null) {
            numClickListener.onNumClick(num);
        }
    }

    public interface OnNumClickListener {
        void onNumClick(int num);
    }

    public interface OnFinishListener {
        void onFinish();
    }


    private class SubmitReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TAG);
            // 注册广播
            getActivity().registerReceiver(this, intentFilter);
        }

        public void unregister() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(TAG);
            // 取消注册广播
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Enables submit again with the theme's green background, or button_green if the
            // attribute is missing.
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(styledAttrs.getResourceId(0, R.drawable.button_green));

        }
    }
}
