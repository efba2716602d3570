/*
 * Shows one course's detail page and its bottom purchase bar. initData fires two server requests,
 * purchase status and course detail, and each reply, success or failure, sends one empty message
 * to loadHandler. Only after both replies are counted does refreshUi hand the data to the list
 * adapter and rebuild the purchase bar from payInfo. The bar can offer watch, reminder,
 * closed-sale, free sign-up, VIP, group, invite or plain-buy states, and every paid path ends in
 * openOrder. A scroll listener fades in a three-tab header and highlights the tab for the section
 * near the top, and tapping a tab scrolls the list to that section. Because onResume calls
 * initData, the page reloads each time it comes back to the front.
 */
package com.brinetor.course.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.model.Share_Bean;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ReferenceHolder;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.SobotHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.base.view.ShareActivity;
import com.brinetor.base.view.VipRechargeActivity;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ClassDetailAdapter;
import com.brinetor.course.live.bean.BaoMing_Bean;
import com.brinetor.course.live.bean.Class_yuyue_Bean;
import com.brinetor.course.live.bean.CourseDetail;
import com.brinetor.course.live.bean.InviteCreate;
import com.brinetor.course.live.bean.IsPay_Bean;
import com.brinetor.course.live.utils.GroupPayApi;
import com.brinetor.course.playback.PlaybackListActivity;
import com.brinetor.course.purchased.MyCourseDetailActivity;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class DetailedActivity extends AppCompatActivity {

    private ListView classDetailList;
    private ClassDetailAdapter classDetailAdapter;
    private LinearLayout tabsBar;
    private View lineBar;
    private ImageView tab1Icon;
    private TextView tab1Text;
    private ImageView tab2Icon;
    private TextView tab2Text;
    private ImageView tab3Icon;
    private TextView tab3Text;
    private TextView buyButton;
    private LinearLayout groupContainer;
    private LinearLayout onePersonBuyLayout;
    private TextView onePersonPriceText;
    private TextView groupBuyText;
    private View vipContainer;
    private View linearNotVip;
    private View getVipView;
    private TextView vipPriceText;
    private TextView notVipBuyText;
    private TextView vipBuyText;
    private View chatButton;

    /**
     * Pixel distance over which the tab header fades from transparent to opaque. initView sets it
     * to 20dp converted to pixels.
     */
    private int scrollDistance;
    /**
     * Pixel offset from the list top, 30dp. A section row whose top is at or above this counts as
     * reached, and tab clicks scroll sections to this offset.
     */
    private int tabThreshold;
    /**
     * Course id read from the "recommendid" extra; every request in this class sends it as
     * "classid".
     */
    private String recommendId; // classid
    /**
     * Stays null until a course-detail reply succeeds. After a failed reload it keeps its previous
     * value.
     */
    private CourseDetail.Data courseData;
    /**
     * Stays null until a purchase-check reply succeeds. Nearly all purchase-bar code reads it, and
     * openOrder dereferences it without a check.
     */
    private IsPay_Bean.Data payInfo;
    private PrefUtils prefUtils;
    /**
     * Copied from payInfo in requestIspay at the same moment payInfo is set. They stay null until
     * that first successful reply.
     */
    private String price;
    private String bigClassName;
    private String appointGroup;
    private String appointGroupKey;
    private String endTime;

    /**
     * The message "what" value both requests send to loadHandler; the handler counts only messages
     * with this value.
     */
    private final int defaultCount = 0;
    /**
     * Number of replies counted since the last refresh. It runs from 0 to 2 and then resets.
     */
    private int loadCount = 0;

    // 两个请求都返回后才刷新界面
    @SuppressLint("HandlerLeak")
    private Handler loadHandler = new Handler() {
        // Runs on the main thread's looper, because the handler is created while the activity is
        // built there. This lets request callbacks post back to the UI safely.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Example: initData sends two requests. The first reply raises the count to 1 and
            // nothing happens. The second reply raises it to 2, so refreshUi runs and the count
            // returns to 0 for the next initData.
            if (msg.what == defaultCount) {
                loadCount++;
                if (loadCount >= 2) {
                    refreshUi();
                    loadCount = 0;
                }
            }
        }
    };

    /**
     * 开始在线客服咨询
     */
    private void startConsult() {
        // The consulting card is built from the loaded class name and price. Until the purchase
        // check succeeds, the chat button does nothing.
        if (payInfo == null) {
            return;
        }
        final ConsultingContent consultingContent = SobotHelper.buildConsultingContent(payInfo.classname, payInfo.price);

        // Disabled while the user info lookup runs, so repeated taps cannot start several chats.
        // Both callbacks enable it again.
        chatButton.setEnabled(false);
        SobotHelper.fetchMyInfo(this, new ResultCallback<MyInfo>() {
            @Override
            public void callback(MyInfo myInfo) {
                chatButton.setEnabled(true);
                // Code 200 marks success in every server reply handled in this class. For other
                // codes the server's message is shown.
                if (myInfo.code == 200) {
                    Information information = SobotHelper.buildInformation("课程详情", myInfo);
                    SobotHelper.startChat(DetailedActivity.this, information, consultingContent);
                } else {
                    ToastUtil.showToast(DetailedActivity.this, myInfo.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                chatButton.setEnabled(true);
                e.printStackTrace();
                ToastUtil.showToast(DetailedActivity.this, "请求失败");
            }
        });
    }

    /**
     * 显示免费报名按钮
     */
    private void showFreeSignUp() {
        // Used when the parsed price is zero or below. It resets clickability and colour because
        // an earlier state may have greyed the button out.
        buyButton.setText("免费报名");
        buyButton.setClickable(true);
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setBackgroundColor(Color.parseColor("#f54a4a"));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postdata();
            }
        });
    }

    /**
     * 显示拼课购买视图
     */
    private void showGroupBuy() {
        // Group buying shares groupContainer with invite buying. The left part always buys alone
        // at the full price, with an empty group id.
        buyButton.setVisibility(View.GONE);
        groupContainer.setVisibility(View.VISIBLE);
        onePersonPriceText.setText(price);
        onePersonBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrder(recommendId, "");
            }
        });

        // Only called when group_rule is non-null, so reading its fields here does not need a
        // check.
        IsPay_Bean.GroupRule groupRule = payInfo.group_rule;
        String groupPrice = groupRule.price;
        String limitUserNum = groupRule.number;
        int groupStatus = groupRule.state;

        // The rule's state picks the label and the action. States 0 and 1 order with the rule's
        // own groupid, 2 opens the progress screen, and 3, 4 and any other value order with "0".
        // Example: state 0, number "3" and price "49" give the label "3人拼课 ￥49".
        switch (groupStatus) {
            case 0:
                groupBuyText.setText(limitUserNum + "人拼课 ￥" + groupPrice);
                groupBuyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String initGroupId = payInfo.group_rule.groupid;
                        openOrder(recommendId, initGroupId);
                    }
                });
                break;

            case 1:
                groupBuyText.setText("立即参与 ￥" + groupPrice);
                groupBuyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String initGroupId = payInfo.group_rule.groupid;
                        openOrder(recommendId, initGroupId);
                    }
                });
                break;

            case 2:
                groupBuyText.setText("查看拼课进度");
                groupBuyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailedActivity.this, GroupBuyStateActivity.class);
                        intent.putExtra("groupid", payInfo.group_rule.groupid);
                        startActivity(intent);
                    }
                });
                break;

            case 3:
                groupBuyText.setText("重新发起 ￥" + groupPrice);
                groupBuyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String openGroupId = "0";
                        openOrder(recommendId, openGroupId);
                    }
                });
                break;

            case 4:
                groupBuyText.setText("重新发起 ￥" + groupPrice);
                groupBuyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String openGroupId = "0";
                        openOrder(recommendId, openGroupId);
                    }
                });
                break;

            default:
                groupBuyText.setText(limitUserNum + "人拼课 ￥" + groupPrice);
                groupBuyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String openGroupId = "0";
                        openOrder(recommendId, openGroupId);
                    }
                });
                break;
        }
    }

    /**
     * 更新购买按钮
     */
    private void updateBuyButton() {
        // Default
        buyButton.setVisibility(View.VISIBLE);
        // The bar is reset to the plain button first. An earlier refresh may have left the group
        // or VIP layout showing, and each branch below turns on only what it needs.
        groupContainer.setVisibility(View.GONE);
        vipContainer.setVisibility(View.GONE);

        // With no purchase info, the plain button stays visible with whatever text and listener it
        // already had.
        if (payInfo == null) {
            return;
        }

        // An ispay of 1 means the course is owned, so the button opens the course instead of
        // selling it.
        if (payInfo.ispay == 1) {
            buyButton.setText("观看课程");
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setBackgroundColor(Color.parseColor("#f54a4a"));
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Room type "5" goes to the playback list. Every other room type opens the
                    // purchased-course screen, which also gets the class name.
                    if (payInfo.roomtype != null && payInfo.roomtype.equals("5")) {
                        Intent intent = new Intent(DetailedActivity.this, PlaybackListActivity.class);
                        intent.putExtra("classid", recommendId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DetailedActivity.this, MyCourseDetailActivity.class);
                        intent.putExtra("classid", recommendId);
                        intent.putExtra("bigclassname", bigClassName);
                        startActivity(intent);
                    }
                    // Closing the detail page means Back from the course screen does not return to
                    // the sales page.
                    finish();
                }
            });
        } else if (payInfo.ispay == 0) {
            String appointmentStatus = payInfo.appointment_status;
            int courseState = payInfo.classstate;

            // classstate 1 offers a sale reminder, 2 opens purchase options, and 3, 4 and 5 show
            // greyed, unclickable labels (sale stopped, sold out, waiting for sale). Any other
            // value keeps the default button.
            switch (courseState) {
                case 1:
                    if (appointmentStatus != null && appointmentStatus.equals("0")) {
                        buyButton.setText("开售提醒");
                        buyButton.setBackgroundColor(Color.parseColor("#f54a4a"));
                        buyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Blocked until the reminder request replies. mydialog enables the
                                // button again in both of its callbacks.
                                buyButton.setClickable(false);
                                mydialog();
                            }
                        });
                    } else if (appointmentStatus != null && appointmentStatus.equals("1")) {
                        buyButton.setText("已设提醒");
                        buyButton.setBackgroundColor(Color.parseColor("#dddddd"));
                        buyButton.setClickable(false);
                    }
                    break;

                case 3:
                    buyButton.setText("已停售");
                    buyButton.setBackgroundColor(Color.parseColor("#dddddd"));
                    buyButton.setClickable(false);
                    break;

                case 4:
                    buyButton.setText("已售罄");
                    buyButton.setBackgroundColor(Color.parseColor("#dddddd"));
                    buyButton.setClickable(false);
                    break;

                case 5:
                    buyButton.setText("等待开售");
                    buyButton.setBackgroundColor(Color.parseColor("#dddddd"));
                    buyButton.setClickable(false);
                    break;

                case 2:
                    showPurchaseOptions();
                    break;

                default:
                    break;
            }
        }
    }

    private void showPurchaseOptions() {
        // The price string from the purchase check decides between paid options and free sign-up.
        // Example: "0" or "0.00" goes to free sign-up, and "99" goes to the paid branch.
        if (Float.valueOf(price) > 0) {
            float vipPrice;
            try {
                // A missing or unparsable VIP price is treated as 0, which falls through to the
                // non-VIP layouts.
                vipPrice = Float.valueOf(payInfo.vip_price);
            } catch (Exception e) {
                e.printStackTrace();
                vipPrice = 0;
            }

            // A positive VIP price takes priority over the group, invite and plain-buy layouts.
            if (vipPrice > 0) {
                vipContainer.setVisibility(View.VISIBLE);
                groupContainer.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                showVipPrice();
            } else {
                vipContainer.setVisibility(View.GONE);
                groupContainer.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);

                // Show group buy
                if (payInfo.group_rule != null) {
                    showGroupBuy();
                } else if (payInfo.invite_rule != null) {
                    showInviteBuy();
                } else {
                    showBuyNow();
                }
            }

        } else {
            showFreeSignUp();
        }
    }

    /**
    * 显示邀请购买视图
     */
    private void showInviteBuy() {
        // Uses the same container and single-buy half as group buying. Only the right-hand
        // button's text and action differ.
        buyButton.setVisibility(View.GONE);
        groupContainer.setVisibility(View.VISIBLE);
        onePersonPriceText.setText(price);
        onePersonBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrder(recommendId, "");
            }
        });

        groupBuyText.setText(payInfo.invite_rule.text);
        groupBuyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive invite group id means one already exists, so its screen opens
                // directly. Zero or less first asks the server to create a group.
                if (payInfo.invite_rule.groupid > 0) { // An invite group already exists
                    Intent intent = new Intent(DetailedActivity.this, InviteBuyActivity.class);
                    // The numeric id is appended to an empty string so it travels as a string
                    // extra.
                    intent.putExtra("groupid", (payInfo.invite_rule.groupid + ""));
                    startActivity(intent);

                } else { // Create an invite group first
                    GroupPayApi.requestInvite(DetailedActivity.this, recommendId, new ResultCallback<InviteCreate>() {
                        @Override
                        public void callback(InviteCreate inviteCreate) {
                            if (inviteCreate.code == 200) {
                                Intent intent = new Intent(DetailedActivity.this, InviteBuyActivity.class);
                                // The new group's id comes from the creation reply, not from
                                // payInfo, which still holds the old rule until the next reload.
                                intent.putExtra("groupid", inviteCreate.data.groupid);
                                startActivity(intent);

                            } else {
                                ToastUtils.showMessage(DetailedActivity.this, inviteCreate.msg);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(DetailedActivity.this, "开团失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示当前购买视图
     */

    private void showBuyNow() {
        // The caller has already made the plain button visible. This only sets the label, colour
        // and click action.
        buyButton.setText("立即购买");
        buyButton.setBackgroundColor(Color.parseColor("#f54a4a"));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two analytics events are logged before the order screen opens; the second
                // carries the class id as a parameter.
                MobclickAgent.onEvent(DetailedActivity.this, "click_buyNow");
                AnalyticsAgent.onEventWithParam(DetailedActivity.this, "course_buy", null, "classid", recommendId);
                openOrder(recommendId, "");
            }
        });
    }

    /**
     * 请求课程详情
     */

    private void requestCourseDetail() {
        String url = ApiEndpoints.courseDetailUrl;
        HttpRequest request = new HttpRequest(url);
        request.put(this, CourseDetail.class, new String[][]{new String[]{"classid", recommendId}}, new ResultCallback<CourseDetail>() {
            @Override
            public void callback(CourseDetail courseDetail) {
                // Counted before the code check, so a non-200 reply still counts as one of the two
                // replies the refresh waits for.
                loadHandler.sendEmptyMessage(defaultCount);

                if (courseDetail.code == 200) {
                    // Only a successful reply replaces the data. On failure the adapter receives
                    // whatever courseData held before.
                    courseData = courseDetail.data;

                } else {
                    ToastUtils.showMessage(DetailedActivity.this, courseDetail.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                loadHandler.sendEmptyMessage(defaultCount);
            }
        });
    }

    /**
     * 分享课程
     */
    private void share(final String shareId) {
        // The loading dialog is closed in both callbacks. A non-200 reply closes it without
        // opening the share screen.
        DialogUtil.showLoadingDialog(this, "努力加载中...");

        ShareManager shareManager = ShareManager.getInstance();
        shareManager.fetchShareBean(this, shareId, ShareType.Class, new ResultCallback<Share_Bean>() {
            @Override
            public void callback(Share_Bean share_Bean) {
                DialogUtil.dismissTopDialog();

                if (share_Bean.code == 200) {
                    // The share screen receives the course id, the fetched share content and the
                    // class share type.
                    Intent intent = ShareActivity.createShareIntentWithOptions(DetailedActivity.this, shareId, share_Bean.result, ShareType.Class, false, true);
                    startActivity(intent);
                }
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();
            }
        });
    }

    /**
     * 刷新UI
     */
    private void refreshUi() {
        // Closes the loading dialog that initData opened. Either data object handed to the adapter
        // may be null if its request failed.
        DialogUtil.dismissTopDialog();
        classDetailAdapter.update(payInfo, courseData);

        // Update buy button
        updateBuyButton();
    }

    private void showVipPrice() {
        // A vip value of "1" means the user is already a member, so only the direct buy button
        // shows. Any other value shows the saving and the upgrade offer.
        if (payInfo.vip.equals("1")) {
            linearNotVip.setVisibility(View.GONE);
            vipBuyText.setVisibility(View.VISIBLE);
            vipBuyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrder(recommendId, "");
                }
            });

        } else {
            linearNotVip.setVisibility(View.VISIBLE);
            vipBuyText.setVisibility(View.GONE);

            // The saving is the full price minus the VIP price, formatted by
            // String.valueOf(float). Example: price "199" and vip_price "149" display "50.0".
            String vipPrice = String.valueOf(Float.valueOf(payInfo.price) - Float.valueOf(payInfo.vip_price));
            vipPriceText.setText(vipPrice);
            getVipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailedActivity.this, VipRechargeActivity.class);
                    // The exam type is passed as the "type" extra to the recharge screen.
                    intent.putExtra("type", payInfo.examtype);
                    startActivity(intent);
                }
            });

            notVipBuyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrder(recommendId, "");
                }
            });
        }
    }

    private void addListener() {
        classDetailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // Skips scroll events while the list has no adapter or no rows laid out yet.
                    if (view.getAdapter() == null || view.getChildCount() <= 0) {
                        return;
                    }

                    // The header fades only while the first row is on screen. Alpha is the first
                    // row's upward offset divided by scrollDistance. Example: with scrollDistance
                    // 60 px, a top of -30 gives 0.5, and -60 gives 1. Once the first row leaves
                    // the screen, alpha keeps its last value.
                    if (firstVisibleItem == 0) {
                        int marginY = view.getChildAt(0).getTop();
                        float alpha = (float) -marginY / scrollDistance;
                        tabsBar.setAlpha(alpha);
                        lineBar.setAlpha(alpha);

                        // When the list is back at its very top, tab 1 is highlighted again.
                        if (marginY == 0) {
                            // Index 0 is the highlight colour and index 1 the dimmed text colour.
                            // Every tab style below uses that pairing.
                            TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.themecolor, R.attr.txt_zhiboke});
                            tab1Icon.setVisibility(View.VISIBLE);
                            tab2Icon.setVisibility(View.INVISIBLE);
                            tab3Icon.setVisibility(View.INVISIBLE);
                            tab1Text.setTextColor(typedArray.getColor(0, R.color.theme));
                            tab2Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                            tab3Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                            typedArray.recycle();
                        }
                    }

                    ClassDetailAdapter adapter = (ClassDetailAdapter) view.getAdapter();
                    // At least two visible rows are needed to inspect the row after the first
                    // visible one.
                    if (visibleItemCount > 1) {
                        // The view type of the next row drives the highlight. Type 5 switches
                        // between tab 1 and tab 2, and type 8 between tab 2 and tab 3, depending
                        // on whether that row has reached tabThreshold. Example: with tabThreshold
                        // 90 px, a type 5 row at top 80 highlights tab 2, and at top 120 it
                        // highlights tab 1.
                        int nextType = adapter.getItemViewType(firstVisibleItem + 1);
                        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.themecolor, R.attr.txt_zhiboke});

                        switch (nextType) {
                            case 5:
                                  if (view.getChildAt(1).getTop() <= tabThreshold) {
                                      tab1Icon.setVisibility(View.INVISIBLE);
                                      tab2Icon.setVisibility(View.VISIBLE);
                                      tab3Icon.setVisibility(View.INVISIBLE);
                                      tab1Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                      tab2Text.setTextColor(typedArray.getColor(0, R.color.theme));
                                      tab3Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                  } else {
                                      tab1Icon.setVisibility(View.VISIBLE);
                                      tab2Icon.setVisibility(View.INVISIBLE);
                                      tab3Icon.setVisibility(View.INVISIBLE);
                                      tab1Text.setTextColor(typedArray.getColor(0, R.color.theme));
                                      tab2Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                      tab3Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                  }
                                break;

                            case 8:
                                if (view.getChildAt(1).getTop() <= tabThreshold) {
                                    tab1Icon.setVisibility(View.INVISIBLE);
                                    tab2Icon.setVisibility(View.INVISIBLE);
                                    tab3Icon.setVisibility(View.VISIBLE);
                                    tab1Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                    tab2Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                    tab3Text.setTextColor(typedArray.getColor(0, R.color.theme));
                                } else {
                                    tab1Icon.setVisibility(View.INVISIBLE);
                                    tab2Icon.setVisibility(View.VISIBLE);
                                    tab3Icon.setVisibility(View.INVISIBLE);
                                    tab1Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                    tab2Text.setTextColor(typedArray.getColor(0, R.color.theme));
                                    tab3Text.setTextColor(typedArray.getColor(1, R.color.txt_gray_class));
                                }
                                break;

                            default:
                                break;
                        }
                        // The styled attributes are recycled once per scroll event after all reads
                        // are done.
                        typedArray.recycle();
                    }

                } catch (Exception e) {
                    // Any failure during a scroll event is only logged, so scrolling itself is not
                    // interrupted.
                    e.printStackTrace();
                }
            }
        });

        tab1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first row over 500 ms, which brings back the top state
                // handled by the scroll listener.
                classDetailList.smoothScrollToPositionFromTop(0, 0, 500);
            }
        });
        tab2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classDetailAdapter != null) {
                    int position = classDetailAdapter.getClassTitlePosition();
                    // A position of zero or less is treated as no such section, and the tap does
                    // nothing. Landing at tabThreshold puts the row exactly at the point where the
                    // scroll listener counts it as reached.
                    if (position > 0) {
                        classDetailList.smoothScrollToPositionFromTop(position, tabThreshold, 500);
                    }
                }
            }
        });
        tab3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classDetailAdapter != null) {
                    int position = classDetailAdapter.getDetailPosition();
                    if (position > 0) {
                        classDetailList.smoothScrollToPositionFromTop(position, tabThreshold, 500);
                    }
                }
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConsult();
            }
        });
    }

    private void openOrder(String classid, String groupid) {
        // Every purchase path ends here. An empty groupid means buying alone, "0" starts a new
        // group, and a rule's id joins an existing one. When need_agreement is 1, the agreement
        // screen opens first with the same extras.
        if (payInfo.need_agreement == 1) {
            Intent intent = new Intent(this, UserAgreementActivity.class);
            intent.putExtra("classid", classid);
            intent.putExtra("groupid", groupid);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, Confirmation_order.class);
            intent.putExtra("classid", classid);
            intent.putExtra("groupid", groupid);
            startActivity(intent);
        }
    }

    public void SuccessDialog() {
        // Shown after a free sign-up succeeds. The left button reloads the page so the bar shows
        // the owned state, and the right button opens the course just as the watch button does.
        DialogUtil.showCustomDialog(this, "该课程您已报名，去看看吧！", "取消", "好的", new DialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismissTopDialog();
                        initData();
                    }
                }, new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        // Unlike the watch button, this path checks payInfo for null, because the
                        // sign-up reply can arrive without a loaded purchase check.
                        if (payInfo != null && payInfo.roomtype != null && payInfo.roomtype.equals("5")) {
                            Intent intent = new Intent(DetailedActivity.this, PlaybackListActivity.class);
                            intent.putExtra("classid", recommendId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DetailedActivity.this, MyCourseDetailActivity.class);
                            intent.putExtra("classid", recommendId);
                            intent.putExtra("bigclassname", bigClassName);
                            startActivity(intent);
                        }
                        // Closing the page here means Back from the course screen does not return
                        // to the sales page.
                        finish();
                        DialogUtil.dismissTopDialog();
                    }
                });
    }

    public void initData() {
        // The dialog stays open until both replies have been counted. The two requests may finish
        // in either order.
        DialogUtil.showLoadingDialog(this, "努力加载中...");
        requestIspay();
        requestCourseDetail();
    }

    public void initView() {
        // Both distances are converted from dp so the fade and the section thresholds scale with
        // screen density.
        scrollDistance = DensityUtils.dp2px(this, 20);
        tabThreshold = DensityUtils.dp2px(this, 30);

        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DetailedActivity.this, "share_classDetail");
                share(recommendId);
            }
        });

        tabsBar = (LinearLayout) findViewById(R.id.linear_bar_tabs);
        lineBar = findViewById(R.id.line_bar);
        // The header starts fully transparent, and only the scroll listener makes it visible.
        lineBar.setAlpha(0);
        tabsBar.setAlpha(0);

        classDetailList = (ListView) findViewById(R.id.list_class_detail);
        classDetailAdapter = new ClassDetailAdapter(this, recommendId);
        // When the adapter reports that a countdown has finished, the page reloads so the bar
        // reflects the new sale state.
        classDetailAdapter.setOnEventListener(new ClassDetailAdapter.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                initData();
            }
        });
        classDetailList.setAdapter(classDetailAdapter);

        tab1Icon = (ImageView) findViewById(R.id.img_tabs_1);
        tab1Text = (TextView) findViewById(R.id.txt_tabs_1);
        tab2Icon = (ImageView) findViewById(R.id.img_tabs_2);
        tab2Text = (TextView) findViewById(R.id.txt_tabs_2);
        tab3Icon = (ImageView) findViewById(R.id.img_tabs_3);
        tab3Text = (TextView) findViewById(R.id.txt_tabs_3);
        buyButton = (TextView) findViewById(R.id.txt_buy);

        groupContainer = (LinearLayout) findViewById(R.id.linear_group_container);
        onePersonBuyLayout = (LinearLayout) findViewById(R.id.linear_one_person_buy);
        onePersonPriceText = (TextView) findViewById(R.id.txt_one_person_price);
        groupBuyText = (TextView) findViewById(R.id.txt_group_buy);

        vipContainer = findViewById(R.id.vip_container);
        linearNotVip = findViewById(R.id.linear_not_vip);
        getVipView = findViewById(R.id.get_vip);
        vipPriceText = (TextView) findViewById(R.id.vip_price);
        notVipBuyText = (TextView) findViewById(R.id.txt_not_vip_buy);
        vipBuyText = (TextView) findViewById(R.id.vip_buy);

        chatButton = findViewById(R.id.chatButton);
    }

    /*
     * 启动QQ客户端，让用户进入群聊界面
     */
    public boolean joinQQGroup(String key) {
        // The group key is appended to a fixed URI, and the app registered for that scheme opens
        // it.
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // startActivity throws when no installed app handles the URI. The user is then told to
        // install the client, and false is returned.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(this, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // 预约开售提醒并显示提示框
    public void mydialog() {
        // Registers a sale reminder for this course; the request's second parameter pair is left
        // empty.
        String classid = recommendId;
        String url = ApiEndpoints.liveClassAppointmentUrl;

        HttpRequest request = new HttpRequest(url);
        request.put(getApplication(), Class_yuyue_Bean.class, new String[][]{new String[]{"classid", classid}, new String[2]}, new ResultCallback<Class_yuyue_Bean>() {
            @Override
            public void callback(Class_yuyue_Bean address_bean) {
                // Enables the button again that the reminder click disabled, in both callbacks.
                buyButton.setClickable(true);

                if (address_bean.code == 200) {
                    // The join-group dialog appears only when both the group name and its key are
                    // non-empty. Otherwise a single-button notice is shown.
                    if(appointGroup.length() > 0 && appointGroupKey.length() > 0) {
                        DialogUtil.showBookingSuccessDialog(DetailedActivity.this, "课程开售前十分钟您将收到APP消息通知。您还可以加入课程讨论群，与大家一起分享学习，是否要加入？", "我再想想", "加入群预约",
                                new DialogUtil.OnClickLeftListener() {
                                    @Override
                                    public void onClickLeft() {
                                        DialogUtil.dismissTopDialog();
                                    }
                                }, new DialogUtil.OnClickRightListener() {
                                    @Override
                                    public void onClickRight() {
                                        DialogUtil.dismissTopDialog();
                                        joinQQGroup(appointGroupKey);
                                    }
                                });

                    } else {
                        DialogUtil.showBookingSuccessSingleButton(DetailedActivity.this, "课程开售前十分钟您将收到APP消息通知", "我知道了", new DialogUtil.OnClickRightListener() {
                                    @Override
                                    public void onClickRight() {
                                        DialogUtil.dismissTopDialog();
                                        // Reloading after the notice makes the bar show the
                                        // reminder-set state. Neither button of the join-group
                                        // dialog reloads.
                                        initData();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                buyButton.setClickable(true);
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_detailedactivity);
        // The course id is stored in preferences before the views are built.
        recommendId = getIntent().getStringExtra("recommendid");
        prefUtils = AppCtx.getInstance().getPrefUtils();
        prefUtils.setBigClassNameClassId(recommendId);
        // initView must run before addListener, because the listeners attach to views that
        // initView looks up. Loading is left to onResume, which always follows onCreate.
        initView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a static reference held by ReferenceHolder when the page is destroyed.
        ReferenceHolder.reference = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-timing events are paired: onResume starts the page and onPause ends it under
        // the same name.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("DetailedActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("DetailedActivity");
        // Reloading on every resume means the bar is refreshed after returning from order,
        // agreement, reminder or group screens.
        initData();
    }

    // 提交免费报名
    public void postdata() {
        String classid = recommendId;
        String url = ApiEndpoints.liveJoinUrl;

        // The tjuid parameter is sent only when the stored value is non-empty. Otherwise the
        // second parameter pair is left empty.
        String tjuid = UserInfo.getInstance().getTjuid();
        String[][] params;
        if (TextUtils.isEmpty(tjuid)) {
            params = new String[][] { new String[]{"classid", classid}, new String[2] };
        } else {
            params = new String[][] { new String[]{"classid", classid}, new String[]{"tjuid", tjuid} };
        }

        HttpRequest request = new HttpRequest(url);
        request.put(getApplication(), BaoMing_Bean.class, params, new ResultCallback<BaoMing_Bean>() {
            @Override
            public void callback(BaoMing_Bean address_bean) {
                // On success the sign-up dialog opens and a "BUYCLASSSUCCESS" broadcast goes out
                // through the application context. Other codes and errors show nothing to the
                // user.
                if (address_bean.code == 200) {
                    SuccessDialog();

                    Intent intent = new Intent();
                    intent.setAction("BUYCLASSSUCCESS");
                    AppCtx.getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 查询课程是否已购买
    public void requestIspay() {
        String url = ApiEndpoints.coursePayCheckUrl;
        HttpRequest request = new HttpRequest(url);
        request.put(this, IsPay_Bean.class, new String[][]{new String[]{"classid", recommendId}}, new ResultCallback<IsPay_Bean>() {
            @Override
            public void callback(IsPay_Bean isPay_bean) {
                // Counted before the code check, just like the detail request, so the refresh
                // never waits on a reply that failed.
                loadHandler.sendEmptyMessage(defaultCount);

                if (isPay_bean.code == 200) {
                    // The copied fields are read later by the purchase bar, the reminder dialog
                    // and the course-opening paths.
                    payInfo = isPay_bean.data;

                    price = payInfo.price;
                    bigClassName = payInfo.classname;
                    appointGroup = payInfo.appointgroup;
                    appointGroupKey = payInfo.appointgroupkey2;
                    endTime = payInfo.endtime;

                    // Only non-null values are written, so earlier stored values survive a reply
                    // that lacks them.
                    if (payInfo.classname != null) {
                        prefUtils.setBigClassNameSuccess(payInfo.classname);
                    }

                    if (payInfo.endtime != null) {
                        prefUtils.setBigClassTimeSuccess(payInfo.endtime);
                    }

                } else {
                    ToastUtils.showMessage(DetailedActivity.this, isPay_bean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                loadHandler.sendEmptyMessage(defaultCount);
            }
        });
    }
}
