/*
 * Shows an exam's description card (a title plus optional subject, time, total score and tips)
 * built from strings passed in through the fragment arguments, and passes a button click back to
 * the host activity. newInstance packs the five strings into a Bundle under fixed keys, and
 * onCreate reads them back into fields. onCreateView inflates the layout, then looks up the views,
 * fills them and wires the button, in that order, because each step uses fields set by the one
 * before. The host activity must implement ProgressListener, which onAttach enforces, and the
 * button calls its release method.
 */
package com.brinetor.question.exam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.question.R;
import com.brinetor.question.exercise.ProgressListener;

public class DescriptionFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate. Both must use the same constant for a value
     * to survive the round trip, including when the framework recreates the fragment from its
     * retained arguments.
     */
    private static final String ARG_TITLE = "param1";
    private static final String ARG_SUBJECT = "param2";
    private static final String ARG_TIME = "param3";
    private static final String ARG_SCORE = "param4";
    private static final String ARG_NOTES = "param5";

    private String title;
    private String subject;
    private String time;
    private String totalScore;
    private String tips;

    /**
     * Holds the host activity, cast in onAttach. The click handler null-checks it before calling
     * release.
     */
    private ProgressListener listener;

    private View rootView;
    private TextView titleView;
    private TextView subjectView;
    private TextView timeView;
    private TextView totalScoreView;
    private TextView tipsView;
    
    private LinearLayout subjectLayout;
    private LinearLayout timeLayout;
    private LinearLayout scoreLayout;
    private LinearLayout tipsLayout;
    
    private TextView descriptionButton;

    public DescriptionFragment() {
    }

    /**
     * Must run after initView, because it writes into the looked-up views. A null or "" value
     * hides its whole row with INVISIBLE, which keeps the row's space in the layout: for example,
     * tips == null leaves a blank gap where the tips row sits. The title row is never hidden.
     */
    private void initData() {
        titleView.setText(title);
        if (isEmptyText(subject)) {
            subjectLayout.setVisibility(View.INVISIBLE);
        }
        if (isEmptyText(time)) {
            timeLayout.setVisibility(View.INVISIBLE);
        }
        if (isEmptyText(totalScore)) {
            scoreLayout.setVisibility(View.INVISIBLE);
        }
        if (isEmptyText(tips)) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
        subjectView.setText(subject);
        timeView.setText(time);
        totalScoreView.setText(totalScore);
        tipsView.setText(tips);
    }

    /**
     * Every lookup goes through rootView, so this only works after onCreateView has inflated it.
     * The casts assume these ids refer to TextViews and LinearLayouts in that layout; the "button"
     * is a TextView.
     */
    private void initView() {
        titleView = (TextView) rootView.findViewById(R.id.txt_description_fragment_title);
        subjectView = (TextView) rootView.findViewById(R.id.txt_description_fragment_subject);
        timeView = (TextView) rootView.findViewById(R.id.txt_description_fragment_time);
        totalScoreView = (TextView) rootView.findViewById(R.id.txt_description_fragment_totalScore);
        tipsView = (TextView) rootView.findViewById(R.id.txt_description_fragment_tips);
        subjectLayout = (LinearLayout) rootView.findViewById(R.id.linear_description_subject);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.linear_description_time);
        scoreLayout = (LinearLayout) rootView.findViewById(R.id.linear_description_score);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.linear_description_tips);
        descriptionButton = (TextView) rootView.findViewById(R.id.btn_fragment_description);
    }
    
    private void bindListeners() {
        descriptionButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // With no listener captured in onAttach, the click does nothing.
                if(listener != null) {
                    listener.release();
                }
            }
        });
    }
    
    /**
     * Treats null and the empty string alike; whitespace-only text counts as non-empty, so a value
     * of "  " still shows its row.
     */
    private boolean isEmptyText(String text) {
        return text == null || text.equals("")?true:false; 
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     * 
     * @return A new instance of fragment DescriptionFragment.
     */
    public static DescriptionFragment newInstance(String title, String subject, String time,
            String totalScore, String tips) {
        DescriptionFragment fragment = new DescriptionFragment();
        // Any of the five values may be null. A null subject, time, score or tips hides that row
        // in initData, while the title is always set as given.
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBJECT, subject);
        args.putString(ARG_TIME, time);
        args.putString(ARG_SCORE, totalScore);
        args.putString(ARG_NOTES, tips);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A host that does not implement ProgressListener fails here with a ClassCastException naming
     * the activity, rather than later when the button is clicked.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ProgressListener) activity;
        } catch (ClassCastException e) {
          throw new ClassCastException(activity.toString() + " must implement OnQuestionSelectedListener");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, for example when the public no-arg constructor is used instead
        // of newInstance, all five fields stay null and every optional row is hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(ARG_TITLE);
            subject = bundle.getString(ARG_SUBJECT);
            time = bundle.getString(ARG_TIME);
            totalScore = bundle.getString(ARG_SCORE);
            tips = bundle.getString(ARG_NOTES);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.question_fragment_description, container, false);
        // Order matters: initView fills the view fields that initData and bindListeners then use.
        // Inflating with attachToRoot false returns the tree for the fragment manager to attach.
        initView();
        initData();
        bindListeners();
        return rootView;
    }
}
