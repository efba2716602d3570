/*
 * Shows a grid of cards built from every history row that DBQuestionUtils.queryAllHistory returns,
 * under a header with the exam title, and reports a tapped card's grid position to the host
 * activity. The title arrives through the fragment arguments in onCreate, and onCreateView then
 * finds the views, loads the data and binds the click handler, in that order. The host activity
 * becomes the OnCardClickListener in onAttach and is cleared again in onDetach. Page visibility is
 * also reported to Umeng analytics on resume and pause.
 */
package com.brinetor.question.exercise.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.adapter.GridCardAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SubjectiveCardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SubjectiveCardFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_EXAM_TITLE = "param1";

    private TextView titleView;
    private TextView titleView2;
    private GridView gridView;
    private TextView submitButton;
    /**
     * Created in initData and read by loadCardData, so it is null until the view has been created.
     */
    private DBQuestionUtils questionUtils;

    private String examTitle;

    private View rootView;
    private GridCardAdapter cardAdapter;
    private TypedArray styleAttributes;

    private void initData() {
        styleAttributes = getActivity().obtainStyledAttributes(new int[]{
                R.attr.drawable_button_green,
                R.attr.bg_disable_button
        });
        // The submit button is hidden, and the position label is made INVISIBLE rather than GONE,
        // so it still takes up its space in the header.
        submitButton.setVisibility(View.GONE);
        titleView.setText(examTitle);
        titleView2.setVisibility(View.INVISIBLE);
        // The database helper must exist before loadCardData runs on the next line, because
        // loadCardData calls it directly.
        questionUtils = new DBQuestionUtils(getActivity());
        // The adapter gets the history rows in query order, so a grid position is the index of a
        // row in that list.
        cardAdapter = new GridCardAdapter(getActivity(), this.loadCardData());
        gridView.setAdapter(cardAdapter);
    }

    private void initView() {
        titleView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        titleView2 = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        gridView = (GridView) rootView.findViewById(R.id.grid_fragment_card);
        submitButton = (TextView) rootView.findViewById(R.id.btn_fragment_card_submit);
    }

    private void bindGridClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Forwards the raw grid position; the host maps it back to a question.
                notifyCardSelected(position);
            }
        });
    }

    /**
     * Returns the rows unchanged, with one map per card; an empty list gives an empty grid.
     */
    private List<Map<String, Object>> loadCardData() {
        return questionUtils.queryAllHistory();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment SubjectiveCardFragment.
     */
    public static SubjectiveCardFragment newInstance(String exam_title) {
        SubjectiveCardFragment fragment = new SubjectiveCardFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, so onCreate can read the title again when the fragment is
        // recreated.
        args.putString(ARG_EXAM_TITLE, exam_title);
        fragment.setArguments(args);
        return fragment;
    }

    public SubjectiveCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnCardClickListener; otherwise the cast fails and
        // attaching the fragment throws.
        try {
            listener = (OnCardClickListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNumClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.question_fragment_card, container, false);
        // Views are looked up first because initData writes to them and bindGridClick attaches to
        // the grid.
        initView();
        initData();
        bindGridClick();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means taps that arrive after detach do nothing.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same "CardFragment" name.
        MobclickAgent.onPageEnd("CardFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CardFragment");
        MobclickAgent.onResume(getActivity());
    }

    public interface OnCardClickListener {
        public void onCardClick(int position);
    }

    private  OnCardClickListener listener;

    public void notifyCardSelected(int index) {
        // Taps are ignored while no host is attached.
        if (listener != null) {
            listener.onCardClick(index);
        }
    }
}
