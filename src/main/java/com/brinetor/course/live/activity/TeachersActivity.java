/*
 * Shows the teachers of one class, whose id comes from the "classid" intent extra, as rows with a
 * round avatar, a name and an introduction. initData fetches the list once. On success the
 * returned list replaces the teachers field and feeds a new TeacherAdapter; on failure a
 * request-failed toast appears. Tapping a row opens TeacherClassRecordActivity with that teacher's
 * auser value in the "auser" extra, which that screen sends as its "id" parameter. The click
 * listener and the adapter read the same list, so a row's position picks the teacher it shows.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.GlideCircleTransform;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.TeacherInfo;
import com.brinetor.course.live.bean.TeacherList;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TeachersActivity extends BaseActivity {
    private ListView listView;
    /**
     * Starts as an empty list and is replaced by the server's list; the click handler indexes into
     * it by row position.
     */
    private List<TeacherInfo> teachers;
    private String classId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_teachers);
        // initView must find listView before addListener attaches the click handler to it.
        initView();
        initData();
        addListener();
    }

    @Override
    public void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeachersActivity.this, TeacherClassRecordActivity.class);
                // Rows come only from the adapter built on this same list, so position indexes the
                // teacher shown in the tapped row.
                intent.putExtra("auser", teachers.get(position).auser);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        classId=getIntent().getStringExtra("classid");
        teachers=new ArrayList<>();
        HttpRequest request=new HttpRequest(ApiEndpoints.courseTeacherListUrl);
        // A single name/value row: only the class id is sent, with no page parameter, and no
        // further request follows.
        String[][] value=new String[1][2];
        value[0][0]="classid";
        value[0][1]=classId;
        request.put(this, TeacherList.class, value, new ResultCallback<TeacherList>() {
            @Override
            public void callback(TeacherList data) {
                if (data.code==200){
                    // The server's list replaces the empty one, so the click handler and the
                    // adapter share it.
                    teachers=data.data;
                    listView.setAdapter(new TeacherAdapter(teachers));
                }else {
                    ToastUtils.showMessage(TeachersActivity.this,data.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // On error the list stays empty and no adapter is set, so the screen shows no
                // rows, only the toast.
                ToastUtils.showMessage(TeachersActivity.this,"请求失败");
            }
        });
    }

    @Override
    public void initView() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_actionbar_main_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_actionbar_main_title);
        txtTitle.setText("授课教师");
        listView=(ListView)findViewById(R.id.listview);
    }
    /**
     * Reads the list it is given by reference; a null list counts as zero rows, and getItem then
     * returns null.
     */
    private class TeacherAdapter extends BaseAdapter {
        private List<TeacherInfo> teachers;
        public TeacherAdapter(List<TeacherInfo> data){
            this.teachers=data;
        }
        @Override
        public int getCount() {
            if (teachers!=null){
                return teachers.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (teachers!=null){
                return teachers.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (teachers!=null){
                return position;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            if (convertView==null){
                // Inflated against the parent without attaching, so the row gets layout parameters
                // from the list; the three views are cached in the tag for recycled rows.
                convertView=LayoutInflater.from(TeachersActivity.this).inflate(R.layout.course_item_teacher_introduce,parent,false);
                viewHolder=new ViewHolder();
                viewHolder.avatar= (ImageView) convertView.findViewById(R.id.img_item_teacher_introduce);
                viewHolder.name= (TextView) convertView.findViewById(R.id.txt_item_teacher_introduce_name);
                viewHolder.intro= (TextView) convertView.findViewById(R.id.txt_item_teacher_introduce_content);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            TeacherInfo data=teachers.get(position);
            // Glide loads headimg into the cached avatar view, cropped to a circle, and shows the
            // same drawable while loading and when the load fails; loading into a recycled view
            // replaces that view's earlier request.
            Glide.with(TeachersActivity.this)
                    .load(data.headimg)
                    .transform(new GlideCircleTransform(TeachersActivity.this))
                    .placeholder(R.drawable.column_author_loading)
                    .error(R.drawable.column_author_loading)
                    .into(viewHolder.avatar);
            viewHolder.name.setText(data.teacher);
            viewHolder.intro.setText(data.intros);
            return convertView;
        }
        class ViewHolder{
            ImageView avatar;
            TextView name;
            TextView intro;
        }
    }
}
