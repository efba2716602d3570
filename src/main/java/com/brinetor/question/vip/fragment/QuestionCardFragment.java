/*
 * Shows a grid of numbered cards built from QuestionManager's order map. The host must implement
 * OnNumPressedListener; onAttach throws if it does not. A tapped card's 0-based grid position
 * becomes map key position + 1. The map value and that card number then go to the host as question
 * position and card position. onCreateView finds the grid before filling it and attaching the
 * click listener, since both use gridView.
 */
package com.brinetor.question.vip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.brinetor.question.R;
import com.brinetor.question.vip.QuestionManager;
import com.brinetor.question.vip.adapter.QuestionCardAdapter;

import java.util.Map;

/**
 * 题目卡片
 */
public class QuestionCardFragment extends Fragment {
    private OnNumPressedListener listener;
    private View rootView;
    private GridView gridView;
    private Map<Integer, Integer> numberMap;
    private void initData(){
        // The map reference is kept so click handling reads the same map the adapter displays.
        numberMap = QuestionManager.getInstance().getOrderMap();
        gridView.setAdapter(new QuestionCardAdapter(getActivity(),numberMap));
    }

    private void initView(){
        gridView = (GridView)rootView.findViewById(R.id.grid_fragment_card);
    }

    private void bindListeners(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, the first card (position 0) looks up key 1 and reports card
                // position 1.
                notifyNumPressed(numberMap.get(position + 1), position+1);
            }
        });
    }

    public static QuestionCardFragment newInstance() {
        QuestionCardFragment fragment = new QuestionCardFragment();
        return fragment;
    }

    public QuestionCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so notifyNumPressed never needs to deal with a host of the
        // wrong type.
        if(context instanceof OnNumPressedListener){
            this.listener = (OnNumPressedListener)context;
        }else {
            throw new RuntimeException(context.toString() + " must implement OnNumPressedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.question_fragment_question_card, container, false);
        initView();
        initData();
        bindListeners();
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so clicks after detaching do nothing instead of calling the old host.
        this.listener = null;
    }

    public void  notifyNumPressed(int questionPosition,int cardPosition){
        // A no-op whenever no listener is attached.
        if(listener != null){
            listener.onNumPressed(questionPosition,cardPosition);
        }
    }

    public interface OnNumPressedListener {

        public void onNumPressed(int questionPosition,int cardPosition);
    }

}
