/*
 * Shows a homework's description: initData fetches the detail for the class and job ids from the
 * intent and puts its description in the text view. A clear-message request is sent only after the
 * detail arrives, and its result and errors are ignored.
 */
package com.brinetor.question.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.homework.api.HomeworkApi;
import com.brinetor.question.homework.model.ClearMsgResponse;
import com.brinetor.question.homework.model.HomeDetailResponse;

public class HomeworkDetailActivity extends BaseQuestionActivity {
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_homework_detail);

		initView();
		initData();
		addListener();
	}

	@Override
	public void addListener() {
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		final String classId = intent.getStringExtra("classid");
		final String jobId = intent.getStringExtra("jobid");
		HomeworkApi.fetchHomeDetail(this, classId, jobId, new ResultCallback<HomeDetailResponse>() {

			@Override
			public void callback(HomeDetailResponse data) {
				// The description is shown first, and only then is the second request for the same
				// class and job sent.
				contentText.setText(data.getData().getDesc());
				HomeworkApi.fetchClearMessageDetail(HomeworkDetailActivity.this, classId, jobId, new ResultCallback<ClearMsgResponse>() {

					@Override
					public void callback(ClearMsgResponse data) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// A failed detail request shows a toast and never sends the clear-message request.
				ToastUtils.showMessage(HomeworkDetailActivity.this, "请求作业失败");
			}
		});
	}

	@Override
	public void initView() {
		// Views are found in initView, which onCreate calls before initData, so contentText exists
		// when the response arrives.
		contentText = (TextView) findViewById(R.id.txt_content);
		ImageView backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.txt_actionbar_main_title);
		title.setText("作业详情");
	}
}
