/*
 * Turns a list of content items into one SpannableStringBuilder shown in a TextView. A build step
 * appends an optional bracketed header, then text, image source strings and line breaks, recording
 * each text and image range in parallel lists. renderIndented and renderPlain then measure the
 * line height that image scaling depends on, cover each image range with a waitpic placeholder and
 * request the real bitmap. renderIndented also colours each text range, and both colour the
 * header. Image loads finish asynchronously and set their span on whatever spanText holds at that
 * moment, at the offsets recorded when the request was made.
 */
package com.brinetor.question.exercise.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.widgets.CenteredImageSpan;
import com.brinetor.question.R;
import com.brinetor.question.exercise.ImageDetailActivity;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.widgets.ClickableImageSpan;
import com.brinetor.question.exercise.widgets.ClickableSpanMovement;

import java.util.ArrayList;
import java.util.List;

public class QuestionStringFormat {
    private int screenWidth;

    // 屏幕密度
    private float density;
    private Context context;
    private List<ContentItem> contents;
    /**
     * Each Point is a [x, y) character range in spanText; imageSources holds the URL at the same
     * index.
     */
    private List<Point> imagePoints;
    /**
     * textPoints and textColors are parallel in the same way, with one entry per text item.
     */
    private List<Point> textPoints;
    private List<String> imageSources;

    private List<String> textColors;

    // 图片加载器，当前使用Volley的ImageLoader
    private ImageRequestManager imageLoader;
    /**
     * Shared by every pass; each pass calls textView.setText after changing it.
     */
    private SpannableStringBuilder spanText;
    private TextView textView;
    private String header;
    // 文本行高
    private float lineHeight;


    public QuestionStringFormat(Context context, List<ContentItem> contents, TextView textView, String header) {
        this.context = context;
        this.contents = contents;
        this.textView = textView;
        // Because the header is wrapped in parentheses, an empty header becomes "()" of length 2,
        // so the rest of the code treats only length > 2 as a real header.
        this.header = "(" + header + ")";
        this.imageLoader = ImageRequestManager.getInstance();
        this.spanText = new SpannableStringBuilder();
        this.imagePoints = new ArrayList<>();
        this.textPoints = new ArrayList<>();
        this.imageSources = new ArrayList<>();
        this.textColors = new ArrayList<>();


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width, compared against density-scaled image widths in fitDrawableBounds.
        screenWidth = dm.widthPixels;
        density = dm.density;
    }

    // 重新设置drawable的大小
    private void fitDrawableBounds(Drawable drawable) {
        // Sizes use intrinsic size times density. The branches are checked in order. If the image
        // is wider than the screen and taller than a line, it shrinks to screen width and keeps
        // its ratio. Otherwise, if it is shorter than a line, its height is stretched to
        // lineHeight and its width by the same factor, even past the screen. Otherwise it keeps
        // its density size. Example: a 400x200 image at density 3 becomes 1200x600; on a 1080 px
        // screen with lineHeight 45 the scale is 0.9, so the bounds become 1080x540.
        if (drawable != null) {
            // 原始图片宽度
            int imgWidth = (int)(drawable.getIntrinsicWidth() * density);
            // 原始图片高度
            int imgHeight = (int)(drawable.getIntrinsicHeight() * density);
            // 当图片宽度大于屏幕宽度，等比缩放图片
            if (imgWidth > screenWidth &&imgHeight>lineHeight) {
                float scale = (float) screenWidth / (float) imgWidth;
                drawable.setBounds(0, 0, (int) (scale * imgWidth), (int) (scale
                        * imgHeight));
            }else if (imgHeight < lineHeight) {
                float scale = lineHeight / (float) imgHeight;
                drawable.setBounds(0, 0, (int) (scale * imgWidth), (int) lineHeight);
            } else {
                float scale = (float) 1;
                drawable.setBounds(0, 0, (int) (scale * imgWidth), (int) (scale
                        * imgHeight));
            }


        }
    }

    /**
     * Targets five times the given height, with width in proportion. With lineHeight 45 and a
     * 100x80 drawable, the ratio is 225/80 = 2.8125, giving bounds 281x225. When the height is
     * zero because measureLineHeight has not run yet, the bounds are left unchanged.
     */
    private void scaleDrawableToHeight(float dstHeight, Drawable drawable){
        dstHeight = dstHeight * 5;
        if(dstHeight >  0 && drawable  !=null){
            float height = drawable.getIntrinsicHeight();
            float width = drawable.getIntrinsicWidth();
            float ratio = dstHeight / height;
            drawable.setBounds(0, 0, (int)(width * ratio), (int) dstHeight);
        }
    }

    /**
     * The build runs first because it fills the range lists the loops read. measureLineHeight must
     * run before setPlaceholderSpan, because the placeholder is scaled from lineHeight. Null
     * contents leave the view untouched.
     */
    public void renderIndented(){
        if (contents != null) {
            buildIndentedText();
            measureLineHeight(15);
            for (int i=0;i<imagePoints.size();i++) {
                Point point = imagePoints.get(i);
                String src = imageSources.get(i);
                setPlaceholderSpan(point);
                loadImageSpan(src, point);
            }
            for (int i=0;i<textPoints.size();i++) {
                Point point = textPoints.get(i);
                String color = textColors.get(i);
                applyColorSpan(point,color);
            }
            // Header colouring assumes the build step put the header at offset 0.
            if(header.length()>2){
                applyHeaderColor(header);
            }
        }
    }

    /**
     * Same order as renderIndented, but text ranges keep their default colour; only image and
     * header spans are added.
     */
    public void renderPlain(){
        if (contents != null) {
            buildPlainText();
            measureLineHeight(15);
            for (int i=0;i<imagePoints.size();i++) {
                Point point = imagePoints.get(i);
                String src = imageSources.get(i);
                setPlaceholderSpan(point);
                loadImageSpan(src, point);
            }
            if(header.length()>2){
                applyHeaderColor(header);
            }
        }
    }

    /**
     * Falls back to the theme's txt_main attribute, or to R.color.txt_default when the theme lacks
     * it. This happens when the colour string cannot be parsed or the range is rejected. The
     * TypedArray is recycled after use.
     */
    public void applyColorSpan(Point pos,String color){
        try{
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor(color)),pos.x,pos.y,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e){
            TypedArray color_style_main_textcolor = context.obtainStyledAttributes(new int[]{R.attr.txt_main});
            spanText.setSpan(new ForegroundColorSpan(color_style_main_textcolor.getColor(0,context.getResources().getColor(R.color.txt_default))),pos.x,pos.y,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color_style_main_textcolor.recycle();
        }
        textView.setText(spanText);
    }

    /**
     * Text size is dpi times scaledDensity plus 0.5, so 15 at scaledDensity 3 gives 45.5. Height
     * is descent minus ascent, since ascent is negative. The result is also stored in lineHeight
     * for the scaling methods.
     */
    public float measureLineHeight(int dpi) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        Paint textPaint = new Paint();
        textPaint.setTextSize(dpi*scaledDensity + 0.5f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        lineHeight = metrics.descent - metrics.ascent;
        return lineHeight;
    }

    /**
     * Clears the current contents list in place and copies the new items into it, so the list
     * given to the constructor is emptied and refilled. Passing that same list object here leaves
     * it empty, because it is cleared before addAll. If contents was null, the new items are not
     * stored. header is kept, and nothing is shown until a render method runs again.
     */
    public void resetContents(List<ContentItem> contents, TextView textView){
        if (this.contents!=null) this.contents.clear();
        if (this.spanText!=null) this.spanText.clear();
        if (this.imagePoints!=null) this.imagePoints.clear();
        if (this.imageSources!=null) this.imageSources.clear();
        if (this.textPoints!=null) this.textPoints.clear();
        if (this.textColors!=null) this.textColors.clear();
        this.textView = null;
        if (this.contents!=null) this.contents.addAll(contents);
        this.textView = textView;
    }

    public void setPlaceholderSpan(Point pos){
        //加入一张默认的waitpic作为图片加载的占位图
        Drawable drawable = context.getResources().getDrawable(R.drawable.waitpic);
        // Reads lineHeight, so the placeholder is five lines tall only after measureLineHeight has
        // run.
        scaleDrawableToHeight(this.lineHeight,drawable);
        CenteredImageSpan placeHolderSpan = new CenteredImageSpan(context,drawable );
        // The loaded bitmap span is later set on this same range.
        spanText.setSpan(placeHolderSpan, pos.x, pos.y, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spanText);
    }

    /**
     * Colours [0, header length) with the theme's bg_themecolor, falling back to R.color.theme.
     */
    public void applyHeaderColor(String header){
        //设置主题颜色
        TypedArray color_style_main_textcolor = context.obtainStyledAttributes(new int[]{R.attr.bg_themecolor});
        spanText.setSpan(new ForegroundColorSpan(color_style_main_textcolor.getColor(0, context.getResources().getColor(R.color.theme))), 0, header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
        color_style_main_textcolor.recycle();
    }

    /**
     * Load errors are ignored, so the placeholder stays. The callback captures imgUrl and pos and
     * writes into the current spanText at those offsets, even if the text was rebuilt after the
     * request.
     */
    public void loadImageSpan(final String imgUrl, final Point pos){
        // 加载网络图片
        imageLoader.loadImageWithListener(imgUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                // Volley's ImageLoader can call onResponse with a null bitmap before the image is
                // available; only a call carrying a bitmap sets the span.
                if (imageContainer.getBitmap() != null) {
                    // 根据Bitmap对象创建ImageSpan对象
                    BitmapDrawable drawable = new BitmapDrawable(imageContainer.getBitmap());
                    fitDrawableBounds(drawable);
                    ClickableImageSpan imageSpan = new ClickableImageSpan(
                            context,drawable) {
                        @Override
                        public void onClick(View v) {
                            // Tapping the image opens ImageDetailActivity with its URL under the
                            // "imageUrl" extra.
                            Intent intent = new Intent(context, ImageDetailActivity.class);
                            intent.putExtra("imageUrl", imgUrl);
                            context.startActivity(intent);
                        }
                    };
                    spanText.setSpan(imageSpan, pos.x, pos.y,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spanText);
                }
            }
        });
        textView.setMovementMethod(new ClickableSpanMovement());
    }

    /***
     * 简单的无格式文本信息
     */
    public void buildPlainText(){
        // Appends to spanText without clearing it, so recorded offsets are absolute positions in
        // the builder.
        int cursor = 0;
        if (header.length()>2) spanText.append(header);
        for (int i=0;i<contents.size();i++) {
            ContentItem itemScore = contents.get(i);
            // Item types other than txt, img and br are skipped.
            switch (itemScore.getType()) {
                case "txt":
                    cursor = spanText.length();
                    spanText.append(itemScore.getContent());
                    int nextCursor = spanText.length();
                    textPoints.add(new Point(cursor,nextCursor));
                    textColors.add(itemScore.getColor());
                    break;
                case "img":
                    cursor = spanText.length();
                    // The source URL is appended as ordinary text so the image has a non-empty
                    // range for its spans. Example: after the header "(单选)", which has length 4,
                    // an img with a 20-character URL gets range (4,24).
                    spanText.append(itemScore.getSrc());
                    nextCursor = spanText.length();

                    imagePoints.add(new Point(cursor,nextCursor));
                    imageSources.add(itemScore.getSrc());
                    break;
                case "br":
                    spanText.append("\n");
                    break;
            }
        }
        // A final newline ends the text.
        spanText.append("\n");
        textView.setText(spanText);
    }

    /***
     * 包括图片和带格式的文本信息
     */
    public void buildIndentedText() {
        int cursor = 0;
        if (header.length()>2) spanText.append(header);
        for (int i=0;i<contents.size();i++) {
            ContentItem itemScore = contents.get(i);
            String type = itemScore.getType();
            // The first item gets two full-width spaces of indent only when it is text.
            if(type.equals("txt") && i==0){
                spanText.append("　　");
            }
            switch (type) {
                case "txt":
                    cursor = spanText.length();
                    spanText.append(itemScore.getContent());
                    int nextCursor = spanText.length();


                    textPoints.add(new Point(cursor,nextCursor));
                    textColors.add(itemScore.getColor());
                    break;
                case "img":
                    cursor = spanText.length();
                    spanText.append(itemScore.getSrc());
                    nextCursor = spanText.length();

                    imagePoints.add(new Point(cursor,nextCursor));
                    imageSources.add(itemScore.getSrc());
                    break;
                case "br":
                    // A br that is the last or second-to-last item adds nothing; any other br
                    // starts a new line with the same two-space indent. Example with 5 items: a br
                    // at index 2 indents, while one at index 3 or 4 does not.
                    if(contents.size() - 2 == i || (contents.size()-1==i && type.equals("br"))){
                        spanText.append("");
                    }else{
                        spanText.append("\n　　");
                    }
                    break;
            }
        }
        textView.setText(spanText);
    }
}
