/*
 * Shows the order-confirmation screen for one column and runs its payment. On creation it loads
 * the order details and balance, then lets the user pick Alipay, WeChat Pay or account balance and
 * press pay. Each choice posts column_id and devicetype to its own endpoint; balance payment
 * finishes from that server reply alone, while Alipay and WeChat hand the server data to a payment
 * helper. The WeChat and Alipay outcome then arrives as a "WXPayEntryActivity" broadcast to the
 * inner receiver. The shared payType field links the picker listeners, the pay button and that
 * receiver.
 */
package com.brinetor.column.ui.acitvity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.column.R;
import com.brinetor.column.model.AliPay_Bean;
import com.brinetor.column.model.OrderInfo;
import com.brinetor.column.model.Wechat_Bean;
import com.brinetor.column.util.wechat.WechatPayer;
import com.brinetor.column.util.pay.AlipayHelper;

public class ConfirmorderActivity extends BaseActivity
        {
    private TextView classNameView;
    private TextView subTitleView;
    private ImageView imageView;
    private TextView priceView;
    private TextView payButton;
    private TextView totalPriceView;
    private Context context;
    /**
     * Read from the "column_id" intent extra in onCreate, defaulting to 0, and sent with every
     * request.
     */
    private int columnId;
    /**
     * Filled from the order-info reply and passed to SuccessActivity; it stays null if that reply
     * never arrived.
     */
    private String title;

    private LinearLayout balanceLayout;
    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private ImageView balanceCheck;
    private ImageView wechatCheck;
    private ImageView alipayCheck;
    private TextView userMoneyView;
    private LinearLayout notEnoughLayout;
    private TextView rechargeView;
    // 0：未选择  1：支付宝  2：微信  3：余额
    private int payType = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
     * activity.
     */
    private PayResultReceiver receiver;

    /**
     * Parses both strings as floats; null or non-numeric input throws, is caught and printed, and
     * leaves both layouts as they were. For example price "9.9" and userMoney "5" show the balance
     * row and the not-enough row, while userMoney "0" hides both.
     */
    private void updateBalance(final String price, String userMoney){
        try {
            float _price = Float.valueOf(price);
            float _userMoney = Float.valueOf(userMoney);
            if (_userMoney > 0){
                balanceLayout.setVisibility(View.VISIBLE);
                userMoneyView.setText("余额￥" + userMoney);
                if (_userMoney < _price){
                    notEnoughLayout.setVisibility(View.VISIBLE);
                    // The recharge listener is only attached when the balance is short. Clicking
                    // it also selects balance payment before opening the account screen with
                    // request code 8888.
                    rechargeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alipayCheck.setEnabled(true);
                            wechatCheck.setEnabled(true);
                            balanceCheck.setEnabled(false);
                            payType = 3;
                            Intent intent = new Intent(ConfirmorderActivity.this, MyAccountActivity.class);
                            intent.putExtra("price", price);
                            intent.putExtra("fromConfirmOrder", true);
                            startActivityForResult(intent, 8888);
                        }
                    });
                }
                else {
                    notEnoughLayout.setVisibility(View.GONE);
                }
            }
            else {
                notEnoughLayout.setVisibility(View.GONE);
                balanceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opened from the receiver when the broadcast reports a negative status.
     */
    private void openFailPage(){
        Intent intent = new Intent(context, FailActivity.class);
        startActivity(intent);
    }

    private void openSuccessPage(){
        //订单支付成功后，返回首页
        ActivityLauncher.startActivityByName(context,"com.brinetor.iloveteacher.home.MainActivity");
        Intent intent = new Intent(context, SuccessActivity.class);
        intent.putExtra("column_id", columnId);
        intent.putExtra("column_title", title);
        startActivity(intent);
    }

    /**
     * Pays directly from the account balance. Code 200 in the reply counts as a finished payment
     * and goes straight to the success page with no broadcast. Any other code or an error
     * re-enables the pay button, which the click handler disabled, so the user can try again.
     */
    private void createBalanceOrder(){
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.moneyPayUrl);
        String[][] params = new String[2][2];
        params[0][0] = "column_id";
        params[0][1] = "" + columnId;
        params[1][0] = "devicetype";
        params[1][1] = "2";
        // The loading dialog is shown by the caller right after this call, and both callbacks
        // dismiss it.
        httpRequest.post(this, simpleResponse_bean.class, params, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(simpleResponse_bean response) {
                DialogUtil.dismissTopDialog();
                if (response.code == 200){
                    openSuccessPage();
                } else {
                    payButton.setEnabled(true);
                    DialogUtil.showToast(context, response.msg);
                }
            }

            @Override
            public void onError(Exception ex) {
                DialogUtil.dismissTopDialog();
                payButton.setEnabled(true);
                DialogUtil.showToast(context, "生成订单失败");
                ex.printStackTrace();
            }
        });
    }

    /**
     * Asks the server to create an Alipay order. On code 200 the returned amount, trade number,
     * notify URL, product texts and signed data go to AlipayHelper.pay2. Context is cast to
     * Activity, which holds because onCreate sets it to this activity.
     */
    public void payByAlipay(){
        String url = KnowledgeEndpoints.indexAlipayUrl;
        String[][] params = new String[2][2];
        params[0][0] = "column_id";
        params[0][1] = "" + columnId;
        params[1][0] = "devicetype";
        params[1][1] = "2";
        HttpRequest request = new HttpRequest(url);
        request.post(getApplication(),
                AliPay_Bean.class, params, new ResultCallback<AliPay_Bean>() {

                    @Override
                    public void callback(AliPay_Bean paybean) {
                        DialogUtil.dismissTopDialog();
                        if (paybean.code == 200) {
                            AliPay_Bean.Data data = paybean.data;
                            String amount = data.amount;
                            String out_trade_no = data.out_trade_no;
                            String notify_url = data.notify_url;
                            String product_description = data.product_description;
                            String product_name = data.product_name;
                            String alipaydata = data.alipaydata;
                            // The constructor takes its arguments in this order, so the fields
                            // must stay in this sequence.
                            AlipayHelper mAlipayHelper = new AlipayHelper((Activity)context, amount, out_trade_no, notify_url, product_description, product_name, alipaydata);
                            mAlipayHelper.pay2();
                        } else{
                            payButton.setEnabled(true);
                            DialogUtil.showToast(context, paybean.msg);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        DialogUtil.dismissTopDialog();
                        payButton.setEnabled(true);
                        DialogUtil.showToast(context, "生成订单失败");
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * Copied from the WeChat order reply before the payment is started.
     */
    private String nonceStr;
    private String prepayId;
    /**
     * Same request shape as payByAlipay but against the WeChat endpoint. On code 200 the whole
     * data object goes to WechatPayer, and the result comes back later through PayResultReceiver.
     */
    public void payByWechat(){
        String url = KnowledgeEndpoints.indexWxpayUrl;
        String[][] params = new String[2][2];
        params[0][0] = "column_id";
        params[0][1] = "" + columnId;
        params[1][0] = "devicetype";
        params[1][1] = "2";
        HttpRequest request = new HttpRequest(url);
        request.post(getApplication(),
                Wechat_Bean.class, params, new ResultCallback<Wechat_Bean>() {

                    @Override
                    public void callback(Wechat_Bean paybean) {
                        DialogUtil.dismissTopDialog();
                        if (paybean.code == 200) {
                            nonceStr = paybean.data.nonce_str;
                            prepayId = paybean.data.prepay_id;
                            WechatPayer pyer = new WechatPayer();
                            pyer.pay(paybean.data);
                        } else{
                            payButton.setEnabled(true);
                            DialogUtil.showToast(context, paybean.msg);
                        }

                    }

                    @Override
                    public void onError(Exception ex) {
                        DialogUtil.dismissTopDialog();
                        payButton.setEnabled(true);
                        DialogUtil.showToast(context, "生成订单失败");
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * The three method rows work as one radio group. The chosen row's check icon is disabled and
     * the other two enabled, so the disabled state marks the selection, and payType records which
     * one is picked.
     */
    @Override
    public void addListener() {
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setEnabled(false);
                wechatCheck.setEnabled(true);
                balanceCheck.setEnabled(true);
                payType = 1;
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setEnabled(true);
                wechatCheck.setEnabled(false);
                balanceCheck.setEnabled(true);
                payType = 2;
            }
        });
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setEnabled(true);
                wechatCheck.setEnabled(true);
                balanceCheck.setEnabled(false);
                payType = 3;
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment needs a bound phone number; an empty stored user name stops here and
                // offers the binding screen instead.
                String phone = new PrefUtils(ConfirmorderActivity.this)
                        .getUserName();
                if (phone.equals("")) {
                    DialogUtil.showCustomDialog(ConfirmorderActivity.this,
                            "绑定手机号以便我们为您提供更好的服务", "取消", "去绑定",
                            new DialogUtil.OnClickLeftListener() {
                                @Override
                                public void onClickLeft() {
                                    DialogUtil.dismissTopDialog();
                                }
                            }, new DialogUtil.OnClickRightListener() {
                                @Override
                                public void onClickRight() {
                                    Intent intent = new Intent(
                                            ConfirmorderActivity.this,
                                            BandPhoneActivity.class);
                                    // Opens BandPhoneActivity with state 1; the dialog is
                                    // dismissed after the screen starts.
                                    intent.putExtra("state", 1);
                                    startActivity(intent);
                                    DialogUtil.dismissTopDialog();
                                }
                            });
                    return;
                }

                // Each branch starts its request, shows the loading dialog and disables the button
                // so a second tap cannot send a duplicate order. With no method chosen only a
                // toast appears.
                switch (payType){
                    case 1:
                        payByAlipay();
                        DialogUtil.showLoadingDialog(context, "努力加载中...");
                        payButton.setEnabled(false);
                        break;
                    case 2:
                        payByWechat();
                        DialogUtil.showLoadingDialog(context, "努力加载中...");
                        payButton.setEnabled(false);
                        break;
                    case 3:
                        createBalanceOrder();
                        DialogUtil.showLoadingDialog(context, "努力加载中...");
                        payButton.setEnabled(false);
                        break;
                    case 0:
                    default:
                        DialogUtil.showToast(context, "请选择一种支付方式");
                        break;
                }
            }
        });
    }

    /**
     * Loads title, subtitle, picture, price and user balance for columnId. Runs from onCreate and
     * again after a return from the recharge screen, so the balance row is rebuilt with fresh
     * numbers.
     */
    @Override
    public void initData() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.orderInfoUrl);
        String[][] params = new String[1][2];
        params[0][0] = "column_id";
        params[0][1] = "" + columnId;
        httpRequest.post(this, OrderInfo.class, params, new ResultCallback<OrderInfo>() {
            @Override
            public void callback(OrderInfo orderInfo) {
                // The pay button is disabled in initView and only turned on here once the server
                // replies. It stays off if the request fails through onError.
                payButton.setEnabled(true);
                if (orderInfo.getCode() == 200) {
                    OrderInfo.Data data = orderInfo.getData();
                    // A reply with code 200 but no data falls through to the toast below with the
                    // server message, just like a non-200 code.
                    if (data != null) {
                        title = data.getTitle();
                        String sub_title = data.getSub_title();
                        String price = data.getPrice();
                        String pic = data.getPic();
                        String userMoney = data.getUser_money();
                        subTitleView.setText(sub_title);
                        classNameView.setText(title);
                        // The image is only requested for a non-empty URL; the loading drawable
                        // serves as both placeholder and error image.
                        if(pic != null && pic.length() > 0) {
                            ImageRequestManager.getInstance().loadImage(pic, imageView, R.drawable.column_column_loading, R.drawable.column_column_loading);
                        }
                        priceView.setText(price);
                        // The single price fills both the item price and the total, since the
                        // order holds one column.
                        totalPriceView.setText(price);
                        updateBalance(price, userMoney);
                        return;
                    }
                }

                ToastUtils.showToastMessage(ConfirmorderActivity.this, orderInfo.getMsg());
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.showToast(context, "获取订单信息失败");
                e.printStackTrace();
            }
        });
    }

    /**
     * Binds every view the listeners and callbacks use, so it must run before initData and
     * addListener.
     */
    @Override
    public void initView() {
        TextView title = (TextView) findViewById(R.id.txt_actionbar_main_title);
        title.setText("确认订单");
        ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classNameView = (TextView) findViewById(R.id.tv_classname);
        subTitleView = (TextView) findViewById(R.id.time2);
        imageView = (ImageView) findViewById(R.id.image);
        priceView = (TextView) findViewById(R.id.price);
        payButton = (TextView) findViewById(R.id.tv_pay);
        // Kept disabled until initData's callback runs, which stops a payment before price and
        // balance are known.
        payButton.setEnabled(false);
        totalPriceView = (TextView) findViewById(R.id.tv_price);

        balanceLayout = (LinearLayout)findViewById(R.id.linear_yuepay);
        wechatLayout = (LinearLayout)findViewById(R.id.linear_wechat);
        alipayLayout = (LinearLayout)findViewById(R.id.linear_alipay);
        balanceCheck = (ImageView)findViewById(R.id.img_yuepay);
        wechatCheck = (ImageView)findViewById(R.id.img_wechat);
        alipayCheck = (ImageView)findViewById(R.id.img_alipay);
        userMoneyView = (TextView)findViewById(R.id.txt_user_money);
        notEnoughLayout = (LinearLayout)findViewById(R.id.linear_not_enough);
        rechargeView = (TextView)findViewById(R.id.txt_chongzhi);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the order info when the returning screen reports result code 8888, refreshing
        // the balance after a recharge.
        if (resultCode == 8888) {
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_confirmorder);
        // Set before initData and addListener because their callbacks use context for dialogs and
        // toasts.
        context = this;
        columnId = getIntent().getIntExtra("column_id", 0);
        initView();
        initData();
        addListener();

        // Registered after the views exist because onReceive touches payButton.
        receiver = new PayResultReceiver();
        receiver.registerAction("WXPayEntryActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.unregisterAction("WXPayEntryActivity");
    }

    /**
     * Receives the payment outcome as an action broadcast. On Android 13 (TIRAMISU) and above it
     * is registered as not exported, so only broadcasts from this app reach it.
     */
    private class PayResultReceiver extends BroadcastReceiver{
        public void registerAction(String action){
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this, filter);
            }
        }

        public void unregisterAction(String action){
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // Unregisters this receiver itself; the filter built above does not take part.
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra falls back to -10, so it counts as a failure. Zero means success,
            // and a positive status opens neither page but still re-enables the button.
            int result_status = intent.getIntExtra("result_status", -10);
            // Only acts when Alipay or WeChat is the chosen method, since balance payment already
            // finishes inside createBalanceOrder.
            if (payType == 1 || payType == 2) {
                if (result_status < 0) {// 支付失败或取消
                    openFailPage();
                } else if (result_status == 0){// 支付成功
                    openSuccessPage();
                }
                if (payButton != null){
                    payButton.setEnabled(true);
                }
            }
        }
    };
}
