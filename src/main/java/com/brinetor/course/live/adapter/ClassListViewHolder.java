/*
 * Binds one class card: the name with an optional tag icon, an optional second title, a horizontal
 * row of teacher avatars, a price section and a click that logs an analytics event and opens class
 * details. bind is the entry point; it calls bindStatusTag, which may start an icon load through
 * loadTagIcon, and then bindPriceSection, which picks the group-buy or normal price layout. The
 * tag ImageView carries two tags shared between bindStatusTag and loadTagIcon: a keyed tag holding
 * the pending Glide target and a plain tag holding the address of the icon last drawn.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.utils.AdStatUtils;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.Content;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class ClassListViewHolder extends RecyclerView.ViewHolder {
    private TextView classNameText;
    private TextView priceText;
    private TextView salesCountText;
    private LinearLayout recommendLayout;
    private ImageView typeTagImage;
    private TextView oriPriceText;
    private RecyclerView teacherList;
    private TextView secondTitleText;

    private TextView groupBuyCountText;
    private TextView onePersonBuyText;
    private TextView onePersonPriceText;


    public ClassListViewHolder(View itemView) {
        super(itemView);
        classNameText = (TextView) itemView.findViewById(R.id.tv_classname);
        priceText = (TextView) itemView.findViewById(R.id.tv_classprice);
        salesCountText = (TextView) itemView.findViewById(R.id.users_number);
        recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_main);
        typeTagImage = (ImageView) itemView.findViewById(R.id.img_view_type_tag);
        oriPriceText = (TextView) itemView.findViewById(R.id.txt_ori_price);
        teacherList = (RecyclerView) itemView.findViewById(R.id.recycler_teacher_list);
        secondTitleText = (TextView) itemView.findViewById(R.id.txt_second_title);

        groupBuyCountText = (TextView) itemView.findViewById(R.id.txt_group_buy_count);
        onePersonBuyText = (TextView) itemView.findViewById(R.id.txt_one_person_buy);
        onePersonPriceText = (TextView) itemView.findViewById(R.id.txt_one_person_price);
    }

    /**
     * Joins every label's content with no separator, e.g. labels "A" and "B" give "AB"; the caller
     * only passes a non-empty list.
     */
    private void bindLabels(Context context, List<Content> labels, TextView label) {
        StringBuilder contents = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            String content = labels.get(i).content;
            contents.append(content);
        }
        label.setText(contents.toString());
    }

    /**
     * Adapter for the avatar row; each teacher's headimg is loaded into a round icon, and a null
     * teacher list gives an empty row.
     */
    public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListViewHolder> {
        private List<ClassItemData.Teacher> teachers;
        private Context context;

        public TeacherListAdapter(List<ClassItemData.Teacher> data, Context context) {
            teachers = data;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(TeacherListViewHolder holder, int position) {
            ClassItemData.Teacher teacher = teachers.get(position);
            ImageLoadUtils.loadImage(context, holder.iconImage, teacher.headimg);
        }

        @Override
        public TeacherListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.course_item_teacher_icon, parent, false);
            TeacherListViewHolder viewHolder = new TeacherListViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            if (teachers != null) return teachers.size();
            return 0;
        }
    }

    public class TeacherListViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;

        public TeacherListViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.round_img_icon);
        }
    }

    /**
     * Icon choice is checked in order: viewtype 3 shows the line-course icon, viewtype 2 with a
     * non-empty classicon loads that icon, classstate 4 shows sold out, and classstate 1 or 5
     * shows not on sale. Otherwise the icon stays hidden.
     */
    private void bindStatusTag(String className, int classstate, String viewtype, final String classicon, final TextView txt, final ImageView img_view_type_tag, Context mcontext) {
        // This padded name is set only in the branches that make the tag icon visible; the other
        // cases keep the plain name.
        String className2 = "            " + className;

        txt.setText(className);
        img_view_type_tag.setVisibility(View.GONE);
        // A recycled view may still have a load running for the icon of an earlier item. Clearing
        // that Glide target and the drawable stops the old image from landing on this card.
        Object pendingIcon = img_view_type_tag.getTag(R.id.img_view_type_tag);
        if (pendingIcon instanceof Target) {
            Glide.with(mcontext).clear((Target<?>) pendingIcon);
            img_view_type_tag.setImageDrawable(null);
        }
        // Forgetting the last drawn address lets loadTagIcon draw again even when the new icon has
        // the same address as the cleared one.
        img_view_type_tag.setTag(null);
        // A null or non-numeric viewtype makes Integer.valueOf throw; the catch leaves the icon
        // hidden and the plain name shown.
        try {
            if (Integer.valueOf(viewtype) == 3) {
                img_view_type_tag.setVisibility(View.VISIBLE);
                img_view_type_tag.setImageResource(R.drawable.icon_line_course);
                txt.setText(className2);
            } else if (Integer.valueOf(viewtype) == 2 && classicon != null && classicon.length() > 0) {
                img_view_type_tag.setVisibility(View.VISIBLE);

                loadTagIcon(mcontext,img_view_type_tag,classicon);
                txt.setText(className2);
            } else if (classstate == 4) {
                img_view_type_tag.setVisibility(View.VISIBLE);
                img_view_type_tag.setImageResource(R.drawable.icon_sell_out);
                txt.setText(className2);
            } else if (classstate == 1 || classstate == 5) {
                img_view_type_tag.setVisibility(View.VISIBLE);
                img_view_type_tag.setImageResource(R.drawable.icon_notsell);
                txt.setText(className2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 拼团价格与人数
     * @param holder
     * @param item
     */
    private void bindGroupBuy(ClassListViewHolder holder, ClassItemData item) {
        // Group-buy layout: e.g. group_number "3" and group_price "49" show "3人拼" and 49 as the
        // main price, with the regular price struck through beside it and the original-price text
        // cleared.
        holder.groupBuyCountText.setVisibility(View.VISIBLE);
        holder.onePersonBuyText.setVisibility(View.VISIBLE);
        holder.onePersonPriceText.setVisibility(View.VISIBLE);


        holder.oriPriceText.setText("");
        holder.groupBuyCountText.setText(item.group_number+"人拼");

        holder.priceText.setText(item.group_price);
        holder.salesCountText.setText("已购"+item.salescount);

        // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing.
        holder.onePersonPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.onePersonPriceText.setText(item.price);
    }

    /**
     * 非拼团课程的价格与销量
     * @param context
     * @param holder
     * @param item
     */
    private void bindNormalPrice(Context context, ClassListViewHolder holder, ClassItemData item) {
        // Hides the group-buy views that bindGroupBuy may have shown when this holder displayed a
        // group-buy class.
        holder.groupBuyCountText.setVisibility(View.GONE);
        holder.onePersonBuyText.setVisibility(View.GONE);
        holder.onePersonPriceText.setVisibility(View.GONE);

        List<Content> labels = item.labels;
        if (labels != null && labels.size() > 0) {
            bindLabels(context, item.labels, holder.salesCountText);
        } else {
            String stock = item.stock;
            // A stock of 200000 or more shows only the sales count; below that, viewtype 1 adds
            // the purchase limit. stock, viewtype, price and ori_price are parsed here with no
            // local catch, so non-numeric values throw out of this method.
            if (stock != null && Integer.parseInt(stock) >= 200000) {
                holder.salesCountText.setText("已购" + item.salescount);
            } else if (Integer.valueOf(item.viewtype) == 1) {
                holder.salesCountText.setText("已购" + item.salescount + "  限购" + item.stock);
            } else {
                holder.salesCountText.setText("已购" + item.salescount);
            }
        }

        // For viewtype 2 the price is shown as a range from the lower to the higher of price and
        // ori_price: price 99 with ori_price 199, or the reverse, both give "99-199", and equal
        // values give one price.
        if ("2".equals(item.viewtype)) {
            holder.oriPriceText.setText("");
            float price = Float.parseFloat(item.price);
            float oriPrice = Float.parseFloat(item.ori_price);
            if (oriPrice < price) {
                holder.priceText.setText(item.ori_price + "-" + item.price);
            } else if (oriPrice == price) {
                holder.priceText.setText(item.price);
            } else if (oriPrice > price) {
                holder.priceText.setText(item.price + "-" + item.ori_price);
            }
        } else {
            holder.priceText.setText(item.price);
            // A non-empty price_str replaces the numeric price set just above.
            if (item.price_str != null && item.price_str.length() > 0) {
                holder.priceText.setText(item.price_str);
            }


            // An ori_price above 0 is shown struck through with a yen sign; 0 or less clears the
            // text.
            if (Float.parseFloat(item.ori_price) > 0) {
                holder.oriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.oriPriceText.setText("￥" + item.ori_price);
            } else {
                holder.oriPriceText.setText("");
            }
        }
    }

    private void bindPriceSection(Context context, ClassListViewHolder holder, ClassItemData item) {
        try {
            // Group-buy layout is used only when both group_number and group_price parse and are
            // positive. For example, "0", or a null or non-numeric value, falls through to the
            // normal price layout; parse failures reach it through the catch.
            int groupCount = Integer.parseInt(item.group_number);
            float groupPrice = Float.parseFloat(item.group_price);
            if (groupCount > 0 && groupPrice > 0) {
                bindGroupBuy(holder, item);
            } else {
                bindNormalPrice(context, holder, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bindNormalPrice(context, holder, item);
        }
    }

    /**
     * 加载标签图标；若该 ImageView 的 tag 已是同一地址则不再设置
     * @param mcontext
     * @param img_view_type_tag
     * @param classicon
     */
    private static void loadTagIcon(Context mcontext, ImageView img_view_type_tag,String classicon) {
        // Addresses ending in ".gif" load as GifDrawable and are started once drawn; others load
        // as a plain Drawable. In both cases the Target returned by into is kept in the keyed tag
        // so bindStatusTag can cancel it on the next bind.
        if (classicon.endsWith(".gif")){
            img_view_type_tag.setTag(R.id.img_view_type_tag, Glide.with(mcontext)
                    .asGif()
                    .load(classicon)
                    .into(new SimpleTarget<GifDrawable>() {

                        @Override
                        public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                            // The plain tag holds the address last drawn into this view, so a
                            // result for the same address is not drawn twice.
                            if(TextUtils.equals(classicon,(String) img_view_type_tag.getTag())){
                                return;
                            }
                            img_view_type_tag.setTag(classicon);
                            img_view_type_tag.setImageDrawable(resource);
                            resource.start();
                        }
                    }));
        }else {
            img_view_type_tag.setTag(R.id.img_view_type_tag, Glide.with(mcontext)
                    .load(classicon)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if(TextUtils.equals(classicon,(String) img_view_type_tag.getTag())){
                                return;
                            }
                            img_view_type_tag.setTag(classicon);
                            img_view_type_tag.setImageDrawable(resource);
                        }
                    }));
        }
    }


    /**
     * Name, tag icon, second title, teacher row and price section are refreshed on every bind, so
     * a recycled holder shows nothing from its earlier item.
     */
    public void bind(final Context context, final ClassListViewHolder holder, final ClassItemData item,final String eventId) {
        holder.classNameText.setText(item.getClassname());
        bindStatusTag(item.classname, item.classstate, item.viewtype, item.classicon, holder.classNameText, holder.typeTagImage, context);

        if (item.tips != null && item.tips.length() > 0) {
            holder.secondTitleText.setVisibility(View.VISIBLE);
            holder.secondTitleText.setText(item.tips);
        } else {
            holder.secondTitleText.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.teacherList.setLayoutManager(layoutManager);
        // A new adapter is built on every bind from this item's teacher list, replacing the
        // avatars of the item the holder showed before.
        TeacherListAdapter adapter = new TeacherListAdapter(item.teacherlist, context);
        holder.teacherList.setAdapter(adapter);
        holder.teacherList.setClickable(false);
        holder.teacherList.setEnabled(false);
        holder.teacherList.setFocusable(false);

        bindPriceSection(context, holder, item);

        holder.recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsAgent.onEventWithParam(context,eventId,"class_detail","classid",item.classid);
                // The Context is cast to Activity here, so bind must be given an Activity, as
                // ClassListAdapter does.
                AdStatUtils.openClassDetail((Activity) context,item.viewtype,item.classid);
            }
        });
    }
}
