/*
 * Checkout screen for one VIP card. It receives the chosen card as the serializable "data" extra,
 * shows its title and price, and lets the user pick Alipay or WeChat. Submitting requires a stored
 * user name, and without one a dialog offers to bind a phone. The chosen method posts the card id
 * to its order endpoint and hands the reply to the matching payment wrapper, while the submit
 * button stays disabled until an error or a result arrives. A broadcast receiver registered for
 * the "WXPayEntryActivity" action reports the outcome. On success it broadcasts
 * PAY_VIP_SUCCESS_ACTION, sets result 200 and closes.
 */
package com.brinetor.base.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.AliPay_Bean;
import com.brinetor.base.model.VipCardOrder;
import com.brinetor.base.model.Wechat_Bean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.pay.AlipayPayment;
import com.brinetor.base.utils.wechat.WechatPay;

public class VipConfirmOrderActivity extends BaseActivity {

    private TextView titleText, priceText;
    private View alipayView, wechatView, submitView;
    private ImageView alipayChoose, wechatChoose;

    /**
     * Selected payment method: 0 means none, 1 Alipay, 2 WeChat; initData sets it to 1, so Alipay
     * is preselected.
     */
    private int payType = 0;
    private VipCardOrder.DataItem orderItem;
    private PayResultReceiver receiver;
    /**
     * Action broadcast after a successful payment so that other components can react to the new
     * VIP status.
     */
    public static final String PAY_VIP_SUCCESS_ACTION = "VipConfirmOrderActivity.pay_vip_success";

    /**
     * Payment types other than 1 or 2 send no request, but the dialog and the disabled button
     * still follow; the submit handler prevents this by rejecting payType below 1.
     */
    private void submitPayment() {
        if (payType == 1)
            payWithAlipay();
        else if (payType == 2)
            payWithWechat();
        // The loading dialog is dismissed by the request callbacks through dismissTopDialog, and
        // on a failed reply or an error they also re-enable submit.
        DialogUtil.showLoadingDialog(this, "努力加载中...");
        submitView.setEnabled(false);
    }

    public void payWithAlipay() {
        // Asks the server to create an Alipay order for the selected card; the reply's data
        // carries every field that AlipayPayment needs.
        HttpRequest request = new HttpRequest(ApiEndpoints.adsCardAlipayUrl);
        request.put(getApplication(), AliPay_Bean.class, new String[][]{
                {"cardid", orderItem.id},
        }, new ResultCallback<AliPay_Bean>() {
            @Override
            public void callback(final AliPay_Bean address_bean) {
                DialogUtil.dismissTopDialog();
                if (address_bean.code == 200) {
                    String business = address_bean.data.amount;
                    String orderNo = address_bean.data.out_trade_no;
                    String url = address_bean.data.notify_url;
                    String description = address_bean.data.product_description;
                    String paramName = address_bean.data.product_name;
                    String data = address_bean.data.alipaydata;
                    // On success submit stays disabled; only the failure branches below and
                    // PayResultReceiver enable it again.
                    new AlipayPayment(VipConfirmOrderActivity.this, business, orderNo, url,
                            description, paramName, data).startPay();
                } else {
                    submitView.setEnabled(true);
                    DialogUtil.showToast(VipConfirmOrderActivity.this, address_bean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissTopDialog();
                submitView.setEnabled(true);
                DialogUtil.showToast(VipConfirmOrderActivity.this, "生成订单失败");
                e.printStackTrace();
            }
        });
    }

    public void payWithWechat() {
        // seven parameter rows, only the first one is filled
        String[][] params = new String[7][2];
        params[0][0] = "cardid";
        params[0][1] = orderItem.id;
        HttpRequest request = new HttpRequest(ApiEndpoints.adsCardWxpayUrl);

        request.put(getApplication(), Wechat_Bean.class, params, new ResultCallback<Wechat_Bean>() {
            @Override
            public void callback(final Wechat_Bean wechat_bean) {
                DialogUtil.dismissTopDialog();
                if (wechat_bean.code == 200) {
                    // The server-prepared payment data goes straight to WechatPay; no result is
                    // handled here, since PayResultReceiver listens for the outcome broadcast.
                    new WechatPay().pay(wechat_bean.data);
                } else {
                    submitView.setEnabled(true);
                    DialogUtil.showToast(VipConfirmOrderActivity.this, wechat_bean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissTopDialog();
                submitView.setEnabled(true);
                DialogUtil.showToast(VipConfirmOrderActivity.this, "生成订单失败");
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_confirm_order);
        initView();
        initData();
        addListener();
        // Registered in onCreate and removed in onDestroy, so a result broadcast is handled for
        // the whole life of the screen, including while it is in the background.
        receiver = new PayResultReceiver();
        receiver.register("WXPayEntryActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is only created at the end of onCreate.
        if (receiver != null)
            receiver.unregister("WXPayEntryActivity");
    }

    @Override
    public void initView() {
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("收银台");
        titleText = (TextView) findViewById(R.id.title);
        priceText = (TextView) findViewById(R.id.price);

        alipayView = findViewById(R.id.alipay);
        alipayChoose = (ImageView) findViewById(R.id.alipaychoose);

        wechatView = findViewById(R.id.wechat);
        wechatChoose = (ImageView) findViewById(R.id.wechatchoose);

        submitView = findViewById(R.id.submit);
    }

    @Override
    public void addListener() {
        alipayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each method row swaps the two check images and records its choice in payType, so
                // exactly one image shows as selected.
                alipayChoose.setImageResource(R.drawable.confirm_order_selected);
                wechatChoose.setImageResource(R.drawable.confirm_order_off);
                payType = 1;
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatChoose.setImageResource(R.drawable.confirm_order_selected);
                alipayChoose.setImageResource(R.drawable.confirm_order_off);
                payType = 2;
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored user name sends the user to BandPhoneActivity with state 1
                // through the dialog, and no payment is started.
                if (new PrefUtils(VipConfirmOrderActivity.this).getUserName().equals("")) {
                    DialogUtil.showCustomDialog(VipConfirmOrderActivity.this,
                            "绑定手机号以便我们为您提供更好的服务", "取消", "去绑定",
                            new DialogUtil.OnClickLeftListener() {
                                @Override
                                public void onClickLeft() {
                                    DialogUtil.dismissTopDialog();
                                }
                            }, new DialogUtil.OnClickRightListener() {
                                @Override
                                public void onClickRight() {
                                    Intent intent = new Intent(VipConfirmOrderActivity.this, BandPhoneActivity.class);
                                    intent.putExtra("state", 1);
                                    startActivity(intent);
                                    DialogUtil.dismissTopDialog();
                                }
                            });
                } else {
                    // payType is still 0 only if no method was ever set; after initData this check
                    // normally passes.
                    if (payType < 1) {
                        DialogUtil.showToast(VipConfirmOrderActivity.this, "请选择一种支付方式");
                        return;
                    }
                    submitPayment();
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        VipCardOrder.DataItem item = (VipCardOrder.DataItem) intent
                .getSerializableExtra("data");
        // The "data" extra is required, because item is dereferenced on the next line.
        orderItem = item;
        titleText.setText(item.title);
        priceText.setText(orderItem.price);
        // Preselects Alipay and sets the check images to match, so the user can submit without
        // tapping a method.
        payType = 1;
        alipayChoose.setImageResource(R.drawable.confirm_order_selected);
        wechatChoose.setImageResource(R.drawable.confirm_order_off);
    }

    private class PayResultReceiver extends BroadcastReceiver {

        /**
         * The receiver listens only for the single action name passed in; onCreate and onDestroy
         * pass the same name.
         */
        public void register(String extraRole) {
            IntentFilter payFilter = new IntentFilter();
            payFilter.addAction(extraRole);
            registerReceiver(this, payFilter);
        }

        public void unregister(String extraRole) {
            IntentFilter payFilter = new IntentFilter();
            payFilter.addAction(extraRole);
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -10, which takes the failure branch; any negative value
            // is failure, 0 is success, and a positive value only re-enables submit.
            int result_status = intent.getIntExtra("result_status", -10);
            if (submitView != null)
                submitView.setEnabled(true);
            if (result_status < 0) {
                ToastUtils.showMessage(VipConfirmOrderActivity.this, "支付失败");
            } else if (result_status == 0) {
                // Result code 200 is the value VipRechargeActivity checks for its request 999,
                // which lets that screen close as well.
                sendBroadcast(new Intent(PAY_VIP_SUCCESS_ACTION));
                ToastUtils.showMessage(VipConfirmOrderActivity.this, "支付成功,快去查看特权吧！");
                VipConfirmOrderActivity.this.setResult(200);
                finish();
            }
        }

    }
}
