/*
 * Feeds a RecyclerView with the rows of one post's detail screen: a header, a web-rendered body,
 * images, file links, small and big class cards, then a comment header and its comments.
 * loadDetail turns the server's SituationDetail into a flat list of mixed entries in items.
 * getItemViewType picks a row type from each entry's class, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes each holder to its bind method. Comments arrive
 * later through addComment or addComments, which add a comment header after the detail rows on
 * first use and keep its index in commentTitlePosition. Deleting, reporting and replying go out
 * through listeners set by the host. The body WebView's long-press menu shares the last touch
 * point and image URL with the background save task through fields.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.column.model.GetTrueUrl;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.comment.CommentApi;
import com.brinetor.iloveteacher.home.model.SituationCommentItem;
import com.brinetor.iloveteacher.home.model.SituationDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 动态详情 适配器
 */
public class SituationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder; each code
     * matches one entry class in items and one holder class.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_IMG = 2;
    private static final int TYPE_FILE = 3;
    private static final int TYPE_SMALL_CLASS = 4;
    private static final int TYPE_BIG_CLASS = 5;
    private static final int TYPE_COMMENT_TITLE = 6;
    private static final int TYPE_COMMENT = 7;

    /**
     * Used to inflate layouts, start activities, show toasts and read styled attributes;
     * bindContent casts it to Activity, so the adapter must be built with an Activity.
     */
    private Context context;

    //动态详情中的一些要素，如果不是以List的方式呈现的就需要我们的adapter来管理了
    private List<Object> items = new ArrayList<Object>();
    /**
     * Holds only the post's images, in the same order and as the same objects as the image rows in
     * items. A tapped image row can therefore be found by indexOf, and the viewer can page through
     * every image.
     */
    private ArrayList<SituationDetail.SituationImg> images = new ArrayList<SituationDetail.SituationImg>();
    /**
     * Index in items of the comment header, or -1 while none has been added; loadDetail resets it,
     * and addComment inserts directly after it.
     */
    private int commentTitlePosition = -1;

    private OnCommentInsertedListener insertListener;
    private OnCommentActionListener actionListener;
    private OnReplyClickListener replyClickListener;
    private ActionPopupWindow popupMenu;
    /**
     * Last touch coordinates inside the body WebView, written by touchListener and used to place
     * the long-press popup.
     */
    private int touchX;
    private int touchY;
    /**
     * URL of the image last long-pressed in the WebView; read later by the popup's view action and
     * by ImageSaveTask.
     */
    private String imageUrl = "";

    public SituationDetailAdapter(Context context) {
        this.context = context;

        init();
    }

    private void init() {
    }

    /**
     * 显示图片
     *
     * @param imgs
     * @param selectedPosition
     */
    private void openImageViewer(ArrayList<SituationDetail.SituationImg> imgs, int selectedPosition) {
        Intent intent = new Intent(context, ShowImgActivity.class);
        String srcUrls = "";
        // With one image only its URL goes in "info" and no position is sent. With several images
        // the URLs are joined by commas and the selected index goes in "position": a, b and c with
        // selectedPosition 1 give "a,b,c" and position 1.
        if (imgs.size() == 1) {
            SituationDetail.SituationImg simg = imgs.get(0);
            srcUrls = simg.img_url;
            intent.putExtra("info", srcUrls);
        } else {
            for (int i = 0; i < imgs.size(); i++) {
                if (i > 0) {
                    srcUrls = srcUrls + ",";
                }
                SituationDetail.SituationImg simg = imgs.get(i);
                String tempSrcUrl = simg.img_url;
                srcUrls += tempSrcUrl;
            }
            intent.putExtra("info", srcUrls);
            intent.putExtra("position", selectedPosition);
        }
        context.startActivity(intent);
    }

    /**
     * Appends the comment header after everything already in items and records its index; with a
     * title, body and two images loaded, the header lands at 4.
     */
    private void addCommentTitle() {
        SituationDetail.SituationCommentTitle commentTitle = new SituationDetail.SituationCommentTitle();
        items.add(commentTitle);
        commentTitlePosition = items.size() - 1;
    }

    /**
     * Fills one comment row and wires its like, reply and options controls; a deleted comment gets
     * controls that only show a toast.
     */
    private void bindComment(final CommentViewHolder holder, int position) {
        final SituationCommentItem comment = (SituationCommentItem) items.get(position);

        ImageLoadUtils.loadImage(context, holder.avatar, comment.created_headimgurl);
        holder.nameText.setText(comment.created_nickname);
        holder.dateText.setText(comment.created_time);
        // The floor label is the comment's num followed by 楼, so num 3 shows as 3楼.
        holder.floorText.setText(comment.num + "楼");
        holder.contentText.setText(comment.content);
        // Both branches set the visibility because holders are reused, so a row that once showed a
        // quoted reply has to hide it again.
        if (comment.reply_content == null) {
            holder.replyPart.setVisibility(View.GONE);
        } else {
            holder.replyPart.setVisibility(View.VISIBLE);
            // The label names the quoted floor and author, so a reply to floor 3 by nick reads
            // 回复3楼“nick”发表的:, with the quoted text set below it.
            holder.replyLabel.setText("回复" + comment.reply_content.num + "楼“" + comment.reply_content.created_nickname + "”发表的:");
            holder.replyContent.setText(comment.reply_content.content);
        }
        holder.goodNum.setText(comment.likes);
        // Indices into this array are 0 for txt_main, 1 for color_ff6b49 and 2 for txt_zhiboke;
        // the second getColor argument is used when the theme lacks that attribute.
        TypedArray attrs = context.obtainStyledAttributes(new int[]{R.attr.txt_main, R.attr.color_ff6b49, R.attr.txt_zhiboke});
        // The liked state drives both the selected state of the icon and the colour of the count.
        if (comment.isliked == 1) {
            holder.goodImg.setSelected(true);
            holder.goodNum.setTextColor(attrs.getColor(1, Color.RED));
        } else {
            holder.goodImg.setSelected(false);
            holder.goodNum.setTextColor(attrs.getColor(0, Color.BLACK));
        }

        // Toggles the like. The branch is chosen by the current isliked value, and on code 200 the
        // callback flips isliked and moves the count by one: a liked comment with "12" becomes
        // unliked with "11". Other codes show the server's msg.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls stay disabled until the request finishes, so repeated taps cannot
                // send overlapping requests; every callback path enables them again.
                holder.goodImg.setEnabled(false);
                holder.goodNum.setEnabled(false);

                if (comment.isliked == 1) {
                    CommentApi.likeComment(context, comment.article_id, comment.id, new ResultCallback<BaseResponse>() {
                        @Override
                        public void callback(BaseResponse baseResponse) {
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            if (baseResponse.code == 200) {
                                comment.isliked = 0;
                                // likes is a string holding a number, parsed here and written back
                                // as a string after the change.
                                int likeNum = Integer.valueOf(comment.likes);
                                --likeNum;
                                comment.likes = String.valueOf(likeNum);

                                // Rebinds every row, which redraws this one with the new icon
                                // state, colour and count.
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showMessage(context, baseResponse.msg);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            ToastUtils.showMessage(context, "点赞失败");

                        }
                    });
                } else {
                    CommentApi.cancelReport(context, comment.article_id, comment.id, new ResultCallback<BaseResponse>() {
                        @Override
                        public void callback(BaseResponse baseResponse) {
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            if (baseResponse.code == 200) {
                                comment.isliked = 1;
                                int likeNum = Integer.valueOf(comment.likes);
                                ++likeNum;
                                comment.likes = String.valueOf(likeNum);

                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showMessage(context, baseResponse.msg);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            ToastUtils.showMessage(context, "取消失败");

                        }
                    });
                }
            }
        };

        // A status that parses to a number above zero marks the comment as deleted; a status that
        // does not parse leaves it treated as live.
        boolean isDelete = false;
        try {
            int status = Integer.valueOf(comment.status);
            if (status > 0) {
                isDelete = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A deleted comment keeps its layout, but the like, reply and options controls only show a
        // toast, and its text takes colour index 0.
        if (isDelete) {
            View.OnClickListener deleteClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showMessage(context, "评论已删除");
                }
            };

            holder.goodNum.setOnClickListener(deleteClick);
            holder.goodImg.setOnClickListener(deleteClick);

            holder.addText.setOnClickListener(deleteClick);
            holder.toggleOptions.setOnClickListener(deleteClick);

            holder.contentText.setTextColor(attrs.getColor(0, Color.GRAY));
        } else {
            holder.goodNum.setOnClickListener(clickListener);
            holder.goodImg.setOnClickListener(clickListener);

            holder.addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyClickListener != null) {
                        replyClickListener.onReplyClick(comment);
                    }
                }
            });

            holder.toggleOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the options panel between shown and hidden.
                    if (holder.optionsLayout.getVisibility() == View.VISIBLE) {
                        holder.optionsLayout.setVisibility(View.GONE);
                    } else {
                        holder.optionsLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.contentText.setTextColor(attrs.getColor(2, Color.BLACK));
        }

        // The single option is delete for the user's own comment (isme == 1) and report for anyone
        // else's. Either way the panel closes and the choice goes to actionListener with the
        // article and comment ids; with no listener set, a tap does nothing.
        if (comment.isme == 1) {
            holder.option1Text.setText("删除");
            holder.option1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        holder.optionsLayout.setVisibility(View.GONE);
                        actionListener.onCommentAction(ACTION_DELETE, comment.article_id, comment.id);
                    }
                }
            });
        } else {
            holder.option1Text.setText("举报");
            holder.option1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        holder.optionsLayout.setVisibility(View.GONE);
                        actionListener.onCommentAction(ACTION_REPORT, comment.article_id, comment.id);
                    }
                }
            });
        }

        // attrs is not read after this point; the click callbacks above use only holder and
        // comment.
        attrs.recycle();
    }

    /**
     * Action codes passed as the first argument of OnCommentActionListener.onCommentAction.
     */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_REPORT = 2;

    private void bindImage(ImageViewHolder holder, int position) {
        final SituationDetail.SituationImg img = (SituationDetail.SituationImg) items.get(position);

        ImageLoadUtils.loadImage(context, holder.image, img.img_url);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // items and images hold the same objects from data.imgs, so indexOf finds the
                // tapped image and the viewer opens on it.
                if (images.size() > 0) {
                    int index = images.indexOf(img);
                    if (index >= 0) {
                        openImageViewer(images, index);
                    }
                }
            }
        });
    }

    private void bindContent(ContentViewHolder holder, int position) {
        SituationDetail.SituationContent contentItem = (SituationDetail.SituationContent) items.get(position);

        // The body is not rendered from local text: the WebView loads the article page for this
        // id, passed through UrlUtils.format.
        String webUrl = ApiEndpoints.phoneArticleDetailWebUrl + "?id=" + contentItem.id;

        holder.webView.getSettings().setJavaScriptEnabled(true);
        // Exposes a JSInterface to the page under the name appObj; the cast requires context to be
        // an Activity.
        holder.webView.addJavascriptInterface(new JSInterface((Activity) context, holder.webView),
                "appObj");
        holder.webView.getSettings().setSupportZoom(true);
        holder.webView.getSettings().setDisplayZoomControls(false);
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setUseWideViewPort(true);
        holder.webView.setWebChromeClient(new WebChromeClient());
        // Mixed-content mode exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        // configureWebView adds further settings and the touch and long-press handlers before the
        // page is loaded.
        configureWebView(holder.webView);
        holder.webView.loadUrl(UrlUtils.format(webUrl));
    }

    private void bindTitle(TitleViewHolder holder, int position) {
        SituationDetail.SituationTitle titleItem = (SituationDetail.SituationTitle) items.get(position);
        holder.titleText.setText(titleItem.title);
        holder.dateText.setText(titleItem.date);
    }

    /**
     * Tapping the play button opens the class room for this small class id through
     * LiveRoomLauncher.
     */
    private void bindSmallClass(SmallClassViewHolder holder, int position) {
        final SituationDetail.SituationSmallClass smallClass = (SituationDetail.SituationSmallClass) items.get(position);

        ImageLoadUtils.loadImage(context, holder.cover, smallClass.img);

        holder.titleText.setText(smallClass.title);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomLauncher.openClassRoom(context, smallClass.id);
            }
        });
    }

    /**
     * Tapping the cover opens DetailedActivity with the big class id under "recommendid".
     */
    private void bindBigClass(BigClassViewHolder holder, int position) {
        final SituationDetail.SituationBigClass bigClass = (SituationDetail.SituationBigClass) items.get(position);
        ImageLoadUtils.loadImage(context, holder.cover, bigClass.img);
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailedActivity.class);
                intent.putExtra("recommendid", bigClass.id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The file's stored path is not opened directly: tapping download asks the server for a usable
     * address and opens that instead.
     */
    private void bindFile(FileViewHolder holder, int position) {
        final SituationDetail.SituationFile file = (SituationDetail.SituationFile) items.get(position);
        holder.fileName.setText(file.title);
        holder.fileSize.setText(file.fileSize);
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until one of the callbacks dismisses it.
                DialogUtil.showLoadingDialog(context, "努力获取中");
                HttpRequest request = new HttpRequest(KnowledgeEndpoints.sourceUrlLookupUrl);
                // A single key and value pair: source_path set to the file's url.
                String[][] params = new String[1][2];
                params[0][0] = "source_path";
                params[0][1] = file.url;
                request.put(AppCtx.getContext(), GetTrueUrl.class, params,
                        new ResultCallback<GetTrueUrl>() {
                            @Override
                            public void callback(GetTrueUrl getTrueUrl) {
                                DialogUtil.dismissTopDialog();
                                // Only a non-null response with code 200 opens the returned
                                // source_path through a browsable ACTION_VIEW; any other result
                                // just closes the dialog.
                                if (getTrueUrl != null && getTrueUrl.getCode() == 200) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    Uri uri = Uri.parse(getTrueUrl.getData().getSource_path());
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                DialogUtil.dismissTopDialog();
                                e.printStackTrace();
                            }
                        });
            }
        });
    }

    /**
     * Holder for the header row, showing the title and creation date.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView dateText;

        private TitleViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.title);
            dateText = (TextView) itemView.findViewById(R.id.date);
        }
    }

    /**
     * Holder for the body row; bindContent sets up and loads the WebView on every bind.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        WebView webView;

        private ContentViewHolder(View itemView) {
            super(itemView);

            webView = (WebView) itemView.findViewById(R.id.webView);
        }
    }

    /**
     * Holder for one image row; bindImage loads the picture and makes it open the viewer.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        private ImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    /**
     * Holder for one file row with its name, size and download control.
     */
    private class FileViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        TextView fileSize;
        View downloadButton;

        private FileViewHolder(View itemView) {
            super(itemView);

            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);
            downloadButton = itemView.findViewById(R.id.download);
        }
    }

    /**
     * Holder for a small class card with cover, title and play control.
     */
    private class SmallClassViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView titleText;
        View playButton;

        private SmallClassViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.cover);
            titleText = (TextView) itemView.findViewById(R.id.title);
            playButton = itemView.findViewById(R.id.play);
        }
    }

    /**
     * Holder for a big class card, which shows only a clickable cover.
     */
    private class BigClassViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;

        private BigClassViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.cover);
        }
    }

    /**
     * Holder for the comment header row; its layout is static, so it keeps no views.
     */
    private class CommentTitleViewHolder extends RecyclerView.ViewHolder {

        private CommentTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for one comment row: author, date, floor, optional quoted reply, text, like controls,
     * reply control and the options panel.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView dateText;
        TextView floorText;

        View replyPart;
        TextView replyLabel;
        TextView replyContent;

        TextView contentText;

        View goodImg;
        TextView goodNum;

        View addImg;
        View addText;

        View toggleOptions;
        View optionsLayout;
        TextView option1Text;

        private CommentViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.name);
            dateText = (TextView) itemView.findViewById(R.id.date);
            floorText = (TextView) itemView.findViewById(R.id.floor);

            replyPart = itemView.findViewById(R.id.reply_part);
            replyLabel = (TextView) itemView.findViewById(R.id.reply);
            replyContent = (TextView) itemView.findViewById(R.id.reply_content);

            contentText = (TextView) itemView.findViewById(R.id.content);

            goodImg = itemView.findViewById(R.id.good_img);
            goodNum = (TextView) itemView.findViewById(R.id.good_num);

            addImg = itemView.findViewById(R.id.add_img);
            addText = itemView.findViewById(R.id.add_txt);

            toggleOptions = itemView.findViewById(R.id.toggle_options);
            optionsLayout = itemView.findViewById(R.id.options);
            option1Text = (TextView) itemView.findViewById(R.id.option1);
        }
    }

    /**
     * Returns the id of the last comment, or null when there is no comment header or nothing
     * follows it. It reads the final entry of items, which is where addComments appends. With the
     * header at 5 and eight entries, it returns the id of entry 7. A final entry that is not a
     * comment fails the cast and also yields null.
     */
    public String getLastCommentId() {
        try {
            if (commentTitlePosition > 0 && items.size() > commentTitlePosition + 1) {
                SituationCommentItem comment = (SituationCommentItem) items.get(items.size() - 1);
                return comment.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Applies the shared WebView settings and installs the touch tracker and the long-press image
     * menu.
     */
    public void configureWebView(WebView mWebView) {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 是否允许脚本窗口
        mWebSettings.setAllowFileAccess(false); // 是否允许访问文件
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 是否允许打开新窗口
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true); // 是否允许数据库
        mWebSettings.setGeolocationEnabled(true); // 是否允许定位

        // A text zoom of 100 percent keeps the page at its own font size.
        int mPageFontSize = 100; // 默认字号
        mWebSettings.setTextZoom(mPageFontSize);

        // The touch listener only records coordinates, so the long-press popup can appear where
        // the finger is.
        mWebView.setOnTouchListener(touchListener);
        // 长按图片时弹出查看/保存菜单
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (result == null)
                    return false;

                // Returning false for a null result or UNKNOWN_TYPE leaves the long press to the
                // WebView's default handling.
                int type = result.getType();

                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                // A new popup is built on every long press. It is shown only for image hits, whose
                // URL is stored in imageUrl, at the last touch point moved 10 pixels down.
                popupMenu = new ActionPopupWindow(context, 5,
                        DensityUtils.dpToPx(context, 120), DensityUtils.dpToPx(context, 90));
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    imageUrl = result.getExtra();

                    popupMenu.showAtLocation(v, Gravity.LEFT | Gravity.TOP,
                            touchX, touchY + 10);
                }
                // View opens ShowImgActivity with that single URL; save dismisses the popup and
                // downloads the image in ImageSaveTask.
                popupMenu.findView(R.id.item_longclicked_viewImage)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupMenu.dismiss();

                                Intent intent = new Intent(context,
                                        ShowImgActivity.class);
                                intent.putExtra("info", imageUrl);
                                context.startActivity(intent);
                            }

                        });

                popupMenu.findView(R.id.item_longclicked_saveImage)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupMenu.dismiss();
                                new ImageSaveTask().execute();
                            }

                        });
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * Returns false so the WebView still receives every touch event for scrolling and clicks.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            return false;
        }
    };


    /**
     * Downloads the image at imageUrl into external storage off the main thread, then reports the
     * result string in a toast. It is started with no arguments.
     */
    private class ImageSaveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String state = "图片已保存至：";
            try {
                // Creates the target folder under external storage when it is missing.
                String savePath = Environment.getExternalStorageDirectory() + File.separator + "Woaijiaoshi" + File.separator + "ADCache";
                File path = new File(savePath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                String suffix = ".jpg";
                // The suffix is .png when the URL contains ".png" anywhere and .jpg otherwise. The
                // file name is the current time in milliseconds, so a PNG URL is saved as that
                // number followed by .png.
                if (imageUrl.contains(".png")) suffix = ".png";

                String fileName = savePath + File.separator + new Date().getTime() + suffix;
                File file = new File(fileName);

                URL url = new URL(imageUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url
                        .openConnection();
                httpURLConnection.setRequestMethod("GET");
                // 设置连接网络的超时时间
                httpURLConnection.setConnectTimeout(20 * 1000);

                // The stream is opened only for an HTTP 200 response; otherwise reading fails, and
                // the catch returns the failure text.
                InputStream inputStream = null;
                // 判断访问网络是否成功
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                }
                // 写入文件
                byte[] buffer = new byte[1024 * 4];
                // Copies the response in 4 KB chunks until read returns -1.
                int len = 0;
                FileOutputStream outStream = new FileOutputStream(file);
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                state += file.getAbsolutePath();

                // Both the scan broadcast and MediaScannerConnection ask the media scanner to
                // index the new file, so it shows up in galleries.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");

                intent.setData(FileUriUtils.getFileUri(file));
                context.sendBroadcast(intent);

                MediaScannerConnection.scanFile(context, new String[]{
                        file.getAbsolutePath()}, null, null);

            } catch (Exception e) {
                // Any exception during folder creation, download or writing replaces the message
                // with the failure text plus the exception's message.
                state = "保存失败！" + e.getLocalizedMessage();
            }

            return state;

        }

        @Override
        protected void onPostExecute(String uploadResult) {
            // Runs on the main thread, so the toast can be shown here.
            Toast.makeText(context, uploadResult, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Any of the three listeners may stay unset; each call site checks for null first.
     */
    public void setInsertListener(OnCommentInsertedListener listener) {
	this.insertListener = listener;
    }

    public void setActionListener(OnCommentActionListener listener) {
	this.actionListener = listener;
    }

    public void setReplyClickListener(OnReplyClickListener listener) {
	this.replyClickListener = listener;
    }

    /**
     * 装配动态详情数据
     *
     * @param situationDetail
     */
    public void loadDetail(SituationDetail situationDetail) {
        // An exception anywhere is only printed. items is cleared only after all components are
        // parsed, so a failure while parsing leaves the previous rows, though images may already
        // have been replaced.
        try {
            SituationDetail.Data data = situationDetail.data;
            images.clear();
            images.addAll(data.imgs);
            SituationDetail.SituationTitle title = new SituationDetail.SituationTitle();
            title.title = data.title;
            title.date = data.createtime;

            SituationDetail.SituationContent content = new SituationDetail.SituationContent();
            content.id = data.id;

            List<SituationDetail.SituationFile> files = new ArrayList<SituationDetail.SituationFile>();
            List<SituationDetail.SituationBigClass> bigClasses = new ArrayList<SituationDetail.SituationBigClass>();
            List<SituationDetail.SituationSmallClass> smallClasses = new ArrayList<SituationDetail.SituationSmallClass>();
            // Component type strings map to rows: "0" is a file whose value is its size, "1" a big
            // class whose value is its id, and "2" a small class whose value is its id. Any other
            // type is skipped.
            for (int i = 0; i < data.components.size(); i++) {
                SituationDetail.ComponentItem item = data.components.get(i);
                int type = -1;
                switch (item.type) {
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "0":
                        type = 0;
                        break;
                    default:
                        ;
                }

                switch (type) {
                    case 0:
                        SituationDetail.SituationFile file = new SituationDetail.SituationFile();
                        file.url = item.url;
                        file.title = item.cname;
                        file.fileSize = item.value;
                        files.add(file);
                        break;
                    case 1:
                        SituationDetail.SituationBigClass bigClass = new SituationDetail.SituationBigClass();
                        bigClass.id = item.value;
                        bigClass.img = item.url;
                        bigClasses.add(bigClass);
                        break;
                    case 2:
                        SituationDetail.SituationSmallClass smallClass = new SituationDetail.SituationSmallClass();
                        smallClass.id = item.value;
                        smallClass.title = item.cname;
                        smallClass.img = item.url;
                        smallClasses.add(smallClass);
                        break;
                    default:
                        ;
                }
            }

            items.clear();

            // Resets the header marker because the old comment rows are dropped along with the
            // rest of items.
            commentTitlePosition = -1;

            // The row order is fixed: title, body, images, files, small classes, big classes. With
            // one image and one file the rows are 0 title, 1 body, 2 image and 3 file.
            items.add(title);
            items.add(content);
            items.addAll(data.imgs);
            items.addAll(files);
            items.addAll(smallClasses);
            items.addAll(bigClasses);

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        //返回我这个adapter的总数量
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * The row type comes from the entry's class; an entry of any other class yields -1, which has
     * no case in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        //判断一下，我这个动态详情中的一系列元素应该展示啥样式的item
        if (items.get(position) instanceof SituationDetail.SituationTitle) {
            //返回0
            //给一个item（有自己的样式）
            return TYPE_TITLE;
        } else if (items.get(position) instanceof SituationDetail.SituationContent) {
            return TYPE_CONTENT;
        } else if (items.get(position) instanceof SituationDetail.SituationImg) {
            return TYPE_IMG;
        } else if (items.get(position) instanceof SituationDetail.SituationFile) {
            return TYPE_FILE;
        } else if (items.get(position) instanceof SituationDetail.SituationSmallClass) {
            return TYPE_SMALL_CLASS;
        } else if (items.get(position) instanceof SituationDetail.SituationBigClass) {
            return TYPE_BIG_CLASS;
        } else if (items.get(position) instanceof SituationDetail.SituationCommentTitle) {
            return TYPE_COMMENT_TITLE;
        } else if (items.get(position) instanceof SituationCommentItem) {
            return TYPE_COMMENT;
        }

        return -1;
    }

    /**
     * Dispatches by holder class, which matches the row's type because each holder was created
     * from getItemViewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //viewholder
        //在绑定viewholder的时候，也需要做判断，不同的样式绑定不同的ViewHolder
        if (holder instanceof TitleViewHolder) {
            bindTitle((TitleViewHolder) holder, position);
        } else if (holder instanceof ContentViewHolder) {
            bindContent((ContentViewHolder) holder, position);
        } else if (holder instanceof FileViewHolder) {
            bindFile((FileViewHolder) holder, position);
        } else if (holder instanceof SmallClassViewHolder) {
            bindSmallClass((SmallClassViewHolder) holder, position);
        } else if (holder instanceof BigClassViewHolder) {
            bindBigClass((BigClassViewHolder) holder, position);
        } else if (holder instanceof ImageViewHolder) {
            bindImage((ImageViewHolder) holder, position);
        } else if (holder instanceof CommentViewHolder) {
            bindComment((CommentViewHolder) holder, position);
        } else if (holder instanceof CommentTitleViewHolder) {
            //TODO 评论title是不是应该写

            bindCommentTitle((CommentTitleViewHolder) holder, position);
        }
    }

    private void bindCommentTitle(CommentTitleViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        //不同的样式创建不同的ViewHolder
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleViewHolder(inflater.inflate(R.layout.item_situation_detail_title, parent, false));
                break;
            case TYPE_CONTENT:
                holder = new ContentViewHolder(inflater.inflate(R.layout.item_situation_detail_content, parent, false));
                break;
            case TYPE_IMG:
                holder = new ImageViewHolder(inflater.inflate(R.layout.item_situation_detail_img, parent, false));
                break;
            case TYPE_FILE:
                holder = new FileViewHolder(inflater.inflate(R.layout.item_situation_detail_file, parent, false));
                break;
            case TYPE_SMALL_CLASS:
                holder = new SmallClassViewHolder(inflater.inflate(R.layout.item_situation_detail_small_class, parent, false));
                break;
            case TYPE_BIG_CLASS:
                holder = new BigClassViewHolder(inflater.inflate(R.layout.item_situation_detail_big_class, parent, false));
                break;
            case TYPE_COMMENT_TITLE:
                holder = new CommentTitleViewHolder(inflater.inflate(R.layout.item_situation_detail_comment_title, parent, false));
                break;
            case TYPE_COMMENT:
                holder = new CommentViewHolder(inflater.inflate(R.layout.item_situation_detail_comment, parent, false));
        }
        return holder;
    }

    /**
     * Inserts a new comment directly under the comment header, adding the header first if needed,
     * so the newest posted comment is on top. With the header at 4, the comment goes to 5 and
     * insertListener receives 5.
     */
    public void addComment(SituationCommentItem comment) {
        if (commentTitlePosition < 0) {
            addCommentTitle();
        }

        items.add(commentTitlePosition + 1, comment);

        notifyDataSetChanged();

        if (insertListener != null) {
            insertListener.onCommentInserted(commentTitlePosition + 1);
        }
    }

    /**
     * Appends a page of comments at the end of items, after any already shown, adding the header
     * first if there is none. Unlike addComment it does not call insertListener. The parameter
     * hides the field, hence this.items.
     */
    public void addComments(List<SituationCommentItem> items) {
        if (commentTitlePosition < 0) {
            addCommentTitle();
        }

        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position where addComment placed the new comment.
     */
    public static interface OnCommentInsertedListener {
	public void onCommentInserted(int indexOf);
    }

    /**
     * Receives ACTION_DELETE or ACTION_REPORT together with the article and comment ids.
     */
    public static interface OnCommentActionListener {
	public void onCommentAction(int action, String articleId, String commentId);
    }

    /**
     * Receives the comment whose reply control was tapped.
     */
    public static interface OnReplyClickListener {
	public void onReplyClick(SituationCommentItem item);
    }
}
