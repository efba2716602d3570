/*
 * A list of recommended questions, where each row shows the title, a type name, an error rate and
 * answer counts. The constructor builds the type-name map from a raw resource. Tapping any row
 * clears the local question table and QuestionCache, puts the whole list into the cache, and saves
 * it with SaveQuestionsTask. When the save finishes, it starts DoWrongActivity with the tapped
 * position and flag 2.
 */
package com.brinetor.question.wrong.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.wrong.DoWrongActivity;
import com.brinetor.question.wrong.data.QuestionCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Adapter_List_Wrong_Recommend extends BaseAdapter {

    private Context context;
    /**
     * Maps a numeric type id to its display name; filled once in the constructor.
     */
    private Map<Integer, String> typeNames;
    private List<Question> questions;

    /**
     * One DBQuestionUtils is created per adapter and reused by every row tap.
     */
    private DBQuestionUtils dbUtils;

    public Adapter_List_Wrong_Recommend(Context context, List<Question> questions) {
        this.context = context;
        this.questions = questions;
        // The raw resource is read through the application context, not the context passed in.
        Resources resources = AppCtx.getContext().getResources();
        InputStream rawResource = resources.openRawResource(R.raw.questiontypes);
        String content = StreamUtils.readStreamAsUtf8(rawResource);
        // The resource text must contain at least one '&'; the JSON is the segment after the first
        // '&', e.g. "A&B&C" gives "B".
        String[] split = content.split("&");
        String json = split[1];
        Gson gson = new Gson();
        // The TypeToken keeps the generic type, so Gson turns the JSON object's string keys into
        // Integer keys.
        typeNames = gson.fromJson(json, new TypeToken<Map<Integer, String>>() {
        }.getType());
        dbUtils = new DBQuestionUtils(context);
    }

    @Override
    public int getCount() {
        if (questions != null) {
            return questions.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (questions != null) {
            return questions.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (questions != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.question_item_list_wrong_recommend, parent, false);
            holder.titleView = (TextView) itemView.findViewById(R.id.txt_item_list_wrong_recommend_title);
            holder.typeView = (TextView) itemView.findViewById(R.id.txt_item_list_wrong_recommend_type);
            holder.rateView = (TextView) itemView.findViewById(R.id.txt_item_list_wrong_recommend_cuowulv);
            holder.allCountView = (TextView) itemView.findViewById(R.id.tv_allpeople);
            holder.wrongCountView = (TextView) itemView.findViewById(R.id.tv_wrongpeople);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        final Question item = questions.get(position);

        new QuestionStringFormat(context,item.getTitle(),holder.titleView,"").renderPlain();

        String typeId = item.getType();
        // A type that is null or the literal text "null" leaves the type view as it is; any other
        // value must parse as an integer, or Integer.valueOf throws.
        if (typeId != null && !typeId.equals("null")) {
            holder.typeView.setText(typeNames.get(Integer.valueOf(typeId)));
        }
        // Shows the value of getCuowulv with a percent sign appended.
        holder.rateView.setText(item.getCuowulv() + "%");
        String truecount = item.getTruecount();
        String errorcount = item.getErrorcount();
        // The total is true count plus error count, e.g. "12" and "3" give "15"; both must be
        // integer text, or a NumberFormatException is thrown.
        String allCount = String.valueOf(Integer.valueOf(truecount) + Integer.valueOf(errorcount));
        holder.allCountView.setText(allCount + "人作答");
        holder.wrongCountView.setText(errorcount + "人做错");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showLoadingDialog(context,"努力加载中");

                dbUtils.clearQuestions();

                // Held in a local because the array declared below reuses the name questions and
                // hides the field.
                final List<Question> datas = questions;

                //本地批量保存题目
                Question[] questions = new Question[datas.size()];
                for(int i=0;i<datas.size();i++){
                    questions[i]=datas.get(i);
                }
                QuestionCache.getInstance(context).clear();
                // The cache is refilled with the full list, so the activity can read every
                // question, not only the tapped one.
                QuestionCache.getInstance(context).putQuestions(datas);

                new SaveQuestionsTask(context, new SaveQuestionsTask.QuestionsSaveCallback() {
                    @Override
                    public void onQuestionsSaved() {
                        DialogUtil.dismissTopDialog();
                        Intent intent = new Intent(context, DoWrongActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", "推荐错题");
                        // The position indexes into the whole list that was just saved and cached.
                        bundle.putInt("position", position);
                        bundle.putInt("flag", 2);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }).execute(questions);
            }
        });
        return itemView;
    }

    class ViewHolder {
        TextView titleView;
        TextView typeView;
        TextView rateView;
        TextView allCountView;
        TextView wrongCountView;
    }

}
