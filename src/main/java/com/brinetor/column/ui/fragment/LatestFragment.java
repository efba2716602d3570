/*
 * Lists a column's newest classes in a ListView through LatestAdapter. The list arrives through
 * the one-argument constructor and is written to the saved state under new_classes. onCreate reads
 * it back when the system recreates the fragment through the empty constructor, and onCreateView
 * passes the held list to the adapter.
 */
package com.brinetor.column.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brinetor.column.R;
import com.brinetor.column.adapter.LatestAdapter;
import com.brinetor.column.model.ColumnIntroduce;

import java.io.Serializable;
import java.util.List;

/**
 * 最新专栏的fragment
 */
public class LatestFragment extends Fragment {

    private View rootView;
    private ListView listView;
    /**
     * Stays null when the empty constructor is used and there is no saved state; saving casts it
     * to Serializable.
     */
    private List<ColumnIntroduce.Data.NewClass> newClasses;

    public LatestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            newClasses = (List<ColumnIntroduce.Data.NewClass>) savedInstanceState.getSerializable("new_classes");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("new_classes", (Serializable) newClasses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.column_fragment_latest, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_fragment_column_detail);
        // onCreate runs before this, so a restored list is already set when the adapter is
        // created.
        listView.setAdapter(new LatestAdapter(getActivity(), newClasses));
        return rootView;
    }

    /**
     * Stores the caller's list reference directly; it is saved with the instance state afterwards.
     */
    public LatestFragment(List<ColumnIntroduce.Data.NewClass> datas) {
        newClasses = datas;
    }
}
