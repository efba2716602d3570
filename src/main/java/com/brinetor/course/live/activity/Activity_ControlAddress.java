/*
 * Lists the user's saved delivery addresses from the server and lets them add, edit, delete or
 * pick a default one. onCreate builds the views, loads the list and wires the add button. onResume
 * loads it again, so the list refreshes after returning from the add or edit screens. Each load
 * replaces the adapter, whose rows swipe open to show delete and update actions. Open rows are
 * tracked in two shared lists so they can be closed on scroll or on a new drag. Setting a default
 * updates the list at once and only reloads it if the server rejects the change.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.course.R;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.brinetor.course.live.bean.Address_Bean;
import com.brinetor.course.live.bean.UpAddress_Bean;
import com.brinetor.course.live.bean.setDefaultAddress_Bean;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Activity_ControlAddress extends BaseActivity {
    private boolean isLoading = false;
    private TextView addAddressButton;
    private ImageView backButton;
    private ListView addressListView;
    private ListView_Address_Adapter addressAdapter;
    private CustomBlankView blankView;
    private LinearLayout contentLayout;
    /**
     * selectedAddressId and currentAddress are overwritten every time a row is bound, so they hold
     * whichever row was drawn last, not a user choice.
     */
    private String userPhone, userName, userAddress, selectedAddressId;
    private Address_Bean.Data currentAddress;
    private int pendingCount = 0;
    /**
     * Index 0 is the txt_second colour and index 1 is the bg_themecolor colour, in the order
     * requested in initView.
     */
    private TypedArray styleAttributes;
    /**
     * Positions of rows whose swipe layout is open, used by getView to put a recycled view back in
     * the right open or closed state.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<>();
    /**
     * Swipe layouts currently open, so all of them can be closed together on scroll or when
     * another row starts a drag.
     */
    private ArrayList<SwipeLayout> openSwipeLayouts = new ArrayList<>();
    private int selectedIndex;
    private TextView titleText, tipText;

    @Override
    public void addListener() {
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_ControlAddress.this, Add_Address_Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts with no parameters. A reply with an empty list shows the blank view instead of the
     * list. A failed request only prints the error and leaves the current list on screen.
     */
    protected void loadAddresses() {
        String url= ApiEndpoints.liveListAddressUrl;
        new HttpRequest(url).post(this, Address_Bean.class, null, new ResultCallback<Address_Bean>() {
            @Override
            public void callback(final Address_Bean address_bean) {
                if (address_bean.data.size() == 0) {
                    blankView.setVisibility(View.VISIBLE);
                    addressListView.setVisibility(View.INVISIBLE);
                } else {
                    blankView.setVisibility(View.INVISIBLE);
                    addressListView.setVisibility(View.VISIBLE);
                }
                // A fresh adapter on each load resets its defaultIndex to -1 until a default row
                // is bound again.
                addressAdapter = new ListView_Address_Adapter(address_bean.data);
                addressListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Only a finger-driven scroll closes open rows. Fling and idle states
                        // leave them as they are.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            checkedPositions.clear();
                            for (SwipeLayout layout : openSwipeLayouts) {
                                layout.close();

                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
                addressListView.setAdapter(addressAdapter);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Binds address rows and handles their delete, edit and set-default actions against the list
     * it was built with, which is the list returned by the server.
     */
    class ListView_Address_Adapter extends BaseAdapter {

        private List<Address_Bean.Data> addresses;
        private int defaultIndex = -1;

        public ListView_Address_Adapter(List<Address_Bean.Data> data) {
            this.addresses = data;
        }

        /**
         * The id is copied into a local before the request because getView keeps overwriting
         * selectedAddressId. The callback then broadcasts the id that was actually deleted.
         */
        public void deleteAddress(final int position) {
            selectedAddressId = addresses.get(position).id;
            final String deletedAddressId = selectedAddressId;
            String url = ApiEndpoints.liveDelAddressUrl;
            new HttpRequest(url).put(getApplication(), UpAddress_Bean.class, new String[][]{{"id", selectedAddressId}}, new ResultCallback<UpAddress_Bean>() {
                @Override
                public void callback(UpAddress_Bean upAddress_bean) {
                    if (upAddress_bean.code == 200) {
                        // Removes by the position captured when the row was bound, and only after
                        // the server replies with code 200.
                        addresses.remove(position);
                        addressAdapter.notifyDataSetChanged();
                        addressListView.setAdapter(addressAdapter);
                        ToastUtils.showToastMessage(Activity_ControlAddress.this,"删除成功！");
                        Intent intent = new Intent();
                        intent.putExtra("addressid", deletedAddressId);
                        // Other screens listening on this action get the deleted id under
                        // "addressid" and can drop it if they hold it.
                        intent.setAction(Confirmation_order.deleteAddressAction);
                        sendBroadcast(intent);
                    } else {
                        ToastUtils.showMessage(Activity_ControlAddress.this,upAddress_bean.msg);
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(Activity_ControlAddress.this,"删除失败");
                }
            });
        }

        /**
         * Called from getView whenever a row flagged "1" is drawn, so it holds the last default
         * row bound, or -1 if none has been bound yet.
         */
        public void setDefaultIndex(int position) {
            this.defaultIndex = position;
        }

        /**
         * Copies the tapped row's fields into extras under these exact key strings and opens the
         * edit screen. The list reloads in onResume when the user comes back.
         */
        public void openUpdateAddress(int position) {
            Intent intent = new Intent(getApplicationContext(), UpdataAddress.class);
            intent.putExtra("id", addresses.get(position).id);
            intent.putExtra("userdename", addresses.get(position).linkname);
            intent.putExtra("userdephone", addresses.get(position).linkphone);
            intent.putExtra("provenice", addresses.get(position).postprovince);
            intent.putExtra("usercity", addresses.get(position).postcity);
            intent.putExtra("userdist", addresses.get(position).postdist);
            intent.putExtra("useraddress", addresses.get(position).postaddress);
            startActivity(intent);
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return addresses != null ? addresses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return addresses != null ? addresses.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return addresses != null ? position : 0;
        }

        /**
         * Uses the view-holder pattern: views are inflated and looked up once, then reused through
         * the tag. Every listener is set again on each bind so that it captures this row's
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder;
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = View.inflate(Activity_ControlAddress.this, R.layout.course_item_useraddress_new, null);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_addr);
                holder.phoneText = (TextView) convertView.findViewById(R.id.tv_pho);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.chooseLayout = (LinearLayout) convertView.findViewById(R.id.iv_choose);
                holder.updateText = (TextView) convertView.findViewById(R.id.tv_updata);
                holder.defaultText = (TextView) convertView.findViewById(R.id.tv_default_address);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
                holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_);
                holder.chooseIcon = (ImageView) convertView.findViewById(R.id.iv_ischoose);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            currentAddress = addresses.get(position);
            selectedAddressId = currentAddress.id;
            holder.nameText.setText("收货人：" + currentAddress.linkname);
            holder.phoneText.setText(currentAddress.linkphone);
            String address = currentAddress.postprovince + " " + currentAddress.postcity + " " + currentAddress.postdist + " " + currentAddress.postaddress;
            holder.addressText.setText("收货地址：" + address);
            final String isDefault = currentAddress.isdefault;
            // With a null flag, none of the default styling or tap handling below is applied to
            // this row.
            if (isDefault != null) {
                if (isDefault.equals("1")) {
                    holder.chooseIcon.setBackgroundResource(R.drawable.button_right_right);
                    holder.defaultText.setText("默认地址");
                    holder.defaultText.setTextColor(styleAttributes.getColor(1, Color.BLACK));
                    addressAdapter.setDefaultIndex(position);
                } else {
                    holder.chooseIcon.setBackgroundResource(R.drawable.round_hollow_blue);
                    holder.defaultText.setText("设为默认");
                    holder.defaultText.setTextColor(styleAttributes.getColor(0, Color.BLACK));
                }
                holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a non-default row reacts to the tap. The change is made locally
                        // before the reply arrives. Example: row 0 is the default (defaultIndex 0)
                        // and row 2 is tapped. Row 2 becomes "1", row 0 becomes "0", and the
                        // redraw calls setDefaultIndex(2).
                        if (isDefault.equals("0")) {
                            DialogUtil.showLoadingDialog(Activity_ControlAddress.this,"努力设置中...");
                            setDefaultAddress(addresses.get(position).id);
                            addresses.get(position).isdefault = "1";
                            // The bounds check covers a defaultIndex left over from a longer list,
                            // for example after a delete.
                            if (defaultIndex != -1 && defaultIndex < addresses.size()) {
                                addresses.get(defaultIndex).isdefault = "0";
                            }
                            addressAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(position);
                }
            });
            holder.updateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUpdateAddress(position);
                }
            });
            // Recycled views keep the swipe state of whatever row they showed before, so the state
            // is set from checkedPositions on every bind.
            if (checkedPositions.contains(position)) {
                holder.swipeLayout.open();
            } else {
                holder.swipeLayout.close();
            }
            holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    checkedPositions.add(position);
                    openSwipeLayouts.add(swipeLayout);
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    checkedPositions.remove(Integer.valueOf(position));
                    openSwipeLayouts.remove(swipeLayout);
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout) {

                }

                // Starting a drag on any row closes every row recorded as open.
                @Override
                public void onStartDrag(SwipeLayout swipeLayout) {
                    for (SwipeLayout layout : openSwipeLayouts) {
                        layout.close();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getView skips the lookups when a view is recycled.
         */
        class AddressViewHolder {

            TextView addressText;
            TextView phoneText;
            TextView nameText;
            LinearLayout chooseLayout;
            TextView updateText;
            TextView defaultText;
            SwipeLayout swipeLayout;
            TextView deleteText;
            ImageView chooseIcon;
            LinearLayout mainLayout;
        }

    }

    /**
     * Every reply dismisses the loading dialog. The local list was already updated when the row
     * was tapped, so a failure reloads the list from the server.
     */
    public void setDefaultAddress(final String id) {
        String url = ApiEndpoints.liveSetDefaultAddressUrl;
        String[][] params = new String[4][2];
        params[0][0] = "id";
        params[0][1] = id;
        new HttpRequest(url).put(this, setDefaultAddress_Bean.class, params, new ResultCallback<setDefaultAddress_Bean>() {
            @Override
            public void callback(final setDefaultAddress_Bean defaultaddress) {
                if (defaultaddress.code == 200) {
                    DialogUtil.dismissTopDialog();
                    ToastUtils.showToastMessage(Activity_ControlAddress.this,"设置默认地址成功!");
                    // The list was already changed when the row was tapped, so success only needs
                    // a redraw.
                    addressAdapter.notifyDataSetChanged();
                } else {
                    DialogUtil.dismissTopDialog();
                    ToastUtils.showMessage(Activity_ControlAddress.this,"设置默认地址失败");
                    loadAddresses();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();
                ToastUtils.showMessage(Activity_ControlAddress.this,"设置默认地址失败");
                loadAddresses();
            }
        });


    }

    @Override
    public void initData() {
        loadAddresses();
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("管理收货地址");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressListView = (ListView) findViewById(R.id.lv_chooseaddress);
        addAddressButton = (TextView) findViewById(R.id.tv_add_address);
        blankView = (CustomBlankView) findViewById(R.id.iv_controladdress);
        // The attribute order fixes the indexes read in getView: 0 is used for the "set as
        // default" label and 1 for the default label.
        styleAttributes = obtainStyledAttributes(new int[]{R.attr.txt_second, R.attr.bg_themecolor});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_choose_address);

        // initView must run first because loadAddresses and addListener use the views it assigns.
        initView();
        initData();
        addListener();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ControlAddress");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate on first launch, so the list is requested twice when the
        // screen opens.
        loadAddresses();
        MobclickAgent.onPageStart("Activity_ControlAddress");
    }
}
