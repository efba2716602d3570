/*
 * Shows the exercise overview for one subject and grade. It presents a server-fetched list, an
 * optional question-type filter chosen from a popup, and a progress line built from the first list
 * rows. The list is reloaded on every onResume and after each filter change, each time through
 * loadExerciseList with the current selectedType. Tapping a row opens ExerciseListActivity unless
 * that group has never been answered. The start button opens DoExerciseActivity with the current
 * filter as its type.
 */
package com.brinetor.iloveteacher.biz.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.exercise.adapter.TypeListAdapter;
import com.brinetor.iloveteacher.biz.exercise.model.item_exercise_list;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerSubmitter;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseActivity extends BaseActivity implements View.OnClickListener {

    private String exerciseName;
    private String subjectId;
    String gradeId;
    /**
     * Empty means no type filter; otherwise it holds a type code taken from the chosen popup row's
     * tag. It is sent with every list request and passed on as the type of a new exercise.
     */
    String selectedType = "";
    /**
     * Replaced by the adapter's list after each load, and the progress text reads rows 0 to 3 of
     * it.
     */
    List<item_exercise_list> exerciseItems = new ArrayList<item_exercise_list>();
    private UserSession userSession;
    ToastUtil toastUtil;
    Map<Integer, String> typeNames;
    private ImageView backButton;
    private TextView titleText;
    TextView typeFilterText;
    ImageView typeArrowIcon;
    TextView finishedText;
    TextView unfinishedText;
    TextView startButton;
    ListView exerciseList;
    PopupWindow typePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968622);
        initView();
        // initView must run before initData, because initData writes the title into titleText.
        initData();
        addListener();
        // Same API 19 threshold that DoExerciseActivity uses for its translucent status bar and
        // nav-bar padding.
        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
    }

    @Override
    public void setview() {
        final LinearLayout contentView = (LinearLayout) findViewById(R.id.top_nav_bar);
        contentView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.bt_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        typeFilterText = (TextView) findViewById(R.id.tv_type);
        typeArrowIcon = (ImageView) findViewById(R.id.bt_type_Arrow);
        finishedText = (TextView) findViewById(R.id.has_done_number);
        unfinishedText = (TextView) findViewById(R.id.no_done_number);
        startButton = (TextView) findViewById(R.id.btn_do);
        exerciseList = (ListView) findViewById(R.id.exercise_list);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        subjectId = bundle.getString("subjectid");
        gradeId = String.valueOf(bundle.getInt(""));
        exerciseName = bundle.getString("name");
        toastUtil = AppCtx.getInstance().getToastUtil();
        titleText.setText(exerciseName);
        userSession = AppCtx.getInstance().getUserSession();// 获取全局变量
        InputStream ins = getResources().openRawResource(2131099653);
        // Same resource and '&' split as in DoExerciseActivity, so both screens show the same type
        // names.
        String str = StreamUtil.readString(ins).split("&")[1];
        typeNames = new Gson().fromJson(str, new TypeToken<Map<Integer, String>>() {
        }.getType());
        if(selectedType.length()>0){
            String str1 = typeNames.get(Integer.valueOf(selectedType));
            typeFilterText.setText(str1);
        }
    }

    public void onResume() {
        // 只有在onResume的时候才开始统计页面跳转
        super.onResume();
        MobclickAgent.onPageStart("ExerciseActivity");
        Log.i("info", "type=" + selectedType);
        // Reloading on every resume refreshes the counts after returning from an exercise.
        loadExerciseList();
    }

    /**
     * An object response supplies a header with the undo, totaldone and totalexercise counts, and
     * takes its title from Exercisename. In that case exerciseItems keeps its previous rows. An
     * array response replaces the rows and uses exerciseName as the title. exerciseItems is then
     * reassigned from the adapter, so the progress text reads the adapter's rows.
     */
    final void loadExerciseList() {
        AnswerSubmitter.fetchExerciseList(this, selectedType, subjectId, gradeId, new JsonResponseHandler() {
            @Override
            public void onFailure(String tip) {
                // Errors are shown in the progress text view instead of a toast.
                finishedText.setText(tip);
            }

            @Override
            public void onSuccess(JsonElement json) {
                Map<String, Object> header = new HashMap<String, Object>();
                String title;
                if (!json.isJsonArray()) {
                    title = json.getAsJsonObject().get("Exercisename").getAsString();
                    final int undo = json.getAsJsonObject().get("Undo").getAsInt();
                    final int totaldone = json.getAsJsonObject().get("Totaldone").getAsInt();
                    final int totalexercise = json.getAsJsonObject().get("Totalexercise").getAsInt();
                    header.put("undo", undo);
                    header.put("totaldone", totaldone);
                    header.put("totalexercise", totalexercise);
                } else {
                    title = exerciseName;
                    exerciseItems = new Gson().fromJson(json, new TypeToken<List<item_exercise_list>>() {
                    }.getType());
                }
                ExerciseListAdapter adapter = new ExerciseListAdapter(ExerciseActivity.this, title, header, exerciseItems);
                exerciseItems = adapter.getList();
                exerciseList.setAdapter(adapter);

                // The first row's type picks the progress line. Type 1 shows answered and total
                // questions from row 0. Types 2 and 4 show stars from row 1, type 3 from row 2,
                // and type 5 from row 3, each with the full star count. An empty list throws on
                // get(0), and the list must be long enough for the chosen row.
                if ("1".equals(exerciseItems.get(0).getType())) {
                    setProgressText(finishedText, exerciseItems.get(0).getAnswernumber(), exerciseItems.get(0).getQuestionnumber(), "道已做");
                } else if ("2".equals(exerciseItems.get(0).getType())) {
                    setCountText(finishedText, exerciseItems.get(1).getTotal(), exerciseItems.get(1).getTotaldiffculty(), "颗星(满星" + exerciseItems.get(1).getTotaldiffculty() + "颗)");
                } else if ("4".equals(exerciseItems.get(0).getType())) {
                    setCountText(finishedText, exerciseItems.get(1).getTotal(), exerciseItems.get(1).getTotaldiffculty(), "颗星(满星" + exerciseItems.get(1).getTotaldiffculty() + "颗)");
                } else if ("3".equals(exerciseItems.get(0).getType())) {
                    setCountText(finishedText, exerciseItems.get(2).getTotal(), exerciseItems.get(2).getTotaldiffculty(), "颗星(满星" + exerciseItems.get(2).getTotaldiffculty() + "颗)");
                } else if ("5".equals(exerciseItems.get(0).getType())) {
                    setCountText(finishedText, exerciseItems.get(3).getTotal(), exerciseItems.get(3).getTotaldiffculty(), "颗星(满星" + exerciseItems.get(3).getTotaldiffculty() + "颗)");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExerciseActivity");
    }

    /**
     * Caps the shown count at "1000+". For example, done 1200, total 3000 and hint 道已做 give
     * "1000+/3000道已做". The range 0 to 6, covering the count and the slash, is passed to
     * setSpanText with 1.5f.
     */
    final void setProgressText(TextView textView, int done, int total, String hint) {
        String count;
        if (done > 1000) {
            count = "1000+";
        } else {
            count = String.valueOf(done);
        }
        final String str = count + "/" + String.valueOf(total) + hint;
        AnswerImageUtil.setSpanText(this, str, 0, count.length() + 1, 1.5f, textView);
    }

    /**
     * Same format without the cap. For example, 12 and 30 with the star hint give
     * "12/30颗星(满星30颗)", with range 0 to 3.
     */
    final void setCountText(TextView textView, int done, int total, String hint) {
        final String count = String.valueOf(done);
        final String str = count + "/" + String.valueOf(total) + hint;
        AnswerImageUtil.setSpanText(this, str, 0, count.length() + 1, 1.5f, textView);
    }

    /**
     * Builds a new full-screen, focusable popup on each call. Picking a type row stores that row's
     * tag as selectedType, shows its text and reloads the list. The fixed first row clears the
     * filter, and its mark is visible only while no filter is set.
     */
    private void showTypePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(2130968804, null);
        typePopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView resultList = (ListView) root.findViewById(R.id.type_list);
        resultList.setAdapter(new TypeListAdapter(this, typeNames, selectedType));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView item = (TextView) view.findViewById(R.id.item);
                selectedType = item.getTag().toString();
                typeFilterText.setText(item.getText().toString());
                loadExerciseList();
                typePopup.dismiss();
            }
        });
        RelativeLayout item0 = (RelativeLayout) root.findViewById(R.id.item0);
        item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "";
                typeFilterText.setText("");
                loadExerciseList();
                typePopup.dismiss();
            }
        });
        TextView tv = (TextView) root.findViewById(R.id.item);
        tv.setText("");
        ImageView img = (ImageView) root.findViewById(R.id.option);
        if(selectedType.length()>0){
            img.setVisibility(View.INVISIBLE);
        }else {
            img.setVisibility(View.VISIBLE);
        }
        typePopup.setAnimationStyle(2131624131);
        typePopup.setOutsideTouchable(true);
        // On older Android a PopupWindow needs a background drawable before outside touches
        // dismiss it, so this pairs with setOutsideTouchable.
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.setSoftInputMode(128);
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the arrow that the filter click changed, whichever way the popup
                // closes.
                typeArrowIcon.setImageResource(R.drawable.arrow);
            }
        });
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        typeFilterText.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // The row's bean is read from the tag of its non_number2 view. Rows of type below 6 with
        // no answers show a hint instead of opening. Rows of type 6 or above always open
        // ExerciseListActivity.
        exerciseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView nonNumber2 = (TextView) view.findViewById(R.id.non_number2);
                item_exercise_list bean = (item_exercise_list) nonNumber2.getTag();
                int isdo = bean.getAnswernumber();
                int type = Integer.parseInt(bean.getType());
                if (isdo == 0 && type < 6) {
                    ToastUtil.showError(ExerciseActivity.this, "您还没有做过这样的题哦");
                } else {
                    Intent intent = new Intent(ExerciseActivity.this, ExerciseListActivity.class);
                    Bundle b = new Bundle();
                    b.putString("", bean.getId());
                    b.putString("type", bean.getType());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_type:
                // The popup must be built before showAsDropDown. It is shown under the filter
                // text, offset 16 px down.
                showTypePopup();
                typePopup.showAsDropDown(typeFilterText, 0, 16);
                typeArrowIcon.setImageResource(2130903124);
                break;
            case R.id.btn_do:
                Intent intent = new Intent(this, DoExerciseActivity.class);
                Bundle b = new Bundle();
                b.putString("", "0");
                b.putString("name", exerciseName);
                b.putString("", gradeId);
                b.putString("", subjectId);
                // A chapter_flag of "0" makes DoExerciseActivity send only the star difficulty to
                // the result screen. The type is the current filter and may be empty.
                b.putString("chapter_flag", "0");
                b.putString("type", selectedType);
                intent.putExtras(b);
                startActivity(intent);
                overridePendingTransition(2131034130, 2131034129);
                break;
        }
    }
}
