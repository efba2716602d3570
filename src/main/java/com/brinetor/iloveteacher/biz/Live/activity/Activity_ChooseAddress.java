/*
 * Lists the user's delivery addresses and hands the tapped one back to the caller as a result.
 * onCreate finds the views, pads the header below the status bar on KitKat and later, then wires
 * the add and manage buttons, which each open their own screen. Addresses are requested in
 * onResume, so the list is fetched again each time this screen returns to the front, including
 * after those screens close, and AddressListCallback receives the parsed Address_Bean. A row click
 * reads the contact fields from the adapter's list at its position, sets result code 200 and
 * finishes.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.Address_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.Address_Bean$Data;
import com.brinetor.iloveteacher.biz.Live.SwipeLayout;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.net.config.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Activity_ChooseAddress extends TextBaseActivity  {

    private TextView titleView;
    private ImageView backButton;
    ListView listView;
    private TextView addButton;
    private boolean manageMode = false;
    TextView manageButton;
    CustomBlankView blankView;

    private int selectedPosition = -1;
    private int pageIndex = 0;

    private ArrayList<Integer> selectedIndexes = new ArrayList<>();
    private ArrayList<SwipeLayout> swipeLayouts = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindListeners must run after initViews, since it sets listeners on addButton and
        // manageButton, which initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initViews();
        // The header gets top padding equal to the status bar height only on KITKAT and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            applyStatusBarPadding();
        }
        initExtraData();
        bindListeners();
    }

    public void onResume() {
        super.onResume();
        loadAddresses();
        MobclickAgent.onPageStart("Activity_ChooseAddress");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ChooseAddress");
    }

    public void applyStatusBarPadding()
    {
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        headerLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initViews()
    {
        titleView = (TextView) findViewById(R.id.lefttitle);
        titleView.setText("收货地址");
        manageButton = (TextView) findViewById(R.id.tv_classify_right);
        manageButton.setVisibility(View.VISIBLE);
        manageButton.setText("管理");
        backButton = (ImageView) findViewById(R.id.img_back_btn);
        backButton.setOnClickListener(new BackClickListener(this));

    	listView =(ListView) findViewById(R.id.listView_address);
        addButton = (TextView) findViewById(R.id.addAddress);
        blankView = (CustomBlankView) findViewById(R.id.blankView);
    }

    public void initExtraData()
    {
    }

    public void bindListeners()
    {
        addButton.setOnClickListener(new AddClickListener(this));

        manageButton.setOnClickListener(new ManageClickListener(this));

    }

    AddressListAdapter adapter;
    Address_Bean$Data addressData;
    String selectedAddress;

    /**
     * Overrides the base class hook; the request carries no paging or query parameters, and the
     * callback is given this activity.
     */
    @Override
    protected void loadAddresses()
    {
        String url= ApiUrls.addressListUrl;
        new HttpRequest(url).send(this, Address_Bean.class, (String[][]) null, new AddressListCallback(this));
    }


    /**
     * Inflates the same layout that onCreate sets with setContentView, without a parent.
     */
    @Override
    protected View createView() {
        return View.inflate(this,R.layout.activity_address,null);
    }

    static class BackClickListener implements View.OnClickListener {
       final Activity_ChooseAddress activity;

        BackClickListener(Activity_ChooseAddress activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            this.activity.finish();
        }
    }

    static class AddClickListener implements View.OnClickListener {
       final Activity_ChooseAddress activity;

        AddClickListener(Activity_ChooseAddress activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            Intent intent  = new Intent(activity, Add_Address_Activity.class);
            activity.startActivity(intent);
        }
    }

    static class ManageClickListener implements View.OnClickListener {
       final Activity_ChooseAddress activity;

        ManageClickListener(Activity_ChooseAddress activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            Intent intent  = new Intent(activity,Activity_ControlAddress.class);
            activity.startActivity(intent);
        }
    }

    static class AddressItemClickListener implements View.OnClickListener {
       final AddressListAdapter adapter;

        final  int position;

        final  String address;


        /**
         * address is fixed when the listener is made, while name, phone and id are read from
         * adapter.addresses only when the row is clicked, so the list must still have an entry at
         * position then.
         */
        AddressItemClickListener(AddressListAdapter adapter, int position, String address) {
            this.adapter = adapter;
            this.position = position;
            this.address = address;
        }

        public void onClick(View v) {
            Intent intent = new Intent(adapter.activity,Confirmation_order.class);
            intent.putExtra("username_choose", adapter.addresses.get(position).linkname);
            intent.putExtra("userphone_choose", adapter.addresses.get(position).linkphone);
            intent.putExtra("useraddress_choose", address);
            intent.putExtra("addressid", adapter.addresses.get(position).id);
            // The caller receives this intent under result code 200 once finish returns control to
            // it.
            adapter.activity.setResult(200, intent);
            adapter.activity.finish();
        }
    }

}
