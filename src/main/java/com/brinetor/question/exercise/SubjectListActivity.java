/*
 * Shows the chapter practice list: the title bar gets a back button and a fixed title, and the
 * RecyclerView is filled from the server. Subject data is fetched again on every onResume, passing
 * the current skin type as a string, so the list is rebuilt with a fresh adapter each time the
 * screen returns to the foreground.
 */
package com.brinetor.question.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.question.R;
import com.brinetor.question.exercise.adapter.SubjectListAdapter;
import com.brinetor.question.exercise.model.SubjectInfo;
import com.brinetor.question.exercise.util.QuestionApi;

public class SubjectListActivity extends BaseQuestionActivity
{
	private RecyclerView chapterList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_subject_list);
		initView();
		initData();
		addListener();

	}

	@Override
	public void initView()
	{
		findViewById(R.id.img_actionbar_main_back).setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
		((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("章节练习");
		chapterList = (RecyclerView) findViewById(R.id.recycler_chapter);
	}

	@Override
	public void initData()
	{
		
	}
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The skin type number becomes a string by concatenation with an empty string before it is
		// sent.
		QuestionApi.fetchSubjectInfo(this, "" + new SkinSettings(this).getSkinType(),
				new ResultCallback<SubjectInfo>()
				{

					@Override
					public void callback(SubjectInfo result)
					{
						// Only code 200 builds the adapter; any other code leaves the previous
						// list or an empty view unchanged, and request errors are only printed.
						if(result.getCode() == 200)
						{
							SubjectListAdapter adapter = new SubjectListAdapter(
									SubjectListActivity.this, result.getData());
							chapterList.setLayoutManager(new LinearLayoutManager(
									SubjectListActivity.this,
									LinearLayoutManager.VERTICAL, false));
							chapterList.setAdapter(adapter);
						}
					}

					@Override
					public void onError(Exception e)
					{
						e.printStackTrace();
					}
				});
	}

	@Override
	public void addListener()
	{
	}
}
