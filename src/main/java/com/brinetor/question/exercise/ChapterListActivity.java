/*
 * Shows the chapters of one subject, whose id, flag and name come from the launching intent's
 * extras. Each resume refetches the chapter list, replaces the adapter's rows and saves the
 * subject id and flag as the last practiced ones. A footer row under the list requests the
 * subject's subjective question ids and, if there are any, opens DoSubjectiveQuestionActivity with
 * them as a JSON string. onCreate runs initView before initData, because initData writes into the
 * title view and the list view that initView looks up.
 */
package com.brinetor.question.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exercise.adapter.ChapterListAdapter;
import com.brinetor.question.exercise.model.Data_exercise_list;
import com.brinetor.question.exercise.model.Exercise_list;
import com.brinetor.question.exercise.model.SubjectiveQuestionIds;
import com.brinetor.question.exercise.util.QuestionApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表
 */
public class ChapterListActivity extends BaseQuestionActivity {

	private ListView chapterList;
	private ImageView backButton;
	private TextView titleView;
	
	private ChapterListAdapter adapter;
	
	private String subjectId;
	/**
	 * Held as a string because both requests send it as a string parameter; it comes from an int
	 * extra.
	 */
	private String eduFlag;
	private String chapterName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.question_activity_chapter_list);
		
		initView();
		initData();
		addListener();
		
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, including the first one after onCreate, so the chapter list is
		// fetched again each time this screen comes back into view.
		loadChapters();
	}

	@Override
	public void initView() {
		chapterList = (ListView) findViewById(R.id.list_chapter);		
		
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
	}

	@Override
	public void initData() {
		Bundle data = getIntent().getExtras();
		subjectId = data.getString("subjectid");
		// Bundle.getInt returns 0 when the "edu_flag" extra is missing, so the flag becomes "0" in
		// that case.
		eduFlag = String.valueOf(data.getInt("edu_flag"));
		chapterName = data.getString("name");
		
		titleView.setText(chapterName);
		
		// The list starts empty; loadChapters fills it once the response arrives.
		adapter = new ChapterListAdapter(this,new ArrayList<>());
		chapterList.setAdapter(adapter);
		
		LayoutInflater inflater =LayoutInflater.from(this);
		// Inflated with the list as parent but not attached, so addFooterView below does the
		// attaching.
		View clearFooter = inflater.inflate(R.layout.question_footer_exercise,chapterList,false);
		clearFooter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DialogUtil.showLoadingDialog(ChapterListActivity.this, "努力加载中");
				HttpRequest httpRequest = new HttpRequest( ApiEndpoints.practiceSubjectiveUrl);
				String[][] params = new String[][] { 
						{ "edu_id", subjectId }, 
						{ "edu_flag", eduFlag } };
				
				httpRequest.put(ChapterListActivity.this, SubjectiveQuestionIds.class, params, new ResultCallback<SubjectiveQuestionIds>() {
					
					@Override
					public void callback(final SubjectiveQuestionIds result) {
						
						// Both conditions must hold. A code of 200 with zero ids falls through to
						// the "no subjective questions" dialog, as does any other code.
						if (result.getCode() == 200 && result.getData().getIds().size() > 0) {
							
							new Thread(new Runnable(){

								@Override
								public void run() {
									Gson gson = new Gson();
									//把数组转化为json字符串
									Type type = new TypeToken<List<PaperId>>() {}.getType() ;
									// The ids are sent as one JSON string under "paperids",
									// serialized with the List<PaperId> type.
									String listGrson = gson.toJson(result.getData().getIds(), type); 
									Intent intent = new Intent(ChapterListActivity.this,DoSubjectiveQuestionActivity.class); 
									intent.putExtra("paperids", listGrson);
									intent.putExtra("name", chapterName);
									intent.putExtra("edu_id", subjectId);
									intent.putExtra("edu_flag", eduFlag);
									startActivity(intent);
									// The loading dialog shown before the request is closed only
									// after the next screen has been started.
									DialogUtil.dismissTopDialog();
								}}).start();
							
						}else {
							// The loading dialog is closed first, so the message dialog becomes
							// the top one, and its button then closes that message dialog.
							DialogUtil.dismissTopDialog();
							DialogUtil.showSingleButtonDialog(ChapterListActivity.this, "该科目下无主观题", "确定",new DialogUtil.OnClickRightListener() {
								
								@Override
								public void onClickRight() {
									DialogUtil.dismissTopDialog();
								}
							});
						}
					}
					
					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						// Closing the loading dialog here too keeps it from staying on screen
						// after a failed request.
						DialogUtil.dismissTopDialog();
						ToastUtils.showMessage(ChapterListActivity.this, "请求主观题失败");
						
					}
				});
				
			}
		});
		
		chapterList.addFooterView(clearFooter);
		
	}
	
	private void loadChapters() {
				
		QuestionApi.fetchExerciseList(ChapterListActivity.this,subjectId,eduFlag,
				new ResultCallback<Exercise_list>() {
					@Override
					public void callback(Exercise_list exercise) {											
						Data_exercise_list data_list = exercise.getData();
						// The new chapters replace all current rows instead of being added to
						// them.
						adapter.replaceData(data_list.getFs());
						
						PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
						// The subject is recorded as last practiced only after a successful load.
						prefUtils.setSubjectLastPracticeId(subjectId);
						prefUtils.setSubjectLastPracticeFlag(eduFlag,false);
					}
					
					@Override
					public void onError(Exception e) {
						// On failure the rows loaded earlier stay in the list.
						ToastUtils.showMessage(ChapterListActivity.this, getString(R.string.getSubjectsInfoFailed));
						e.printStackTrace();
						
					}
				});
		
	}

	@Override
	public void addListener() {
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
