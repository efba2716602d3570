/*
 * Shows a list of groups in an expandable list view, with the group data coming from the
 * one-argument constructor or from the saved instance state. onCreate restores a saved list before
 * any view exists, and onSaveInstanceState writes the current list back under the same key.
 * onCreateView finds the list view and then binds the adapter, which depends on that view already
 * being set. The first group is opened automatically when the list is not empty.
 */
package com.brinetor.column.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.brinetor.column.R;
import com.brinetor.column.adapter.LookExpandableAdapter;
import com.brinetor.column.model.GroupBean;
import com.brinetor.column.model.GroupModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class LookFragment extends Fragment{
    private ArrayList<GroupModel> groupModels;
    private LookExpandableAdapter adapter;
    private ExpandableListView expandableListView;
    private List<GroupBean> groupData = new ArrayList<>();

    public LookFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved list replaces groupData only when the key is present, so a fresh start keeps
        // the constructor list or the empty default.
        if (savedInstanceState != null && savedInstanceState.getSerializable("groups") != null) {
            groupData = (List<GroupBean>) savedInstanceState.getSerializable("groups");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs the runtime list to be Serializable; the default ArrayList is, but a list
        // passed to the constructor must be as well.
        outState.putSerializable("groups", (Serializable) groupData);
    }


    private void initData(){
        groupModels = new ArrayList<>();
    }


    private void bindAdapter(){
        // groupData is the list passed to the one-argument constructor or saved before the
        // fragment was recreated, else an empty list.
        adapter = new LookExpandableAdapter(groupData, getActivity());
        // Passing null removes the list view's default group indicator.
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);

        // expandGroup(0) is only valid when at least one group exists, so an empty list leaves
        // everything collapsed.
        if (adapter.getGroupCount() != 0){
            expandableListView.expandGroup(0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.column_fragment_look, null);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.look_listview);
        initData();
        // bindAdapter uses expandableListView, so it must run after the findViewById above.
        bindAdapter();
        return rootView;
    }


    public LookFragment(List<GroupBean> modelData){
        groupData = modelData;
    }

}
