/*
 * Shows past exam papers grouped by year, with a pull-to-refresh list and a province filter popup.
 * onCreate finds the views and reads theme attributes, loads the province id-to-name map and saved
 * preferences, wires the listeners, then calls loadExamList. Each load sends the current
 * provinceId to ExamApi, flattens the returned papers into year headers followed by their items,
 * and refreshes the province ids the popup offers. Picking a province in the popup sets provinceId
 * and loads again. A broadcast with action "ExamActivity" only marks the list stale, and the
 * reload happens in onResume.
 */
package com.brinetor.question.exam;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.FlowLayout;
import com.brinetor.base.widgets.PinnedSectionListView;
import com.brinetor.base.widgets.pulltorefresh.PTRFPinnedSectionListView;
import com.brinetor.base.widgets.pulltorefresh.PullToRefreshBase;
import com.brinetor.question.R;
import com.brinetor.question.exam.adapter.ExamListAdapter;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.Paper;
import com.brinetor.question.exam.model.PaperListItem;
import com.brinetor.question.exam.model.TrueExam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历年真题试卷列表页
 */
@SuppressLint("ResourceType")
public class ExamListActivity extends BaseQuestionActivity {

    /**
     * Shown in place of the list when a load returns no papers.
     */
    private CustomBlankView blankView;
    private ImageView dropDownImage;    // 下拉箭头
    private ImageView backButton;
    private TextView titleText;
    private TextView provinceText;
	/**
	 * Registered in onCreate and unregistered in onDestroy for the "ExamActivity" action.
	 */
	private ExamListReceiver receiver;

    private PTRFPinnedSectionListView examListView;

    private PopupWindow popupWindow;
    private TextView chooseTitle;
    private FlowLayout flowLayout;
    /**
     * Province ids as strings, replaced on each load that returns data; null until then, and the
     * popup will not open while it is null or empty.
     */
    private ArrayList<String> provinces;
    /**
     * Empty string means all provinces; otherwise a decimal id such as "11". It is sent to ExamApi
     * and decides which popup button is highlighted.
     */
    private String provinceId = "";
    /**
     * Indexes follow the attrs array in initView: 2 is the unselected text colour, 3 the selected
     * text colour, 4 the selected background, 5 the unselected background, 6 the up arrow and 7
     * the down arrow.
     */
    private TypedArray styleAttrs;

    /**
     * Value 1 hides the province picker, so loads keep using the stored provinceId.
     */
    private int provinceMode;
    /**
     * Set by the receiver, cleared at the start of each load, checked in onResume.
     */
    private boolean needRefresh;

    /**
     * Flattened rows, one year header before that year's papers, indexed the same way as the
     * adapter and the click position.
     */
    private ArrayList<PaperListItem> paperItems;
    private ExamListAdapter adapter;

    /**
     * Keys are Integers, so lookups convert the string id with Integer.valueOf.
     */
    private Map<Integer, String> provinceNames;	// 所支持的省份代号与名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which hides views it finds, and before addListener,
        // which needs examListView.
        setContentView(R.layout.question_activity_exam_list);
        initView();// 初始化view
        initData();// 初始化数据
        addListener();// 初始化控件的监听
        loadExamList(); // 加载历年真题列表
		receiver=new ExamListReceiver();
		receiver.register("ExamActivity");
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(receiver!=null)
			receiver.unregister("ExamActivity");
	}

    @Override
	public void initView() {
        
        // 初始化时，首先取得资源样式表
    	int attrs[]=new int[]{R.attr.bg_themecolor,R.attr.txt_actionbar,R.attr.txt_second,R.attr.bg_themecolor,R.attr.drawable_textbg_shaixuan
    	                                         ,R.attr.drawable_evaluate_chooses,R.attr.img_drop_up,R.attr.img_drop_down};
        
        // Kept for the life of the activity because the popup code reads colours, drawables and
        // arrows from it by index.
        styleAttrs=obtainStyledAttributes(attrs);
		
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        provinceText = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        dropDownImage = (ImageView) findViewById(R.id.img_exercise_drop_down);
        
        // 一个列表组件
        examListView = (PTRFPinnedSectionListView) findViewById(R.id.list_main_exam_left);
        PinnedSectionListView pinnedSectionListView=examListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);

        blankView = (CustomBlankView) findViewById(R.id.empty_list_main_exam_true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ExamListActivity.this.finish();
            }
        });
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("历年真题");

        provinceText.setVisibility(View.VISIBLE);
        provinceText.setText("省份");
        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the arrow up while the popup is open; the dismiss listener turns it back
                // down.
                dropDownImage
                        .setImageResource(styleAttrs.getResourceId(6, R.drawable.drop_up));
                showProvincePopup(provinces, provinceId);
            }
        });

        // A saved id of 0 or less leaves provinceId empty (all provinces); 11 becomes "11".
        PrefUtils prefUtils = new PrefUtils(this);
        int pid = prefUtils.getProvince();
        if (pid > 0)
            provinceId = pid + "";
    }

	@Override
	public void initData() {
        // 初始化省份编号与省份名称的对应关系
        String content = StreamUtils.readStreamAsUtf8(getResources().openRawResource(R.raw.provinceids));
        // Takes the text between the first and second '&' as the JSON map; content with no '&'
        // throws ArrayIndexOutOfBoundsException.
        String json = content.split("&")[1];
        Gson gson = new Gson();
        // Gson parses the JSON object keys into Integer keys for this map.
        provinceNames = gson.fromJson(json, new TypeToken<Map<Integer, String>>() {}.getType());

        PrefUtils prefUtils = new PrefUtils(this);
        int pid = prefUtils.getProvince();
        if (pid > 0)
            provinceId = pid + "";

        provinceMode = prefUtils.getExamType();
        // In mode 1 the province label and arrow are hidden, so the popup cannot be opened.
        if (provinceMode == 1) {
            provinceText.setVisibility(View.GONE);
            dropDownImage.setVisibility(View.GONE);
        }
    }

	@Override
	public void addListener() {
        examListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against clicks before any load has filled paperItems.
                if (paperItems != null && paperItems.size() > 0) {
                    PaperListItem item = paperItems.get(position);
                    // Only rows with a non-empty id open ExamActivity, which gets that id as the
                    // "paperid" extra.
                    if (item.getId() != null && item.getId().length() > 0) {
                            Intent intent = new Intent(ExamListActivity.this, ExamActivity.class);
                            intent.putExtra("paperid", item.getId());
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                }
            }
        });

        // Pulling down reloads with the current provinceId; pulling up does nothing.
        examListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                loadExamList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {}
        });
    }

	/**
	 * Builds a new popup each time it is called, with one button per province id plus an "all"
	 * button.
	 */
	private void showProvincePopup(List<String> provinces, String provinceId) {
        AppCtx.getInstance().getToastUtils();
        if (provinces != null && provinces.size() < 1) {
            return;
        }

        if (provinces == null) return;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.question_layout_pop_type, null);
        // Fills the screen and is focusable, so it takes input until it is dismissed.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout_choose_type);
        chooseTitle = (TextView) view.findViewById(R.id.tv_choose_title);
        chooseTitle.setText("选择地区");
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow (index 7) however the popup closes.
                dropDownImage.setImageResource(styleAttrs.getResourceId(7, R.drawable.drop_down));
            }
        });
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        // A background is set alongside setOutsideTouchable so touches outside the content can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(128);

        flowLayout.removeAllViews();
        fillProvinceButtons(provinces);
        // On N and later the popup is placed at y = 40dp plus the status bar height, e.g. 120 + 72
        // = 192 px at density 3; earlier versions drop it 16 px below provinceText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(provinceText, Gravity.NO_GRAVITY, 0, DensityUtils.dp2px(this, 40) + StatusBarUtil.getStatusBarHeight(this));
        } else {
            popupWindow.showAsDropDown(provinceText, 0, 16);
        }
    }

    public ArrayList<String> getProvinces2() {
        return provinces;
    }

    public void fillProvinceButtons(List<String> provinces) {
        // One params object is shared by every button: 30dp high with 10dp side margins, e.g. 60
        // px and 20 px at density 2.
        int buttonHeight = DensityUtils.dp2px(ExamListActivity.this, 30);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
        params.setMargins(DensityUtils.dp2px(ExamListActivity.this, 10), 0,
                DensityUtils.dp2px(ExamListActivity.this, 10), 0);
        final TextView allView = new TextView(this);
        allView.setPadding(DensityUtils.dp2px(this, 15), 0, DensityUtils.dp2px(this, 15), 0);
        allView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        allView.setText("全部");
        allView.setGravity(Gravity.CENTER_VERTICAL);
        allView.setLines(1);
        // The "all" button is highlighted only when provinceId is empty.
        if (provinceId.length() == 0) {
            allView.setBackgroundDrawable(styleAttrs.getDrawable(4));
            allView.setTextColor(styleAttrs.getColor(3, Color.BLACK));
        } else {
            allView.setTextColor(styleAttrs.getColor(2, Color.BLACK));
            allView.setBackgroundDrawable(styleAttrs.getDrawable(5));
        }
        allView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the tapped button is restyled, since the popup is dismissed right away and
                // rebuilt on the next open.
                allView.setBackgroundDrawable(styleAttrs.getDrawable(4));
                allView.setTextColor(styleAttrs.getColor(3, Color.BLACK));
                // Clearing provinceId makes the next load ask for every province.
                provinceId = "";
                provinceText.setText("省份");

                selectProvince(provinceId);
                popupWindow.dismiss();
            }
        });
        flowLayout.addView(allView, params);
        // Each label comes from provinceNames; a non-numeric id throws NumberFormatException, and
        // an id with no entry gets null as its text.
        for (final String province : provinces) {
            final TextView provinceView = new TextView(this);
            provinceView.setPadding(DensityUtils.dp2px(ExamListActivity.this, 15), 0,
                    DensityUtils.dp2px(ExamListActivity.this, 15), 0);
            provinceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            provinceView.setText(provinceNames.get(Integer.valueOf(province)));
            provinceView.setGravity(Gravity.CENTER_VERTICAL);
            provinceView.setLines(1);
            // Ids are compared as strings, so "11" matches only "11".
            if (provinceId.equals(province)) {
                provinceView.setBackgroundDrawable(styleAttrs.getDrawable(4));
                provinceView.setTextColor(styleAttrs.getColor(3, Color.BLACK));
            } else {
                provinceView.setTextColor(styleAttrs.getColor(2, Color.BLACK));
                provinceView.setBackgroundDrawable(styleAttrs.getDrawable(5));
            }
            provinceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    provinceView.setBackgroundDrawable(styleAttrs.getDrawable(4));
                    provinceView.setTextColor(styleAttrs.getColor(3, Color.BLACK));
                    // The tapped province id becomes the filter, and its label replaces the "省份"
                    // text.
                    provinceId = province;
                    provinceText.setText(provinceView.getText().toString());

                    selectProvince(provinceId);
                    popupWindow.dismiss();
                }
            });
            flowLayout.addView(provinceView, params);
        }
        // Runs once, after every button has been added.
        flowLayout.justifyRows();

    }

    /**
     * Null is ignored; an empty id is accepted and means all provinces.
     */
    public void selectProvince(String provinceId) {
        if (provinceId != null) {
            setProvinceId(provinceId);
            loadExamList();
        }
    }

    protected void loadExamList() {
        // Cleared before the request, so a broadcast that arrives during the load marks the list
        // stale again.
        needRefresh = false;
        ExamApi.getTrueExam(ExamListActivity.this, provinceId, new ResultCallback<TrueExam>() {
            @Override
            public void callback(TrueExam trueExam) {
                // Stops the refresh spinner whether or not the response carries data.
                examListView.onRefreshComplete();
                // With no response or no data, the previous list and province ids stay as they
                // were.
                if (trueExam != null && trueExam.getData() != null) {
                    // The province ids for the popup come from each response, so they follow the
                    // server.
                    provinces = trueExam.getData().getProvinces();
                    List<Paper> papers = trueExam.getData().getPapers();
                    if (papers != null && papers.size() > 0) {
                        examListView.setVisibility(View.VISIBLE);
                        blankView.setVisibility(View.GONE);

                        // Rebuilt from scratch: two years with 3 and 2 papers give 7 rows, a
                        // header, 3 papers, a header and 2 papers.
                        paperItems = new ArrayList<>();
                        for (int i = 0; i < papers.size(); ++i) {
                            Paper paper = papers.get(i);
                            List<PaperListItem> items = paper.getList();
                            // 每个年份前插入一个标题项
                            PaperListItem titleItem = new PaperListItem();
                            titleItem.setYear(paper.getYear());
                            paperItems.add(titleItem);
                            paperItems.addAll(items);
                        }
                        adapter = new ExamListAdapter(ExamListActivity.this, paperItems);
                        PinnedSectionListView pinnedSectionListView=examListView.getRefreshableView();
                        pinnedSectionListView.setAdapter(adapter);
                    } else {
                        // A response with no papers shows the blank view and hides the list.
                        examListView.setVisibility(View.GONE);
                        blankView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // On failure the spinner stops, a toast is shown, and the current list stays.
                examListView.onRefreshComplete();
                Toast.makeText(ExamListActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads only if an "ExamActivity" broadcast arrived since the last load.
		if(needRefresh){
			new Thread(new Runnable(){

				@Override
				public void run() {
					loadExamList();
				}}).start();
		}
	}

	/**
	 * Inner class, so it reads and writes the activity's needRefresh and uses its register and
	 * unregister calls.
	 */
	private class ExamListReceiver extends BroadcastReceiver {

		public void register(String action){
			IntentFilter filter=new IntentFilter();
			filter.addAction(action);
			registerReceiver(this, filter);
		}
		
		/**
		 * unregisterReceiver removes this receiver from every action it was registered for.
		 */
		public void unregister(String action){
			IntentFilter filter=new IntentFilter();
			filter.addAction(action);
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flags the list as stale; the reload waits for onResume.
			needRefresh=true;
		}
	}
}
