/*
 * Shows a column's introduction page and its subscribe actions. initData fetches the column info.
 * On code 200 it fills the header texts and image, builds a four-tab pager, and chooses what the
 * subscribe and try buttons do based on the price string and the purchase flag. The title bar
 * starts transparent and becomes opaque as the sticky layout scrolls through headerHeight. For a
 * free column, subscribeColumn posts an order, broadcasts success, and then either returns to the
 * detail screen or opens it, depending on fromDetail.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.TabPageIndicator;
import com.brinetor.column.R;
import com.brinetor.column.model.ColumnIntroduce;
import com.brinetor.column.model.ZeroOrder;
import com.brinetor.column.ui.fragment.ColumnIntroduceFragment;
import com.brinetor.column.ui.fragment.ExpertIntroduceFragment;
import com.brinetor.column.ui.fragment.LatestFragment;
import com.brinetor.column.ui.fragment.SubscribeFragment;
import com.brinetor.course.widgets.StickyNavLayout;

import java.util.ArrayList;
import java.util.List;

public class ColumnIntroduceActivity extends ColumnBaseActivity {
    private int columnId;
    private StickyNavLayout stickyNavLayout;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; set from
     * 210 dp through dpToPx in initView.
     */
    private int headerHeight;
    private RelativeLayout stickyHeader;
    private RelativeLayout titleBar;
    private View dividerLine;
    private ImageView shareButton;
    private ImageView backButton;
    private TextView titleView;
    private TextView secondTitleView;
    private TextView followView;
    private TextView tryButton;
    private TextView subscribeButton;
    private ViewPager viewPager;
    private TabPageIndicator indicator;
    /**
     * True when opened from ColumnDetailActivity's setting view; in that case each listen action
     * finishes this screen to return to that detail instead of opening another one.
     */
    private boolean fromDetail;
    /**
     * price, imageUrl, title and subTitle are filled only by initData's successful callback and
     * are forwarded to FreeClassActivity and ColumnDetailActivity.
     */
    private String price;
    private String imageUrl;
    private String title;
    private String subTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_column_introduce);
        Intent intent = getIntent();
        columnId = intent.getIntExtra("column_id", 0);
        fromDetail = intent.getBooleanExtra("fromdetail", false);
        // initView must come first, because initData's callback and addListener both use the views
        // it looks up.
        initView();
        initData();
        addListener();
    }

    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColumnIntroduceActivity.this.finish();
            }
        });
        //随滚动渐变标题栏背景并切换图标
        stickyNavLayout.setOnScrollChangedListener(new StickyNavLayout.OnScrollChangedListener() {

            @Override
            public void onScrolled(LinearLayout who, int l, int t, int oldl, int oldt) {
                // For example, with headerHeight 420 px, a scroll of t = 210 gives level 0.5 and
                // alpha 127; at t = 420 or more, level reaches 1 and the dark icons and divider
                // appear.
                float level = (float) t / headerHeight;
                float temp = 255f * level;
                titleBar.getBackground().setAlpha((int) temp);
                if (level >= 1) {
                    backButton.setImageResource(R.drawable.icon_nav_return);
                    shareButton.setImageResource(R.drawable.nav_share_topic);
                    dividerLine.setVisibility(View.VISIBLE);
                } else {
                    backButton.setImageResource(R.drawable.back);
                    shareButton.setImageResource(R.drawable.z_icon_share);
                    dividerLine.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Passes the fields set by initData, so they are null if the info request has not
        // succeeded yet.
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ColumnIntroduceActivity.this, FreeClassActivity.class);
                intent.putExtra("column_id", columnId);
                intent.putExtra("column_title", title);
                intent.putExtra("column_img", imageUrl);
                intent.putExtra("column_price", price);
                intent.putExtra("title2", subTitle);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().shareColumnContent(ColumnIntroduceActivity.this, columnId + "", ShareType.Column_Column);
            }
        });

    }

    public void initData() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.columnInfoUrl);
        // One name/value row per parameter; here only the column id is sent.
        String[][] pams = new String[1][2];
        pams[0][0] = "column_id";
        pams[0][1] = columnId + "";
        httpRequest.put(this, ColumnIntroduce.class, pams, new ResultCallback<ColumnIntroduce>() {
            @Override
            public void callback(ColumnIntroduce response) {
                // Only code 200 with a non-null data object fills the page; any other code shows
                // the server message instead.
                if (200 == response.getCode() && response.getData() != null) {
                    ColumnIntroduce.Data data = response.getData();

                    price = data.getPrice_text();
                    title = data.getTitle();
                    imageUrl = data.getImg_big();
                    subTitle = data.getSub_title();

                    int isBuy = data.getIs_buy();
                    // The free check is an exact string compare, so only "0.00" counts as free;
                    // "0" or "0.0" would take the paid branch. A free column with an isBuy value
                    // other than 0 or 1 gets no click listener.
                    if (data.getPrice() != null && data.getPrice().equals("0.00")) {
                        // Free and not yet owned: the button subscribes through subscribeColumn
                        // instead of going to checkout.
                        if (isBuy == 0) {
                            subscribeButton.setText("免费订阅");
                            // The try button's final visibility is decided again below, where a
                            // free price always hides it.
                            tryButton.setVisibility(View.GONE);
                            subscribeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    subscribeColumn(columnId);
                                }
                            });

                        } else if (isBuy == 1) {
                            // Free and already owned: the button opens the column for listening.
                            subscribeButton.setText("收听栏目");
                            subscribeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Finishing here returns to the ColumnDetailActivity that
                                    // launched this screen, so no second detail screen is stacked.
                                    if (fromDetail) {
                                        ColumnIntroduceActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent(ColumnIntroduceActivity.this, ColumnDetailActivity.class);
                                        intent.putExtra("column_id", columnId);
                                        intent.putExtra("column_name", title);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else if (!data.getPrice().equals("0.00")) {
                        // Paid and owned: same listen routing as the free owned case.
                        if (isBuy == 1) {
                            subscribeButton.setText("收听栏目");
                            subscribeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (fromDetail) {
                                        ColumnIntroduceActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent(ColumnIntroduceActivity.this, ColumnDetailActivity.class);
                                        intent.putExtra("column_id", columnId);
                                        intent.putExtra("column_name", title);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            // Paid and not owned: the button shows the price text and opens
                            // ConfirmorderActivity with only the column id.
                            subscribeButton.setText(data.getPrice_text());
                            subscribeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(ColumnIntroduceActivity.this, ConfirmorderActivity.class);
                                    intent.putExtra("column_id", columnId);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                    titleView.setText(title);
                    secondTitleView.setText(data.getSub_title());
                    followView.setText(data.getNum() + "人订阅");
                    // The try button is shown only when free_class is 1, the price is not "0.00"
                    // and isBuy is 0; for example, a paid, unbought column with free_class 0 hides
                    // it.
                    if (response.getData().getFree_class() == 1 && !data.getPrice().equals("0.00") && isBuy == 0) {
                        tryButton.setVisibility(View.VISIBLE);
                    } else {
                        tryButton.setVisibility(View.GONE);
                    }
                    // The image view is looked up inside the sticky header rather than kept as a
                    // field.
                    ImageLoadUtils.displayImage(ColumnIntroduceActivity.this, (ImageView) stickyHeader.findViewById(R.id.img_column_introduce_header), imageUrl);
                    String content_url = data.getContent_url();
                    String notice = data.getNotice();

                    List<ColumnIntroduce.Data.Author> authors = data.getAuthor();
                    List<ColumnIntroduce.Data.NewClass> newclass = data.getNewclass();

                    // The argument is a regex matching the literal separator "-<br>-", so
                    // "a-<br>-b" becomes ["a", "b"], one entry per notice.
                    String notices[] = notice.split("\\-<br>-");
                    // Fragment order must match IntroducePagerAdapter's four titles: introduction,
                    // authors, notices, then latest classes.
                    List<Fragment> list = new ArrayList<Fragment>();
                    list.add(ColumnIntroduceFragment.newInstance(content_url));
                    list.add(new ExpertIntroduceFragment(authors));
                    list.add(new SubscribeFragment(notices));
                    list.add(new LatestFragment(newclass));
                    IntroducePagerAdapter introducePagerAdapter = new IntroducePagerAdapter(getSupportFragmentManager(), list);
                    viewPager.setAdapter(introducePagerAdapter);
                    indicator.setViewPager(viewPager);
                    // Styling runs after the pager is attached and is repeated on every successful
                    // load.
                    styleIndicator();

                } else {
                    ToastUtils.showToastMessage(ColumnIntroduceActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // Network errors are only printed; the page keeps whatever the layout showed
                // before.
                e.printStackTrace();
            }
        });
    }

    //订阅栏目
    private void subscribeColumn(final int columnId) {
        // The dialog is dismissed in both callback and onError, so every outcome closes it.
        DialogUtil.showLoadingDialog(this, "努力加载中");
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.zeroOrderUrl);
        String[][] pams = new String[2][2];
        pams[0][0] = "column_id";
        pams[0][1] = columnId + "";
        pams[1][0] = "devicetype";
        // Fixed request parameter sent alongside the column id.
        pams[1][1] = "2";

        httpRequest.put(this, ZeroOrder.class, pams, new ResultCallback<ZeroOrder>() {
            @Override
            public void callback(ZeroOrder response) {
                DialogUtil.dismissTopDialog();
                // Codes 200 and 206 are both treated as a successful subscription; anything else
                // shows the server message.
                if (response.getCode() == 200 || response.getCode() == 206) {
                    subscribeButton.setText("收听栏目");
                    Intent intent = new Intent();
                    // Sent through the application context with the action "BUYCOLUMNSUCCESS" so
                    // receivers registered elsewhere can react to the purchase.
                    intent.setAction("BUYCOLUMNSUCCESS");
                    AppCtx.getContext().sendBroadcast(intent);
                    // Same routing as the listen button: return to the existing detail screen, or
                    // open a new one with the id and title.
                    if (fromDetail) {
                        ColumnIntroduceActivity.this.finish();
                    } else {
                        Intent detailIntent = new Intent(ColumnIntroduceActivity.this, ColumnDetailActivity.class);
                        detailIntent.putExtra("column_id", columnId);
                        detailIntent.putExtra("column_name", title);
                        startActivity(detailIntent);
                    }


                } else {
                    ToastUtils.showMessage(ColumnIntroduceActivity.this, response.getMsg());
                }

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();
                ToastUtils.showMessage(ColumnIntroduceActivity.this, "订阅失败");
            }
        });
    }

    public void initView() {
        stickyNavLayout = findViewById(R.id.sticky_column_introduce);
        stickyHeader = findViewById(R.id.relative_column_introduce_sticky_header);
        secondTitleView = findViewById(R.id.txt_column_introduce_second_title);
        followView = findViewById(R.id.txt_column_introduce_follow);
        titleView = findViewById(R.id.txt_column_introduce_title);
        indicator = findViewById(R.id.indicator_column_introduce);
        viewPager = findViewById(R.id.pager_column_introduce);
        // The sticky layout and the title bar both use 40 dp, converted with dpToPx.
        stickyNavLayout.setmainHeight(DensityUtils.dpToPx(this, 40));
        headerHeight = DensityUtils.dpToPx(this, 210);
        titleBar = findViewById(R.id.relative_column_introduce_bar);
        RelativeLayout.LayoutParams float_layout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 40));
        float_layout_params.setMargins(0, 0, 0, 0);
        titleBar.setLayoutParams(float_layout_params);

        // mutate gives this view its own drawable state, so setting alpha 0 here, and later in
        // onScrolled, does not change other views that share the same background resource.
        titleBar.getBackground().mutate().setAlpha(0);

        tryButton = findViewById(R.id.txt_column_introduce_try);
        subscribeButton = findViewById(R.id.tv_Subscribe);
        shareButton = findViewById(R.id.img_column_introduce_share);
        backButton = findViewById(R.id.img_column_introduce_back);
        dividerLine = findViewById(R.id.line_bar);

    }

    /**
     * Fixed colors instead of theme attributes: transparent dividers, a grey unselected text and a
     * separate selected color.
     */
    private void styleIndicator() {
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setIndicatorColorResource(R.color.theme);
        indicator.setTextColor(Color.parseColor("#333333"));
        indicator.setTextColorSelected(Color.parseColor("#3eccb3"));
        indicator.setTextSize(DensityUtils.dpToPx(this, 15));
        indicator.setofflinewight(DensityUtils.dpToPx(this, 35));
    }

    /**
     * Reports four pages from titles.length, so initData must add exactly these four fragments in
     * order.
     */
    class IntroducePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private FragmentManager fragmentManager;
        private final String[] titles = {"专栏介绍", "主讲专家", "订阅须知", "最近更新"};

        public IntroducePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.fragmentManager = fm;
        }

        public int getCount() {
            return titles.length;
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public CharSequence getPageTitle(int position) {
            // Positions passed in are always below getCount, so the modulo leaves 0 through 3
            // unchanged.
            return titles[position % titles.length];
        }
    }

}
