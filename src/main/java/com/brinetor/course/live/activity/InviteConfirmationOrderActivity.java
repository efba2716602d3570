/*
 * Shows an order confirmation for joining a group course reached from an invitation, lets the user
 * pick Alipay or WeChat Pay, and starts the chosen payment. onCreate registers a receiver for
 * payment result broadcasts, finds the views, fills in the title and price from the launching
 * intent, and then attaches the listeners. A pay click first checks for a bound phone number.
 * startPayment then asks GroupPayApi to create the order for the intent's group id and locks the
 * pay button. The order callbacks pass the server data to AlipayPayHelper or WechatPayHelper, and
 * either an order failure or a result broadcast unlocks the button again.
 */
package com.brinetor.course.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.AliPay_Bean;
import com.brinetor.course.live.bean.Wechat_Bean;
import com.brinetor.course.live.utils.GroupPayApi;

//邀请页面的拼课确认订单
public class InviteConfirmationOrderActivity extends BaseActivity {

    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private ImageView wechatChoose;
    private ImageView alipayChoose;
    /**
     * Stays 0 until the user taps a payment row; 1 means Alipay and 2 means WeChat, and any other
     * value stops the pay click from starting a payment.
     */
    private int payType;
    private PayResultReceiver payResultReceiver;
    /**
     * Styled attributes resolved from the current theme. Index 0 is the enabled pay button
     * background and index 1 the disabled one; the color resources passed to getResourceId are
     * used when the theme does not define them.
     */
    private TypedArray drawableAttrs;
    private TextView payButton;
    private String price;
    private TextView priceView;
    private String title;
    private TextView classNameView;
    private TextView totalPriceView;
    /**
     * Taken from the "groupid" extra and sent with either order request.
     */
    private String groupId;

    /**
     * Creates an Alipay order on the server for groupId. With code 200, the six fields of the
     * response data go to AlipayPayHelper, which starts the payment. Any other code, or an error,
     * closes the loading dialog, restores the pay button and shows a message.
     */
    public void requestAlipayOrder() {
        GroupPayApi.requestAliPay(this, groupId, new ResultCallback<AliPay_Bean>() {
            @Override
            public void callback(AliPay_Bean aliPayBean) {
                DialogUtil.dismissDialog();
                if (aliPayBean.code == 200) {
                    String amount = aliPayBean.data.amount;
                    String out_trade_no = aliPayBean.data.out_trade_no;
                    String notify_url = aliPayBean.data.notify_url;
                    String product_description = aliPayBean.data.product_description;
                    String product_name = aliPayBean.data.product_name;
                    String alipaydata = aliPayBean.data.alipaydata;
                    AlipayPayHelper alipayPayHelper = new AlipayPayHelper(InviteConfirmationOrderActivity.this, amount, out_trade_no, notify_url, product_description, product_name, alipaydata);
                    alipayPayHelper.startPay();
                } else {
                    // Undoes the lock set in startPayment so the user can try again.
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(drawableAttrs.getResourceId(0, R.color.txt_red_price));
                    DialogUtil.showToast(InviteConfirmationOrderActivity.this, aliPayBean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
                payButton.setEnabled(true);
                payButton.setBackgroundResource(drawableAttrs.getResourceId(0, R.color.txt_red_price));
                // The exception text is only printed; the user sees a fixed order-failed message.
                DialogUtil.showToast(InviteConfirmationOrderActivity.this, "生成订单失败");
            }
        });
    }

    /**
     * Same flow as requestAlipayOrder, but the response data go to WechatPayHelper. A payment
     * result that later arrives as a broadcast is handled in PayResultReceiver, not here.
     */
    public void requestWechatOrder() {
        GroupPayApi.requestWechatPay(this, groupId, new ResultCallback<Wechat_Bean>() {
            @Override
            public void callback(Wechat_Bean wechat_bean) {
                DialogUtil.dismissDialog();
                if (wechat_bean.code == 200) {
                    WechatPayHelper wechatPayHelper = new WechatPayHelper();
                    wechatPayHelper.sendPayRequest(wechat_bean.data);
                } else {
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(drawableAttrs.getResourceId(0, R.color.txt_red_price));
                    DialogUtil.showToast(InviteConfirmationOrderActivity.this, wechat_bean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissDialog();
                payButton.setEnabled(true);
                payButton.setBackgroundResource(drawableAttrs.getResourceId(0, R.color.txt_red_price));
                DialogUtil.showToast(InviteConfirmationOrderActivity.this, "生成订单失败");
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sets its own check image to selected and the other to off, so the two
                // rows behave as a radio pair.
                alipayChoose.setImageResource(R.drawable.confirm_order_selected);
                wechatChoose.setImageResource(R.drawable.confirm_order_off);
                payType = 1;
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatChoose.setImageResource(R.drawable.confirm_order_selected);
                alipayChoose.setImageResource(R.drawable.confirm_order_off);
                payType = 2;
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored user name counts as no bound phone. The user is offered
                // BandPhoneActivity with state 1, and payment does not start on this click.
                if (new PrefUtils(InviteConfirmationOrderActivity.this).getUserName().equals("")) {
                    DialogUtil.showCustomDialog(InviteConfirmationOrderActivity.this, "绑定手机号以便我们为您提供更好的服务", "取消", "去绑定", new DialogUtil.OnClickLeftListener() {

                        @Override
                        public void onClickLeft() {
                            DialogUtil.dismissDialog();
                        }
                    }, new DialogUtil.OnClickRightListener() {

                        @Override
                        public void onClickRight() {
                            Intent intent = new Intent(InviteConfirmationOrderActivity.this, BandPhoneActivity.class);
                            intent.putExtra("state", 1);
                            startActivity(intent);
                            DialogUtil.dismissDialog();
                        }
                    });
                    return;
                }
                // payType is still 0 when no row has been tapped, so this branch catches a click
                // with no method chosen.
                if (payType == 1 || payType == 2) {
                    startPayment();
                } else {
                    DialogUtil.showToast(InviteConfirmationOrderActivity.this, "请选择一种支付方式");
                }
            }
        });
    }

    /**
     * Sends the order request for the chosen method, then shows the loading dialog and disables
     * the pay button with the index 1 background, so further taps cannot request another order.
     * The order callbacks or PayResultReceiver turn the button back on.
     */
    private void startPayment() {
        switch (payType) {
            case 1:
                requestAlipayOrder();
                break;
            case 2:
                requestWechatOrder();
                break;
        }
        DialogUtil.showLoadingDialog(this, "努力加载中...");
        payButton.setEnabled(false);
        payButton.setBackgroundResource(drawableAttrs.getResourceId(1, R.color.color_line));
    }

    @Override
    public void initData() {
        // Reads the "title", "price" and "groupid" extras. The price fills both the price view and
        // the total view.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        price = intent.getStringExtra("price");
        groupId = intent.getStringExtra("groupid");
        classNameView.setText(title);
        priceView.setText(price);
        totalPriceView.setText(price);
    }


    /**
     * Must run before initData and addListener, because both use the views found here.
     */
    @Override
    public void initView() {
        TextView titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("确认订单");

        // actionbar back
        ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        classNameView = (TextView) findViewById(R.id.tv_classname);
        priceView = (TextView) findViewById(R.id.price);

        alipayLayout = (LinearLayout) findViewById(R.id.alipay);
        alipayChoose = (ImageView) findViewById(R.id.alipaychoose);
        wechatChoose = (ImageView) findViewById(R.id.wechatchoose);
        wechatLayout = (LinearLayout) findViewById(R.id.wechat);
        payButton = (TextView) findViewById(R.id.tv_pay);
        totalPriceView = (TextView) findViewById(R.id.tv_price);
        // The order of these two attributes sets the indices used with getResourceId everywhere
        // else: 0 for enabled, 1 for disabled.
        drawableAttrs = obtainStyledAttributes(new int[]{R.attr.drawable_classdetail_red, R.attr.bg_disable_button});

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_invite_confirmation_order);
        // The receiver is registered before initView runs, so onReceive checks payButton for null
        // before using it.
        payResultReceiver = new PayResultReceiver();
        payResultReceiver.register("WXPayEntryActivity");
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so it does not outlive the activity.
        if (payResultReceiver != null) {
            payResultReceiver.unregister("WXPayEntryActivity");
        }
    }

    /**
     * Receives the payment result broadcast and updates the page from its result_status extra.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        public void register(String action) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            // On Android 13 and later the flag overload is used; RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps away from this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this, intentFilter);
            }
        }

        public void unregister(String action) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -10 and so counts as a failure. A negative status shows a
            // failure toast. A status of 0 shows success, sets result code 200 and closes the
            // page. A positive status shows no toast at all.
            int status = intent.getIntExtra("result_status", -10);

            if (status < 0) {
                ToastUtils.show(InviteConfirmationOrderActivity.this, "支付失败");
            } else if (status == 0) {
                ToastUtils.show(InviteConfirmationOrderActivity.this, "支付成功");
                InviteConfirmationOrderActivity.this.setResult(200);
                finish();
            }
            // Runs for every status, including success just before the activity finishes.
            if (payButton != null) {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(drawableAttrs.getResourceId(0, R.color.txt_red_price));
            }
        }

    }
}
