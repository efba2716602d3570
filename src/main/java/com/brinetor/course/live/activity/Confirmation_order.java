/*
 * Drives an order confirmation screen for buying a class, optionally as a group buy when a groupid
 * extra is present. onCreate reads classid and groupid and binds the views. initData then fetches
 * the order and passes its parts to showAddress, showXueDuan, showDiscounts and showPayOptions,
 * which fill the screen and install click handlers. The pay button checks the user's input before
 * submitOrder posts the order through payByAlipay or payByWechat. Chooser results return through
 * onActivityResult, and payment results and address edits or deletions arrive as broadcasts.
 * Fields such as addressId, discountId, discountFee, xueduanId and payType hold the shared state
 * that the request builders read at submit time.
 */
package com.brinetor.course.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.DialogUtil.OnClickLeftListener;
import com.brinetor.base.utils.DialogUtil.OnClickRightListener;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.Address_Bean;
import com.brinetor.course.live.bean.AliPay_Bean;
import com.brinetor.course.live.bean.ClassOrder;
import com.brinetor.course.live.bean.Discount;
import com.brinetor.course.live.bean.Wechat_Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class Confirmation_order extends BaseActivity {
    /**
     * Broadcast action names that address screens can send; DeleteAddressReceiver and
     * ChangeAddressReceiver register for exactly these strings in onCreate.
     */
    public static String deleteAddressAction = "deleteAddress";
    public static String changeAddressAction = "changeAddress";

    /**
     * Styled attributes obtained in onCreate: index 0 is the active pay button background and
     * index 1 the disabled one, and each read falls back to a color resource when the theme lacks
     * the attribute.
     */
    private TypedArray styles;
    /**
     * Price text from the order response, group_price for group buys and price otherwise; both
     * total calculations run Float.parseFloat on it, so it must be numeric.
     */
    private String priceValue;
    private TextView className;
    private TextView priceText;
    private String classId;
    private String groupId;
    private TextView addressText;
    private RelativeLayout addressEmptyLayout;
    private String xueduanId;
    private String xueduanName;
    private TextView xueduanText;
    /**
     * Delivery flag from the order response: 0 means no shipping address is shown or required, and
     * any other value makes an address mandatory before paying.
     */
    private int handout;
    private TextView payButton;
    private String orderId;
    /**
     * When 1, the xueduan row is shown and a xueduan must be chosen before paying; any other value
     * hides the row.
     */
    private int examLevel;
    private PayResultReceiver payReceiver;
    private TextView totalPrice;
    private LinearLayout discountLayout;
    private TextView discountPriceText;
    private String discountId;
    /**
     * Position of the chosen discount in the list handed to the discount chooser; it starts at 0
     * to match the first discount that showDiscounts preselects.
     */
    private int discountPosition;
    /**
     * Amount subtracted from priceValue for the displayed total; it is reset to 0 when the order
     * has no discounts.
     */
    private float discountFee;
    private RelativeLayout addressLayout;
    private TextView nameText;
    private TextView phoneText;
    private DeleteAddressReceiver deleteReceiver;
    private ChangeAddressReceiver changeReceiver;
    private TextView discountCountText;
    private LinearLayout xueduanLayout;
    private View xueduanDivider;
    /**
     * Id of the selected shipping address, with the empty string meaning none; the pay requests
     * send an empty id as "0", and the pay button rejects it when handout is not 0.
     */
    private String addressId = "";
    /**
     * Selected pay method: 1 sends the order through payByAlipay and 2 through payByWechat; any
     * other value makes the pay button show a toast instead of submitting.
     */
    private int payType = 0;
    private ImageView alipayChoose;
    private ImageView wechatChoose;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private View middleDivider;
    /**
     * Set once an order response carries a non-empty idcard_desc, after which the pay button
     * demands a name and an 18-character ID number.
     */
    private boolean idCardRequired = false;
    private LinearLayout idCardLayout;
    private TextView idCardDesc;
    private EditText nameEdit;
    private EditText idCardEdit;
    private String examName;
    private String idCardNumber;
    private ImageView addressImage;
    private View vipView;

    /**
     * On API 33 and later RECEIVER_NOT_EXPORTED stops broadcasts from other apps reaching the
     * receiver; older versions use the overload without that flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Refreshes the shown receiver name, phone and address when another screen edits an address,
     * but only for the address currently selected.
     */
    private class ChangeAddressReceiver extends BroadcastReceiver {

        public void register(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerAppReceiver(this, filter);
        }

        public void unregister(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String aId = intent.getStringExtra("addressid");
            // A broadcast for a different address returns here; a missing addressid extra yields
            // null, which equals never matches, so that broadcast is ignored too.
            if (!addressId.equals(aId)) {
                return;
            }
            String cName = intent.getStringExtra("change_name");
            String cPhone = intent.getStringExtra("change_phone");
            String cAddress = intent.getStringExtra("change_address");
            if (nameText != null) {
                nameText.setText("收货人：" + cName);
            }
            if (phoneText != null) {
                phoneText.setText(cPhone);
            }
            if (addressText != null) {
                addressText.setText("收货地址：" + cAddress);
            }
        }

    }

    /**
     * Handles the payment outcome broadcast, which onCreate registers under the action
     * "WXPayEntryActivity", and routes to the error or success screens by its result_status.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        public void register(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerAppReceiver(this, filter);
        }

        public void unregister(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -10 makes a broadcast without result_status count as a failure.
            // Negative codes open the error screen with the order id and 0 runs the success flow.
            // Positive codes only reach the button reset below.
            int code = intent.getIntExtra("result_status", -10);
            if (code < 0) {
                // handler failed
                Intent i = new Intent(Confirmation_order.this, Activity_Error.class);
                i.putExtra("orderid", orderId);
                startActivity(i);
            } // 支付成功
            else if (code == 0) {
                // handler success
                if (isGroupBuy()) {
                    sendGroupPaySuccess(groupId);
                    Intent callbackIntent = new Intent(Confirmation_order.this, GroupBuyCallbackActivity.class);
                    callbackIntent.putExtra("groupid", groupId);
                    callbackIntent.putExtra("orderid", orderId);
                    startActivity(callbackIntent);
                    finish();
                } else {
                    ActivityLauncher.startActivityByName(Confirmation_order.this, "com.brinetor.iloveteacher.home.MainActivity");// 启动界面
                    Intent i = new Intent(Confirmation_order.this, Activity_Success.class);
                    i.putExtra("classid", classId);
                    startActivity(i);
                }
            }
            // Runs for every status and undoes the disabled look that submitOrder applied, so the
            // user can try paying again.
            if (payButton != null) {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(styles.getResourceId(0, R.color.txt_red_price));
            }

        }
    }

    /**
     * When the selected address is deleted elsewhere, shows the empty address layout and clears
     * addressId, so the pay button again demands an address if handout is not 0.
     */
    private class DeleteAddressReceiver extends BroadcastReceiver {
        public void register(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerAppReceiver(this, filter);
        }

        public void unregister(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String aId = intent.getStringExtra("addressid");
            if (addressId.equals(aId)) {
                addressLayout.setVisibility(View.GONE);
                addressEmptyLayout.setVisibility(View.VISIBLE);
                addressId = "";
            }

        }

    }

    /**
     * Looks up every view the rest of the screen writes to and makes the back arrow finish the
     * screen; it runs before initData, whose callback fills these views.
     */
    @Override
    public void initView() {
        discountCountText = (TextView) findViewById(R.id.txt_confirmation_discount_count);
        // 初始化
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("确认订单");
        ((ImageView) findViewById(R.id.img_actionbar_main_back))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // 课程名称
        className = (TextView) findViewById(R.id.tv_classname);
        // 课程价格
        priceText = (TextView) findViewById(R.id.price);

        // addressEmptyLayout is the placeholder shown while no address is selected, and
        // addressLayout holds the filled-in address; exactly one of them is visible at a time.
        addressEmptyLayout = (RelativeLayout) findViewById(R.id.address);
        xueduanLayout = (LinearLayout) findViewById(R.id.xueduan);
        // 学段
        xueduanText = (TextView) findViewById(R.id.tv_xueduan);
        // The pay button is a TextView: submitOrder disables and greys it, and the result paths
        // restore it.
        payButton = (TextView) findViewById(R.id.tv_pay);
        totalPrice = (TextView) findViewById(R.id.tv_price);

        discountLayout = (LinearLayout) findViewById(R.id.ll_youhuiquan);
        discountPriceText = (TextView) findViewById(R.id.tv_youhui_price);

        addressLayout = (RelativeLayout) findViewById(R.id.ll_address);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_pho);
        addressText = (TextView) findViewById(R.id.tv_addr);
        xueduanDivider = findViewById(R.id.view_xueduan_down);
        addressImage = (ImageView) findViewById(R.id.img_address);

        alipayLayout = (LinearLayout) findViewById(R.id.alipay);
        alipayChoose = (ImageView) findViewById(R.id.alipaychoose);
        wechatChoose = (ImageView) findViewById(R.id.wechatchoose);
        wechatLayout = (LinearLayout) findViewById(R.id.wechat);
        middleDivider = findViewById(R.id.view_middle);

        // 身份证
        idCardLayout = (LinearLayout) findViewById(R.id.linear_id_card);
        idCardDesc = (TextView) findViewById(R.id.txt_ic_card_desc);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);

        vipView = findViewById(R.id.is_vip);
    }

    /**
     * Fills the shipping block from the address in the order response and makes both layouts open
     * the address chooser with request code 200. With handout 0 it returns before any of this, so
     * neither layout gets a click listener and addressId stays empty. A non-null address becomes
     * the selection through addressId. A null one shows the empty layout and hides the address
     * icon.
     */
    private void showAddress(final Address_Bean.Data address) {
        // 无快递
        if (handout == 0) {
            return;
        }
        if (address != null) {
            String add = address.postprovince + " " + address.postcity + " " + address.postdist
                    + " " + address.postaddress;
            if (nameText != null) {
                nameText.setText("收货人：" + address.linkname);
            }
            if (phoneText != null) {
                phoneText.setText(address.linkphone);
            }
            if (addressText != null) {
                addressText.setText("收货地址：" + add);
            }
            addressId = address.id;
            addressLayout.setVisibility(View.VISIBLE);
            addressEmptyLayout.setVisibility(View.GONE);
            addressImage.setVisibility(View.VISIBLE);
        } else {
            // 显示无地址布局
            addressLayout.setVisibility(View.GONE);
            addressEmptyLayout.setVisibility(View.VISIBLE);
            addressImage.setVisibility(View.GONE);
        }
        addressEmptyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent data = new Intent(Confirmation_order.this, Activity_ChooseAddress.class);
                startActivityForResult(data, 200);
            }
        });
        addressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent data = new Intent(Confirmation_order.this, Activity_ChooseAddress.class);
                startActivityForResult(data, 200);
            }
        });

    }

    /**
     * Shows how many discounts are available and preselects the first one, taking its id and fee.
     * Tapping the row sends the whole list as JSON, plus the current position, to the chooser
     * under request code 100. A null or empty list shows zero available and clears discountFee and
     * discountId, so no discountid is sent. If the first discount has a null fee, discountFee
     * keeps its earlier value.
     */
    private void showDiscounts(final List<Discount> discounts) {
        if (discounts != null && discounts.size() > 0) {
            discountCountText.setText(discounts.size() + "张可用");
            String fee = discounts.get(0).fee;
            if (fee != null) {
                // Example: a fee of "10" parses to 10.0 and is shown as "-￥10.0", since float
                // concatenation always prints a decimal part.
                discountFee = Float.parseFloat(fee);
                discountPriceText.setText("-￥" + discountFee);
            }
            discountId = discounts.get(0).id;
            discountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<Discount> type,
                    // which Gson needs to serialize the list with its element type.
                    Type listType = new TypeToken<List<Discount>>() {
                    }.getType();
                    String discountJson = gson.toJson(discounts, listType);
                    Intent data = new Intent(Confirmation_order.this, Activity_ChooseYouHuiQuan.class);
                    data.putExtra("discount", discountJson);
                    data.putExtra("discountPosition", discountPosition);
                    startActivityForResult(data, 100);
                }
            });

        } else {
            discountCountText.setText("0张可用");
            discountPriceText.setText("暂无优惠券可用");
            discountFee = 0;
            discountId = "";
        }
    }

    /**
     * Shows the xueduan row only when examLevel is 1 and makes it open the chooser with request
     * code 300, passing the level list as its toString text; otherwise it hides the row and its
     * divider. The list is captured by the click handler, so a reload installs a handler holding
     * the newer list.
     */
    private void showXueDuan(final List<Map<String, String>> levelList) {
        if (examLevel == 1) {
            xueduanLayout.setVisibility(View.VISIBLE);
            xueduanLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent data = new Intent(Confirmation_order.this, Activity_ChooseXueDuan.class);
                    data.putExtra("levellists", levelList.toString());
                    startActivityForResult(data, 300);
                }
            });
        } else {
            xueduanLayout.setVisibility(View.GONE);
            xueduanDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the pay methods from pay_options and installs the pay button handler. Option 1
     * shows only the WeChat row and preselects payType 2. Option 2 shows only the Alipay row, and
     * any other value shows both with a divider; in both cases Alipay (payType 1) is preselected.
     * The row handlers always switch the check icons and payType together.
     */
    private void showPayOptions(int options) {
        if (options == 1) {
            alipayLayout.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.VISIBLE);
        } else if (options == 2) {
            wechatLayout.setVisibility(View.GONE);
            alipayLayout.setVisibility(View.VISIBLE);
            middleDivider.setVisibility(View.GONE);
        } else {
            alipayLayout.setVisibility(View.VISIBLE);
            middleDivider.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
        }
        if (options == 1) {
            wechatChoose.setImageResource(R.drawable.confirm_order_selected);
            alipayChoose.setImageResource(R.drawable.confirm_order_off);
            payType = 2;
        } else {
            alipayChoose.setImageResource(R.drawable.confirm_order_selected);
            wechatChoose.setImageResource(R.drawable.confirm_order_off);
            payType = 1;
        }
        alipayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alipayChoose.setImageResource(R.drawable.confirm_order_selected);
                wechatChoose.setImageResource(R.drawable.confirm_order_off);
                payType = 1;
            }
        });
        wechatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                wechatChoose.setImageResource(R.drawable.confirm_order_selected);
                alipayChoose.setImageResource(R.drawable.confirm_order_off);
                payType = 2;
            }
        });

        // Checks run in a fixed order, and the first failure shows its message and stops. They
        // need a bound phone (an empty stored user name opens the binding prompt), an address when
        // handout is not 0, and a xueduan when examLevel is 1. They also need name and ID number
        // when idCardRequired, and a pay method.
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PrefUtils utils = new PrefUtils(Confirmation_order.this);
                String bandPhone = utils.getUserName();
                if (bandPhone.equals("")) {
                    DialogUtil.showCustomDialog(Confirmation_order.this, "绑定手机号以便我们为您提供更好的服务",
                            "取消", "去绑定", new OnClickLeftListener() {

                                @Override
                                public void onClickLeft() {
                                    DialogUtil.dismissTopDialog();
                                }
                            }, new OnClickRightListener() {

                                @Override
                                public void onClickRight() {
                                    Intent intent = new Intent(Confirmation_order.this,
                                            BandPhoneActivity.class);
                                    intent.putExtra("state", 1);
                                    startActivity(intent);
                                    DialogUtil.dismissTopDialog();
                                }
                            });
                    return;
                }
                if (handout != 0 && "".equals(addressId)) {
                    DialogUtil.showToast(Confirmation_order.this, "请先选择地址");
                    return;
                }
                if (examLevel == 1 && (xueduanId == null || "".equals(xueduanId))) {
                    DialogUtil.showToast(Confirmation_order.this, "请先选择学段");
                    return;
                }
                if (idCardRequired) {
                    examName = nameEdit.getText().toString().trim();
                    if (examName.length() == 0) {
                        DialogUtil.showToast(Confirmation_order.this, "请输入姓名");
                        return;
                    }

                    idCardNumber = idCardEdit.getText().toString().trim();
                    // Only the length is checked: after trimming, any 18 characters pass, while
                    // for example a 17-character entry is rejected.
                    if (idCardNumber.length() != 18) {
                        DialogUtil.showToast(Confirmation_order.this, "请输入正确的身份证号");
                        return;
                    }
                }
                if (payType != 1 && payType != 2) {
                    DialogUtil.showToast(Confirmation_order.this, "请选择一种支付方式");
                    return;
                }
                // xueduanId can be empty here only when examLevel is not 1, because the earlier
                // check rejects that case; a chosen xueduan is confirmed by name in a dialog
                // before submitOrder runs.
                if (xueduanId == null || "".equals(xueduanId)) {
                    submitOrder();
                } else {
                    DialogUtil.showCustomDialog(Confirmation_order.this, "您购买的学段为"
                            + xueduanName, "取消", "确认支付", new OnClickLeftListener() {
                        @Override
                        public void onClickLeft() {
                            DialogUtil.dismissTopDialog();
                        }
                    }, new OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            DialogUtil.dismissTopDialog();
                            submitOrder();
                        }
                    });
                }
            }
        });
    }

    /**
     * A group buy is any non-null, non-empty groupId. The pay callbacks overwrite groupId with the
     * server's groupid, so the answer can change once an order is created.
     */
    private boolean isGroupBuy() {
        return groupId != null && !groupId.equals("");
    }

    /**
     * Broadcasts the group id under the action "GroupBuyStateActivity_pay_success" so any screen
     * registered for it learns the group was paid.
     */
    private void sendGroupPaySuccess(String groupid) {
        Intent intent = new Intent("GroupBuyStateActivity_pay_success");
        intent.putExtra("groupid", groupid);
        sendBroadcast(intent);
    }

    /**
     * Stores the entered name and ID number in the UserInfo singleton so initData can prefill them
     * next time. It starts the request for the chosen method, then shows the loading dialog and
     * disables and greys the pay button against repeated taps. Both request callbacks dismiss the
     * dialog, and their error paths re-enable the button.
     */
    private void submitOrder() {
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setIdCardName(examName);
        userInfo.setIdCardNumber(idCardNumber);

        if (payType == 1) {
            payByAlipay();
        } else if (payType == 2) {
            payByWechat();
        }
        DialogUtil.showLoadingDialog(Confirmation_order.this, "努力加载中...");
        payButton.setEnabled(false);
        payButton.setBackgroundResource(styles.getResourceId(1, R.color.color_line));
    }

    /**
     * Analytics page timing: onPageEnd here pairs with onPageStart in onResume under the same page
     * name.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("Confirmation_order");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟的统计
        MobclickAgent.onPageStart("Confirmation_order");
    }

    /**
     * 支付宝支付
     */
    public void payByAlipay() {
        // Builds the order request from the current selections and posts it to the Alipay
        // endpoint, or its group-buy variant. Code 200 records orderId and groupId, then either
        // runs the success flow when completed is 1 or hands the returned payment fields to
        // AlipayPayHelper. Code 610 offers to switch to the server's classid, and every other code
        // restores the button and shows the server message.
        MobclickAgent.onEvent(this, "PayClass_Click");
        String discountid = discountId;
        String addr = addressId;
        // An empty addressId, as always when handout is 0, is sent as "0", and a null xueduanId is
        // sent as "0" for examlevel.
        if ("".equals(addressId)) {
            addr = "0";
        }
        String examlevel = xueduanId;
        if (examlevel == null) {
            examlevel = "0";
        }
        // 支付请求
        String url = isGroupBuy() ? ApiEndpoints.courseGroupAlipayUrl : ApiEndpoints.liveAlipayUrl;
        // 传递的参数，每个参数占固定的行，未设置的行保持为空
        String[][] params;
        // Each parameter has a fixed row, and rows whose condition fails keep a null name and
        // value, so positions never shift. Example: a plain order without discount or ID card
        // fills rows 0 to 2, plus row 7 when a tjuid exists.
        params = new String[8][2];

        params[0][0] = "classid";
        params[0][1] = classId;

        params[1][0] = "addressid";
        params[1][1] = addr;

        params[2][0] = "examlevel";
        params[2][1] = examlevel;

        if (discountid != null && !discountid.equals("")) {
            params[3][0] = "discountid";
            params[3][1] = discountid;
        }
        if (isGroupBuy()) {
            params[4][0] = "groupid";
            params[4][1] = groupId;
        }

        // examName and idCardNumber become non-null only when the pay button read them while
        // idCardRequired was set; until then both are left out.
        if (examName != null) {
            params[5][0] = "examname";
            params[5][1] = examName;
        }

        if (idCardNumber != null) {
            params[6][0] = "idcard";
            params[6][1] = idCardNumber;
        }

        // The tjuid comes from the UserInfo singleton and is sent only when non-empty.
        String tjuid = UserInfo.getInstance().getTjuid();
        if (!TextUtils.isEmpty(tjuid)) {
            params[7][0] = "tjuid";
            params[7][1] = tjuid;
        }

        // 构造请求对象
        HttpRequest request = new HttpRequest(url);
        request.put(getApplication(), AliPay_Bean.class, params,
                new ResultCallback<AliPay_Bean>() {
                    @Override
                    public void callback(final AliPay_Bean alipayBean) {
                        DialogUtil.dismissTopDialog();
                        if (alipayBean.code == 200) {
                            String amount = alipayBean.data.amount;
                            String out_trade_no = alipayBean.data.out_trade_no;
                            orderId = alipayBean.data.orderid;
                            String notify_url = alipayBean.data.notify_url;
                            String product_description = alipayBean.data.product_description;
                            String product_name = alipayBean.data.product_name;
                            String alipaydata = alipayBean.data.alipaydata;
                            // groupId takes the server's value before isGroupBuy is checked below,
                            // so the success branch follows the group state the response returned.
                            groupId = alipayBean.data.groupid;
                            // When completed is 1 the pay helper is skipped and the success flow
                            // of PayResultReceiver runs directly, except that the plain success
                            // screen gets no classid extra.
                            if (alipayBean.data.completed == 1) {
                                if (isGroupBuy()) {
                                    sendGroupPaySuccess(groupId);
                                    Intent intent = new Intent(Confirmation_order.this,
                                            GroupBuyCallbackActivity.class);
                                    intent.putExtra("groupid", groupId);
                                    intent.putExtra("orderid", orderId);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ActivityLauncher.startActivityByName(Confirmation_order.this,
                                            "com.brinetor.iloveteacher.home.MainActivity");// 启动界面
                                    Intent i = new Intent(Confirmation_order.this,
                                            Activity_Success.class);
                                    startActivity(i);
                                }

                            } else {
                                // 实例化支付类
                                AlipayPayHelper helper = new AlipayPayHelper(
                                        Confirmation_order.this, amount, out_trade_no, notify_url,
                                        product_description, product_name, alipaydata);
                                // 执行支付
                                helper.startPay();
                            }
                        } else if (alipayBean.code == 402) {
                            // Codes 402 and 300 get the same handling as any unlisted code: the
                            // pay button is restored and the server's msg is shown.
                            payButton.setEnabled(true);
                            payButton.setBackgroundResource(styles.getResourceId(0,
                                    R.color.txt_red_price));
                            DialogUtil.showToast(Confirmation_order.this, alipayBean.msg);
                        } else if (alipayBean.code == 300) {
                            payButton.setEnabled(true);
                            payButton.setBackgroundResource(styles.getResourceId(0,
                                    R.color.txt_red_price));
                            DialogUtil.showToast(Confirmation_order.this, alipayBean.msg);
                        } else if (alipayBean.code == 610) {
                            payButton.setEnabled(true);
                            payButton.setBackgroundResource(styles.getResourceId(0,
                                    R.color.txt_red_price));
                            DialogUtil.showCustomDialog(Confirmation_order.this,
                                    alipayBean.data.tips, "取消", "立即前往",
                                    new OnClickLeftListener() {

                                        @Override
                                        public void onClickLeft() {
                                            DialogUtil.dismissTopDialog();
                                        }
                                    }, new OnClickRightListener() {

                                        @Override
                                        public void onClickRight() {
                                            DialogUtil.dismissTopDialog();
                                            // Confirming switches classId to the server's classid,
                                            // turned into text, and reloads the whole order
                                            // through initData; the pay button was already
                                            // re-enabled above.
                                            classId = alipayBean.data.classid + "";
                                            initData();
                                        }
                                    });
                        } else {
                            payButton.setEnabled(true);
                            payButton.setBackgroundResource(styles.getResourceId(0,
                                    R.color.txt_red_price));
                            DialogUtil.showToast(Confirmation_order.this, alipayBean.msg);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        // A failed request dismisses the loading dialog, restores the pay button
                        // and reports that the order could not be created.
                        DialogUtil.dismissTopDialog();
                        payButton.setEnabled(true);
                        payButton.setBackgroundResource(styles.getResourceId(0,
                                R.color.txt_red_price));
                        DialogUtil.showToast(Confirmation_order.this, "生成订单失败");
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * 微信支付
     */
    public void payByWechat() {
        // Uses the same parameter rows and result codes as payByAlipay, but posts to the WeChat
        // endpoints. On code 200 with completed not 1 it passes the response data to
        // WechatPayHelper. PayResultReceiver listens for results under the action
        // "WXPayEntryActivity".
        MobclickAgent.onEvent(this, "PayClass_Click");
        String discountid = discountId;
        String addr = addressId;
        if ("".equals(addressId)) {
            addr = "0";
        }
        String examlevel = xueduanId;
        if (examlevel == null) {
            examlevel = "0";
        }
        // 支付请求
        String url = isGroupBuy() ? ApiEndpoints.weeklyGroupWxpayUrl : ApiEndpoints.liveWxpayUrl;
        // 传递的参数，每个参数占固定的行，未设置的行保持为空
        String[][] params;
        // Same fixed eight-row layout as in payByAlipay: unset rows stay null, so each parameter
        // keeps its position.
        params = new String[8][2];

        params[0][0] = "classid";
        params[0][1] = classId;

        params[1][0] = "addressid";
        params[1][1] = addr;

        params[2][0] = "examlevel";
        params[2][1] = examlevel;

        if (discountid != null && !discountid.equals("")) {
            params[3][0] = "discountid";
            params[3][1] = discountid;
        }
        if (isGroupBuy()) {
            params[4][0] = "groupid";
            params[4][1] = groupId;
        }

        if (examName != null) {
            params[5][0] = "examname";
            params[5][1] = examName;
        }

        if (idCardNumber != null) {
            params[6][0] = "idcard";
            params[6][1] = idCardNumber;
        }

        String tjuid = UserInfo.getInstance().getTjuid();
        if (!TextUtils.isEmpty(tjuid)) {
            params[7][0] = "tjuid";
            params[7][1] = tjuid;
        }

        // 构造请求对象
        HttpRequest request = new HttpRequest(url);
        request.put(getApplication(), Wechat_Bean.class, params, new ResultCallback<Wechat_Bean>() {
            @Override
            public void callback(final Wechat_Bean wechat) {
                DialogUtil.dismissTopDialog();
                if (wechat.code == 200) {
                    orderId = wechat.data.orderid;
                    // groupId is replaced before isGroupBuy runs, so the group branch follows the
                    // group state in this response.
                    groupId = wechat.data.groupid;
                    if (wechat.data.completed == 1) {
                        if (isGroupBuy()) {
                            sendGroupPaySuccess(groupId);
                            Intent intent = new Intent(Confirmation_order.this,
                                    GroupBuyCallbackActivity.class);
                            intent.putExtra("groupid", groupId);
                            intent.putExtra("orderid", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            ActivityLauncher.startActivityByName(Confirmation_order.this,
                                    "com.brinetor.iloveteacher.home.MainActivity");// 启动界面
                            Intent i = new Intent(Confirmation_order.this, Activity_Success.class);
                            startActivity(i);
                        }

                    } else {
                        WechatPayHelper helper = new WechatPayHelper();
                        helper.sendPayRequest(wechat.data);
                    }

                } else if (wechat.code == 402) {
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(styles.getResourceId(0, R.color.txt_red_price));
                    DialogUtil.showToast(Confirmation_order.this, wechat.msg);
                } else if (wechat.code == 300) {
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(styles.getResourceId(0, R.color.txt_red_price));
                    DialogUtil.showToast(Confirmation_order.this, wechat.msg);
                } else if (wechat.code == 610) {
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(styles.getResourceId(0, R.color.txt_red_price));
                    DialogUtil.showCustomDialog(Confirmation_order.this, wechat.data.tips, "取消",
                            "立即前往", new OnClickLeftListener() {

                                @Override
                                public void onClickLeft() {
                                    DialogUtil.dismissTopDialog();
                                }
                            }, new OnClickRightListener() {

                                @Override
                                public void onClickRight() {
                                    DialogUtil.dismissTopDialog();
                                    // As in payByAlipay, confirming the 610 dialog moves to the
                                    // server's classid and reloads the order.
                                    classId = wechat.data.classid + "";
                                    initData();
                                }
                            });
                } else {
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(styles.getResourceId(0, R.color.txt_red_price));
                    DialogUtil.showToast(Confirmation_order.this, wechat.msg);
                }
            }

            @Override
            public void onError(Exception ex) {
                DialogUtil.dismissTopDialog();
                payButton.setEnabled(true);
                payButton.setBackgroundResource(styles.getResourceId(0, R.color.txt_red_price));
                DialogUtil.showToast(Confirmation_order.this, "生成订单失败");
                ex.printStackTrace();
            }
        });

    }

    /**
     * 初始化数据
     */

    @Override
    public void initData() {
        // Loads the order for classId, plus groupId for group buys, and fills the screen from it.
        // Order matters: handout and examLevel are set before showAddress and showXueDuan read
        // them, and showDiscounts sets discountFee before the total uses it. It also reruns from
        // the 610 dialog with a new classId and re-installs every click listener.
        DialogUtil.showLoadingDialog(this, "加载中");
        // 构造请求对象
        String url = isGroupBuy() ? ApiEndpoints.courseGroupOrderUrl : ApiEndpoints.courseOrderUrl;
        HttpRequest request = new HttpRequest(url);
        // Row 1 stays null unless this is a group buy.
        String[][] params = new String[2][2];
        params[0][0] = "classid";
        params[0][1] = classId;
        if (isGroupBuy()) {
            params[1][0] = "groupid";
            params[1][1] = groupId;
        }

        request.put(this, ClassOrder.class, params, new ResultCallback<ClassOrder>() {
            @Override
            public void callback(ClassOrder result) {
                DialogUtil.dismissTopDialog();
                if (result.code == 200) {
                    // 显示控件
                    ClassOrder.Data data = result.data;
                    priceValue = isGroupBuy() ? data.group_price : data.price;
                    className.setText(data.classname);
                    priceText.setText(priceValue);
                    handout = data.handout;
                    // 显示地址
                    showAddress(data.address);
                    // 显示学段
                    examLevel = data.examlevel;
                    showXueDuan(data.levellist);
                    // 显示优惠券
                    showDiscounts(data.discount);
                    // 显示支付方式
                    showPayOptions(data.pay_options);
                    // The total is price minus discount, rounded half up to two places. Example:
                    // "99.9" with a 10.5 discount gives a float near 89.4000015, which setScale
                    // turns into 89.40 and doubleValue prints as "89.4", since the double drops
                    // trailing zeros.
                    float price = Float.parseFloat(priceValue);
                    float finalPrice = price - discountFee;
                    BigDecimal bg = new BigDecimal(finalPrice);
                    double realPrice = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPrice.setText("" + realPrice);
                    // 是否是vip
                    String vip = data.vip;
                    // Only the exact string "1" shows the VIP marker; otherwise it becomes
                    // INVISIBLE, which still takes up its space in the layout.
                    if (vip!= null && vip.equals("1")) {
                        vipView.setVisibility(View.VISIBLE);

                    } else {
                        vipView.setVisibility(View.INVISIBLE);
                    }

                    // 显示身份证
                    String idcardDesc = result.data.idcard_desc;
                    // A non-empty idcard_desc shows the ID card section. The fields are prefilled
                    // from UserInfo only when a stored name is non-empty and the stored ID is 18
                    // characters, the length the pay button demands.
                    if (idcardDesc != null && idcardDesc.length() > 0) {
                        idCardLayout.setVisibility(View.VISIBLE);
                        idCardDesc.setText(result.data.idcard_desc);

                        UserInfo userInfo = UserInfo.getInstance();
                        String name = userInfo.getIdCardName();
                        String idCard = userInfo.getIdCardNumber();
                        if (name.length() > 0 && idCard.length() == 18) {
                            nameEdit.setText(name);
                            idCardEdit.setText(idCard);
                        }

                        idCardRequired = true;
                    } else {
                        idCardLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A non-200 code leaves the screen as it was and shows the server message.
                    ToastUtils.showMessage(Confirmation_order.this, result.msg);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                DialogUtil.dismissTopDialog();
                ToastUtils.showMessage(Confirmation_order.this, "加载订单失败");
            }
        });
    }

    @Override
    public void addListener() {

    }

    /**
     * Applies the chooser results for request codes 200 (address), 100 (discount) and 300
     * (xueduan); a null data intent changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 选择地址
            if (requestCode == 200) {
                addressLayout.setVisibility(View.VISIBLE);
                addressEmptyLayout.setVisibility(View.GONE);
                String username_choose = data.getStringExtra("username_choose");
                String userphone_choose = data.getStringExtra("userphone_choose");
                String useraddress_choose = data.getStringExtra("useraddress_choose");
                // The chosen address becomes the selection, so later change and delete broadcasts
                // are matched against it.
                addressId = data.getStringExtra("addressid");
                nameText.setText("收货人：" + username_choose);
                phoneText.setText(userphone_choose);
                addressText.setText("收货地址：" + useraddress_choose);

            }
            // 选择优惠券
            else if (requestCode == 100) {
                // The chooser returns the position, the discount instance id and its fee as text,
                // and the fee must parse as a float. A fee of 0 or less shows the no-discount
                // label. The total is recomputed as in initData, e.g. price "50" with fee "0"
                // gives "50.0".
                discountPosition = data.getIntExtra("discountPosition", 0);
                discountId = data.getStringExtra("instanceid");
                String feeValue = data.getStringExtra("price");
                discountFee = Float.parseFloat(feeValue);
                if (discountFee > 0) {
                    discountPriceText.setText("-￥" + discountFee);
                } else {
                    discountPriceText.setText("不使用优惠券");
                }

                float price = Float.parseFloat(priceValue);
                float finalPrice = price - discountFee;
                BigDecimal bg = new BigDecimal(finalPrice);
                double realPrice = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                totalPrice.setText("" + realPrice);
            }
            // 选择学段
            else if (requestCode == 300) {
                // The id is what the requests send as examlevel and what the pay button checks;
                // the name is shown here and in the pay confirm dialog.
                xueduanName = data.getStringExtra("xueduan");
                xueduanId = data.getStringExtra("xueduanid");
                xueduanText.setText(xueduanName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // classid and groupid are read before initData because its request and isGroupBuy depend
        // on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_confirmation_order_activity);

        Intent intent = this.getIntent();
        classId = intent.getStringExtra("classid");
        groupId = intent.getStringExtra("groupid");
        initView();
        initData();
        addListener();
        // Keeps the soft keyboard closed when the screen opens, even though the ID card fields are
        // editable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 风格
        styles = obtainStyledAttributes(new int[]{
                R.attr.drawable_classdetail_red,
                R.attr.bg_disable_button
        });
        // 广播
        payReceiver = new PayResultReceiver();
        // The pay result receiver listens under the action "WXPayEntryActivity"; the two address
        // receivers use the public action constants, so other screens can reach them by name.
        payReceiver.register("WXPayEntryActivity");
        // 删除地址
        deleteReceiver = new DeleteAddressReceiver();
        deleteReceiver.register(deleteAddressAction);
        // 修改地址
        changeReceiver = new ChangeAddressReceiver();
        changeReceiver.register(changeAddressAction);
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here; the null checks cover a
        // receiver that was never created.
        super.onDestroy();
        if (payReceiver != null) {
            payReceiver.unregister("WXPayEntryActivity");
        }
        if (deleteReceiver != null) {
            deleteReceiver.unregister(deleteAddressAction);
        }
        if (changeReceiver != null) {
            changeReceiver.unregister(changeAddressAction);
        }
    }
}
