/*
 * Lists the user's saved shipping addresses and lets them add, edit, delete or pick a default
 * address. onCreate finds the views, pads the root below the status bar on newer systems, then
 * wires the add button. The address list is fetched again in every onResume, so it is reloaded
 * whenever the screen returns to the foreground. The nested click listeners each hold the list
 * adapter and a row position. The default-address listener sends the change to the server, flips
 * the default flags in the adapter's list at once and redraws; edit and delete taps are passed to
 * the adapter's own methods.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.content.res.TypedArray;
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
import com.brinetor.iloveteacher.biz.Live.Bean.setDefaultAddress_Bean;
import com.brinetor.iloveteacher.biz.Live.SwipeLayout;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Activity_ControlAddress extends TextBaseActivity {
    ListView listView;
    private TextView addButton;
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    // 滑动控件的集合
    ArrayList<SwipeLayout> swipeLayouts = new ArrayList<SwipeLayout>();
    private boolean refreshing = false;

    private int page = 0;

    String selectedAddressId;

    ListView_Address_Adapter adapter;
    Address_Bean.Data addressData;

    int userType;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Theme values read in initViews: index 0 is content_background and index 1 is
     * blank_background, in the order of the attrs array.
     */
    TypedArray styledAttributes;
    CustomBlankView blankView;

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means an address saved on the add screen shows up
        // as soon as the user comes back to this list.
        loadAddressList();
        MobclickAgent.onPageStart("Activity_ControlAddress");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ControlAddress");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // On API 19 and above the root layout is pushed down by the status bar height; on older
        // versions no top padding is added.
        if (Build.VERSION.SDK_INT >= 19) {
            applyStatusBarPadding();
        }
        initData();
        setupListeners();
    }

    public void applyStatusBarPadding() {
        LinearLayout activity_ControlAddress = (LinearLayout) findViewById(R.id.activity_ControlAddress);
        activity_ControlAddress.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("管理收货地址");
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listview_controlAddress);
        addButton = (TextView) findViewById(R.id.add_button);
        blankView = (CustomBlankView) findViewById(R.id.blank_view);
        ThemeHelper helper = new ThemeHelper(this);
        if (helper != null) {
            userType = helper.getType();
        }
        // The order of this array fixes the indexes used when values are read back from
        // styledAttributes.
        int[] attrs = new int[]{R.attr.content_background, R.attr.blank_background};
        styledAttributes = obtainStyledAttributes(attrs);

    }

    public void initData() {
    }

    public void setupListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_ControlAddress.this, Add_Address_Activity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    protected View inflateContentView() {
        View view = View.inflate(this, R.layout.activity_control_address, null);
        return view;
    }

    /**
     * 重写文父类方法
     */
    @Override
    protected void loadAddressList() {
        // Sends no parameters; AddressListCallback receives the parsed Address_Bean.
        String url = ApiUrls.addressListUrl;
        new HttpRequest(url)
                .load(this, Address_Bean.class, null, new AddressListCallback(this));
    }


    public void setDefaultAddress(String id) {
        String path = ApiUrls.setDefaultAddressUrl;
        // Each row is a key/value pair, index 0 the key and index 1 the value; only row 0 is
        // filled, carrying the address id.
        String[][] header = new String[4][2];
        header[0][0] = "id";
        header[0][1] = id;
        new HttpRequest(path)
                .submit(this, setDefaultAddress_Bean.class, header, new SetDefaultCallback(this));
    }

    /**
     * Holds the row's default flag and position as they were when the listener was created, not as
     * they are at tap time.
     */
    static class DefaultAddressClickListener
            implements View.OnClickListener {
        final ListView_Address_Adapter adapter;
        final String isDefault;
        final int position;

        DefaultAddressClickListener(ListView_Address_Adapter paramListView_Address_Adapter, String paramString1, int paramInt) {
            this.adapter = paramListView_Address_Adapter;
            this.isDefault = paramString1;
            this.position = paramInt;
        }

        @Override
        public void onClick(View view) {
            // Only a row whose flag is "0" reacts; tapping the address that is already the default
            // does nothing.
            if (this.isDefault.equals("0")) {
                DialogUtil.showLoading(this.adapter.activity, "努力设置中...");
                // The request goes out first, and the local flags below change straight away
                // without waiting for the server's answer.
                this.adapter.activity.setDefaultAddress(((Address_Bean.Data) this.adapter.list.get(this.position)).id);
                ((Address_Bean.Data) this.adapter.list.get(this.position)).isdefault = "1";
                // The previous default is cleared only if selectedPosition is set (not -1) and
                // still inside the list; with selectedPosition 3 and a two-entry list this step is
                // skipped.
                if ((this.adapter.selectedPosition != -1) && (this.adapter.selectedPosition < this.adapter.list.size())) {
                    ((Address_Bean.Data) this.adapter.list.get(this.adapter.selectedPosition)).isdefault = "0";
                }
                // Redraws through the activity's adapter field so the new flags appear on screen.
                this.adapter.activity.adapter.notifyDataSetChanged();
            }
        }
    }

    static class AddressEditClickListener
            implements View.OnClickListener {
        final ListView_Address_Adapter adapter;
        final int position;

        AddressEditClickListener(ListView_Address_Adapter paramListView_Address_Adapter, int paramInt) {
            this.adapter = paramListView_Address_Adapter;
            this.position = paramInt;
        }

        @Override
        public void onClick(View view) {
            // The position is fixed when the listener is built, so the row that was bound at that
            // time is edited.
            this.adapter.editAddress(this.position);
        }
    }

    static class AddressDeleteClickListener
            implements View.OnClickListener {
        final ListView_Address_Adapter adapter;
        final int position;

        AddressDeleteClickListener(ListView_Address_Adapter paramListView_Address_Adapter, int paramInt) {
            this.adapter = paramListView_Address_Adapter;
            this.position = paramInt;
        }

        @Override
        public void onClick(View view) {
            // Deletion uses the position captured when the listener was built; the adapter does
            // the actual work.
            this.adapter.deleteAddress(this.position);
        }
    }

}
