/*
 * Lists the user's saved delivery addresses, optionally shows an exam-level picker, and forwards
 * the chosen address and the course details the screen was started with to Confirmation_order.
 * Course details arrive as extras with a 1 suffix and leave with a 2 suffix; the level list
 * arrives as JSON and is parsed with Gson. The address list is fetched on create and again on
 * every restart, so returning from Add_Address_Activity shows a newly added address. Row taps go
 * through the static listener classes, which reach the activity through the adapter and copy the
 * tapped row's texts into userName, userPhone and userAddress.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.Address_Bean;
import com.brinetor.iloveteacher.biz.Live.common.ExamLevelView;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private LinearLayout examLevelLayout;
    private ExamLevelView examLevelView;
    ListView addressList;
    private Button confirmButton;
    String recommendId;
    String recommendName;
    String recommendImage;
    String recommendPrice;
    String recommendTime;
    /**
     * 1 shows the level picker and makes choosing a level mandatory before confirming; any other
     * value, including the default 0 for a missing extra, hides it.
     */
    int examLevelType;
    private List<Map<String, String>> levelList;
    String discount;
    /**
     * 0 means no address has been chosen, and the confirm button refuses to continue while it
     * stays 0.
     */
    int addressChosenFlag = 0;
    Address_Bean.Data addressData;
    String addressId;
    String userName;
    String userPhone;
    String userAddress;
    boolean levelChosen = false;
    int examLevel;
    AddressAdapter adapter;
    private ImageView locationIcon;
    private TextView hintText;
    /**
     * -1 stands for no row selected; AddressItemClickListener sets it to the tapped position.
     */
    int selectedPosition = -1;
    ArrayList<Integer> clickedPositions = new ArrayList<>();
    ArrayList<SwipeLayout> swipeLayouts = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChooseAddressActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChooseAddressActivity");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return from another screen, for example after adding an address in
        // Add_Address_Activity.
        loadAddressList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_adress);
        Intent intent = getIntent();
        recommendId = intent.getStringExtra("recommendid1");
        recommendName = intent.getStringExtra("recommendname1");
        recommendImage = intent.getStringExtra("recommendimage1");
        recommendPrice = intent.getStringExtra("recommendprice1");
        recommendTime = intent.getStringExtra("recommendtime1");
        examLevelType = intent.getIntExtra("examlevel", 0);
        String levelJson = intent.getStringExtra("levellist");
        discount = intent.getStringExtra("discount");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the generic List<Map<String,String>> type that
        // a plain class literal can't express; a null JSON extra makes Gson return null here.
        levelList = (List<Map<String, String>>) gson.fromJson(levelJson, new AddressListTypeToken(this).getType());
        initView();
        if (Build.VERSION.SDK_INT >= 19) {
            // Only called on API 19 and up, where the header needs room for the status bar.
            setview();
        }
        loadAddressList();
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void setview() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.my_order_detail_ll);
        headerLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.title_content_tv);
        titleView.setText("选择收货地址");
        backButton = (ImageView) findViewById(R.id.title_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        examLevelView = (ExamLevelView) findViewById(R.id.examlevellist);
        examLevelLayout = (LinearLayout) findViewById(R.id.xuanze_xuanduan_LinearLayout);
        // The picker receives levelList only when it is shown, so a null list from a missing extra
        // reaches setLevels only when examLevelType is 1.
        if (examLevelType == 1) {
            examLevelLayout.setVisibility(View.VISIBLE);
            ExamLevelSelectListener listener = new ExamLevelSelectListener(this);
            examLevelView.setLevels(levelList, listener);
        } else {
            examLevelLayout.setVisibility(View.GONE);
        }
        locationIcon = (ImageView) findViewById(R.id.dingwei2);
        hintText = (TextView) findViewById(R.id.dingwei3);
        RelativeLayout noAddressLayout = (RelativeLayout) findViewById(R.id.tianjiadikuang);
        addressList = (ListView) findViewById(R.id.xz_dizhilb);
        // Opens the add-address form; the new entry appears after onRestart reloads the list.
        noAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Add_Address_Activity.class);
                startActivity(intent);
            }
        });
        confirmButton = (Button) findViewById(R.id.btn_order_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level check comes first, so with both missing the user is asked for a level
                // before an address.
                if (examLevelType == 1 && !levelChosen) {
                    Toast.makeText(getApplicationContext(), "请选择一个学段！", Toast.LENGTH_SHORT).show();
                } else if (addressChosenFlag == 0) {
                    Toast.makeText(getApplicationContext(), "请先选择一个地址！", Toast.LENGTH_SHORT).show();
                } else {
                    // Forwards the course extras under the new 2-suffixed keys together with the
                    // selected address fields and examLevel.
                    Intent intent = new Intent(getApplicationContext(), Confirmation_order.class);
                    intent.putExtra("recommendid2", recommendId);
                    intent.putExtra("recommendname2", recommendName);
                    intent.putExtra("recommendimage2", recommendImage);
                    intent.putExtra("recommendprice2", recommendPrice);
                    intent.putExtra("recommendtime2", recommendTime);
                    intent.putExtra("addressid", addressId);
                    intent.putExtra("username", userName);
                    intent.putExtra("userphone", userPhone);
                    intent.putExtra("useraddres", userAddress);
                    intent.putExtra("examlevel", examLevel);
                    intent.putExtra("discount", discount);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {}

    @Override
    public void addListener() {}

    private void loadAddressList() {
        String url = ApiUrls.addressListUrl;
        HttpRequest request = new HttpRequest(url);
        // A GET with no parameters; the reply is parsed into Address_Bean and handled by
        // AddressListCallback.
        request.get(getApplication(), Address_Bean.class, (String[][]) null, new AddressListCallback(this));
    }

    /**
     * Reads the tapped row's name, phone and address straight from its on-screen text views rather
     * than from the list data. For example, position 7 with first visible position 5 is child 2.
     * The row must therefore be visible when this runs.
     */
    public void selectAddress(int position) {
        // getChildAt counts only the rows currently on screen
        LinearLayout item = (LinearLayout) addressList.getChildAt(position - addressList.getFirstVisiblePosition());
        TextView nameView = (TextView) item.findViewById(R.id.option_name);
        TextView addressView = (TextView) item.findViewById(R.id.option_address);
        TextView phoneView = (TextView) item.findViewById(R.id.option_phone);
        userName = nameView.getText().toString();
        userPhone = phoneView.getText().toString();
        userAddress = addressView.getText().toString();
    }

    /**
     * Each listener stores the adapter and a fixed row position and forwards the tap to the
     * adapter.
     */
    static class AddressDeleteClickListener implements View.OnClickListener {
        final AddressAdapter adapter;
        final int position;

        AddressDeleteClickListener(AddressAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            adapter.deleteAddress(position);
        }
    }

    static class AddressItemClickListener implements View.OnClickListener {
        final AddressAdapter adapter;
        final int position;

        AddressItemClickListener(AddressAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Marks the row in the adapter and redraws the list, then records the position and
            // copies the row's texts into the activity.
            adapter.activity.adapter.setSelectedPosition(position);
            adapter.activity.adapter.notifyDataSetChanged();
            adapter.activity.selectedPosition = position;
            adapter.activity.selectAddress(position);
        }
    }

    static class AddressEditClickListener implements View.OnClickListener {
        final AddressAdapter adapter;
        final int position;

        AddressEditClickListener(AddressAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Editing is handled by the adapter for this fixed position.
            adapter.editAddress(position);
        }
    }
}
