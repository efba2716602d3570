/*
 * Shows the user's balance and a grid of recharge options loaded from the server, then starts an
 * Alipay or WeChat payment for the selected goods id. onCreate sets up views, requests the charge
 * list, attaches listeners and registers PayResultReceiver for result broadcasts with the
 * "WXPayEntryActivity" action. Tapping the pay button first checks for a bound phone, then opens a
 * popup whose payment options disable the button and send the order request. The button comes back
 * when the request fails, when the server refuses it, or when a result broadcast arrives. On a
 * successful charge the list and balance are reloaded, unless the screen was opened with
 * fromConfirmOrder, in which case it returns RESULT_CHARGE_SUCCESS and closes.
 */
package com.brinetor.column.ui.acitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.base.widgets.MyGridview;
import com.brinetor.column.R;
import com.brinetor.column.adapter.AccountAdapter;
import com.brinetor.column.model.AliPay_Bean;
import com.brinetor.column.model.ChargeList;
import com.brinetor.column.model.Wechat_Bean;
import com.brinetor.column.util.pay.AlipayHelper;
import com.brinetor.column.util.wechat.WechatPayer;

public class MyAccountActivity extends ColumnBaseActivity {
    private TextView balanceText;
    private MyGridview chargeGrid;
    private TextView payNumberText;
    private LinearLayout payNumberLayout;
    private TextView payButton;
    /**
     * Stays null until the charge list request returns code 200; it also holds the selected goods
     * id that both payment calls send, so listeners check it before use.
     */
    private AccountAdapter chargeAdapter;
    /**
     * Replaced by a new window on each showChargePopup call; the payment options dismiss whichever
     * window is current.
     */
    private PopupWindow popupWindow;
    private PayResultReceiver payResultReceiver;

    /**
     * Builds a full-screen popup with Alipay, WeChat and cancel options and shows it at 0,0 in the
     * pay button's window; it is only reached once chargeAdapter is non-null.
     */
    private void showChargePopup() {
        final View popupView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.column_popup_charge, null);
        TextView tv_alipay = (TextView) popupView.findViewById(R.id.txt_alipay);
        TextView tv_weChat = (TextView) popupView.findViewById(R.id.txt_weChat);
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.txt_cancel);
        tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the request keeps a second charge from starting
                // until a failure, a refusal or the result broadcast re-enables it.
                payButton.setEnabled(false);
                // String concatenation turns the adapter's goods id into the request value, e.g.
                // 12 becomes "12".
                payByAlipay(chargeAdapter.getGoodsId() + "");
                popupWindow.dismiss();
                // Either callback of the payment request closes this loading dialog through
                // dismissTopDialog.
                DialogUtil.showLoadingDialog(MyAccountActivity.this, "努力加载中...");
            }
        });
        tv_weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payButton.setEnabled(false);
                payByWechat(chargeAdapter.getGoodsId() + "");
                popupWindow.dismiss();
                DialogUtil.showLoadingDialog(MyAccountActivity.this, "努力加载中...");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The final true makes the popup focusable, so it receives key events such as back.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation2);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable, together with setOutsideTouchable, lets the popup close
        // when the user touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(128);
        popupWindow.showAtLocation(payButton, Gravity.NO_GRAVITY, 0, 0);
    }
    //Alipay充值
    public void payByAlipay(String goods_id) {
        // Sends the goods id with devicetype "2" to the Alipay recharge endpoint; on code 200 the
        // order fields from the response go to AlipayHelper and pay2 starts the payment.
        String url = KnowledgeEndpoints.aliRechargeUrl;
        String[][] params = new String[2][2];
        params[0][0] = "id";
        params[0][1] = goods_id;
        params[1][0] = "devicetype";
        params[1][1] = "2";
        new HttpRequest(url).put(this.getApplication(), AliPay_Bean.class, params, new ResultCallback<AliPay_Bean>() {
            @Override
            public void callback(final AliPay_Bean address_bean) {
                DialogUtil.dismissTopDialog();
                // Only code 200 is accepted; for any other code the button is re-enabled and the
                // server's msg is shown so the user can try again.
                if (address_bean.code == 200) {
                    String amount = address_bean.data.amount;
                    String out_trade_no = address_bean.data.out_trade_no;
                    String notify_url = address_bean.data.notify_url;
                    String product_description = address_bean.data.product_description;
                    String product_name = address_bean.data.product_name;
                    String alipaydata = address_bean.data.alipaydata;
                    AlipayHelper alipayHelper = new AlipayHelper(MyAccountActivity.this, amount, out_trade_no, notify_url, product_description, product_name, alipaydata);
                    alipayHelper.pay2();
                } else {
                    payButton.setEnabled(true);
                    DialogUtil.showToast(MyAccountActivity.this, address_bean.msg);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Network or parsing failures end the same way as a refused order: dialog closed,
                // button restored, generic failure toast.
                DialogUtil.dismissTopDialog();
                payButton.setEnabled(true);
                DialogUtil.showToast(MyAccountActivity.this, "支付失败");
                ex.printStackTrace();
            }
        });
    }

    //微信充值
    public void payByWechat(String goods_id) {
        // Same request shape as payByAlipay, sent to the WeChat recharge endpoint; on success the
        // whole data object from the response goes to WechatPayer.pay.
        String url = KnowledgeEndpoints.weixinRechargeUrl;
        String[][] params = new String[2][2];
        params[0][0] = "id";
        params[0][1] = goods_id;
        params[1][0] = "devicetype";
        params[1][1] = "2";
        new HttpRequest(url).put(this.getApplication(), Wechat_Bean.class, params, new ResultCallback<Wechat_Bean>() {
            @Override
            public void callback(final Wechat_Bean wechat_bean) {
                DialogUtil.dismissTopDialog();
                if (wechat_bean.code == 200) {
                    WechatPayer wechatPayer = new WechatPayer();
                    // The button stays disabled here and is re-enabled when PayResultReceiver gets
                    // a broadcast with the WXPayEntryActivity action.
                    wechatPayer.pay(wechat_bean.data);
                } else {
                    payButton.setEnabled(true);
                    DialogUtil.showToast(MyAccountActivity.this, wechat_bean.msg);
                }
            }

            @Override
            public void onError(Exception ex) {
                DialogUtil.dismissTopDialog();
                payButton.setEnabled(true);
                DialogUtil.showToast(MyAccountActivity.this, "支付失败");
                ex.printStackTrace();
            }
        });
    }
    @Override
    public void addListener() {
        // A grid tap only records the chosen item's id in the adapter; nothing is charged until
        // the pay button and a popup option are used.
        chargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chargeAdapter != null) {
                    ChargeList.Item item = (ChargeList.Item) chargeAdapter.getItem(position);
                    chargeAdapter.setGoodsId(item.getId());
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh PrefUtils on every tap reads the currently stored user name, so binding
                // a phone and returning is picked up.
                PrefUtils prefUtils = new PrefUtils(MyAccountActivity.this);
                // An empty user name is treated as no bound phone, and a dialog offers
                // BandPhoneActivity with state 1 instead of the payment options.
                if (prefUtils.getUserName().equals("")){
                    DialogUtil.showCustomDialog(MyAccountActivity.this, "绑定手机号以便我们为您提供更好的服务", "取消", "去绑定",
                            new DialogUtil.OnClickLeftListener() {
                                @Override
                                public void onClickLeft() {
                                    DialogUtil.dismissTopDialog();
                                }
                            }, new DialogUtil.OnClickRightListener() {
                                @Override
                                public void onClickRight() {
                                    Intent intent = new Intent(MyAccountActivity.this, BandPhoneActivity.class);
                                    intent.putExtra("state", 1);
                                    startActivity(intent);
                                    DialogUtil.dismissTopDialog();
                                }
                            });
                }else if (chargeAdapter != null) {
                    // Once a phone is bound, a tap before the charge list has loaded does nothing,
                    // because chargeAdapter is still null.
                    showChargePopup();
                }
            }
        });
    }

    @Override
    public void initData() {
        // The price extra is optional and defaults to "0"; it is sent to the charge list endpoint,
        // and on code 200 the grid, default goods id and balance are filled in.
        String price = getIntent().getStringExtra("price");
        if (price == null) {
            price = "0";
        }
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.rechargeChargeListUrl);
        String[][] params = new String[1][2];
        params[0][0] = "price";
        params[0][1] = price;
        httpRequest.put(this, ChargeList.class, params, new ResultCallback<ChargeList>() {
            @Override
            public void callback(ChargeList chargeList) {
                if (chargeList.getCode() == 200) {
                    // A new adapter replaces any earlier one, so a reload after a charge resets
                    // the selection to the server's goods_id.
                    chargeAdapter = new AccountAdapter(MyAccountActivity.this, chargeList.getData().getCharge_list(), chargeList.getData().getGoods_id());
                    chargeAdapter.setPriceListener(new AccountAdapter.PriceListener() {
                        @Override
                        public void onPriceFound(String price) {
                            // The pay amount row stays hidden until the adapter reports a price
                            // through this listener.
                            payNumberLayout.setVisibility(View.VISIBLE);
                            payNumberText.setText(price);
                        }
                    });
                    chargeGrid.setAdapter(chargeAdapter);
                    // The balance is shown with the currency suffix appended, e.g. money 30
                    // displays as "30元".
                    balanceText.setText(chargeList.getData().getMoney() + "元");
                }
            }

            @Override
            public void onError(Exception ex) {
                // Failures are only logged, and the grid keeps its previous state, which is empty
                // on the first load.
                ex.printStackTrace();
            }
        });
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("我的账户");
        ((ImageView)findViewById(R.id.img_actionbar_main_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These views must be found before initData and addListener run, because both use them.
        balanceText = (TextView) findViewById(R.id.txt_my_account);
        chargeGrid = (MyGridview) findViewById(R.id.grid_my_account);
        payNumberText = (TextView) findViewById(R.id.txt_my_account_pay_number);
        payButton = (TextView) findViewById(R.id.txt_my_account_pay);
        payNumberLayout = (LinearLayout) findViewById(R.id.linear_my_account_pay_number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_my_account);
        initView();
        initData();
        addListener();

        // Registered as not exported, so only broadcasts from this app with the WXPayEntryActivity
        // action reach the receiver.
        payResultReceiver = new PayResultReceiver();
        payResultReceiver.register("WXPayEntryActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and uses the same receiver instance.
        payResultReceiver.unregister("WXPayEntryActivity");
    }

    /**
     * Inner receiver that works directly on the activity's views and launch intent, so it is
     * registered only between onCreate and onDestroy.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        public void register(String action) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            ContextCompat.registerReceiver(MyAccountActivity.this, this, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        public void unregister(String action) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            unregisterReceiver(this);
        }

        /**
         * Receives the charge result broadcast and handles it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -10, which falls into the failure branch.
            int result = intent.getIntExtra("result_status", -10);
            // E.g. -10 or -1 shows the failure toast and 0 the success toast; a positive value
            // such as 1 shows nothing and only re-enables the button.
            if (result < 0) {
                ToastUtils.showMessage(MyAccountActivity.this, "充值失败");
            } else if (result == 0) {
                ToastUtils.showMessage(MyAccountActivity.this, "充值成功");
                // This is the intent that launched the activity, not the broadcast, so
                // fromConfirmOrder reflects how the screen was opened.
                Intent _intent = getIntent();
                boolean fromConfirmOrder = _intent.getBooleanExtra("fromConfirmOrder", false);
                if (fromConfirmOrder) {
                    MyAccountActivity.this.setResult(RESULT_CHARGE_SUCCESS);
                    finish();
                } else {
                    // Reloading refreshes the balance shown after the charge.
                    initData();
                }
            }
            // Runs for every result value, restoring the button that the popup options disabled.
            payButton.setEnabled(true);
        }
    }

    /**
     * Result code passed to setResult only when the activity was launched with fromConfirmOrder
     * set to true.
     */
    public static final int RESULT_CHARGE_SUCCESS = 8888;
}
