/*
 * Lists a column's expert authors in a ListView through ExpertIntroduceAdapter. The author list
 * arrives through the one-argument constructor and is written to the saved state in
 * onSaveInstanceState. onCreate reads it back when the system recreates the fragment through the
 * empty constructor, and onCreateView hands whatever list is held to the adapter.
 */
package com.brinetor.column.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brinetor.column.R;
import com.brinetor.column.adapter.ExpertIntroduceAdapter;
import com.brinetor.column.model.ColumnIntroduce;

import java.io.Serializable;
import java.util.List;

/**
 * 专家介绍的fragment
 */
public class ExpertIntroduceFragment extends Fragment {

    private View rootView;
    private ListView listView;
    /**
     * Stays null when the empty constructor is used and there is no saved state; the cast on save
     * requires the list to be Serializable.
     */
    private List<ColumnIntroduce.Data.Author> authors;

    public ExpertIntroduceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            authors = (List<ColumnIntroduce.Data.Author>) savedInstanceState.getSerializable("authors");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("authors", (Serializable) authors);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.column_fragment_expert_introduce, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_fragment_column_detail);
        // onCreate has already run, so a restored list is in place before the adapter is built.
        listView.setAdapter(new ExpertIntroduceAdapter(getActivity(), authors));
        return rootView;
    }

    /**
     * Keeps the caller's list reference as is; from then on it is saved with the instance state.
     */
    public ExpertIntroduceFragment(List<ColumnIntroduce.Data.Author> datas) {
        authors = datas;
    }
}
