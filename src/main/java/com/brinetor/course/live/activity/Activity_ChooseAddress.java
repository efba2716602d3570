/*
 * Lets the user pick a shipping address and returns it to the calling screen as an activity
 * result. loadAddresses posts to the address-list endpoint and sets a new ListView_Address_Adapter
 * over the returned data, switching between the list and an empty placeholder. It is called from
 * initData in onCreate and again from every onResume, so addresses changed on the add or manage
 * screens appear on return. Tapping a row puts the contact name, phone, joined address and address
 * id into an intent, sets result code 200 and finishes. onResume and onPause also report page
 * start and end to the Umeng analytics agent.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.course.R;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.brinetor.course.live.bean.Address_Bean;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Activity_ChooseAddress extends BaseActivity
{
    private TextView titleView;
    private ImageView backButton;
    private ListView addressListView;
    private CustomBlankView emptyView;
    /**
     * Overwritten by getView with the id of the row bound most recently, not the row tapped; the
     * click handler reads its values from the adapter's list instead.
     */
    private String selectedAddressId;

    /**
     * Also set on every bind, so after scrolling it holds whichever row was drawn last.
     */
    private Address_Bean.Data selectedAddress;
    private ListView_Address_Adapter addressAdapter;
    private TextView manageAddressButton;
    private TextView addAddressButton;

    protected void loadAddresses()
    {
        String url = ApiEndpoints.liveListAddressUrl;
        // Posts with this activity as context and no body parameters; the address list comes back
        // in data.
        new HttpRequest(url).post(this, Address_Bean.class, null, new ResultCallback<Address_Bean>()
        {
            @Override
            public void callback(final Address_Bean address_bean)
            {
                // With no addresses the list and the manage button are hidden. The adapter is
                // still replaced below, so any old rows are dropped too.
                if (address_bean.data.size() == 0)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    addressListView.setVisibility(View.INVISIBLE);
                    manageAddressButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    emptyView.setVisibility(View.INVISIBLE);
                    addressListView.setVisibility(View.VISIBLE);
                    manageAddressButton.setVisibility(View.VISIBLE);
                }

                // Each load builds a fresh adapter over the new data rather than updating the old
                // one.
                addressAdapter = new ListView_Address_Adapter(address_bean.data);
                addressListView.setAdapter(addressAdapter);

            }

            // Failures are ignored, so the screen keeps whatever it showed before and no message
            // appears.
            @Override
            public void onError(Exception e)
            {

            }
        });
    }

    @Override
    public void addListener()
    {
        // Started without asking for a result; a new address shows up because onResume reloads the
        // list on return.
        addAddressButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Activity_ChooseAddress.this, Add_Address_Activity.class);
                startActivity(intent);
            }
        });

        // Opens the manage screen; edits made there are picked up by the reload in onResume.
        manageAddressButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Activity_ChooseAddress.this, Activity_ControlAddress.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData()
    {
        loadAddresses();
    }

    @Override
    public void initView()
    {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("收货地址");

        // The action bar's right-hand setting slot is reused as the manage button; loadAddresses
        // hides it again when the list is empty.
        manageAddressButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        manageAddressButton.setVisibility(View.VISIBLE);
        manageAddressButton.setText("管理");

        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity_ChooseAddress.this.finish();
            }
        });


        addressListView = (ListView) findViewById(R.id.lv_chooseaddress);
        addAddressButton = (TextView) findViewById(R.id.tv_add_address);

        // Placeholder made visible by loadAddresses when the server returns no addresses.
        emptyView = (CustomBlankView) findViewById(R.id.iv_controladdress);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_choose_address);

        initView();
        // initData and onResume both call loadAddresses, so on first start the address list is
        // requested twice.
        initData();
        addListener();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ChooseAddress");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading here refreshes the list each time the user comes back from the add or manage
        // screen.
        loadAddresses();
        MobclickAgent.onPageStart("Activity_ChooseAddress");
    }

    /**
     * Wraps the list exactly as received; a null list yields zero rows, and each row's id is
     * simply its position.
     */
    class ListView_Address_Adapter extends BaseAdapter
    {

        private List<Address_Bean.Data> addresses;

        public ListView_Address_Adapter(List<Address_Bean.Data> data)
        {
            this.addresses = data;
        }


        @Override
        public int getCount()
        {
            return addresses != null ? addresses.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return addresses != null ? addresses.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return addresses != null ? position : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            AddressHolder holder = null;
            View view = null;

            // View-holder pattern: a row is inflated and its child views looked up once, then
            // cached in the tag for recycled rows.
            if (convertView == null)
            {
                holder = new AddressHolder();
                view = View.inflate(Activity_ChooseAddress.this, R.layout.course_item_chooseaddress, null);

                holder.addressView = (TextView) view.findViewById(R.id.tv_addr);
                holder.phoneView = (TextView) view.findViewById(R.id.tv_pho);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);

                holder.chooseView = (ImageView) view.findViewById(R.id.iv_choose);
                holder.updateView = (TextView) view.findViewById(R.id.tv_updata);

                holder.container = (LinearLayout) view.findViewById(R.id.ll_main_);

                view.setTag(holder);

            }
            else
            {
                view = convertView;
                holder = (AddressHolder) view.getTag();
            }

            // Writes the activity-level selection fields on every bind, whichever row is being
            // drawn.
            selectedAddress = addresses.get(position);
            selectedAddressId = selectedAddress.id;

            holder.nameView.setText("收货人：" + selectedAddress.linkname);
            holder.phoneView.setText(selectedAddress.linkphone);
            // Joins province, city, district and street with single spaces; values "A", "B", "C",
            // "D" give "A B C D".
            final String fullAddress = selectedAddress.postprovince + " " +
                    selectedAddress.postcity + " " + selectedAddress.postdist + " " + selectedAddress.postaddress;
            holder.addressView.setText("收货地址：" + fullAddress);

            // The listener is set again on each bind, so a recycled row's click uses the current
            // position and its own fullAddress.
            holder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(Activity_ChooseAddress.this, Confirmation_order.class);
                    intent.putExtra("username_choose", addresses.get(position).linkname);
                    intent.putExtra("userphone_choose", addresses.get(position).linkphone);
                    intent.putExtra("useraddress_choose", fullAddress);
                    intent.putExtra("addressid", addresses.get(position).id);
                    // The intent is not launched. setResult only hands its extras to the caller
                    // with code 200, and finish closes this screen.
                    setResult(200, intent);
                    Activity_ChooseAddress.this.finish();


                }
            });

            return view;
        }

        /**
         * Caches the row's child views; only the name, phone, address and container views are
         * written in getView.
         */
        class AddressHolder
        {
            ImageView chooseView;
            TextView updateView;
            TextView addressView;
            TextView phoneView;
            TextView nameView;
            LinearLayout container;
        }

    }


}
