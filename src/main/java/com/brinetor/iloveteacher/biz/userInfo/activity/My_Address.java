/*
 * Address management screen. It fetches the user's addresses with a GET to the list-address
 * endpoint. AddressListCallback builds a ListView_Address_Adapter from the reply and installs it
 * on the list. Loading runs in onCreate and again in onRestart, so coming back from
 * Add_Address_Activity, which the add row opens, shows a fresh list. The adapter and the row
 * listeners in this package reach back into this activity through package-private fields such as
 * adapter and selectedAddressId. The bottom action button is hidden.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.brinetor.course.live.bean.Address_Bean;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 管理收货地址
 *
 */

public class My_Address extends BaseActivity {
    int editMode = 0;
    private RelativeLayout addAddressLayout;
    ListView addressList;
    //收货地址的adapter
    ListView_Address_Adapter adapter;
    Address_Bean.Data selectedAddress;
    /**
     * Set by DialogConfirmListener to the id of the address being deleted.
     */
    String selectedAddressId;
    private ImageView backButton;
    private TextView titleText;
    private Button actionButton;
    private ImageView rightIcon;
    
    int selectedPosition = -1;
    
    ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
    
    ArrayList<SwipeLayout> swipeLayouts = new ArrayList<SwipeLayout>();
    
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Address"); //统计页面
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Address");
    }
    
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs whenever the stopped activity comes back to the front, for example after
        // returning from the add-address screen, so the list is fetched again.
        loadAddresses();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();
        // Here the title padding is applied after initView, on API 19 and later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        loadAddresses();
    }
    
    public void setview() {
        RelativeLayout title_my_address = (RelativeLayout) findViewById(R.id.ll_title);
        title_my_address.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }
    
    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("管理收货地址");
        
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        addAddressLayout = (RelativeLayout) findViewById(R.id.rl_add);
        addressList = (ListView) findViewById(R.id.lv_my_address);
        addAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Add_Address_Activity.class);
                startActivity(intent);
            }
        });
    
        actionButton = (Button) findViewById(R.id.btn_save_change);
        // INVISIBLE keeps the button's space in the layout but hides it and stops it from taking
        // clicks.
        actionButton.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void initData() {
        
    }
    
    @Override
    public void addListener() {
        
    }
    
    private void loadAddresses(){
    
        String url = ApiEndpoints.liveListAddressUrl;
    
        // A null argument list sends no query parameters, and the reply is parsed into
        // Address_Bean.
        new HttpRequest(url).get(getApplication(), Address_Bean.class, null, new AddressListCallback(this));
    }

    /** The user's addresses fill the list. */
    static class AddressListCallback implements ResultCallback<Address_Bean> {
        final My_Address activity;

        AddressListCallback(My_Address activity) {
            this.activity = activity;
        }

        @Override
        public void callback(Address_Bean bean) {
            // Each load builds a new adapter from bean.data and replaces the old one, so state
            // held by the previous adapter, such as its deleting flag, is dropped.
            activity.adapter = new ListView_Address_Adapter(activity, bean.data);
            activity.addressList.setAdapter(activity.adapter);
        }

        @Override
        public void onError(Exception e) {
            // On error only the stack trace is printed. The list keeps its previous adapter, or
            // has none after a failed first load.
            e.printStackTrace();
        }
    }
}
