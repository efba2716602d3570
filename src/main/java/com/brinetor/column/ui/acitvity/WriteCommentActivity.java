/*
 * Lets the user write a comment or a reply, keeps an autosaved draft through AppCtx, optionally
 * attaches up to three images, uploads them one by one to Qiniu storage and then posts the
 * comment. onCreate builds the views, then reads the intent extras to choose the target id and
 * reply fields, and then attaches listeners. A submit tap checks the text and the nickname, then
 * either posts at once or starts the upload chain. In that chain every finished upload posts a
 * handler message that advances uploadIndex and starts the next file; after the last one,
 * submitComment runs. A successful post returns the new comment to the caller with result code
 * 200.
 */
package com.brinetor.column.ui.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.media.CustomProgressDialog;
import com.brinetor.base.media.MediaUtils;
import com.brinetor.base.model.CommentBackBean;
import com.brinetor.base.model.SaveContentModel;
import com.brinetor.base.model.UploadToken;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.PermissionChecker;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.column.R;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.model.CommentUploadItem;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WriteCommentActivity extends Activity {
    /*选择图片*/
    private static final int requestAddImage = 234;

    private LinearLayout audioPart;
    private GridView picGridView;

    private LinearLayout addMediaPart;
    private ImageView addPhotoButton, addAudioButton;

    private TextView titleView;
    private TextView numberView;
    private Button submitButton;
    private EditText contentEdit;
    /*String类型变量*/
    private String username;
    private String content;
    private String parentCid;
    private String toUid;
    private String replyType;
    private String replyId;
    private String articleApiUrl;
    private String classApiUrl;
    private String source;
    private CharSequence textBeforeChange;
    private CommentItemModel replyComment;
    private int targetId;
    private int classId;
    /**
     * draft is the live draft keyed by target id and reply id; savedContent is the matching draft
     * AppCtx already held at startup, or null, and which one exists decides whether edits update
     * or add and which one success removes.
     */
    private SaveContentModel draft, savedContent;
    private PrefUtils prefs;

    private int windowHeight=0;//当前窗口的高度
    /**
     * Set to a third of the display height in initViews; a layout bottom that moves by more than
     * this is treated as the soft keyboard opening or closing.
     */
    private int keyboardThreshold=0;
    /**
     * Cursor range captured in afterTextChanged so the length limit can trim at the cursor.
     */
    private int selectionStart,selectionEnd;

    private CustomProgressDialog progressDialog;

    private MyAdapter imageAdapter;
    private OnEmptyListener adapterEmptyListener;

    /*上传图片*/
    private UploadManager uploadManager;
    private UploadToken uploadToken;
    /**
     * Queue for the current upload attempt; uploadIndex is both the position of the next file and
     * the number already done.
     */
    private List<CommentUploadItem> uploadItems;
    private ArrayList<String> uploadedUrls;
    private int uploadIndex;
    /**
     * Filled from a finished upload whose type is not 1 and sent as the audio parameter; it stays
     * empty when only images are uploaded.
     */
    private String audioUrl;
    private long audioDuration;
    /*消息传递*/
    private static final int msgItemUploaded=0;
    private static final int msgUploadFailed=1;
    private static final int msgUploadComplete=2;
    private static final int msgDismissDialog=3;

    /**
     * Reply fields start as empty strings so a plain comment posts empty cid, touid, reply_type
     * and reply_id values instead of nulls.
     */
    public WriteCommentActivity()
    {
        this.windowHeight=0;
        this.keyboardThreshold=0;
        this.parentCid="";
        this.toUid="";
        this.replyType="";
        this.replyId="";
        this.source="";
        this.classApiUrl= KnowledgeEndpoints.userCommentAddUrl;
        this.articleApiUrl= KnowledgeEndpoints.articleCommentAddUrl;
        this.draft=new SaveContentModel();
        this.uploadManager=new UploadManager();
        this.uploadItems=new ArrayList<>();
        this.uploadIndex=0;
        this.uploadedUrls=new ArrayList<>();
        this.audioUrl="";
        this.uploadToken=null;
    }

    /**
     * Built while the activity is constructed on the main thread, so upload callbacks that post
     * here run on the UI thread, one at a time, when they touch the upload state and the dialog.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case msgItemUploaded:
                    // type 1 is an image, anything else is the audio file
                    if(msg.arg1==1)
                        uploadedUrls.add(msg.obj.toString());
                    else
                        audioUrl=msg.obj.toString();
                    // With three images: the first success makes uploadIndex 1 and sends item 1;
                    // the third makes it 3, equal to the size, so the comment is posted.
                    progressDialog.setProgress(++uploadIndex);
                    if(uploadIndex<uploadItems.size())
                        uploadItem(uploadItems.get(uploadIndex),uploadIndex);
                    else
                        submitComment();
                    break;
                // A failed upload or post resets the dialog and re-enables the submit button so
                // the user can try again; the next startUpload clears URLs left from this attempt.
                case msgUploadFailed:
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_green));
                    break;
                // Sent only after the server accepts the comment, so the dialog fills to the
                // maximum just before the screen closes.
                case msgUploadComplete:
                    progressDialog.setProgress(uploadItems.size());
                    progressDialog.dismiss();
                    break;
                case msgDismissDialog:
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Runs on every edit: updates the counter, cuts the text past 2000 characters and writes the
     * draft to AppCtx.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The CharSequence kept here is the one afterTextChanged measures for the counter and
            // the limit.
            textBeforeChange = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            numberView.setText(""+textBeforeChange.length());
            // Above the limit, removes from one position before the cursor start up to the cursor
            // end, then writes the text back and restores the cursor position taken before the
            // deletion.
            if (textBeforeChange.length() > 2000) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
            }
            // Saves on every keystroke; when a draft existed at startup it is updated in place,
            // otherwise the current draft is added.
            draft.content = contentEdit.getText().toString();
            if(savedContent!=null)
                AppCtx.getInstance().updateContent(savedContent, draft);
            else
                AppCtx.getInstance().addContent(draft);
        }
    };

    /**
     * Compares the old and new bottom edges of the root layout; a zero on either side means no
     * earlier layout and is ignored. With a 1920 px display the threshold is 640, so a bottom
     * moving from 1800 to 1000 is logged as the keyboard opening.
     */
    View.OnLayoutChangeListener layoutListener=new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(oldBottom!=0&&bottom!=0&&(oldBottom-bottom)>keyboardThreshold){
                Log.e("444","软键盘弹起");
            }else if(oldBottom!=0&&bottom!=0&&(bottom-oldBottom)>keyboardThreshold){
                Log.e("444","关闭");
            }
        }
    };

    /**
     * Must run before initData and bindListeners, which use the views found here.
     */
    public void initViews()
    {
        titleView=(TextView) this
                .findViewById(R.id.txt_actionbar_main_title);

        titleView.setText("评论");

        ImageView imageView_user = (ImageView) this
                .findViewById(R.id.img_actionbar_main_back);

        imageView_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WriteCommentActivity.this.finish();
            }
        });

        LinearLayout columnWriteCommentFrame=(LinearLayout) this.findViewById(R.id.column_activity_write_comment);
        contentEdit=(EditText) this
                .findViewById(R.id.edit_write);
        submitButton=(Button) this.findViewById(R.id.tv_submit);
        numberView = (TextView) findViewById(R.id.tv_number);

        windowHeight= getWindowManager().getDefaultDisplay().getHeight();

        keyboardThreshold=windowHeight/3;

        // The listener only logs keyboard changes and does not change the layout.
        columnWriteCommentFrame.addOnLayoutChangeListener(layoutListener);

        /*语音*/
        audioPart=(LinearLayout) findViewById(R.id.audio_part);
        picGridView=(GridView) findViewById(R.id.gridView_pic);
        addMediaPart=(LinearLayout)findViewById(R.id.add_media_comment_part);
        addPhotoButton=(ImageView) findViewById(R.id.add_photo);
        addAudioButton=(ImageView) findViewById(R.id.add_audio);
        // One dialog is reused for every upload attempt; startUpload sets its maximum to the
        // number of files.
        progressDialog=new CustomProgressDialog(WriteCommentActivity.this);
        progressDialog.setMessage("资源上传中...");
    }

    /**
     * Chooses the target id: a nonzero class_id extra always wins. Otherwise a reply uses the
     * reply's class_id, or its article_id when class_id is null or empty; for example class_id ""
     * and article_id "57" give 57. A parse failure leaves targetId at 0.
     */
    public void initData()
    {
        Intent intent=this.getIntent();

        classId=intent.getIntExtra("class_id", 0);
        // A missing "from" extra becomes "", so submitComment's equals check falls to the class
        // endpoint.
        source=intent.getStringExtra("from");

        if(source ==null)
            source="";

        replyComment=(CommentItemModel) intent.getSerializableExtra("commentData");

        if(replyComment!= null){
            parentCid=""+ replyComment.cid;
            toUid= replyComment.created_by;
            replyType= replyComment.reply_type;
            replyId=""+ replyComment.id;
            if(classId==0){
                try{
                    String articleId= replyComment.class_id;
                    if(articleId ==null||articleId.equals(""))
                        articleId= replyComment.article_id;
                    targetId=Integer.parseInt(articleId);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        if(classId!=0) targetId=classId;

        // The draft key is the target id plus the replied comment id, or "" for a top-level
        // comment, so each target and each reply has its own draft.
        draft.classId=""+targetId;

        if(replyComment!= null) draft.commentId=""+ replyComment.id;
        else draft.commentId="";
        savedContent=AppCtx.getInstance().findContent(draft);

        // Replies hide both media buttons, so no adapter is created and a reply is posted as text
        // only.
        if(replyComment!= null)
        {
            contentEdit.setHint("回复"+ replyComment.created_name);
            titleView.setText("回复");
            addPhotoButton.setVisibility(View.GONE);
            addAudioButton.setVisibility(View.GONE);
        }else{
            addPhotoButton.setVisibility(View.VISIBLE);
            addAudioButton.setVisibility(View.GONE);
        }

        // The text watcher is attached only later, in bindListeners, so putting the saved draft
        // back here does not save it again.
        if(savedContent!=null)
            contentEdit.setText(savedContent.content);

        // Called when the last image is removed: dropping the adapter makes the next submit post
        // directly, and the add button appears again.
        adapterEmptyListener=new OnEmptyListener() {
            @Override
            public void onEmpty() {
                imageAdapter=null;
                addPhotoButton.setVisibility(View.VISIBLE);
                picGridView.setVisibility(View.GONE);
            }
        };

    }

    public void bindListeners()
    {
        contentEdit.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing nickname sends the user to the nickname dialog first; its result,
                // request 300, continues the submission.
                username=PrefsHelper.getString(WriteCommentActivity.this, "username", "");
                content = contentEdit.getText().toString();
                // Rejects empty or whitespace-only text, then text longer than 2000 characters,
                // which matches the watcher's limit.
                if (content.equals("") || content.trim().equals("")) {
                    ToastUtils.showMessage(WriteCommentActivity.this,"请输入评论内容");
                }else if(content.length() > 2000){
                    ToastUtils.showMessage(WriteCommentActivity.this,"您输入的字数已超出限制");
                } else {
                    if("".equals(username)){
                        Intent intent=new Intent(WriteCommentActivity.this, SetNickNameDialogActivity.class);
                        startActivityForResult(intent, 300);
                    }else{
                        // The button is disabled to stop a second submission and is enabled again
                        // on failure or on any server reply.
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_classdetail_greey));
                        if(imageAdapter==null)
                            submitComment();
                        else
                            startUpload(imageAdapter.getUploadItems());
                    }
                }
            }
        });

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkPermission())
                {
                    // The first pick allows three images, the same maximum the adapter is built
                    // with.
                    ImagePicker.getInstance().setSelectLimit(3);
                    openImagePicker();
                }
            }
        });

        addAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the permission request runs here; no recording starts from this button.
                checkPermission();
            }
        });
    }

    /**
     * Below API level 23 it always returns true; from 23 on it returns the result of
     * requestCameraAndAudioAndStorage and shows a toast when that is false.
     */
    private boolean checkPermission()
    {

        PermissionChecker perm = new PermissionChecker(this);

        boolean isPermit = Build.VERSION.SDK_INT >= 23 ? perm.requestCameraAndAudioAndStorage("评论") : true ;

        if(!isPermit)
            ToastUtils.show(this, "请授予相机、麦克风、存储权限！");

        return isPermit;
    }

    /**
     * Request code 999 makes onActivityResult build a fresh adapter from the picked images.
     */
    private void openImagePicker()
    {
        Intent intent=new Intent(WriteCommentActivity.this,ImageGridActivity.class);
        startActivityForResult(intent,999);
    }


    /**
     * Uploads one file under the key token key + "_" + index + file extension; for path
     * "/sdcard/a.jpg", index 1 and token key "k" the key is "k_1.jpg". A null manager (after
     * onDestroy) or a null token reports failure at once.
     */
    private void uploadItem(final CommentUploadItem item,int index)
    {
        if(uploadManager!=null&&uploadToken!=null)
        {
            String suffix=item.path.substring(item.path.lastIndexOf("."));
            String key=uploadToken.data.key+"_"+index+suffix;
            uploadManager.put(item.path, key, uploadToken.data.uptoken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info,
                                     JSONObject response) {
                    if(info==null||!info.isOK()){
                        handler.sendEmptyMessage(msgUploadFailed);
                        return;
                    }

                    // The stored URL is the token's host, a slash and the key; arg1 carries the
                    // item type so the handler can tell an image URL from the audio URL.
                    String result=uploadToken.data.host+"/"+key;
                    Message msg=handler.obtainMessage();
                    msg.obj=result;
                    msg.arg1=item.type;
                    handler.sendMessage(msg);
                }
            }, null);
        }else
            handler.sendEmptyMessage(msgUploadFailed);
    }

    /**
     * Starts an attempt by resetting the queue, the collected URLs, the index and the token. A new
     * token is fetched every time, and the first file is sent from the token callback. An empty
     * list returns before the dialog is shown.
     */
    private void startUpload(final List<CommentUploadItem> items)
    {
        if(items==null||items.size()==0)
            return;
        uploadItems=items;
        uploadedUrls.clear();
        audioUrl="";

        uploadIndex=0;
        uploadToken=null;

        progressDialog.setMax(uploadItems.size());
        progressDialog.show();

        MediaUtils.fetchUploadToken(this, new ResultCallback<UploadToken>() {
            @Override
            public void callback(UploadToken result) {
                uploadToken=result;
                uploadItem(uploadItems.get(uploadIndex),uploadIndex);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                handler.sendEmptyMessage(msgUploadFailed);
            }
        });
    }

    /**
     * Lets the adapter tell the activity that the user removed its last real image.
     */
    public interface OnEmptyListener {
        void onEmpty();
    }

    /**
     * Grid adapter over the picked images. It adds one placeholder ImageItem with a null path at
     * the end while there are fewer than maxCount real images; hasAddItem records that it is
     * there. With two picks and a maximum of 3 the list is [a, b, add] and the count is 3.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private OnEmptyListener emptyListener;

        class ViewHolder {
            View closeView;
            ImageView image;
        }

        private ImageItem addItem;

        private boolean hasAddItem;
        private int maxCount;
        private int itemSize;
        private ArrayList<ImageItem> images;

        public MyAdapter(Context context, ArrayList<ImageItem> images, int maxCount) {

            this.context = context;
            this.images = images;
            this.maxCount=  maxCount;

            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Three tiles per row after 50 dp of spacing: on a 1080 px screen at density 3, (1080
            // − 150) / 3 = 310 px square.
            itemSize = (screenWidth - DensityUtils.dip2px(context, 50)) / 3;

            addItem=new ImageItem();

            if(images.size()<maxCount){
                this.images.add(addItem);
                hasAddItem=true;
            }
        }

        /**
         * The caller passes maxCount − images.size() + 1, because the list still holds the
         * placeholder: with [a, add] the limit is 3 − 2 + 1 = 2.
         */
        private void openPicker(int maxCount){

            ImagePicker.getInstance().setSelectLimit(maxCount

            );

            Intent intent=new Intent(context,ImageGridActivity.class);

            startActivityForResult(intent, requestAddImage);
        }

        /**
         * Request code 1003 returns the edited list through the "extra_image_items" extra to
         * onActivityResult, which calls setImages.
         */
        private void openPreview(ArrayList<ImageItem> images,int position){
            Intent intent = new Intent(context,ImagePreviewDelActivity.class);

            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            intent.putExtra("extra_image_items", images);

            startActivityForResult(intent, 1003);
        }

        /**
         * Takes off the placeholder, appends the new picks, and puts the placeholder back only
         * while under the maximum: [a, add] plus [b] gives [a, b, add], and plus [b, c] gives [a,
         * b, c].
         */
        public void appendImages(List<ImageItem> items){

            if(hasAddItem)
                this.images.remove(images.size()-1);

            this.images.addAll(items);

            if(this.images.size()>=maxCount)
                hasAddItem=false;
            else{
                this.images.add(addItem);
                hasAddItem=true;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (images == null)
                return 0;

            return images.size();
        }

        @Override
        public Object getItem(int position) {
            if (images == null)
                return null;

            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (images == null)
                return 0;

            return position;
        }

        /**
         * Views are reused through the ViewHolder tag; an item with a null path is the placeholder
         * tile, shown without a close button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, com.brinetor.base.R.layout.item_image_picker, null);
                convertView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
                holder.image = (ImageView) convertView.findViewById(com.brinetor.base.R.id.img);
                holder.closeView = convertView.findViewById(com.brinetor.base.R.id.close);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ImageItem item = (ImageItem)getItem(position);

            final String path = item.path;

            if (path == null) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.closeView.setVisibility(View.GONE);

                ImagePicker.getInstance().getImageLoader().Z0((Activity) context, com.brinetor.base.R.drawable.icon_pic_increase, holder.image, itemSize, itemSize);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#88888888"));
                holder.closeView.setVisibility(View.VISIBLE);

                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context,  path, holder.image, itemSize, itemSize);
            }

            // Click listeners are set again on every bind because a reused view may now show a
            // different position.
            holder.closeView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    removeImage(position);
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (path == null) {
                        openPicker(maxCount-images.size()+1);
                    }else{
                        // The placeholder is removed before preview so the preview only sees real
                        // images; setImages adds it back when the result returns.
                        if(hasAddItem)
                            images.remove(images.size()-1);
                        openPreview(images,position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Removing from a full list brings the placeholder back: [a, b, c] minus position 1 gives
         * [a, c, add]. If only the placeholder remains, the list is cleared and the empty listener
         * fires instead of a redraw.
         */
        public void removeImage(int position){
            images.remove(position);
            if(!hasAddItem&&images.size()<maxCount){
                images.add(addItem);
                hasAddItem=true;
            }

            if(images.size()==1&&images.get(0).path==null&&emptyListener!=null){
                images.clear();
                emptyListener.onEmpty();
            }else{
                notifyDataSetChanged();
            }

        }

        /**
         * Builds the upload queue from the real images only, leaving out the trailing placeholder,
         * and marks each as type 1 so the handler files its URL as an image.
         */
        public ArrayList<CommentUploadItem> getUploadItems(){
            int size=images.size();
            if(hasAddItem)
                size=size-1;
            ArrayList<CommentUploadItem> selectedItems=new ArrayList<>();
            CommentUploadItem item= null;
            for (int i = 0; i < size; i++) {
                item=new CommentUploadItem();
                item.type=1;
                item.path=images.get(i).path;
                selectedItems.add(item);
            }
            return selectedItems;
        }

        /**
         * Replaces the list with the preview result and adds the placeholder again when it holds
         * between 1 and maxCount − 1 images.
         */
        public void setImages(ArrayList<ImageItem> images){
            this.images.clear();
            this.images=images;
            if(images.size()<maxCount&&images.size()>0){
                this.images.add(addItem);
                hasAddItem=true;
            }
            notifyDataSetChanged();
        }

        public void setEmptyListener(OnEmptyListener emptyListener){
            this.emptyListener=emptyListener;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every request code needs a returned Intent, including the nickname dialog's 300, so an
        // activity that finishes without data does nothing here.
        if(data==null)
            return;

        switch (requestCode) {
            case requestAddImage:
                ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Added picks are dropped if the adapter was discarded while the picker was open.
                if(items!=null&&imageAdapter!=null)
                    imageAdapter.appendImages(items);
                break;
            case 999:
                ArrayList<ImageItem> results = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(results!=null){
                    imageAdapter=new MyAdapter(WriteCommentActivity.this,results,3);
                    imageAdapter.setEmptyListener(adapterEmptyListener);
                    picGridView.setAdapter(imageAdapter);
                    addPhotoButton.setVisibility(View.GONE);
                    picGridView.setVisibility(View.VISIBLE);
                }else{
                    addPhotoButton.setVisibility(View.VISIBLE);
                    picGridView.setVisibility(View.GONE);
                }
                break;
            case 1003:
                ArrayList<ImageItem> previewItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if(previewItems!=null&&imageAdapter!=null){
                    // An empty preview result means every image was deleted, so the adapter is
                    // dropped and the add button returns.
                    if(previewItems.size()>0){
                        imageAdapter.setImages(previewItems);
                        picGridView.setVisibility(View.VISIBLE);
                    }else{
                        imageAdapter=null;
                        picGridView.setVisibility(View.GONE);
                        addPhotoButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // The nickname dialog came back with data, so the submission continues exactly as the
            // submit button would.
            case 300:
                submitButton.setEnabled(false);
                submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_classdetail_greey));
                if(imageAdapter==null)
                    submitComment();
                else
                    startUpload(imageAdapter.getUploadItems());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.column_activity_write_comment);

        // Views first, then intent data that fills them, then listeners, so restoring the draft
        // does not trigger the watcher.
        initViews();

        initData();

        bindListeners();

        checkPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker singleton is cleared and pending handler messages removed so no queued
        // message reaches this screen after it is destroyed; a null uploadManager makes any later
        // uploadItem call report failure.
        ImagePicker.getInstance().clear();
        uploadManager=null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts the comment. A "from" value of "article" selects the article endpoint with article_id;
     * any other value uses the class endpoint with class_id. Image URLs are joined with commas,
     * for example ["u1", "u2"] gives "u1,u2".
     */
    private void submitComment() {
        String apiUrl;
        String apiIdName;
        if (source.equals("article")) {
            apiUrl = articleApiUrl;
            apiIdName = "article_id";
        } else {
            apiUrl = classApiUrl;
            apiIdName = "class_id";
        }

        String images="";
        if(uploadedUrls!=null&&uploadedUrls.size()>0){
            for (int i = 0; i < uploadedUrls.size(); i++) {
                if(i>0)
                    images+=",";
                images+=uploadedUrls.get(i);
            }
        }
        HttpRequest request=new HttpRequest(apiUrl);
        request.put(this, CommentBackBean.class, new String[][]{{apiIdName,targetId+""},
                        {"content", content},{"cid",parentCid},{"touid",toUid},
                        {"reply_type",replyType},
                        {"reply_id",replyId},{"audio",audioUrl},
                        {"audio_duration",String.valueOf(audioDuration)},{"images",images}},
                new ResultCallback<CommentBackBean>() {

                    @Override
                    public void onError(Exception ex) {

                        ex.printStackTrace();
                        handler.sendEmptyMessage(msgUploadFailed);
                        if (submitButton != null) {
                            submitButton.setEnabled(true);
                            submitButton
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(R.drawable.bg_shape_green));
                        }
                    }

                    @Override
                    public void callback(final CommentBackBean simple) {

                        submitButton.setEnabled(true);
                        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_green));
                        // Code 200 removes the draft and returns the new comment; 201 opens the
                        // nickname dialog with startActivity, so the post is not retried
                        // automatically; any other code shows the server message and re-enables
                        // the upload state.
                        switch (simple.code){
                            case 200:
                                handler.sendEmptyMessage(msgUploadComplete);
                                try {
                                    // Removes whichever draft object AppCtx is holding for this
                                    // target, as chosen by whether one existed at startup.
                                    if(savedContent!=null)
                                        AppCtx.getInstance()
                                                .removeContent(savedContent);
                                    else
                                        AppCtx.getInstance()
                                                .removeContent(draft);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }

                                Intent i = new Intent();
                                Bundle b = new Bundle();
                                CommentBackBean.Data.Comment comment=simple.data.comment;
                                CommentItemModel commentItemModel=new CommentItemModel();
                                commentItemModel.created_name =comment.created_name;
                                commentItemModel.created_time = comment.created_time;
                                commentItemModel.content = content;
                                commentItemModel.article_id=comment.article_id;
                                // A new comment starts with no likes, not liked, marked as the
                                // user's own, with status "0".
                                commentItemModel.like_num="0";
                                commentItemModel.id=""+ comment.comment_id;
                                commentItemModel.reply_id=""+ comment.reply_id;
                                commentItemModel.isliked=0;
                                commentItemModel.is_mine=1;
                                commentItemModel.status="0";
                                commentItemModel.score= comment.score;
                                // For reply type 3 the reply name comes from the comment being
                                // answered instead of from the response.
                                if(comment.reply_type==3)
                                    commentItemModel.reply_name = replyComment.created_name;
                                else
                                    commentItemModel.reply_name= comment.reply_name;
                                commentItemModel.reply_type=""+ comment.reply_type;
                                commentItemModel.created_by=""+ comment.created_by;
                                commentItemModel.images=comment.images;
                                commentItemModel.created_headimgurl= comment.created_headimgurl;
                                b.putSerializable("comment", commentItemModel);
                                // The response's class_id is copied onto the replied comment
                                // object.
                                if(replyComment!=null)
                                    replyComment.class_id=""+ comment.class_id;
                                i.putExtras(b);
                                // Result code 200 and the "comment" extra carry the new comment
                                // back to the screen that opened this one.
                                setResult(200, i);
                                finish();
                                WriteCommentActivity.this.overridePendingTransition(R.anim.anim_no,R.anim.activity_bottom_out);
                                break;
                            case 201:
                                handler.sendEmptyMessage(msgDismissDialog);
                                Intent intent=new Intent(WriteCommentActivity.this,SetNickNameDialogActivity.class);
                                WriteCommentActivity.this.startActivity(intent);
                                break;
                            default:
                                handler.sendEmptyMessage(msgUploadFailed);
                                ToastUtils.showMessage(WriteCommentActivity.this,simple.msg);
                                break;

                        }

                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event closes the screen; held-key repeats go to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every close path, including back and the success branch, gets the same slide-out transition
     * here.
     */
    @Override
    public void finish() {

        super.finish();

        this.overridePendingTransition(R.anim.anim_no, R.anim.activity_bottom_out);
    }

}
