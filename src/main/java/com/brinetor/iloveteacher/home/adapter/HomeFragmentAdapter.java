/*
 * Drives a home screen list as a multi-type RecyclerView adapter over one ordered List<Object>,
 * where each entry's runtime class picks its view type, holder and bind method. The list starts
 * with a banner and default navigation and is replaced wholesale by setHomeData, which then
 * triggers a full refresh. Binding turns each model into views: banner, navigation icons laid out
 * by hand, subject cards with new-question badges kept in PrefUtils, ad boards, a public-class
 * strip, a user-info line and a two-message preview. Click handlers either start activities
 * directly or hand off to ContentRouter, logging analytics events along the way.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.utils.ContentRouter;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.base.widgets.RoundImageView;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.activity.GongjiSubjectListActivity;
import com.brinetor.iloveteacher.home.comment.BannerImageLoader;
import com.brinetor.iloveteacher.home.model.BannerItem;
import com.brinetor.iloveteacher.home.model.BannerPart;
import com.brinetor.iloveteacher.home.model.BoardItem;
import com.brinetor.iloveteacher.home.model.FreeClassTitle;
import com.brinetor.iloveteacher.home.model.HomeInfo;
import com.brinetor.iloveteacher.home.model.NavigationItem;
import com.brinetor.iloveteacher.home.model.NavigationPart;
import com.brinetor.iloveteacher.home.model.PublicClass;
import com.brinetor.iloveteacher.home.model.UserInfoPart;
import com.brinetor.iloveteacher.userInfo.activity.My_messageCenter;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;
import com.brinetor.question.exam.ExamListActivity;
import com.brinetor.question.exam.MokaoListActivity;
import com.brinetor.question.exercise.ChapterListActivity;
import com.brinetor.question.exercise.SubjectListActivity;
import com.brinetor.question.exercise.TestPointListActivity;
import com.brinetor.question.exercise.model.SubjectItem;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Distinct ids returned by getItemViewType and switched on in onCreateViewHolder; each must
     * stay unique, and there is none for the value 0xFF06.
     */
    private static final int BANNER_VIEW_TYPE = 0xFF01;
    private static final int NAVIGATION_VIEW_TYPE = 0xFF02;
    private static final int SUBJECT_VIEW_TYPE = 0xFF03;
    private static final int BOARD_VIEW_TYPE = 0xFF04;
    private static final int USER_INFO_VIEW_TYPE = 0xFF05;
    private static final int FREE_TITLE_VIEW_TYPE = 0xFF07;
    private static final int FREE_CLASS_VIEW_TYPE = 0xFF08;
    private static final int MESSAGE_VIEW_TYPE = 0xFF09;
    /**
     * Mixed model objects in display order; getItemViewType and the bind methods cast entries by
     * position, so an entry's class must match the holder chosen for it.
     */
    private List<Object> items;
    private Context context;
    /**
     * Stores per-subject question and test-point counts plus the last practised subject id, read
     * in bindSubject to decide which badges to show.
     */
    private PrefUtils prefUtils;

    /**
     * initItems runs first so getItemCount already sees the banner and navigation rows before any
     * server data arrives.
     */
    public HomeFragmentAdapter(Context context) {
        this.context = context;
        initItems();
        prefUtils = new PrefUtils(context);
    }

    /**
     * Gives an initial two-row list: an empty banner and the built-in two-entry navigation, so the
     * screen is never blank before setHomeData.
     */
    private void initItems() {
        items = new ArrayList<>();

        BannerPart banner = new BannerPart();
        banner.setData(new ArrayList<BannerItem>());
        items.add(banner);

        NavigationPart navigationPart = new NavigationPart();
        navigationPart.navigation.addAll(createDefaultNavigation());
        items.add(navigationPart);
    }

    @Override
    public int getItemCount() {
        // Null-safe count; items is set in the constructor, so in practice this is the list size.
        return items != null ? items.size() : 0;
    }

    /**
     * Maps each entry's class to a view-type id by instanceof checks in a fixed order; an entry of
     * any other class yields 0, which no case in onCreateViewHolder handles.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof BannerPart) {
            return BANNER_VIEW_TYPE;
        } else if (items.get(position) instanceof NavigationPart) {
            return NAVIGATION_VIEW_TYPE;
        } else if (items.get(position) instanceof SubjectItem) {
            return SUBJECT_VIEW_TYPE;
        } else if (items.get(position) instanceof BoardItem) {
            return BOARD_VIEW_TYPE;
        } else if (items.get(position) instanceof UserInfoPart) {
            return USER_INFO_VIEW_TYPE;
        } else if (items.get(position) instanceof FreeClassTitle) {
            return FREE_TITLE_VIEW_TYPE;
        } else if (items.get(position) instanceof PublicClass) {
            return FREE_CLASS_VIEW_TYPE;
        } else if (items.get(position) instanceof My_Message_Bean) {
            return MESSAGE_VIEW_TYPE;
        }
        return 0;
    }

    /**
     * Only affects grids: when the RecyclerView uses a GridLayoutManager, a span lookup is
     * installed; other layout managers are left alone.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every position gets span size 2, whatever its view type, since both branches
                    // of the conditional return 2.
                    return getItemViewType(position) == FREE_CLASS_VIEW_TYPE ? 2 : 2;
                }
            });
        }
    }

    /**
     * Dispatches on the holder's class rather than the view type; each holder class maps to
     * exactly one type in onCreateViewHolder, so the two stay in step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            bindBanner((BannerHolder) holder, position);
        } else if (holder instanceof NavigationHolder) {
            bindNavigation((NavigationHolder) holder, position);
        } else if (holder instanceof SubjectHolder) {
            bindSubject((SubjectHolder) holder, position);
        } else if (holder instanceof BoardHolder) {
            bindBoard((BoardHolder) holder, position);
        } else if (holder instanceof UserInfoHolder) {
            bindUserInfo((UserInfoHolder) holder, position);
        } else if (holder instanceof FreeHolder) {
            bindFreeClasses((FreeHolder) holder, position);
        }else if (holder instanceof FreeTitleHolder){
            bindFreeTitle((FreeTitleHolder)holder,position);
        }else if (holder instanceof MessageHolder){
            bindMessage((MessageHolder)holder,position);
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself; each view type
     * gets its own layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch (viewType) {
            case BANNER_VIEW_TYPE:
                return new BannerHolder(layoutInflater.inflate(R.layout.layout_main_banner, parent, false));
            case NAVIGATION_VIEW_TYPE:
                return new NavigationHolder(layoutInflater.inflate(R.layout.layout_main_navigation, parent, false));
            case SUBJECT_VIEW_TYPE:
                return new SubjectHolder(layoutInflater.inflate(R.layout.item_main_subject, parent, false));
            case BOARD_VIEW_TYPE:
                return new BoardHolder(layoutInflater.inflate(R.layout.layout_main_board, parent, false));
            case USER_INFO_VIEW_TYPE:
                return new UserInfoHolder(layoutInflater.inflate(R.layout.layout_main_user_info, parent, false));
            case FREE_TITLE_VIEW_TYPE:
                return new FreeTitleHolder(layoutInflater.inflate(R.layout.layout_main_free_title, parent, false));
            case FREE_CLASS_VIEW_TYPE:
                return new FreeHolder(layoutInflater.inflate(R.layout.layout_main_free, parent, false));
            case MESSAGE_VIEW_TYPE:
                return new MessageHolder(layoutInflater.inflate(R.layout.layout_main_message, parent, false));
        }
        return null;
    }

    /**
     * Rebuilds the whole list from a server response in this order: banner, navigation, message
     * preview, public-class title plus strip, user info, subjects, then ad boards. data must not
     * be null.
     */
    public void setHomeData(HomeInfo.Data data) {
        // Old rows are dropped before rebuilding, so repeated calls never accumulate duplicates.
        items.clear();

        // The banner row is always added, even when getBanner returns null; setupBanner then
        // returns early and shows no images.
        BannerPart banner = new BannerPart();
        banner.setData(data.getBanner());
        items.add(banner);

        // 设置导航
        NavigationPart navigationPart = new NavigationPart();
        ArrayList<NavigationItem> navigationItems = data.getNavigation();
        // A missing or empty server navigation falls back to the local two-entry set, so the
        // navigation row is always present.
        if (navigationItems != null && navigationItems.size() > 0) {
            navigationPart.navigation.addAll(navigationItems);
        } else {
            navigationPart.navigation.addAll(createDefaultNavigation());
        }
        items.add(navigationPart);


        //设置消息
        My_Message_Bean my_messageInfo = data.getMessageInfo();
        // The message row is shown only when the bean exists and has at least one message;
        // bindMessage relies on getData being non-null.
        if (my_messageInfo != null && my_messageInfo.getData() != null && my_messageInfo.getData().size() > 0) {
            items.add(my_messageInfo);
        }

        // 设置公开课
        ArrayList<PublicClass.Item> newpubic = data.getNewpubic();
        // The title row and the class strip are added as a pair, so the title never appears
        // without classes beneath it.
        if (newpubic != null && newpubic.size() > 0) {
            items.add(new FreeClassTitle());
            items.add(new PublicClass(newpubic));
        }


        // 设置用户信息
        UserInfoPart userInfoPart = data.getUserInfoPart();
        if (userInfoPart != null) {
            items.add(userInfoPart);
        }
        //设置科目
        List<SubjectItem> subjectPart = data.getSubjectPart();
        if (subjectPart != null && subjectPart.size() > 0) {
            // Each subject becomes its own row, bound separately by bindSubject.
            items.addAll(subjectPart);
        }

        // 设置广告
        ArrayList<BoardItem> board = data.getBoard();
        if (board != null && board.size() > 0) {
            // Each board becomes its own full-width ad row.
            items.addAll(board);
        }
        // A full refresh is needed because row count, order and types may all change between
        // calls.
        notifyDataSetChanged();
    }


    /**
     * Reconfigures and restarts the banner on every bind, using the image list held by the
     * BannerPart at this position.
     */
    private void bindBanner(BannerHolder holder, int position) {
        BannerPart bannerItem = (BannerPart) items.get(position);
        setupBanner(bannerItem.getData(), holder.banner);
    }

    /**
     * Copies each item's newbanner URL, in order, into the image list; the click callback indexes
     * back into data with the same position, so both lists must stay aligned. A null list leaves
     * the banner unconfigured.
     */
    private void setupBanner(final List<BannerItem> data, Banner banner) {
        if (data == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).newbanner);
        }

        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        // 设置图片集合
        banner.setImages(list);
        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.l);
        // 设置自动轮播
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(2000);
        // 设置指示器的位置
        banner.setIndicatorGravity(6);
        // banner设置方法全部调用完毕时最后调用
        banner.start();
        // banner点击回调
        banner.setOnBannerListener(new OnBannerListener() {
            // childPosition is the banner page index, which matches the index in data because the
            // image list was built in the same order.
            @Override
            public void OnBannerClick(int childPosition) {
                onBannerClick(data.get(childPosition));
            }
        });
    }

    /**
     * The click is counted under home_banner before the null check, so even a null item is logged.
     * Routing is delegated to ContentRouter by type, viewtype and sourceid, and only the
     * activity-page and question callbacks add an extra analytics event carrying the source id.
     */
    private void onBannerClick(final BannerItem item) {
        MobclickAgent.onEvent(context, "home_banner");
        if (item == null) return;
        ContentRouter.route(context, item.type, item.viewtype, item.sourceid, new ContentRouter.ContentListener() {
            @Override
            public void onColumnIntro() {

            }

            @Override
            public void onActivityPage() {
                AnalyticsAgent.onEventWithParam(context, "home_banner", "class_detail", "classid", item.sourceid);
            }

            @Override
            public void onQuestion()//试卷
            {
                AnalyticsAgent.onEventWithParam(context, "home_banner", "mock_detail", "paperid", item.sourceid);
            }

            @Override
            public void onExam()
            {
            }

            @Override
            public void onWebPage() {

            }

            @Override
            public void onNews() {
            }

            @Override
            public void onMessage() {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onSpecialPage() {
            }

        });
    }

    /**
     * Builds the fallback navigation: a mock-exam entry with type 92 and a past-exam entry with
     * type 91, both with local icons and no newbanner URL, so bindNavigation uses localResId and
     * bindNavigationItem opens the matching list activity.
     */
    private List<NavigationItem> createDefaultNavigation() {
        List<NavigationItem> list = new ArrayList<>();

        NavigationItem item = new NavigationItem();
        item.localResId = R.drawable.icon_home_mockexam;
        item.title = "模考";
        item.type = "92";
        item.viewtype = "92";
        list.add(item);

        item = new NavigationItem();
        item.localResId = R.drawable.icon_home_oldexam;
        item.title = "真题";
        item.viewtype = "91";
        item.type = "91";
        list.add(item);

        return list;
    }

    /**
     * Lays out the icons by hand in a horizontal LinearLayout, spacing them evenly: one gap before
     * each icon plus a trailing gap after the last, with every gap the same width.
     */
    private void bindNavigation(NavigationHolder holder, int position) {
        NavigationPart navigationItem = (NavigationPart) items.get(position);
        List<NavigationItem> navigationList = navigationItem.navigation;
        // Clearing first keeps rebinds from stacking a second set of icons in a recycled
        // container.
        holder.container.removeAllViews();
        int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
        int padding = DensityUtils.dpToPx(context, 12);
        int navigationItemWidth = DensityUtils.dpToPx(context, 50);

        // Total width needed by the icons alone, each a fixed 50dp.
        int sum = navigationItemWidth * navigationList.size();

        // If the icons do not fit in screen width minus 12dp, the method returns with the
        // container already cleared, so the row shows nothing.
        if (sum > pageWidth - padding) return;

        // Splits the leftover width into size+1 equal gaps. Example at 1080px wide and density 3:
        // padding 36, two icons take 300, so each gap is (1044 - 300) / 3 = 248 px. An empty list
        // makes this (width - padding) / 1 and adds only the leading gap.
        int sparse = ((pageWidth - padding) - sum) / (navigationList.size() + 1); //+ 1是因为前面也要留

        View firstSpace = new View(context);
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(sparse, 1);
        // Each icon cell is a fixed 50dp by 65dp, matching the width used in the fit check above.
        LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 65));

        firstSpace.setLayoutParams(spaceLayoutParams);
        holder.container.addView(firstSpace);

        for (int i = 0; i < navigationList.size(); i++) {
            final NavigationItem item = navigationList.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_navigaton, null);
            view.setLayoutParams(itemLayoutParam);

            ImageView imageView = view.findViewById(R.id.navigation_icon);
            TextView textView = view.findViewById(R.id.navigation_title);

            // A remote newbanner URL takes priority; only when it is empty is the bundled
            // localResId shown, which is the case for the default entries.
            if (TextUtils.isEmpty(item.newbanner)) {
                imageView.setImageResource(item.localResId);
            } else {
                ImageLoadUtils.loadImage(context, imageView, item.newbanner);
            }

            textView.setText(item.title);
            bindNavigationItem(view, item);
            holder.container.addView(view);
            View spaceView = new View(context);
            spaceView.setLayoutParams(spaceLayoutParams);
            // A gap follows every icon, including the last, giving the trailing space counted in
            // the size+1 division.
            holder.container.addView(spaceView);
        }
    }

    /**
     * Parses the type string; a non-numeric type is logged and left at 0. Types of 90 or more are
     * handled in-app, and anything below goes to ContentRouter.routeWithUrl with the item's URL.
     */
    private void bindNavigationItem(View view, final NavigationItem item) {
        int type = 0;
        try {
            type = Integer.valueOf(item.type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (type >= 90) {
            final int finalType = type;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only 90, 91 and 92 are mapped, to practice, past exams and mock exams;
                    // another value of 90 or more sets a listener that does nothing when clicked.
                    switch (finalType) {
                        case 92:
                            AnalyticsAgent.onEvent2(context, "home_mock");
                            context.startActivity(new Intent(context, MokaoListActivity.class));
                            break;
                        case 91:
                            AnalyticsAgent.onEvent2(context, "home_oldexam");
                            context.startActivity(new Intent(context, ExamListActivity.class));
                            break;
                        case 90:
                            AnalyticsAgent.onEvent2(context, "home_practice");
                            context.startActivity(new Intent(context, SubjectListActivity.class));
                            break;
                    }
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentRouter.routeWithUrl(context, item.type, item.viewtype, item.sourceid, item.weburl, null);
                }
            });
        }
    }

    /**
     * Binds one subject card: totals, a new-content badge, a last-practised marker, and which
     * practice button is offered.
     */
    private void bindSubject(SubjectHolder holder, int position) {
        final SubjectItem subject = (SubjectItem) items.get(position);
        holder.title.setText(subject.getName());
        final int totaility = subject.getTotality();
        holder.number.setText("共" + totaility + "道");
        holder.testPointNumber.setText(subject.getDot_count() + "个考点");

        // 新题更新
        int oldTotality = prefUtils.getSubjectQuestionCount(subject.getId(), String.valueOf(subject.getEdu_flag()));
        int oldTestPoint = prefUtils.getSubjectTestPointCount(subject.getId(), String.valueOf(subject.getEdu_flag()));

        // The badge shows only when a saved count exists (above 0) and the server count is higher.
        // Example: saved 120 questions, now 150, so it shows; saved 0 never shows it. Opening the
        // practice saves the new total and the refresh hides the badge.
        if ((oldTotality > 0 && oldTotality < totaility) ||
                (oldTestPoint > 0 && oldTestPoint < subject.getDot_count())) {
            holder.newFlag.setVisibility(View.VISIBLE);
        } else {
            holder.newFlag.setVisibility(View.GONE);
        }

        // 最近练习
        String lastPracticeId = prefUtils.getSubjectLastPracticeId();

        // The marker appears only on the card whose id matches the stored last-practised subject
        // id.
        holder.lastPractice.setVisibility(lastPracticeId.equals(subject.getId()) ? View.VISIBLE : View.GONE);

        // 考点练习
        if (subject.getDot_count() == 0) {
            holder.unlock.setVisibility(View.VISIBLE);
            holder.unlock.setText("更新中");
            holder.testPointPractice.setVisibility(View.GONE);
            // The listener is cleared because recycled holders may still carry the unlock listener
            // from a locked subject bound earlier.
            holder.unlock.setOnClickListener(null);
        } else if (subject.getDot_lock() == 1) {
            holder.unlock.setVisibility(View.VISIBLE);
            holder.unlock.setText("解锁背诵");
            holder.testPointPractice.setVisibility(View.GONE);
            holder.unlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, VIPDetailActivity.class));
                }
            });
        } else {
            holder.unlock.setVisibility(View.GONE);
            holder.testPointPractice.setVisibility(View.VISIBLE);
        }

        holder.normalPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current question total before leaving, so the new-question badge is
                // off on return; notifyDataSetChanged afterwards rebinds the cards with the
                // updated counts.
                prefUtils.setSubjectQuestionCount(subject.getId(), String.valueOf(subject.getEdu_flag()), subject.getTotality());
                Bundle bundle = new Bundle();
                bundle.putString("subjectid", subject.getId());
                bundle.putInt("edu_flag", subject.getEdu_flag());
                bundle.putString("name", subject.getName());
                Intent intent = new Intent(context, ChapterListActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                notifyDataSetChanged();
            }
        });

        holder.testPointPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dyntype of 1 opens the subject list activity without saving counts; otherwise
                // the test-point count is saved and the test-point list opens with the same
                // subject extras as normal practice.
                if (subject.getDyntype() == 1) {
                    //gongjizhenti
                    context.startActivity(new Intent(context, GongjiSubjectListActivity.class));
                } else {
                    //kaodian
                    prefUtils.setSubjectTestPointCount(subject.getId(), String.valueOf(subject.getEdu_flag()), subject.getDot_count());
                    Bundle bundle = new Bundle();
                    bundle.putString("subjectid", subject.getId());
                    bundle.putInt("edu_flag", subject.getEdu_flag());
                    bundle.putString("name", subject.getName());
                    Intent intent = new Intent(context, TestPointListActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Passes level false, so the image gets RelativeLayout params, as the board layout expects.
     */
    private void bindBoard(BoardHolder holder, int position) {
        BoardItem item = (BoardItem) items.get(position);
        bindBoardImage(holder.boardImage, item, false);
    }
    /**
     * Binds nothing; the title row shows only what its layout inflates.
     */
    private void bindFreeTitle(FreeTitleHolder holder,int position){

    }
    /**
     * Builds a fresh horizontal layout manager and PublicClassAdapter on every bind, so a recycled
     * holder always shows this row's class list.
     */
    private void bindFreeClasses(FreeHolder holder, int position) {
        PublicClass freeClasses = (PublicClass) items.get(position);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setAdapter(new PublicClassAdapter(context, freeClasses.data));
    }

    /**
     * Shows up to the first two messages in fixed slots plus an unread badge; both slots are
     * hidden first so a recycled holder never keeps stale messages.
     */
    private void bindMessage(MessageHolder holder,int position){
        My_Message_Bean messageItem = (My_Message_Bean) items.get(position);

        holder.message1Layout.setVisibility(View.GONE);
        holder.message2Layout.setVisibility(View.GONE);
        List<My_Message_Bean.Data> data = messageItem.getData();
        // Each slot is filled only if the list is long enough and the entry is non-null; with one
        // message only the first slot appears.
        if (data.size()>0) {
            My_Message_Bean.Data message1 = data.get(0);
            if (message1==null) {
                holder.message1Layout.setVisibility(View.GONE);
            } else {
                holder.message1Layout.setVisibility(View.VISIBLE);
                holder.message1Content.setText(message1.title);
                holder.message1Date.setText(message1.createdate);
            }
        }
        if (data.size()>1) {
            My_Message_Bean.Data message2 = data.get(1);
            if (message2==null) {
                holder.message2Layout.setVisibility(View.GONE);
            } else {
                holder.message2Layout.setVisibility(View.VISIBLE);
                holder.message2Content.setText(message2.title);
                holder.message2Date.setText(message2.createdate);
            }
        }
        // A missing or non-numeric unreadcount is logged and treated as 0, which hides the badge.
        int readCount = 0;
        try {
            readCount = Integer.parseInt(messageItem.unreadcount);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (readCount > 0) {
            holder.messageCount.setVisibility(View.VISIBLE);
            holder.messageCount.setText(String.valueOf(readCount));
        } else {
            holder.messageCount.setVisibility(View.GONE);
        }

        // Tapping anywhere on the card opens the message center with hideModuleButtons set to
        // true.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, My_messageCenter.class);
                intent.putExtra("hideModuleButtons", true);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Shows the server-supplied user info text; tapping it opens CategoryActivity.
     */
    private void bindUserInfo(UserInfoHolder holder, int position) {
        UserInfoPart userInfoPart = (UserInfoPart) items.get(position);

        holder.userInfoText.setText(userInfoPart.userInfo);

        holder.userInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CategoryActivity.class));
            }
        });
    }

    /**
     * Sizes the image to screen width minus 30dp at a 5:1 ratio with 15dp top and side margins.
     * Example: 1080px at density 3 gives w = 990 and h = 198. level picks LinearLayout or
     * RelativeLayout params to match the parent; a null item leaves the view untouched.
     */
    private void bindBoardImage(final RoundImageView img, final BoardItem item, boolean level) {
        if (item == null) return;
        int w = context.getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dpToPx(context, 30);
        int h = w / 5;
        if (level) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(w, h);
            linearLayoutParams.setMargins(DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 0));
            img.setLayoutParams(linearLayoutParams);
        } else {
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(w, h);
            relativeLayoutParams.setMargins(DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 0));
            img.setLayoutParams(relativeLayoutParams);
        }
        ImageLoadUtils.loadImage(context, img, item.newbanner);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as the banner click, but analytics are logged under home_ad, again
                // only for activity-page and question targets.
                ContentRouter.route(context, item.type, item.viewtype, item.sourceid, new ContentRouter.ContentListener() {
                    @Override
                    public void onColumnIntro() {

                    }

                    @Override
                    public void onActivityPage() {
                        AnalyticsAgent.onEventWithParam(context, "home_ad", "class_detail", "classid", item.sourceid);
                    }

                    @Override
                    public void onQuestion()//试卷
                    {
                        AnalyticsAgent.onEventWithParam(context, "home_ad", "mock_detail", "paperid", item.sourceid);
                    }

                    @Override
                    public void onExam()
                    {

                    }

                    @Override
                    public void onWebPage() {


                    }

                    @Override
                    public void onNews() {

                    }

                    @Override
                    public void onMessage() {

                    }

                    @Override
                    public void onEmpty() {
                    }

                    @Override
                    public void onSpecialPage() {

                    }

                });
            }
        });
    }

    /**
     * Sizes the banner card in the constructor, once per holder, since it depends only on screen
     * width.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        Banner banner;

        private BannerHolder(@NonNull View itemView) {
            super(itemView);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int padding = DensityUtils.dpToPx(context, 15);
            // Card width is the screen minus 15dp on each side; height keeps a 345:140 ratio.
            // Example: 990 px wide gives 990 / 345 * 140 = 401.7, truncated to 401.
            int width = displayMetrics.widthPixels - padding * 2;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                    (int) ((float) width / 345 * 140));
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            cardView = itemView.findViewById(R.id.cardview_container);
            cardView.setLayoutParams(layoutParams);

            banner=itemView.findViewById(R.id.viewPager_fragment_main_exercise);
        }
    }

    /**
     * Holds the horizontal container that bindNavigation clears and refills with icons and gaps.
     */
    private class NavigationHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        private NavigationHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.navigation_container);
        }
    }

    /**
     * Caches the views of one subject card so bindSubject can toggle badges and buttons without
     * repeated lookups.
     */
    private class SubjectHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView number;
        TextView testPointNumber;
        View newFlag;
        View lastPractice;
        View normalPractice;
        View testPointPractice;
        TextView unlock;

        public SubjectHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.subject_title);
            number = itemView.findViewById(R.id.subject_number);
            newFlag = itemView.findViewById(R.id.subject_new);
            testPointNumber = itemView.findViewById(R.id.test_point_number);
            lastPractice = itemView.findViewById(R.id.subject_last_practice);
            normalPractice = itemView.findViewById(R.id.normal_practice);
            testPointPractice = itemView.findViewById(R.id.test_point_practice);
            unlock = itemView.findViewById(R.id.unlock);
        }
    }

    private class BoardHolder extends RecyclerView.ViewHolder {
        RoundImageView boardImage;

        private BoardHolder(@NonNull View itemView) {
            super(itemView);
            boardImage = itemView.findViewById(R.id.img_board);
        }
    }

    private class UserInfoHolder extends RecyclerView.ViewHolder {
        TextView userInfoText;

        public UserInfoHolder(@NonNull View itemView) {
            super(itemView);
            userInfoText = itemView.findViewById(R.id.user_info);
        }
    }


    private class FreeTitleHolder extends RecyclerView.ViewHolder {
        View moreFree;
        private FreeTitleHolder(@NonNull View itemView) {
            super(itemView);
            moreFree = itemView.findViewById(R.id.more_free);
        }
    }

    /**
     * Holds the nested horizontal RecyclerView for the public-class strip.
     */
    public class FreeHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public FreeHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.root);
        }
    }

    /**
     * Two fixed message slots, each a layout with content and date, plus the unread badge and the
     * clickable card container.
     */
    public class MessageHolder extends RecyclerView.ViewHolder {
        LinearLayout message1Layout;
        TextView message1Content;
        TextView message1Date;
        LinearLayout message2Layout;
        TextView message2Content;
        TextView message2Date;
        TextView messageCount;
        View container;
        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cv_container);
            message1Layout = itemView.findViewById(R.id.ll_message_1);
            message1Content = itemView.findViewById(R.id.tv_message_content_1);
            message1Date = itemView.findViewById(R.id.tv_message_date_1);
            message2Layout = itemView.findViewById(R.id.ll_message_2);
            message2Content = itemView.findViewById(R.id.tv_message_content_2);
            message2Date = itemView.findViewById(R.id.tv_message_date_2);
            messageCount = itemView.findViewById(R.id.tv_message_count);
        }
    }

}
