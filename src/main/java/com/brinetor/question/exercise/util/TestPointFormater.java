/*
 * Renders a list of knowledge items into a TextView through one SpannableStringBuilder. reload
 * clears the builder. It then runs parseContent, which appends text, image source strings and
 * newlines, recording image ranges and the ranges of text items that carry an underline,
 * background or colour. After that, each image range gets a waitpic placeholder and an
 * asynchronous Glide load. renderStyled and renderMarkedUp call reload and then style the recorded
 * ranges; they differ in how underlined items are drawn. Colours are fixed in the constructor, and
 * themeMode picks between the dark and light values for underlines and underlined text.
 */
package com.brinetor.question.exercise.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.widgets.CenteredImageSpan;
import com.brinetor.base.widgets.CharBackgroundSpan;
import com.brinetor.base.widgets.LineUnderlineSpan;
import com.brinetor.question.R;
import com.brinetor.question.exercise.ImageDetailActivity;
import com.brinetor.question.exercise.model.Knowledge;
import com.brinetor.question.exercise.widgets.ClickableImageSpan;
import com.brinetor.question.exercise.widgets.ClickableSpanMovement;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TestPointFormater {
    private float lineHeight;
    private Context context;
    private List<Knowledge.Item> items;
    /**
     * Each Point is a [x, y) range of an image's source text in spanText; imageSources holds the
     * URL at the same index.
     */
    private List<Point> imagePoints;
    private List<String> imageSources;
    private SpannableStringBuilder spanText;
    private TextView textView;

    /**
     * Declared width and height per image URL, with Point x as width and y as height. parseContent
     * fills it and nothing here clears it, so a later parse of the same URL overwrites its entry.
     */
    private Map<String, Point> imageSizes;

    /**
     * styledPoints and styledItems are parallel, holding the range of each styled text item and
     * the item itself.
     */
    private List<Point> styledPoints;
    private List<Knowledge.Item> styledItems;
    private int themeMode;

    private int underlineColor;
    private int lightTextColor;
    private int darkTextColor;
    private int lightBgColor;
    private int darkBgColor;
    private int defaultTextColor;

    private float availableWidth;

    public TestPointFormater(Context context,List<Knowledge.Item> items,TextView textView){
        this.context = context;
        this.items = items;
        this.textView = textView;
        this.spanText = new SpannableStringBuilder();
        this.imagePoints = new ArrayList<>();
        this.imageSources = new ArrayList<>();
        this.imageSizes = new HashMap<>();
        this.styledPoints = new ArrayList<>();
        this.styledItems = new ArrayList<>();

        this.underlineColor = Color.parseColor("#FF2D40");
        this.lightTextColor = Color.parseColor("#FFFFFF");
        this.darkTextColor = Color.parseColor("#232226");
        this.lightBgColor = Color.parseColor("#222222");
        this.darkBgColor = Color.parseColor("#8f8f8f");
        this.defaultTextColor =  Color.parseColor("#222222");
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        this.themeMode = new SkinSettings((Activity)context).getSkinType();

        availableWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Width available to images is screen width minus 30 dp, e.g. 1080 px at density 3 gives
        // 990 px.
        availableWidth -= DensityUtils.dpToPx(context,30);

    }
    /**
     * Sets one CharBackgroundSpan per character rather than one over the whole range. Range (5,8)
     * yields spans on [5,6), [6,7) and [7,8), and an empty range adds none.
     */
    private void applyCharBackground(Point offsets, int color,int textColor){

        for (int i=0;i<offsets.y - offsets.x;i++) {
            CharBackgroundSpan charBackgroundSpan = new CharBackgroundSpan(color, textColor);
            spanText.setSpan(charBackgroundSpan, offsets.x+i, offsets.x+i+1,0);
        }
    }

    /**
     * Only an IllegalArgumentException from setSpan triggers the fallback. The fallback is the
     * theme's txt_main colour, or R.color.txt_default if the theme lacks it.
     */
    private void applyColorSpan(Point pos,int color){
        try{
            spanText.setSpan(new ForegroundColorSpan(color),pos.x,pos.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (IllegalArgumentException e){
            TypedArray color_style_main_textcolor = context.obtainStyledAttributes(new int[]{R.attr.txt_main});
            spanText.setSpan(new ForegroundColorSpan(color_style_main_textcolor.getColor(0,context.getResources().getColor(R.color.txt_default))),pos.x,pos.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color_style_main_textcolor.recycle();
        }
        textView.setText(spanText);
    }

    private void applyUnderline(Point pos){
        // Line colour is darkBgColor when themeMode is 1, otherwise lightBgColor.
        LineUnderlineSpan underlineSpan = new LineUnderlineSpan(themeMode==1?darkBgColor:lightBgColor);
        spanText.setSpan(underlineSpan,pos.x,pos.y,0);
    }

    /**
     * Uses the declared size for this URL as pixel bounds when both values are positive. Otherwise
     * it stretches the image to availableWidth and keeps its aspect ratio. Example: an undeclared
     * 300x200 image with availableWidth 990 scales by 3.3 to 990x660.
     */
    private void fitImageBounds(String src, Drawable drawable) {
        if (drawable != null) {
            Point size = imageSizes.get(src);
            if(size != null && size.x > 0 && size.y>0){
                int imgWidth = size.x;
                int imgHeight = size.y;
                drawable.setBounds(0, 0, imgWidth, imgHeight);
            }else {
                int  imgWidth = drawable.getIntrinsicWidth();
                int  imgHeight = drawable.getIntrinsicHeight();
                float scale = availableWidth / (float) imgWidth;
                drawable.setBounds(0, 0, (int) availableWidth, (int) (scale
                        * imgHeight));
            }
        }
    }
    /**
     * Targets five line heights tall, with width in proportion. With lineHeight still zero, the
     * bounds are left unchanged.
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
    private void setPlaceholderSpan(Point pos){
        //加入一张默认的waitpic作为图片加载的占位图
        Drawable drawable = context.getResources().getDrawable(R.drawable.waitpic);
        // reload calls measureLineHeight before this, so the placeholder is scaled from the
        // current line height.
        scaleDrawableToHeight(this.lineHeight,drawable);
        CenteredImageSpan placeHolderSpan = new CenteredImageSpan(context,drawable );
        spanText.setSpan(placeHolderSpan, pos.x, pos.y, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spanText);
    }

    /**
     * No failure callback is overridden, so a failed load leaves the placeholder. The span is set
     * on the current spanText at offsets captured now, so a reload before delivery places it at
     * those offsets in the new text.
     */
    private void loadImageSpan(final String imgUrl, final Point pos){
        Glide.with(context)
                .load(imgUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                        fitImageBounds(imgUrl,resource);
                        ClickableImageSpan imageSpan = new ClickableImageSpan(
                                context,resource) {
                            @Override
                            public void onClick(View v) {
                                // Tapping the image opens ImageDetailActivity with its URL under
                                // the "imageUrl" extra.
                                Intent intent = new Intent(context, ImageDetailActivity.class);
                                intent.putExtra("imageUrl", imgUrl);
                                context.startActivity(intent);
                            }
                        };
                        spanText.setSpan(imageSpan, pos.x, pos.y,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spanText);
                    }
                });
        textView.setMovementMethod(new ClickableSpanMovement());
    }

    /**
     * Text colour starts at defaultTextColor, is replaced by the item's colour if the item is
     * colourful, and then by underlineColor if it is underlined, since that check comes last. An
     * item that is both colourful and underlined therefore ends up underlineColor. Every styled
     * range gets per-character backgrounds, and no underline span is added here. A malformed
     * colour string from the item makes Color.parseColor throw out of this method.
     */
    public void renderStyled(){
        reload();
        for(int i=0;i<styledPoints.size();i++){
            Point point = styledPoints.get(i);
            Knowledge.Item item = styledItems.get(i);
            int bgColor = -1000;
            int textColor = defaultTextColor;
            if(item.isColorfulText()){
                textColor = Color.parseColor(item.getColor());
            }
            if(item.hasUnderLine()){
                textColor = underlineColor;
            }
            if(item.hasBg()){
                bgColor = Color.parseColor(item.getBg());
            }
            applyCharBackground(point,bgColor,textColor);
        }
        textView.setText(spanText);
    }

    public void reload(){
        // Emptying the builder makes parseContent start at offset 0. parseContent must run before
        // the image loop because it fills imagePoints. When items is null, the builder stays
        // empty.
        this.spanText.clearSpans();
        this.spanText.clear();
        if (this.items!=null) {
            parseContent();
            measureLineHeight(15);
            //加载图片
            for (int i=0;i<imagePoints.size();i++) {
                Point point = imagePoints.get(i);
                String src = imageSources.get(i);
                setPlaceholderSpan(point);
                loadImageSpan(src, point);
            }
        }
    }

    /**
     * Text size 15 at scaledDensity 2 gives 30.5 px. The font's descent minus ascent becomes
     * lineHeight for placeholder scaling.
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
     * Underlined items get a foreground colour plus an underline span and no background:
     * darkTextColor when themeMode is 1, otherwise lightTextColor. Other styled items get the
     * item's colour if colourful, otherwise defaultTextColor, over per-character backgrounds.
     */
    public void renderMarkedUp(){
        reload();
        for(int i=0;i<styledPoints.size();i++){
            Point point = styledPoints.get(i);
            Knowledge.Item item = styledItems.get(i);
            if(item.hasUnderLine()){
                applyColorSpan(point,themeMode==1?darkTextColor:lightTextColor);
                applyUnderline(point);
            }else{
                int bgColor = -1000;
                int textColor = defaultTextColor;
                if(item.hasUnderLine()){
                    textColor = underlineColor;
                }
                if(item.isColorfulText()){
                    textColor = Color.parseColor(item.getColor());
                }
                if(item.hasBg()){
                    bgColor = Color.parseColor(item.getBg());
                }
                applyCharBackground(point,bgColor,textColor);
            }
        }
        textView.setText(spanText);
    }

    /**
     * Clears the range lists but not spanText. Calling it without reload therefore appends a
     * second copy, and the new offsets start after the old text.
     */
    public void parseContent(){
        imagePoints.clear();
        imageSources.clear();
        styledPoints.clear();
        styledItems.clear();
        int cursor = 0;
        for (int i=0;i<items.size();i++) {
            Knowledge.Item item = items.get(i);
            switch (item.getType()) {
                case "txt":
                    cursor = spanText.length();
                    spanText.append(item.getContent());
                    int nextCursor = spanText.length();
                    // Only text with an underline, background or colour is recorded for styling;
                    // plain text keeps the default appearance.
                    if(item.hasUnderLine() || item.hasBg() || item.isColorfulText()){
                        styledPoints.add(new Point(cursor,nextCursor));
                        styledItems.add(item);
                    }
                    break;
                case "img":
                    cursor = spanText.length();
                    // The URL stands in as text so the image span has a non-empty range. The
                    // newline that follows puts whatever comes next on its own line.
                    spanText.append(item.getSrc());
                    nextCursor = spanText.length();
                    imagePoints.add(new Point(cursor,nextCursor));
                    imageSources.add(item.getSrc());
                    imageSizes.put(item.getSrc(),new Point(item.getWidth(),item.getHeight()));
                    spanText.append("\n");
                    break;
                case "br":
                    spanText.append("\n");
                    break;
            }
        }
        textView.setText(spanText);
    }
}
