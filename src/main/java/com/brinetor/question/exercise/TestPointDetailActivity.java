/*
 * Shows one knowledge point from a list handed over in the launching intent, and lets the user
 * step to its neighbours, favorite it, share it, run or mark its diagnosis and play an analysis
 * video. initData reads the list and start index, and each load sends the point id to the
 * knowledge endpoint. The response handler then fills the video, the diagnosis button, the styled
 * content, the optional analysis section, the favorite star and a course banner. position and
 * currentWrapper form the shared cursor that every click handler reads, and collectState mirrors
 * the server's favorite flag. Locked points block navigation until a VIP purchase broadcast clears
 * every lock in the list.
 */
package com.brinetor.question.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStdSpeed;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.ContentRouter;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.question.R;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.RecommendClassList;
import com.brinetor.question.exercise.model.Knowledge;
import com.brinetor.question.exercise.model.TestPointListDot;
import com.brinetor.question.exercise.model.TestPointListItemWrapper;
import com.brinetor.question.exercise.util.TestPointFormater;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters: the unlock receiver is registered before the views are bound, views are
 * bound before initData fills them, and listeners are attached last. All network callbacks write
 * straight into the bound views.
 */
public class TestPointDetailActivity extends BaseQuestionActivity {

    /**
     * Index into wrappers of the point on screen. showNextItem and showPreviousItem move it and
     * move it back on a boundary or a locked point, so it stays within 0..size-1 after every
     * navigation.
     */
    private int position = 0;

    /**
     * Formatter for the main content only; the press-to-remember handler toggles it. It stays null
     * until the first successful load, and a new one replaces it on every load.
     */
    private TestPointFormater formatter;
    private TextView testPointView;
    private TextView situationAnalysis;
    private View analysisLine;
    private View analysisTitle;
    private ImageView collectStar;
    private View pressToRemember;
    private TextView titleView;
    private View nextButton;
    private View previousButton;
    /**
     * 1 means the point is in favorites: the star shows icon_yishoucang and a click calls
     * removeFavorite. Any other value means not favorited. It changes only from a server response,
     * never on the click itself.
     */
    private int collectState;
    private View shareButton;
    private View diagnoseButton;
    /**
     * The full list from the intent extra "dots"; onReceive mutates its dots' lock flags in place.
     */
    private ArrayList<TestPointListItemWrapper> wrappers;
    /**
     * Always wrappers.get(position) once navigation finishes; share, favorite and diagnose
     * requests all take their ids from it.
     */
    private TestPointListItemWrapper currentWrapper;
    private LottieAnimationView lottieAnim;
    private JzvdStdSpeed player;
    private View videoTitle;
    private View videoContainer;
    private View videoThumb;
    private View startVideoButton;
    /**
     * 16:9 size computed once in initView and reapplied to the player in onConfigurationChanged.
     */
    private android.widget.RelativeLayout.LayoutParams videoLayoutParams;
    private ImageView recommendImage;
    private ScrollView scrollView;


    @Override
    public void onBackPressed() {
        // When the video player consumes the back press (returns true), the activity stays open
        // and only the player reacts.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_test_point_detail);
        // The receiver is created and registered before any data loads, so an unlock broadcast
        // arriving while the first request is in flight still clears the locks.
        this.receiver = new VipUnlockReceiver();
        receiver.register();
        this.initView();
        this.initData();
        this.addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; the null check covers a destroy that happens
        // before the receiver was assigned.
        if (receiver != null) receiver.unregister();
    }

    @Override
    public void initView() {
        scrollView = findViewById(R.id.scorllview);
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestPointDetailActivity.this.finish();
            }
        });
        titleView = findViewById(R.id.txt_actionbar_main_title);
        testPointView = findViewById(R.id.test_point);
        analysisTitle = findViewById(R.id.analysis_title);
        analysisLine = findViewById(R.id.analysis_line);
        situationAnalysis = findViewById(R.id.situation_analysis);
        collectStar = findViewById(R.id.collect_star);
        pressToRemember = findViewById(R.id.press_to_remember);
        diagnoseButton = findViewById(R.id.zhenduan);
        shareButton = findViewById(R.id.share);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);
        lottieAnim = (LottieAnimationView) findViewById(R.id.lottie_anim);
        player = findViewById(R.id.player);

        videoTitle = findViewById(R.id.video_title);
        videoContainer = findViewById(R.id.video_container);
        videoThumb = findViewById(R.id.video_thumb);
        startVideoButton = findViewById(R.id.start_analysis_video);

        // Sizes the video area from the screen width. For example, on a 1080px-wide screen where
        // 40dp converts to 120px, the video is 960px wide and 960 / 16 * 9 = 540px high. The
        // container is then 1080px wide and 540 plus the 20dp conversion (60px at the same
        // density) = 600px high.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidthPixels = dm.widthPixels;
        int videoWidth = screenWidthPixels - DensityUtils.dp2px(this, 40);
        int videoHeight = (int) (videoWidth / 16f * 9);

        videoLayoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidthPixels, videoHeight + DensityUtils.dp2px(this, 20));
        videoContainer.setLayoutParams(layoutParams);

        // The player and the thumbnail share one params object, so the thumbnail covers exactly
        // the player's area until the start button hides it.
        player.setLayoutParams(videoLayoutParams);
        videoThumb.setLayoutParams(videoLayoutParams);

        diagnoseIcon = findViewById(R.id.icon_zhenduan);
        diagnoseDesc = findViewById(R.id.desc_zhenduan);

        recommendImage = findViewById(R.id.img_result_recommend);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // The list and the index come from the launching intent. The first point shown is not
        // checked for dot_lock and does not write the last-practice preference; only navigation
        // does those.
        wrappers = bundle.getParcelableArrayList("dots");
        position = bundle.getInt("position", 0);

        // With no list, the method returns before any request, so formatter stays null and the
        // content views stay as inflated.
        if (wrappers == null || wrappers.size() == 0) {
            return;
        }
        currentWrapper = wrappers.get(position);
        titleView.setText(currentWrapper.dot.name);

        // A point with no chapter flag gets no favorite star; the favorite request would otherwise
        // send an empty flag in "id:flag".
        if (TextUtils.isEmpty(currentWrapper.chapterFlag)) {
            collectStar.setVisibility(View.GONE);
        }

        // The knowledge request takes a single id parameter. The same request and handler are
        // repeated in showNextItem and showPreviousItem, so a change to how a point is rendered
        // must be made in all three places.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceKnowledgeUrl);
        String[][] params = new String[1][2];
        params[0][0] = "id";
        params[0][1] = currentWrapper.dot.id;
        httpRequest.put(this, Knowledge.class, params, new ResultCallback<Knowledge>() {
            @Override
            public void callback(Knowledge result) {
                if (result.code == 200) {
                    // Scrolls back to the top so a newly loaded point is read from its start, not
                    // from where the previous one was left.
                    scrollView.smoothScrollTo(0, 0);
                    Knowledge.Data1 data1 = result.data;

                    // setupVideo runs before the content is rendered, so the old point's video is
                    // stopped as soon as the new data arrives.
                    setupVideo(data1.data.video_url);
                    updateDiagnoseState(data1.diagnose, data1.passed);

                    formatter = new TestPointFormater(TestPointDetailActivity.this,
                            data1.data.content,
                            testPointView);
                    formatter.renderStyled();

                    // The analysis section appears only when the mind list has entries; a null or
                    // empty list hides its title, divider and text together. Its formatter is not
                    // kept, so press-to-remember affects the main content only.
                    List<Knowledge.Item> mind = data1.data.mind;
                    if (mind == null || mind.size() == 0) {
                        analysisTitle.setVisibility(View.GONE);
                        analysisLine.setVisibility(View.GONE);
                        situationAnalysis.setVisibility(View.GONE);
                    } else {
                        analysisTitle.setVisibility(View.VISIBLE);
                        analysisLine.setVisibility(View.VISIBLE);
                        situationAnalysis.setVisibility(View.VISIBLE);

                        new TestPointFormater(TestPointDetailActivity.this, mind, situationAnalysis).renderStyled();
                    }

                    // The favorite state is taken from the server on every load, so the star
                    // always reflects the point now on screen.
                    collectState = data1.isfav;
                    TestPointDetailActivity.this.collectStar.setImageResource(
                            collectState == 1 ? R.drawable.icon_yishoucang : R.drawable.icon_shoucang);

                    // The recommendation is fetched again after every successful load, not once
                    // per activity.
                    loadRecommendation();
                } else {
                    // On a non-200 code the previous point's content stays on screen, while the
                    // title and cursor have already moved when this came from navigation.
                    ToastUtils.showMessage(TestPointDetailActivity.this, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(TestPointDetailActivity.this, "请求失败");
            }
        });
    }

    @Override
    public void addListener() {
        collectStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the last server-confirmed state, so a second tap before the
                // first response arrives sends the same request again.
                if (collectState == 1) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
            }
        });
        pressToRemember.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before the first load there is nothing to toggle, but the touch is still
                // consumed.
                if (formatter == null) {
                    return true;
                }
                switch (event.getAction()) {
                    // Holding the button shows the marked-up rendering and hides the animation.
                    // Releasing restores the styled text and shows the animation again.
                    case MotionEvent.ACTION_DOWN:
                        formatter.renderMarkedUp();
                        lottieAnim.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        formatter.renderStyled();
                        lottieAnim.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning true on ACTION_DOWN is what makes the view receive the matching
                // ACTION_UP.
                return true;
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whichever point currentWrapper holds at click time, not the one shown
                // when the listener was attached.
                ShareManager.getInstance().shareNewsContent(TestPointDetailActivity.this, currentWrapper.dot.id, ShareType.TestPoint);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextItem();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreviousItem();
            }
        });
    }

    private TextView diagnoseDesc;
    private ImageView diagnoseIcon;

    /**
     * diagnose == 1 turns the button into a link to KnowledgePracticeActivity. Any other value
     * shows the mastered icon, green when passed == 1. Only in the passed == 0 case is a click
     * wired to report mastery to the server.
     */
    private void updateDiagnoseState(int diagnose, int passed) {
        if (diagnose == 1) {
            diagnoseIcon.setImageResource(R.drawable.icon_zhenduan);
            diagnoseDesc.setText("诊断");
            diagnoseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TestPointDetailActivity.this, KnowledgePracticeActivity.class);
                    intent.putExtra("edu_flag", "1");
                    intent.putExtra("edu_id", currentWrapper.dot.id);
                    intent.putExtra("name", currentWrapper.dot.name);
                    // needFlagsAndIds is true exactly when the point carries a chapter flag, the
                    // same condition that shows the favorite star.
                    intent.putExtra("needFlagsAndIds", TextUtils.isEmpty(currentWrapper.chapterFlag) ? false : true);
                    startActivity(intent);
                }
            });
        } else {
            diagnoseIcon.setImageResource(passed == 1 ? R.drawable.yizhangwo_green : R.drawable.yizhangwo);
            diagnoseDesc.setText("已掌握");
            if (passed == 0) {
                diagnoseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceKnowledgeDiagnosePassUrl);
                        // Sends the point id plus chapter and section as "id:flag" pairs. For
                        // example, chapterId 12 with chapterFlag c gives "12:c".
                        String[][] params = new String[3][2];
                        params[0][0] = "id";
                        params[0][1] = currentWrapper.dot.id;
                        params[1][0] = "chapter_level_knowleage";
                        params[1][1] = currentWrapper.chapterId + ":" + currentWrapper.chapterFlag;
                        params[2][0] = "section_level_knowleage";
                        params[2][1] = currentWrapper.sectionId + ":" + currentWrapper.sectionFlag;
                        httpRequest.put(TestPointDetailActivity.this, BaseResponse.class, params, new ResultCallback<BaseResponse>() {
                            @Override
                            public void callback(BaseResponse result) {
                                if (result.code == 200) {
                                    // Only the icon turns green. The click listener stays attached
                                    // until the next load calls updateDiagnoseState again.
                                    diagnoseIcon.setImageResource(R.drawable.yizhangwo_green);
                                    ToastUtils.showMessage(TestPointDetailActivity.this, "已掌握");
                                } else {
                                    ToastUtils.showMessage(TestPointDetailActivity.this, result.msg);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                ToastUtils.showMessage(TestPointDetailActivity.this, "请求失败");
                            }
                        });
                    }
                });
            }
        }
    }

    private void addFavorite() {
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceFavKnowledgeAddUrl);
        TestPointListDot dot = currentWrapper.dot;
        // Sends four pairs: the point id, then subject, chapter and section, each joined as
        // "id:flag".
        String[][] params = new String[4][2];
        params[0][0] = "id";
        params[0][1] = dot.id;
        params[1][0] = "object";
        params[1][1] = currentWrapper.subjectId + ":" + currentWrapper.subjectFlag;
        params[2][0] = "chapter";
        params[2][1] = currentWrapper.chapterId + ":" + currentWrapper.chapterFlag;
        params[3][0] = "section";
        params[3][1] = currentWrapper.sectionId + ":" + currentWrapper.sectionFlag;

        httpRequest.put(this, BaseResponse.class, params, new ResultCallback<BaseResponse>() {
            @Override
            public void callback(BaseResponse result) {
                if (result.code == 200) {
                    // The star and collectState change only after a 200 response; a failure leaves
                    // both as they were.
                    collectStar.setImageResource(R.drawable.icon_yishoucang);
                    collectState = 1;
                } else {
                    ToastUtils.showMessage(TestPointDetailActivity.this, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(TestPointDetailActivity.this, "收藏失败");
            }
        });
    }

    private void removeFavorite() {
        // Removing a favorite needs only the point id, unlike adding, which also sends the
        // subject, chapter and section.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceFavKnowledgeDelUrl);
        String[][] params = new String[1][2];
        params[0][0] = "id";
        params[0][1] = currentWrapper.dot.id;
        httpRequest.put(this, BaseResponse.class, params, new ResultCallback<BaseResponse>() {
            @Override
            public void callback(BaseResponse result) {
                if (result.code == 200) {
                    collectStar.setImageResource(R.drawable.icon_shoucang);
                    collectState = 0;
                } else {
                    ToastUtils.showMessage(TestPointDetailActivity.this, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(TestPointDetailActivity.this, "取消收藏失败");
            }
        });
    }

    private void setupVideo(String video_url) {
        // Stops any playing video before anything else, so switching points never leaves the
        // previous video running, including when the new point has no video.
        Jzvd.resetAllVideos();

        if (TextUtils.isEmpty(video_url)) {
            videoTitle.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
            return;
        }

        videoTitle.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);

        videoThumb.setVisibility(View.VISIBLE);
        startVideoButton.setVisibility(View.VISIBLE);
        player.setVisibility(View.VISIBLE);
        // The player is prepared with the URL but not started; playback begins only through
        // startVideoButton.
        player.setUp(video_url, "", 0);

        startVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoThumb.setVisibility(View.GONE);
                startVideoButton.setVisibility(View.GONE);
                // Starts playback through the player's own start button, so the library's normal
                // start path runs, after the thumbnail and overlay button are hidden.
                player.startButton.performClick();
            }
        });
    }

    private void showNextItem() {
        // The cursor moves first and is moved back on failure. For example, with 5 items at
        // position 4, position becomes 5, 5 >= 5 shows the last-item toast, and position returns
        // to 4.
        position++;
        if (position >= wrappers.size()) {
            ToastUtils.showMessage(TestPointDetailActivity.this, "已到达最后一个");
            position = wrappers.size() - 1;
            return;
        }

        currentWrapper = wrappers.get(position);
        final TestPointListDot dot = currentWrapper.dot;
        // A locked point is not skipped. The cursor and currentWrapper return to the previous
        // item, and the user stays on the current point while the dialog offers the VIP page.
        if (dot.dot_lock == 1) {
            DialogUtil.showCustomDialog(this, "是否开通VIP查看下一个知识点？", "取消", "开通",
                    new DialogUtil.OnClickLeftListener() {
                        @Override
                        public void onClickLeft() {
                            DialogUtil.dismissTopDialog();
                        }
                    },
                    new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            DialogUtil.dismissTopDialog();
                            startActivity(new Intent(TestPointDetailActivity.this, VIPDetailActivity.class));
                        }
                    });

            position--;
            currentWrapper = wrappers.get(position);
            return;
        }

        titleView.setText(dot.name);

        // The last-practice marker is written before the request, so it is recorded even if
        // loading this point then fails.
        PrefUtils prefUtils = new PrefUtils(TestPointDetailActivity.this);
        prefUtils.setTestPointLastPractice(currentWrapper.dot.id, true);

        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceKnowledgeUrl);
        String[][] params = new String[1][2];
        params[0][0] = "id";
        params[0][1] = currentWrapper.dot.id;
        httpRequest.put(this, Knowledge.class, params, new ResultCallback<Knowledge>() {
            @Override
            public void callback(Knowledge result) {
                if (result.code == 200) {
                    scrollView.smoothScrollTo(0, 0);
                    Knowledge.Data1 data1 = result.data;

                    setupVideo(data1.data.video_url);
                    updateDiagnoseState(data1.diagnose, data1.passed);

                    formatter = new TestPointFormater(TestPointDetailActivity.this,
                            data1.data.content,
                            testPointView);
                    formatter.renderStyled();

                    List<Knowledge.Item> mind = data1.data.mind;
                    if (mind == null || mind.size() == 0) {
                        analysisTitle.setVisibility(View.GONE);
                        analysisLine.setVisibility(View.GONE);
                        situationAnalysis.setVisibility(View.GONE);
                    } else {
                        analysisTitle.setVisibility(View.VISIBLE);
                        analysisLine.setVisibility(View.VISIBLE);
                        situationAnalysis.setVisibility(View.VISIBLE);

                        new TestPointFormater(TestPointDetailActivity.this, mind, situationAnalysis).renderStyled();
                    }

                    collectState = data1.isfav;
                    TestPointDetailActivity.this.collectStar.setImageResource(
                            collectState == 1 ? R.drawable.icon_yishoucang : R.drawable.icon_shoucang);

                    loadRecommendation();
                } else {
                    ToastUtils.showMessage(TestPointDetailActivity.this, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(TestPointDetailActivity.this, "请求失败");
            }
        });
    }

    /**
     * Mirrors showNextItem in the other direction. From position 0 the cursor goes to -1, the
     * first-item toast shows, and position is reset to 0.
     */
    private void showPreviousItem() {
        position--;
        if (position < 0) {
            ToastUtils.showMessage(TestPointDetailActivity.this, "已到达第一个");
            position = 0;
            return;
        }

        currentWrapper = wrappers.get(position);
        final TestPointListDot dot = currentWrapper.dot;
        // On a locked point the cursor returns to the item after it, which is the point still on
        // screen.
        if (dot.dot_lock == 1) {
            DialogUtil.showCustomDialog(this, "是否开通VIP查看下一个知识点？", "取消", "开通",
                    new DialogUtil.OnClickLeftListener() {
                        @Override
                        public void onClickLeft() {
                            DialogUtil.dismissTopDialog();
                        }
                    },
                    new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            DialogUtil.dismissTopDialog();
                            startActivity(new Intent(TestPointDetailActivity.this, VIPDetailActivity.class));
                        }
                    });

            position++;
            currentWrapper = wrappers.get(position);
            return;
        }

        titleView.setText(dot.name);

        PrefUtils prefUtils = new PrefUtils(TestPointDetailActivity.this);
        prefUtils.setTestPointLastPractice(currentWrapper.dot.id, true);

        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceKnowledgeUrl);
        String[][] params = new String[1][2];
        params[0][0] = "id";
        params[0][1] = currentWrapper.dot.id;
        httpRequest.put(this, Knowledge.class, params, new ResultCallback<Knowledge>() {
            @Override
            public void callback(Knowledge result) {
                if (result.code == 200) {
                    scrollView.smoothScrollTo(0, 0);
                    Knowledge.Data1 data1 = result.data;

                    setupVideo(data1.data.video_url);
                    updateDiagnoseState(data1.diagnose, data1.passed);

                    formatter = new TestPointFormater(TestPointDetailActivity.this,
                            data1.data.content,
                            testPointView);
                    formatter.renderStyled();

                    List<Knowledge.Item> mind = data1.data.mind;
                    if (mind == null || mind.size() == 0) {
                        analysisTitle.setVisibility(View.GONE);
                        analysisLine.setVisibility(View.GONE);
                        situationAnalysis.setVisibility(View.GONE);
                    } else {
                        analysisTitle.setVisibility(View.VISIBLE);
                        analysisLine.setVisibility(View.VISIBLE);
                        situationAnalysis.setVisibility(View.VISIBLE);

                        new TestPointFormater(TestPointDetailActivity.this, mind, situationAnalysis).renderStyled();
                    }

                    collectState = data1.isfav;
                    TestPointDetailActivity.this.collectStar.setImageResource(
                            collectState == 1 ? R.drawable.icon_yishoucang : R.drawable.icon_shoucang);

                    loadRecommendation();
                } else {
                    ToastUtils.showMessage(TestPointDetailActivity.this, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(TestPointDetailActivity.this, "请求失败");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait the player gets the precomputed inline 16:9 size back; other orientations
        // keep whatever size the player has set.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            player.setLayoutParams(videoLayoutParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playback is reset when the activity leaves the foreground, so returning shows the
        // player in its prepared, not-playing state.
        if (player != null) Jzvd.resetAllVideos();
    }

    public void loadRecommendation() {
        // Requests recommended classes with both arguments "0", so the result does not depend on
        // which point is shown.
        ExamApi.getRecommendClassesByEdu(this, "0", "0", new ResultCallback<RecommendClassList>() {
            @Override
            public void callback(final RecommendClassList result) {
                // The banner is shown only for a 200 response with at least one entry, and only
                // the first entry is used. Any other result hides it.
                if (result.code == 200 && result.data != null && result.data.size() > 0) {
                    recommendImage.setVisibility(View.VISIBLE);
                    // The placeholder is set before loading and again on a load error, so a failed
                    // image never shows a stale banner from the previous point.
                    recommendImage.setImageResource(R.drawable.img_course_loading);
                    String imageUrl = result.data.get(0).newbanner;
                    ImageRequestManager.getInstance().loadImageWithListener(imageUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            recommendImage.setImageResource(R.drawable.img_course_loading);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            recommendImage.setImageBitmap(imageContainer.getBitmap());
                        }
                    });
                    recommendImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the first entry at click time from the captured response. It
                            // logs an analytics event with its sourceid, then routes using type,
                            // viewtype and sourceid turned into strings.
                            RecommendClassList.Data data = result.data.get(0);
                            AnalyticsAgent.onEventWithParam(TestPointDetailActivity.this, "paper_courserecommend", "class_detail", "classid", "" + data.sourceid);
                            ContentRouter.route(TestPointDetailActivity.this, "" + data.type, "" + data.viewtype, "" + data.sourceid, null);
                        }
                    });
                } else {
                    recommendImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed recommendation request only prints the error; the banner keeps its
                // earlier visibility and image.
                e.printStackTrace();
            }
        });

    }

    // Unlocks every dot in the list once a VIP purchase succeeds.
    private class VipUnlockReceiver extends BroadcastReceiver {
        /**
         * Listens only for the purchase-success action. From API 33 (TIRAMISU) the receiver is
         * registered as not exported, which Android requires for runtime receivers on that level;
         * older versions use the two-argument overload.
         */
        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("VipConfirmOrderActivity.pay_vip_success");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                TestPointDetailActivity.this.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                TestPointDetailActivity.this.registerReceiver(this, filter);
            }
        }

        public void unregister() {
            // Called from onDestroy; registration happens unconditionally in onCreate, so each
            // unregister has a matching register.
            TestPointDetailActivity.this.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing dot_lock on every item lets the lock checks in showNextItem and
            // showPreviousItem pass from now on. Content already on screen is not reloaded.
            if (wrappers != null && wrappers.size() > 0) {
                for (int i = 0; i < wrappers.size(); i++) {
                    TestPointListDot dot = wrappers.get(i).dot;
                    dot.dot_lock = 0;
                }
            }
        }
    }

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it is null only before
     * onCreate assigns it.
     */
    private VipUnlockReceiver receiver;
}
