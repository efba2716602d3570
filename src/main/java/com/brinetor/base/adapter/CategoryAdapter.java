/*
 * Builds a single scrolling form where the user picks an exam type, a school level, a subject and
 * a province, then submits the choice. loadData reads the saved choices from PrefUtils and the
 * option lists from raw JSON resources. rebuildItems flattens those lists into one row list of
 * header, option and submit objects. getItemViewType maps each row object to a view type, and the
 * span lookup and holder classes are chosen from that type. Each tap stores the new id in a
 * selected* field, rebuilds the rows where the set of sections can change, and redraws;
 * submitSettings sends the ids and saves them locally only when the server accepts them.
 */
package com.brinetor.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.R;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.CategoryLevel;
import com.brinetor.base.model.CategoryProvince;
import com.brinetor.base.model.CategorySubTitle;
import com.brinetor.base.model.CategorySubject;
import com.brinetor.base.model.CategorySubmit;
import com.brinetor.base.model.CategoryTargetProvince;
import com.brinetor.base.model.CategoryTitle;
import com.brinetor.base.model.CategoryType;
import com.brinetor.base.model.ForgetPwdResponse;
import com.brinetor.base.model.Item_List_Category;
import com.brinetor.base.model.Item_List_Category_Area;
import com.brinetor.base.model.Province;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids, one per row model class; they are distinct and none is 0, which
     * getItemViewType returns for an unknown row.
     */
    private static final int TYPE_TITLE = 0xff01;
    private static final int TYPE_SUB_TITLE = 0xff02;
    private static final int TYPE_SUBMIT = 0xff03;
    private static final int TYPE_CATEGORY = 0xff04;
    private static final int TYPE_LEVEL = 0xff05;
    private static final int TYPE_SUBJECT = 0xff06;
    private static final int TYPE_PROVINCE = 0xff07;
    private static final int TYPE_TARGET_PROVINCE = 0xff08;
    /**
     * Flat row list shown by the adapter, refilled in place by rebuildItems after every change
     * that can add or remove a section.
     */
    private List<Object> items;
    private Context context;

    /**
     * Option lists filled once in loadData and then reused by every rebuildItems call.
     */
    private List<CategoryType> types = new ArrayList<>();
    private List<CategoryLevel> levels = new ArrayList<>();
    private List<CategorySubject> subjects = new ArrayList<>();
    /**
     * Subject list used instead of subjects when selectedLevel is 2.
     */
    private List<CategorySubject> level2Subjects = new ArrayList<>();
    private List<CategoryProvince> provinces = new ArrayList<>();
    /**
     * Province id to name, used for the single chosen-province row.
     */
    private Map<Integer, String> provinceNames;
    private PrefUtils prefUtils;
    /**
     * Current choices, seeded from PrefUtils in loadData and written back to it only after a
     * successful submit.
     */
    private int selectedLevel;
    private int selectedProvince;
    private int selectedSubject;
    private int selectedType;
    /**
     * Set while a submit request is in flight, so repeated taps on submit send no second request.
     */
    private boolean submitting;

    public CategoryAdapter(Context context) {
        this.context = context;
        prefUtils = new PrefUtils(context);
        // Loads the option lists and builds items, so getItemCount is correct as soon as the
        // adapter is attached.
        loadData();
    }

    @Override
    public int getItemViewType(int position) {
        // Dispatches on the row's class, so each model type added by rebuildItems must have a
        // branch here to get its own holder.
        Object item = items.get(position);
        if (item instanceof CategoryTitle) {
            return TYPE_TITLE;
        } else if (item instanceof CategorySubTitle) {
            return TYPE_SUB_TITLE;
        } else if (item instanceof CategoryType) {
            return TYPE_CATEGORY;
        } else if (item instanceof CategoryLevel) {
            return TYPE_LEVEL;
        } else if (item instanceof CategorySubject) {
            return TYPE_SUBJECT;
        } else if (item instanceof CategoryProvince) {
            return TYPE_PROVINCE;
        } else if (item instanceof CategoryTargetProvince) {
            return TYPE_TARGET_PROVINCE;
        } else if (item instanceof CategorySubmit) {
            return TYPE_SUBMIT;
        } else {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only for a GridLayoutManager; with any other layout manager
        // every row is laid out by that manager alone.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Title, subtitle and submit rows take 3 spans and each option row takes 1, so
                    // with a span count of 3 a header fills a whole line and options sit three to
                    // a line.
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_TITLE:
                            return 3;
                        case TYPE_SUB_TITLE:
                            return 3;
                        case TYPE_CATEGORY:
                            return 1;
                        case TYPE_LEVEL:
                            return 1;
                        case TYPE_SUBJECT:
                            return 1;
                        case TYPE_PROVINCE:
                            return 1;
                        case TYPE_TARGET_PROVINCE:
                            return 1;
                        case TYPE_SUBMIT:
                            return 3;
                        default:
                            return 2;
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        // The four option types share one layout but get separate holder classes, because
        // onBindViewHolder picks the bind method from the holder's class.
        switch (viewType) {
            case TYPE_TITLE:
                itemView = inflater.inflate(R.layout.item_category_title, parent, false);
                viewHolder = new TitleHolder(itemView);
                break;
            case TYPE_SUB_TITLE:
                itemView = inflater.inflate(R.layout.item_category_sub_title, parent, false);
                viewHolder = new SubTitleHolder(itemView);
                break;
            case TYPE_CATEGORY:
                itemView = inflater.inflate(R.layout.item_category_content, parent, false);
                viewHolder = new TypeHolder(itemView);
                break;
            case TYPE_LEVEL:
                itemView = inflater.inflate(R.layout.item_category_content, parent, false);
                viewHolder = new LevelHolder(itemView);
                break;
            case TYPE_SUBJECT:
                itemView = inflater.inflate(R.layout.item_category_content, parent, false);
                viewHolder = new SubjectHolder(itemView);
                break;
            case TYPE_PROVINCE:
                itemView = inflater.inflate(R.layout.item_category_content, parent, false);
                viewHolder = new ProvinceHolder(itemView);
                break;
            case TYPE_TARGET_PROVINCE:
                itemView = inflater.inflate(R.layout.item_category_target_province, parent, false);
                viewHolder = new TargetProvinceHolder(itemView);
                break;
            case TYPE_SUBMIT:
                itemView = inflater.inflate(R.layout.item_category_submit, parent, false);
                viewHolder = new SubmitHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder class is matched to the bind method that casts items at the same position to
        // the matching model.
        if (holder instanceof TitleHolder) {
            bindTitle((TitleHolder) holder, position);
        } else if (holder instanceof SubTitleHolder) {
            bindSubTitle((SubTitleHolder) holder, position);
        } else if (holder instanceof TypeHolder) {
            bindType((TypeHolder) holder, position);
        } else if (holder instanceof LevelHolder) {
            bindLevel((LevelHolder) holder, position);
        } else if (holder instanceof SubjectHolder) {
            bindSubject((SubjectHolder) holder, position);
        } else if (holder instanceof ProvinceHolder) {
            bindProvince((ProvinceHolder) holder, position);
        } else if (holder instanceof TargetProvinceHolder) {
            bindTargetProvince((TargetProvinceHolder) holder, position);
        } else if (holder instanceof SubmitHolder) {
            bindSubmit((SubmitHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while items has not been created yet.
        return items != null ? items.size() : 0;
    }

    private void bindTitle(TitleHolder holder, int position) {

    }

    private void bindSubTitle(SubTitleHolder holder, int position) {
        // The subtitle text comes from the CategorySubTitle built in rebuildItems.
        CategorySubTitle item = (CategorySubTitle) items.get(position);
        holder.text.setText(item.subTitle);
    }

    /**
     * The selected entry gets the accent colours and all others get the plain ones. A tap only
     * stores the id, rebuilds the item list and redraws every row, so the earlier choice loses its
     * highlight.
     */
    private void bindType(final TypeHolder holder, int position) {
        final CategoryType item = (CategoryType) items.get(position);
        holder.text.setText(item.getName());
        if (item.getId() == selectedType) {
            holder.text.setBackgroundColor(Color.parseColor("#3eccb3"));
            holder.text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.text.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.text.setTextColor(Color.parseColor("#313741"));
        }
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt, not just redrawn, because the type decides whether the
                // subject section appears when the level is 2.
                selectedType = item.getId();
                rebuildItems();
                notifyDataSetChanged();
            }
        });
    }

    private void bindLevel(final LevelHolder holder, int position) {
        final CategoryLevel item = (CategoryLevel) items.get(position);
        holder.text.setText(item.getName());
        if (item.getId() == selectedLevel) {
            holder.text.setBackgroundColor(Color.parseColor("#3eccb3"));
            holder.text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.text.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.text.setTextColor(Color.parseColor("#313741"));
        }
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the level swaps which subject list is shown, so the subject id is
                // cleared; otherwise an id picked from one list would still count as chosen under
                // the other.
                selectedLevel = item.getId();
                selectedSubject = 0;
                rebuildItems();
                notifyDataSetChanged();
            }
        });
    }

    private void bindSubject(final SubjectHolder holder, int position) {
        final CategorySubject item = (CategorySubject) items.get(position);
        holder.text.setText(item.getName());
        if (item.getId() == selectedSubject) {
            holder.text.setBackgroundColor(Color.parseColor("#3eccb3"));
            holder.text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.text.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.text.setTextColor(Color.parseColor("#313741"));
        }
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a redraw is needed here, since the subject never changes which sections
                // rebuildItems adds.
                selectedSubject = item.getId();
                notifyDataSetChanged();
            }
        });
    }

    private void bindProvince(final ProvinceHolder holder, int position) {
        // Every province row is drawn in the plain colours; a chosen province is shown by the
        // single target row instead.
        final CategoryProvince item = (CategoryProvince) items.get(position);
        holder.text.setText(item.getName());
        {
            holder.text.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.text.setTextColor(Color.parseColor("#313741"));
        }

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing a positive id makes rebuildItems replace the whole province list with
                // one row for that province.
                selectedProvince = item.getId();
                rebuildItems();
                notifyDataSetChanged();
            }
        });
    }

    private void bindTargetProvince(TargetProvinceHolder holder, int position) {
        final CategoryTargetProvince item = (CategoryTargetProvince) items.get(position);
        holder.text.setText(item.getName());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value below 1 sends rebuildItems back to the full province list and makes
                // isSelectionComplete fail until a province is picked again.
                selectedProvince = -1;
                rebuildItems();
                notifyDataSetChanged();
            }
        });
    }

    private void bindSubmit(SubmitHolder holder, int position) {
        // The listener is set on every bind; submitSettings itself blocks a second request while
        // one is running.
        holder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSettings();
            }
        });
    }

    private void loadData() {
        // The saved choices are read before the lists are built, so the first rebuildItems already
        // highlights them and shows the matching sections.
        selectedLevel = prefUtils.getExamLevel();
        selectedProvince = prefUtils.getProvince();
        selectedSubject = prefUtils.getExamSubject();
        selectedType = prefUtils.getExamType();
        Gson gson = new Gson();
        String json = null;
        List<Item_List_Category> itemTypes = null;
        List<Item_List_Category> itemLevels = null;
        List<Item_List_Category> itemSubjects = null;
        List<Item_List_Category> itemLevel2Subjects = null;
        List<Item_List_Category_Area> itemProvinces = null;
        {
            // Each raw resource is read as UTF-8 text, and only the part between the first and
            // second "&" is parsed as JSON.
            InputStream is = context.getResources().openRawResource(R.raw.type);
            json = StreamUtils.readStreamAsUtf8(is);
            json = json.split("&")[1];
            itemTypes = gson.fromJson(json, new TypeToken<List<Item_List_Category>>() {
            }.getType());
        }
        {
            InputStream is = context.getResources().openRawResource(R.raw.school);
            json = StreamUtils.readStreamAsUtf8(is);
            json = json.split("&")[1];
            itemLevels = gson.fromJson(json, new TypeToken<List<Item_List_Category>>() {
            }.getType());
        }
        {
            InputStream is = context.getResources().openRawResource(R.raw.subject);
            json = StreamUtils.readStreamAsUtf8(is);
            json = json.split("&")[1];
            itemSubjects = gson.fromJson(json, new TypeToken<List<Item_List_Category>>() {
            }.getType());
        }
        {
            InputStream is = context.getResources().openRawResource(R.raw.level2subject);
            json = StreamUtils.readStreamAsUtf8(is);
            json = json.split("&")[1];
            itemLevel2Subjects = gson.fromJson(json, new TypeToken<List<Item_List_Category>>() {
            }.getType());
        }
        {
            InputStream is = context.getResources().openRawResource(R.raw.province);
            json = StreamUtils.readStreamAsUtf8(is);
            json = json.split("&")[1];
            itemProvinces = gson.fromJson(json, new TypeToken<List<Item_List_Category_Area>>() {
            }.getType());
        }
        // Each list entry's id and data field become the id and display name of an option row.
        for (int i = 0; i < itemTypes.size(); i++) {
            Item_List_Category category = itemTypes.get(i);
            CategoryType type = new CategoryType();
            type.setId(category.getId());
            type.setName(category.getData());
            types.add(type);
        }
        for (int i = 0; i < itemLevels.size(); i++) {
            Item_List_Category category = itemLevels.get(i);
            CategoryLevel level = new CategoryLevel();
            level.setId(category.getId());
            level.setName(category.getData());
            levels.add(level);
        }
        for (int i = 0; i < itemSubjects.size(); i++) {
            Item_List_Category category = itemSubjects.get(i);
            CategorySubject subject = new CategorySubject();
            subject.setId(category.getId());
            subject.setName(category.getData());
            subjects.add(subject);
        }
        for (int i = 0; i < itemLevel2Subjects.size(); i++) {
            Item_List_Category category = itemLevel2Subjects.get(i);
            CategorySubject subject = new CategorySubject();
            subject.setId(category.getId());
            subject.setName(category.getData());
            level2Subjects.add(subject);
        }
        // Provinces come grouped by area; the groups are flattened so the form lists every
        // province in one run, in file order.
        for (int i = 0; i < itemProvinces.size(); i++) {
            Item_List_Category_Area item = itemProvinces.get(i);
            for (int j = 0; j < item.getProvinces().size(); j++) {
                Province province = item.getProvinces().get(j);
                CategoryProvince p = new CategoryProvince();
                p.setId(province.getId());
                p.setName(province.getProvince());
                provinces.add(p);
            }
        }
        {
            InputStream is = context.getResources().openRawResource(R.raw.provinceids);
            json = StreamUtils.readStreamAsUtf8(is);
            json = json.split("&")[1];
            provinceNames = gson.fromJson(json, new TypeToken<Map<Integer, String>>() {
            }.getType());
        }
        // items is created before rebuildItems because rebuildItems clears and refills the
        // existing list.
        items = new ArrayList<>();
        rebuildItems();
    }

    private void rebuildItems() {
        // Rows are rebuilt in form order: title, types, level header and levels, optional subject
        // section, area header, provinces, submit.
        items.clear();
        {
            CategoryTitle title = new CategoryTitle();
            items.add(title);
        }
        items.addAll(types);
        {
            CategorySubTitle title = new CategorySubTitle("选择学段");
            items.add(title);
        }
        items.addAll(levels);
        // For example, level 2 with type 1 gets no subject section, level 2 with any other type
        // gets the level2Subjects list, and level 1 never gets one.
        if (selectedLevel == 1) {
            // level 1 has no subject section
        } else if (selectedLevel == 2) {
            if (selectedType != 1) {
                CategorySubTitle title = new CategorySubTitle("选择学科");
                items.add(title);
                items.addAll(level2Subjects);
            }
        } else {
            CategorySubTitle title = new CategorySubTitle("选择学科");
            items.add(title);
            items.addAll(subjects);
        }
        {
            CategorySubTitle title = new CategorySubTitle("考试地区");
            items.add(title);
        }
        // For example, with selectedProvince 5 the area section holds one row named by
        // provinceNames.get(5); with 0 or -1 it holds every province.
        if (selectedProvince > 0) {
            CategoryTargetProvince province = new CategoryTargetProvince();
            province.setId(selectedProvince);
            province.setName(provinceNames.get(selectedProvince));
            items.add(province);
        } else {
            items.addAll(provinces);
        }
        {
            CategorySubmit submit = new CategorySubmit();
            items.add(submit);
        }
    }

    private void submitSettings() {
        if (submitting) {
            return;
        }
        // A missing choice shows a toast and sends nothing.
        boolean ready = isSelectionComplete(selectedType, selectedLevel, selectedProvince, selectedSubject);
        if (!ready) {
            ToastUtils.showMessage(context, "请完善以上信息");
            return;
        }
        submitting = true;
        // All four ids are sent as decimal strings.
        ApiRequestUtils.getExamInfo(context, String.valueOf(selectedType), String.valueOf(selectedLevel),
                String.valueOf(selectedProvince), String.valueOf(selectedSubject), new ResultCallback<ForgetPwdResponse>() {
                    @Override
                    public void callback(ForgetPwdResponse response) {
                        // Code 200 saves all four choices and opens the home screen; submitting
                        // stays set because that launch clears the current task.
                        switch (response.getCode()) {
                            case 200:
                                prefUtils.setExamSubject(selectedSubject);
                                prefUtils.setExamLevel(selectedLevel);
                                prefUtils.setProvince(selectedProvince);
                                prefUtils.setExamType(selectedType);
                                {
                                    String appName = "com.brinetor.iloveteacher.home.MainActivity";
                                    // The target activity is started by class name with the
                                    // clear-task and new-task flags, so the back stack holding
                                    // this form is dropped.
                                    ActivityLauncher.startActivityByNameWithFlags(context, appName, Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                break;
                            case 201:
                                // Code 201 clears the guard so the user can retry, and shows the
                                // message from the response.
                                submitting = false;
                                ToastUtils.showMessage(context, response.getData().getMessage());
                                break;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        submitting = false;
                        ToastUtils.showMessage(context, "设置失败");
                    }
                });
    }

    private boolean isSelectionComplete(int type, int level, int province, int subject) {
        // For example, level 1 with type 2 and province 5 passes with subject 0; type 1 with level
        // 2 also skips the subject; level 3 with subject 0 fails.
        if (level == 1) {
            return type >= 1 && province >= 1;
        } else if (type == 1 && level == 2) {
            return type >= 1 && province >= 1;
        } else {
            return type >= 1 && level >= 1 && province >= 1 && subject >= 1;
        }
    }

    /**
     * The title row has no bound views; bindTitle sets nothing on it.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class SubTitleHolder extends RecyclerView.ViewHolder {
        TextView text;

        public SubTitleHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.sub_title);
        }
    }

    private class TypeHolder extends RecyclerView.ViewHolder {
        TextView text;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name);
        }
    }

    private class LevelHolder extends RecyclerView.ViewHolder {
        TextView text;

        public LevelHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name);
        }
    }

    private class SubjectHolder extends RecyclerView.ViewHolder {
        TextView text;

        public SubjectHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name);
        }
    }

    private class ProvinceHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ProvinceHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name);
        }
    }

    private class TargetProvinceHolder extends RecyclerView.ViewHolder {
        TextView text;

        public TargetProvinceHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name);
        }
    }

    private class SubmitHolder extends RecyclerView.ViewHolder {
        /**
         * The submit control is held as a plain View, since only its click listener is used.
         */
        View submit;

        public SubmitHolder(@NonNull View itemView) {
            super(itemView);
            submit = itemView.findViewById(R.id.submit);
        }
    }
}
