/*
 * Shows the audio queue held by AudioPlayer and lets the user jump to an entry in it. initData
 * reads the ids, the count and the id-to-info map from AudioPlayer and gives them to the adapter.
 * Tapping a row hands the same ids and map back to AudioPlayer.play with the tapped position, then
 * closes the screen.
 */
package com.brinetor.column.ui.acitvity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.column.R;
import com.brinetor.column.adapter.PlayListAdapter;
import com.brinetor.column.model.AudioInfo;
import com.brinetor.column.service.AudioPlayer;

import java.util.HashMap;

/**
 * 播放列表
 */
public class PlayListActivity extends ColumnBaseActivity {

	private TextView titleView;

	private ImageView backButton;

	private ListView listView;

	/**
	 * Both are read once in initData and reused in the item click, so a tap plays against the
	 * queue as it stood when the screen opened.
	 */
	private HashMap<Long, AudioInfo> audioInfoMap;
	private long[] audioIds;

	@Override
	public void addListener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PlayListActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The tapped row's position is passed as the index into the queue, and the screen
				// closes right after playback is started.
				AudioPlayer.play(
						PlayListActivity.this.audioInfoMap,audioIds,index);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		titleView.setText("播放列表");
		audioIds = AudioPlayer.getAudioIds();
		int audioListCount = AudioPlayer.getAudioListCount();
		audioInfoMap = AudioPlayer.getAudioInfoMap();
		PlayListAdapter adapter = new PlayListAdapter(
				PlayListActivity.this,audioIds,audioListCount,audioInfoMap);
		listView.setAdapter(adapter);
	}

	@Override
	public void initView() {
		backButton = (ImageView) this
				.findViewById(R.id.img_actionbar_main_back);
		titleView = (TextView) this.findViewById(R.id.txt_actionbar_main_title);
		listView = (ListView) this.findViewById(R.id.list_play_list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.column_activity_play_list);
		initView();
		// initData needs the views found by initView, and addListener needs both those views and
		// the fields that initData fills.
		initData();
		addListener();
	}

	@Override
	protected void setShowState(boolean show) {
	}
}
