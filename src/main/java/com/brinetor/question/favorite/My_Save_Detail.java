/*
 * Shows the saved questions of one favorite category, whose id and name arrive as the "classid"
 * and "classname" extras. onReload fetches the questions from a URL ending in that id and binds
 * them to DetailAdapter. The adapter shows each title and a type name looked up from a raw
 * resource. Tapping a row copies the whole list into the local question database, rebuilds its
 * stats tables, then opens ShowFavActivity at that position. Delete asks for confirmation, posts
 * the question id, and on success drops the row and its local entry. Swipe state is held in
 * activity fields that each bound row reads and updates.
 */
package com.brinetor.question.favorite;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.TextBaseActivity;
import com.brinetor.base.model.commonbean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.favorite.model.My_save_detail_Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class My_Save_Detail extends TextBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private String classId;
    /**
     * Id of the question being deleted, set when the user confirms the delete dialog.
     */
    private String questionId;
    private String className;
    /**
     * The question bound by the most recent getView call. It is overwritten on each bind, so it
     * means nothing outside that call.
     */
    private Question currentQuestion;
    private DetailAdapter adapter;
    /**
     * Positions of rows whose swipe layout is open. getView uses it to restore a row when its view
     * is recycled.
     */
    private ArrayList<Integer> swipedPositions = new ArrayList<Integer>();
    /**
     * Open SwipeLayout views, closed when another row starts to open.
     */
    private ArrayList<SwipeLayout> swipedLayouts = new ArrayList<SwipeLayout>();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Save_Detail");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Save_Detail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, the root layout is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            applyStatusBarPadding();
        }
        this.initViews();
    }

    public void applyStatusBarPadding() {
        LinearLayout masterLayout = (LinearLayout) findViewById(R.id.layout);
        masterLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.txt_actionbar_main_title);
        // className is set in onReload, so onReload must have run before this for the title to
        // show the category name.
        this.titleView.setText(this.className);
        this.backButton = (ImageView) this.findViewById(R.id.img_actionbar_main_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.listView = (ListView) this.findViewById(R.id.lv_mysave_detail);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.question_activity_mysave_detail, null);
    }

    @Override
    protected void onReload() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classid");
        className = intent.getStringExtra("classname");

        // The category id is appended to the base URL. For example, classId "12" gives
        // favRecordsByIdUrl followed by "12".
        String url = ApiEndpoints.favRecordsByIdUrl + classId;
        // id 已拼接在 url 中，此参数未传出
        String[][] params = new String[][]{
                {
                        "id", classId
                }
        };
        new HttpRequest(url).get(this, My_save_detail_Bean.class, null,

                new HttpCallback<My_save_detail_Bean>() {
                    @Override
                    public void callback(My_save_detail_Bean result) {
                        handleResult(result);
                    }

                    public void handleResult(My_save_detail_Bean result) {
                        contentPage.showResult(result);// 数据是否为空，空 显示空
                        // 页面；错误显示 错误页面，如果数据不为空，就什么都不显示。
                        adapter = new DetailAdapter(result.getData());
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        contentPage.showResult(null);
                    }
                });
    }

    class DetailAdapter extends BaseAdapter {
        private List<Question> items;
        private Map<Integer, String> typeNames;
        private boolean deleting;

        public DetailAdapter(List<Question> items) {
            this.items = items;
            // The raw file is split on '&' and the second part, index 1, is parsed. The file must
            // contain at least one '&' or this indexing throws.
            String questionTypes = StreamUtils.readString(
                    getResources().openRawResource(R.raw.questiontypes)).split("&")[1];
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic Map<Integer, String> type, so Gson
            // produces Integer keys mapped to type names.
            typeNames = gson.fromJson(questionTypes, new TypeToken<Map<Integer, String>>() {
            }.getType());
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return items != null ? position : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(My_Save_Detail.this,
                        R.layout.question_item_mysaves, null);
                holder.contentLayout = (LinearLayout) convertView
                        .findViewById(R.id.liner_mysave_detail_content);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_classname);

                holder.typeView = (TextView) convertView
                        .findViewById(R.id.tv_classtype);
                holder.swipeLayout = (SwipeLayout) convertView
                        .findViewById(R.id.swipelayout);
                holder.deleteButton = (TextView) convertView
                        .findViewById(R.id.tv_delete_small);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            currentQuestion = items.get(position);
            // Renders the question title as plain text into the row's name view.
            QuestionStringFormat questionView = new QuestionStringFormat(My_Save_Detail.this, currentQuestion.getTitle(),
                    holder.nameView, "");
            questionView.renderPlain();

            // The question's type code is the map key. A code missing from the map gives null, and
            // the TextView then shows nothing.
            holder.typeView.setText(typeNames.get(currentQuestion
                    .getType()));

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The whole list is converted to an array, so the task saves every question in
                    // the category and not only the tapped one.
                    Question[] testAry = items
                            .toArray(new Question[items.size()]);
                    final DBQuestionUtils saveDatabase = new DBQuestionUtils(
                            My_Save_Detail.this);
                    // Stored questions are cleared first, so the local database holds only this
                    // list before the save runs.
                    saveDatabase.clearQuestions();
                    new SaveQuestionsTask(My_Save_Detail.this,
                            new SaveQuestionsTask.QuestionsSaveCallback() {

                                @Override
                                public void onQuestionsSaved() {
                                    // Stats and history are cleared only once the save has
                                    // finished, and then rebuilt from the in-memory items.
                                    saveDatabase.clearGlobalStats();
                                    saveDatabase.clearPersonalStats();
                                    saveDatabase.clearHistory();
                                    // A question with sub-items stores stats for each sub-item,
                                    // keyed by the sub-item's question id and its own id. A
                                    // question without sub-items is stored under its own id, with
                                    // "0" as the second key.
                                    for (Question readTest : items) {
                                        if (readTest.getItems() != null
                                                && readTest.getItems().size() > 0) {
                                            for (Question item : readTest.getItems()) {
                                                saveDatabase.insertResultGlobalStats(item.getGlbstats(), item.getQuestionid(),
                                                        item.getId());
                                                saveDatabase.insertResultPersonalStats(item.getPslstats(), item.getQuestionid(),
                                                        item.getId());
                                            }
                                        } else {
                                            saveDatabase.insertResultGlobalStats(readTest.getGlbstats(),
                                                    readTest.getId(), "0");
                                            saveDatabase.insertResultPersonalStats(readTest.getPslstats(),
                                                    readTest.getId(), "0");
                                        }
                                    }
                                    Intent intent = new Intent(
                                            My_Save_Detail.this,
                                            ShowFavActivity.class);
                                    // The position indexes the array that was just saved, so
                                    // ShowFavActivity can start at the tapped question.
                                    intent.putExtra("position", position);
                                    intent.putExtra("title", className);
                                    startActivity(intent);
                                    // A slide transition: the new screen enters from the right
                                    // while this one leaves to the left.
                                    overridePendingTransition(R.anim.push_right_in,
                                            R.anim.push_left_out);
                                }
                            }).execute(testAry);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDelete(position);
                }
            });
            if (swipedPositions.contains(position)) {
                holder.swipeLayout.openImmediately();
            } else {
                holder.swipeLayout.closeImmediately();
            }

            holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.OnSwipeStateChangeListener() {
                @Override
                public void onClose(SwipeLayout view) {
                    swipedPositions.remove(Integer.valueOf(position));
                    swipedLayouts.remove(view);
                }

                @Override
                public void onStartClose(SwipeLayout view) {

                }

                @Override
                public void onOpen(SwipeLayout view) {
                    swipedPositions.add(Integer.valueOf(position));
                    swipedLayouts.add(view);
                }

                @Override
                public void onStartOpen(SwipeLayout view) {
                    for (SwipeLayout layout : swipedLayouts) {
                        layout.close();
                    }
                }
            });
            holder.swipeLayout.closeImmediately();

            return convertView;
        }

        public void confirmDelete(final int position) {
            if (!deleting) {
                deleting = true;
                DialogUtil.showCustomDialog(My_Save_Detail.this, "确定删除？", "取消", "确定",
                        new DialogUtil.OnClickLeftListener() {
                            @Override
                            public void onClickLeft() {
                                DialogUtil.dismiss();
                                deleting = false;
                            }
                        }, new DialogUtil.OnClickRightListener() {
                            @Override
                            public void onClickRight() {
                                // The id is read from the position captured at bind time and kept
                                // in the field for the request below.
                                questionId = items.get(position).getId();
                                String url = ApiEndpoints.deleteFavUrl;
                                // The request is sent with the application context rather than the
                                // activity.
                                new HttpRequest(url).post(getApplication(), commonbean.class,
                                        new String[][]{
                                                {
                                                        "questionid", questionId
                                                }
                                        }, new HttpCallback<commonbean>() {
                                            @Override
                                            public void callback(commonbean result) {
                                                handleResult(result);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                // On failure the row is kept and the flag cleared,
                                                // so the user can try the delete again.
                                                deleting = false;
                                                DialogUtil.dismiss();
                                            }

                                            public void handleResult(commonbean result) {
                                                DBQuestionUtils saveDatabase = new DBQuestionUtils(
                                                        My_Save_Detail.this);
                                                // The local entry is deleted before items.remove,
                                                // because its id is read from items at this
                                                // position.
                                                saveDatabase.deleteCollection(items.get(position).getId());
                                                items.remove(position);
                                                adapter.notifyDataSetChanged();
                                                deleting = false;
                                                DialogUtil.dismiss();
                                            }
                                        });
                            }
                        });
            }
        }

        class ViewHolder {
            LinearLayout contentLayout;
            TextView nameView;
            TextView typeView;
            SwipeLayout swipeLayout;
            TextView deleteButton;
        }
    }
}
