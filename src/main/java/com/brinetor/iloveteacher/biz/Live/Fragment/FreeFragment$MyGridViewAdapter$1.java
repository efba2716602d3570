package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.Free_Bean$Data;
import com.brinetor.iloveteacher.biz.Live.FreeDetailedActivity;

/**
 * Opens the free-class detail screen for the grid item captured when the cell was bound.
 */
class FreeFragment$MyGridViewAdapter$1 implements View.OnClickListener {

    final GridAdapter adapter;

    final Free_Bean$Data data;

    FreeFragment$MyGridViewAdapter$1(GridAdapter adapter, Free_Bean$Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), FreeDetailedActivity.class);
        // The class id goes under the key "id". classid must be non-null, since toString is called
        // on it.
        intent.putExtra("id", data.classid.toString());
        adapter.fragment.startActivity(intent);
    }


}
