/*
 * Shows the live side of a class page: a list of lives when there are any, otherwise one of two
 * placeholder layouts depending on whether recs is empty. The two lists come from the constructor.
 * onSaveInstanceState writes them as JSON strings, and onCreate reads them back when the fragment
 * is recreated without them. classid and state come from the fragment arguments.
 * PlaybackClickListener opens MyVideo_See_Activity for a given class id.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean$Data$Lives;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean$Data$Recs;
import com.brinetor.iloveteacher.biz.Live.MyVideo_See_Activity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The list-taking constructor needs this suppression. On recreation the system uses the empty
 * constructor, and lives and recs come back from the saved state.
 */
@SuppressLint("ValidFragment")
public class Myvideo_LeftFragment extends Fragment {

    private List<Live_Bean$Data$Lives> lives;
    private List<Live_Bean$Data$Recs> recs;
    private ListView listView;
    private String classId;
    private int state;

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls pair with onPause, so the analytics count the time this
        // page is visible.
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Myvideo_LeftFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Myvideo_LeftFragment");
    }

    /**
     * This no-argument constructor is the one used on recreation; the lists are then restored in
     * onCreate.
     */
    public Myvideo_LeftFragment() {

    }

    public Myvideo_LeftFragment(List<Live_Bean$Data$Lives> lives,
                                List<Live_Bean$Data$Recs> recs) {
        // The lists are stored as passed.
        this.lives = lives;
        this.recs = recs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate runs, because a null bundle throws on the next
        // line.
        Bundle bundle = getArguments();
        classId = bundle.getString("classid");
        // If "state" is missing from the arguments, state is 0.
        state = bundle.getInt("state");
        // The lists are restored only when the constructor did not supply them and a saved state
        // exists.
        if (lives == null && savedInstanceState != null) {
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so Gson builds a list of Lives or Recs rather
            // than of untyped maps.
            lives = gson.fromJson(savedInstanceState.getString("lives"),
                    new TypeToken<List<Live_Bean$Data$Lives>>() {}.getType());
            recs = gson.fromJson(savedInstanceState.getString("recs"),
                    new TypeToken<List<Live_Bean$Data$Recs>>() {}.getType());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        // A null list is written as the JSON text null and is read back as null.
        outState.putString("lives", gson.toJson(lives));
        outState.putString("recs", gson.toJson(recs));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View leftView = null;
        // Returns a null view when either list is null.
        if (lives != null && recs != null) {
            // The layout follows the list sizes. No lives but some recs gives layout_livenull.
            // Both empty gives layout_myvideonull. One or more lives gives the list, whatever recs
            // holds.
            if (lives.size() == 0 && recs.size() != 0) {
                leftView = inflater.inflate(R.layout.layout_livenull, null);
            } else if (lives.size() == 0 && recs.size() == 0) {
                leftView = inflater.inflate(R.layout.layout_myvideonull, null);
            } else if (lives.size() > 0) {
                leftView = inflater.inflate(R.layout.layout_left_content, null);
                listView = (ListView) leftView.findViewById(R.id.left_listview);
                // Only lives fill the list; recs only chooses between the placeholders.
                listView.setAdapter(new LeftListAdapter(Myvideo_LeftFragment.this, lives));
                listView.setOnItemClickListener(new LeftItemClickListener(this));
            }
        }
        return leftView;
    }

    static class PlaybackClickListener implements View.OnClickListener {

        final LeftListAdapter adapter;
        /**
         * The class id is passed in when the listener is created, rather than read from the
         * fragment.
         */
        final String classId;

        PlaybackClickListener(LeftListAdapter adapter, String classId) {
            this.adapter = adapter;
            this.classId = classId;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(adapter.fragment.getActivity(), MyVideo_See_Activity.class);
            intent.putExtra("classid", classId);
            adapter.fragment.startActivity(intent);
        }
    }

}
