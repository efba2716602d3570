/*
 * Lets the user build a grid of images, then uploads them one at a time to Qiniu storage and
 * reports the resulting URLs for the job id passed in the intent. Pressing submit calls
 * startUpload, which fetches an upload token and then calls uploadImage for the first path. Each
 * finished put posts to handler, which advances uploadIndex and either uploads the next path or
 * calls submitJob; a successful report finishes the activity. Any failure posts MSG_UPLOAD_FAILED,
 * which dismisses the progress dialog. startUpload resets the shared state (uploadPaths,
 * uploadIndex, uploadToken, uploadedUrls) before each batch. The grid adapter keeps a trailing
 * placeholder item with a null path, which opens the Matisse picker; picker and preview results
 * come back through onActivityResult.
 */
package com.brinetor.base.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.UploadToken;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.ImageSizeFilter;
import com.brinetor.base.utils.ToastUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImagePickActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_PICK_IMAGES = 999;
    private static final int MSG_ITEM_UPLOADED = 0;
    private static final int MSG_UPLOAD_FAILED = 1;
    private static final int MSG_UPLOAD_DONE = 2;
    private static final int MSG_DISMISS = 3;
    private UploadManager uploadManager = new UploadManager();
    private String[] uploadPaths;
    private int uploadIndex = 0;
    private UploadToken uploadToken = null;
    private String jobId;
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity.
     * Upload callbacks post here, which keeps all changes to the upload counters and the dialog on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ITEM_UPLOADED:
                    uploadedUrls.add(msg.obj.toString());
                    // Pre-increment: with three paths, the first success makes uploadIndex 1 and
                    // the uploading of index 1 begins. After the third success uploadIndex is 3,
                    // which equals the path count, so submitJob runs with all three URLs.
                    progressDialog.setProgress(++uploadIndex);
                    if (uploadIndex < uploadPaths.length) {
                        uploadImage(uploadPaths[uploadIndex], uploadIndex);
                    } else {
                        submitJob(jobId, uploadedUrls);
                    }
                    break;
                case MSG_DISMISS:
                    progressDialog.dismiss();
                    break;
                case MSG_UPLOAD_FAILED:
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                    ToastUtils.showMessage(ImagePickActivity.this, "上传失败");
                    break;
                case MSG_UPLOAD_DONE:
                    // Fills the bar to the total before dismissing it, then closes the screen.
                    progressDialog.setProgress(uploadPaths.length);
                    progressDialog.dismiss();
                    ToastUtils.showMessage(ImagePickActivity.this, "上传成功");
                    finish();
                    break;
            }
        }
    };
    private CustomProgressDialog progressDialog;
    private GridView gridView;
    private ImageView backButton;
    private TextView submitButton;
    private MyAdapter adapter;

    private void uploadImage(String path, int index) {
        // uploadToken is null until the token callback in startUpload stores it.
        if (uploadManager == null || uploadToken == null) {
            handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
            return;
        }
        // Takes the extension including its dot. For "/a/b.jpg" this gives ".jpg", so with a token
        // key K and index 0 the stored key is "K_0.jpg"; the index keeps the keys of one batch
        // distinct.
        String ext = path.substring(path.lastIndexOf("."));
        String upKey = uploadToken.data.key + "_" + index + ext;
        uploadManager.put(path, upKey, uploadToken.data.uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info == null || !info.isOK()) {
                    handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    return;
                }
                // Builds the public URL from the token's host and the key reported back by the
                // upload.
                String url = uploadToken.data.host + "/" + key;
                // obtainMessage() leaves what at 0, which is MSG_ITEM_UPLOADED, so this message is
                // handled as a successful item.
                Message message = handler.obtainMessage();
                message.obj = url;
                handler.sendMessage(message);
            }
        }, null);
    }

    /**
     * Sends the whole list of URLs in one report; success ends the flow with MSG_UPLOAD_DONE, and
     * an error ends it with MSG_UPLOAD_FAILED.
     */
    private void submitJob(String jobid, ArrayList<String> result) {
        MediaUtils.reportResults(this, new ResultCallback<BaseResponse>() {
            @Override
            public void callback(BaseResponse baseResponse) {
                handler.sendEmptyMessage(MSG_UPLOAD_DONE);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
            }
        }, jobid, result);
    }

    private void startUpload(final String[] paths) {
        // An empty selection only shows a toast; no dialog opens and no token is fetched.
        if (paths.length == 0) {
            ToastUtils.showMessage(this, "请选择需要上传的图片！");
            return;
        }
        uploadPaths = paths;
        uploadedUrls.clear();
        uploadIndex = 0;
        // Clearing the token makes a token from an earlier batch unusable; the new one arrives in
        // the callback below.
        uploadToken = null;
        // The dialog's maximum equals the file count, matching the per-item progress steps in the
        // handler.
        progressDialog.setMax(paths.length);
        progressDialog.show();
        MediaUtils.fetchUploadToken(this, new ResultCallback<UploadToken>() {
            @Override
            public void callback(UploadToken uploadToken) {
                ImagePickActivity.this.uploadToken = uploadToken;
                // uploadIndex is 0 here, so this starts the first file; every later file is
                // started from handler.
                uploadImage(paths[uploadIndex], uploadIndex);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
            }
        });
    }

    @Override
    public void addListener() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            // Any exception here is caught and printed, leaving adapter null. For example, a
            // missing image list extra makes the adapter constructor throw on items.size().
            // onClick and onActivityResult check for a null adapter.
            jobId = getIntent().getStringExtra("jobid");
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
            adapter = new MyAdapter(ImagePickActivity.this, images, 6);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.img_actionbar_main_back);
        TextView pageTitle = findViewById(R.id.txt_actionbar_main_title);
        pageTitle.setText("提交图片");
        submitButton = findViewById(R.id.txt_submit);
        gridView = findViewById(R.id.gridView);
        // 进度框
        progressDialog = new CustomProgressDialog(ImagePickActivity.this);
        progressDialog.setMessage("上传中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three result shapes. An ImagePicker items result appends its images. An
        // ImagePicker back result from the preview replaces the list. A plain RESULT_OK from
        // Matisse supplies file paths that are wrapped as images.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_PICK_IMAGES) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    if (adapter != null) {
                        adapter.addImages(images);
                    }
                }
            } else {
                Toast.makeText(ImagePickActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //如果用户没有点按钮，直接返回的话，会回调这里，并且返回用户选中的图片，用来给用户回显选择用的
            if (data != null && requestCode == 1003) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    if (adapter != null) {
                        adapter.setImages(images);
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == REQUEST_PICK_IMAGES) {
                List<String> mSelected = Matisse.obtainPathResult(data);
                ArrayList<ImageItem> images = new ArrayList<>();
                for (int i = 0; i < mSelected.size(); i++) {
                    // Only path is filled in; the adapter and getSelectedPaths read nothing else.
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = mSelected.get(i);
                    images.add(imageItem);
                }
                if (adapter != null) {
                    adapter.addImages(images);
                }
            } else {
                Toast.makeText(ImagePickActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_submit) {
            if (adapter != null) {
                startUpload(adapter.getSelectedPaths());
            }
        } else if (id == R.id.img_actionbar_main_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);

        // Order matters: initData hands the adapter to the gridView found in initView, and
        // addListener needs both buttons from initView.
        initView();

        initData();

        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (handler != null) {
            // Drops pending upload messages so that a late callback cannot update the dismissed
            // dialog or call finish after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (uploadManager != null) {
            uploadManager = null;
        }
    }

    /**
     * Holds the grid items, optionally followed by one placeholder whose path is null.
     * hasPlaceholder records whether the last entry is that placeholder, and each mutator
     * re-checks it against maxCount.
     */
    private class MyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ImageItem> items;
        private int itemSize;
        private ImageItem addPlaceholder;
        private boolean hasPlaceholder;
        private int maxCount;

        public MyAdapter(Context context, ArrayList<ImageItem> items, int maxCount) {
            this.context = context;
            this.items = items;
            this.maxCount = maxCount;
            // Three columns share the screen width minus 50dp. For example, a 1080px screen at 3x
            // density gives (1080 - 150) / 3 = 310px square cells.
            itemSize = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 50)) / 3;
            addPlaceholder = new ImageItem();
            // Appends the placeholder to the caller's list itself, so the list from the intent now
            // holds it.
            if (items.size() < maxCount) {
                this.items.add(addPlaceholder);
                hasPlaceholder = true;
            }
        }

        /**
         * Results return to the activity's onActivityResult under REQUEST_PICK_IMAGES and are
         * handled in its RESULT_OK branch.
         */
        private void openMatisse(int maxSelectable) {
            Matisse.from(ImagePickActivity.this)
                    .choose(MimeType.ofImage(), false)
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.brinetor.iloveteacher.fileProvider", "test"))
                    .maxSelectable(maxSelectable)
                    .addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new com.zhihu.matisse.d.b.b_2())
                    .originalEnable(true)
                    .autoHideToolbarOnSingleTap(true)
                    .maxOriginalSize(10)
                    .showSingleMediaType(true)
                    .forResult(REQUEST_PICK_IMAGES);
        }

        private void openPreview(ArrayList<ImageItem> items, int position) {
            Intent intent = new Intent(context, ImagePreviewDelActivity.class);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            intent.putExtra("extra_image_items", items);
            // Started from the activity, not the context, so the result reaches
            // ImagePickActivity.onActivityResult under 1003.
            ImagePickActivity.this.startActivityForResult(intent, 1003);
        }

        public void addImages(List<ImageItem> data) {
            // Removes the placeholder first so that the new images land before it. For example,
            // with maxCount 6, two images plus the placeholder, adding three gives five images;
            // that is under 6, so the placeholder returns as the sixth entry.
            if (hasPlaceholder) {
                items.remove(items.size() - 1);
            }
            items.addAll(data);
            if (items.size() >= maxCount) {
                hasPlaceholder = false;
            } else {
                items.add(addPlaceholder);
                hasPlaceholder = true;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items != null ? items.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return items != null ? i : 0;
        }

        @Override
        public View getView(final int i, View v, ViewGroup viewGroup) {
            ViewHolder holder;

            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(context, R.layout.item_image_picker, null);
                v.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                holder.imageView = (ImageView) v.findViewById(R.id.img);
                holder.closeView = v.findViewById(R.id.close);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // A null path marks the placeholder cell, which hides the delete button and shows the
            // add icon; real images show the delete button and load from their path.
            final String imagePath = ((ImageItem) getItem(i)).path;
            if (imagePath == null) {
                //占位符设置白色背景
                v.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.closeView.setVisibility(View.GONE);
                ImagePicker.getInstance().getImageLoader().Z0((Activity) context, R.drawable.icon_pic_increase, holder.imageView, itemSize, itemSize);
            } else {
                //非占位符加深背景
                v.setBackgroundColor(Color.parseColor("#88888888"));
                holder.closeView.setVisibility(View.VISIBLE);
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, imagePath, holder.imageView, itemSize, itemSize);
            }

            // Listeners are set again on every call because recycled cells would otherwise keep
            // the position i of the item they last showed.
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(i);
                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imagePath == null) {
                        // items.size() counts the placeholder, so +1 adds it back. For example,
                        // with maxCount 6 and two images plus the placeholder (size 3), 6 - 3 + 1
                        // = 4 more images may be picked.
                        openMatisse(maxCount - items.size() + 1);
                    } else {
                        //打开预览
                        if (hasPlaceholder) {
                            // The preview gets only real images. setImages appends the placeholder
                            // again when the list returns under RESULT_CODE_BACK.
                            items.remove(items.size() - 1); //预览时移除占位图
                        }
                        openPreview(items, i);
                    }
                }
            });

            return v;
        }

        /**
         * Deleting from a full grid brings back the add cell. For example, with six images and no
         * placeholder, removing one leaves five, so the placeholder is appended.
         */
        public void removeItem(int i) {
            items.remove(i);
            if (!hasPlaceholder && items.size() < maxCount) {
                items.add(addPlaceholder);
                hasPlaceholder = true;
            }
            notifyDataSetChanged();
        }

        public String[] getSelectedPaths() {
            int size = items.size();
            // Leaves out the trailing placeholder: two images plus the placeholder give a
            // two-element array.
            if (hasPlaceholder) size--;
            String[] imagePaths = new String[size];
            for (int i = 0; i < size; i++) {
                imagePaths[i] = items.get(i).path;
            }
            return imagePaths;
        }

        /**
         * Takes over the list returned by the preview in place of the current one, and appends the
         * placeholder only when it has fewer than maxCount items.
         */
        public void setImages(ArrayList<ImageItem> images) {
            this.items.clear();
            this.items = images;
            if (items.size() < maxCount) {
                this.items.add(addPlaceholder);
                hasPlaceholder = true;
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView imageView;
            View closeView;
        }
    }
}
