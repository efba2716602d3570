/*
 * Plays back a locally stored class recording in an OfflinePlaybackPlayer and shows its chat
 * beside it. onCreate sets the client's save folder, reads the room id and class name from the
 * intent, starts the player with this activity as its callback, and binds chatItems to a
 * ChatAdapter. Chat and finish callbacks post numbered messages to a Handler, which rebuilds or
 * extends chatItems with the newest entry at index 0 and notifies the adapter. Pause and destroy
 * are passed on to the player.
 */
package com.brinetor.course.live.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.course.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.LanbeRioClient;
import com.lanberio.widget.OfflinePlaybackPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Playback1vNActivity extends BaseActivity implements OfflinePlaybackMessageCallback {

	private OfflinePlaybackPlayer player;
	
	private String roomId;
	private String className;
	private List<ChatBean> chatItems = new ArrayList<ChatBean>();
	private ListView chatListView;
	private ChatAdapter chatAdapter;
	private ProgressBar progressBar;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_playback_1vn);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
		// The save folder is set before the player is created and played, so the client has its
		// storage root before playback begins.
		LanbeRioClient
				.setSavePath(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "Iloveteacher" + File.separator);
		MobclickAgent.onEvent(this, "Local_playback");
		
		// With no extras, roomId and className stay null and are passed as null to setCallback and
		// setText.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.roomId = extras.getString("roomId");
			this.className = extras.getString("classname");
		}
		
		progressBar = (ProgressBar)findViewById(R.id.load);
		player = (OfflinePlaybackPlayer) findViewById(R.id.player);
		player.init("YOUR_LANBERIO_APP_KEY");
		// Registered before play() so events from the start of playback reach this activity.
		player.setCallback(roomId, this);
		player.play();
		
		chatListView = (ListView)findViewById(R.id.chatList);
		chatAdapter = new ChatAdapter(this, chatItems);
		chatListView.setAdapter(chatAdapter);
		
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleView.setText(className);
		
	}

	public void setview() {
		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.layout);
		linearLayout.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void addListener() {
		
	}

	/**
	 * Landscape hides the chat list and portrait shows it again; any other orientation value
	 * leaves it as it was.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			chatListView.setVisibility(View.GONE);
		} else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			chatListView.setVisibility(View.VISIBLE);
		}
		if (player != null) {
			player.onConfigChanged();
		}
	};
	
	protected void onPause() {
		// The player is paused before super.onPause runs.
		if (player != null) {
			player.pause();
		}
		super.onPause();
	};

	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.destroy();
		}
	};

	/**
	 * A no-argument Handler is bound to the looper of the thread that builds the activity, so
	 * chatItems and the adapter are only changed on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each incoming item is inserted at index 0, which reverses the list: input [a, b, c]
			// is shown as [c, b, a].
			case 1:
				List<ChatBean> list = (List<ChatBean>) msg.obj;
				chatItems.clear();
				for(ChatBean bean : list) {
					chatItems.add(0, bean);
				}
				chatAdapter.notifyDataSetChanged();
				break;
			case 2:
				ChatBean bean = (ChatBean) msg.obj;
				// A single new message goes on top, matching the newest-first order of case 1.
				chatItems.add(0, bean);
				chatAdapter.notifyDataSetChanged();
				break;
			// Empties the chat when playback finishes.
			case 3:
				chatItems.clear();
				chatAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	@Override
	public void handleContentList(List<ChatBean> htmlContentList) {
		// The handler empties the list before adding, so a full list replaces the shown chat
		// instead of being appended to it.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = htmlContentList;
		handler.sendMessage(msg);
	}

	@Override
	public void handleContent(ChatBean htmlContentBean) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = htmlContentBean;
		handler.sendMessage(msg);
	}

	@Override
	public void handleErrorMessage(Exception e) {
		ToastUtils.showToast(this, e.getMessage());
		// The loading bar is hidden so an error does not leave it showing.
		progressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void currentTime(String strTime, int currentTime) {
	}

	@Override
	public void initPPT(String pptFloder, String pptW, String pptH) {
		
	}

	@Override
	public void loadStart() {
		progressBar.setVisibility(ProgressBar.VISIBLE);
	}

	@Override
	public void loadFinish() {
		progressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void playFinish() {
		Message msg = Message.obtain();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	@Override
	public void exit() {
		// Closes the activity when the player asks to exit.
		finish();
	}

	@Override
	public void statusCode(int code) {
	}

}
