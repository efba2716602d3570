/*
 * Shows the submitted record's images as a three-column grid under frameRoot and opens a
 * full-screen preview when one is tapped. The parent activity calls showRecordImages once a
 * submitted record arrives. That method splits record.result into paths and hands them to
 * MyAdapter, which wraps each in an ImageItem, sizes square cells from the screen width, and loads
 * thumbnails through the ImagePicker image loader. A tap passes the whole list and the tapped
 * index to ImagePreviewActivity, so the preview can page through every image.
 */
package com.brinetor.question.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.question.R;
import com.brinetor.question.homework.model.MediaHomeworkDetail;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewActivity;

import java.util.ArrayList;

public class ImageHomeworkDetailActivity extends MediaHomeworkDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void showRecordImages(MediaHomeworkDetail.Record record) {
        //得到图片数据，此处用逗号分隔如:[图片1，图片2,图片3]
        String[] rs = record.result.split(",");
        View view = LayoutInflater.from(this).inflate(R.layout.question_layout_images, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // Each call adds a new grid; nothing here clears frameRoot first, so the hook is expected
        // to run once per record.
        frameRoot.addView(view);
        gridView.setAdapter(new MyAdapter(this, rs));
    }

    private class MyAdapter extends BaseAdapter {

        private ArrayList<ImageItem> items;
        private Context context;
        private int itemSize;

        public MyAdapter(Context context, String[] rs) {
            this.context = context;
            this.items = new ArrayList<>();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Cell side is the screen width minus 50dp of margin, split three ways: if 50dp
            // converts to 150px on a 1080px screen, each cell is (1080 - 150) / 3 = 310px.
            int width = (dm.widthPixels - DensityUtils.dp2px(context, 50)) / 3;
            itemSize = width;
            // An empty result still yields one empty path, because "".split(",") returns a single
            // empty string, so one cell is always shown.
            for (String r : rs) {
                ImageItem item = new ImageItem();
                item.path = r;
                items.add(item);
            }
        }

        /**
         * startActivity belongs to the outer activity, since the adapter itself only holds a
         * Context.
         */
        private void openPreview(final ArrayList<ImageItem> imgs, int position) {
            Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            intent.putExtra("extra_image_items", imgs);
            intent.putExtra("isShowCheckBtns", false);
            startActivity(intent);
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

        class ViewHolder {
            ImageView image;
            View closeButton;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(context, com.brinetor.base.R.layout.item_image_picker, null);
                holder = new ViewHolder();
                // Square layout params are set only on fresh inflation; recycled views keep the
                // size set here.
                view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                holder.image = (ImageView) view.findViewById(com.brinetor.base.R.id.img);
                holder.closeButton = view.findViewById(com.brinetor.base.R.id.close);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final ImageItem imageItem = (ImageItem) getItem(position);
            // The shared picker cell has a remove control, which is hidden so this grid only
            // displays images.
            holder.closeButton.setVisibility(View.GONE);
            // The cast holds because showRecordImages always builds the adapter with the activity
            // itself.
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, imageItem.path, holder.image, itemSize, itemSize);
            // The listener is rebound on every call so a recycled view opens the preview at its
            // current position, not the one it first showed.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(items, position);
                }
            });
            return view;
        }
    }
}
