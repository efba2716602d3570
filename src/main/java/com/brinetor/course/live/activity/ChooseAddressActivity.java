/*
 * Loads the user's shipping addresses from the server into a swipeable list, lets the user pick
 * one (and also an exam level when examLevel is 1), and forwards the chosen address together with
 * the recommended item's extras to Confirmation_order. Each row can be swiped open to delete it on
 * the server, or edited through UpdataAddress. Selection state lives in activity fields that the
 * inner adapter reads and writes: selectedPosition and addressSelected drive the check icon and
 * the submit guard, and addressId plus userName, userPhone and userAddress are filled when a row's
 * choose icon is tapped. The list is fetched again in onRestart, so changes made in the add or
 * edit screens show up on return.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.course.R;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.brinetor.course.live.bean.Address_Bean;
import com.brinetor.course.live.bean.Address_Bean.Data;
import com.brinetor.course.live.bean.UpAddress_Bean;
import com.brinetor.course.live.common.ExamLevelView;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView addImage, backImage;
    //    学段选择布局
    private LinearLayout topLayout;
    //  添加地址
    private TextView addAddressText;
    //    界面标题
    private TextView titleText;
    //    收货人姓名，电话，地址
    private TextView nameText, phoneText, addressText;
    //    地址列表界面
    private ListView addressListView;
    //    提交按钮
    private Button submitButton;

    /**
     * Copied from the chosen row's TextViews by fillSelectedAddress and sent as extras on submit;
     * userAddress is the joined province, city, district and street text built in getView.
     */
    private String userName, userPhone, userAddress;
    //    地址列表
    private List<Address_Bean> addresses;
    private ListView_Address_Adapter adapter;
    private Data selectedData;
    /**
     * Set only when a row's choose icon is tapped; it stays null until then and is sent under the
     * "addressid" key.
     */
    private String addressId;
    /**
     * The recommend* values arrive under keys ending in "1" and are passed on unchanged under keys
     * ending in "2".
     */
    private String recommendId;
    private String recommendName;
    private String recommendImage;
    private String recommendPrice;
    private String recommendTime;

    /**
     * Set to 1 when the row at selectedPosition is bound, and back to 0 when the chosen row is
     * deleted. Submit stays blocked while it is 0.
     */
    private int addressSelected = 0;
    /**
     * Turned true only by the exam level callback; submit checks it only when examLevel is 1.
     */
    private boolean levelSelected = false;
    /**
     * Holds the parsed level string, and stays 0 when no level was tapped, which is what submit
     * sends when the picker is hidden.
     */
    private int selectedLevel;

    private ExamLevelView examLevelView;
    /**
     * An examLevel of 1 shows the level picker and requires a choice; any other value, including
     * the default 0 when the extra is absent, hides it.
     */
    private int examLevel;
    /**
     * Parsed from the "levellist" JSON extra and handed to ExamLevelView only when examLevel is 1.
     */
    private List<Map<String, String>> levelList;
    private String discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_choose_address_activity);
        Intent intent = getIntent();
        recommendId = intent.getStringExtra("recommendid1");
        recommendName = intent.getStringExtra("recommendname1");
        recommendImage = intent.getStringExtra("recommendimage1");
        recommendPrice = intent.getStringExtra("recommendprice1");
        recommendTime = intent.getStringExtra("recommendtime1");

        examLevel = intent.getIntExtra("examlevel", 0);
        String levellist = intent.getStringExtra("levellist");
        discount = intent.getStringExtra("discount");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Map<String, String>> type that
        // erasure would otherwise lose, so Gson builds maps rather than generic objects.
        levelList = gson.fromJson(levellist, new TypeToken<List<Map<String, String>>>() {
        }.getType());

        initView();
        // Runs after initView because the response callback writes into addressListView.
        loadAddresses();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("选择收货地址");
        backImage = findViewById(R.id.img_actionbar_main_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        examLevelView = (ExamLevelView) findViewById(R.id.myexamlevel);
        topLayout = findViewById(R.id.ll_top);
        if (examLevel == 1) {
            topLayout.setVisibility(View.VISIBLE);
            examLevelView.setLevels(levelList, new ExamLevelView.OnExamLevelClickListener() {
                @Override
                public void onLevelClick(String str) {
                    // The level string must be a decimal integer, otherwise Integer.parseInt
                    // throws.
                    selectedLevel = Integer.parseInt(str);
                    levelSelected = true;
                }
            });
        } else {
            topLayout.setVisibility(View.GONE);
        }
        addImage = findViewById(R.id.iv_add);
        addAddressText = findViewById(R.id.tv_addaddress);

        RelativeLayout addressAddRelative = findViewById(R.id.rl_top);
        addressListView = findViewById(R.id.lv_selectaddress);
        addressAddRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No result is awaited here; the new address appears because onRestart reloads the
                // list when this screen comes back.
                Intent intent = new Intent(getApplicationContext(), Add_Address_Activity.class);
                startActivity(intent);
            }
        });
        submitButton = findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The level check runs before the address check, so with both missing only the
                // level message is shown.
                if (examLevel == 1 && !levelSelected) {
                    Toast.makeText(
                            getApplicationContext() , "请选择一个学段！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (addressSelected == 0) {
                    Toast.makeText(
                            getApplicationContext() , "请先选择一个地址！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else  {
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
                    intent.putExtra("examlevel", selectedLevel);
                    intent.putExtra("discount", discount);
                    startActivity(intent);
                }
            }
        });
    }

    //    默认选中的地址ItemId
    private int selectedPosition = -1;
    //    已经展开的选项
    private ArrayList<Integer> expandedPositions = new ArrayList<Integer>();
    /**
     * Holds the SwipeLayout instances currently reported open, so they can be closed on scroll or
     * when another row starts opening; expandedPositions tracks the same rows by position so
     * rebinding can restore them.
     */
    private ArrayList<SwipeLayout> openedSwipes = new ArrayList<SwipeLayout>();

    @Override
    public void onClick(View arg0) {
    }


    /**
     * Each call builds a new adapter over a fresh list, but selectedPosition and addressSelected
     * are kept, so after a reload the same index is drawn as selected.
     */
    private void loadAddresses() {
        String url = ApiEndpoints.liveListAddressUrl;
        new HttpRequest(url)
                .get(getApplication(), Address_Bean.class, null, new ResultCallback<Address_Bean>() {
                    @Override
                    public void callback(Address_Bean result) {
                        adapter = new ListView_Address_Adapter(result.data);
                        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view,
                                                    int i, long l) {

                            }
                        });
                        addressListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Rows are closed only when a finger-driven scroll starts, not
                                // during a fling or when the scroll settles.
                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                    // 当ListView滚动时关闭所有打开的Item
                                    expandedPositions.clear();
                                    for (SwipeLayout swipe : openedSwipes) {
                                        swipe.smoothClose();
                                    }
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            }
                        });
                        addressListView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    /**
     * Keeps its own list of rows, while the selection and swipe state it uses belong to the
     * enclosing activity.
     */
    class ListView_Address_Adapter extends BaseAdapter {

        private List<Data> addresses;

        public ListView_Address_Adapter(List<Data> addresses) {
            this.addresses = addresses;
        }

        @Override
        public int getCount() {
            // A null data list from the server gives an empty list instead of a crash.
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
         * Writes the activity's selectedPosition; the choose-icon handler also assigns it directly
         * right after.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        //        更新
        public void openUpdateAddress(final int position) {
            // Passes each field of the row as its own extra; the keys are spelled exactly as
            // UpdataAddress reads them.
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

        //        删除收货地址
        public void deleteAddress(final int position) {
            // The deleted row's id is kept local, so the addressId that submit sends is untouched.
            final String deleteId = addresses.get(position).id;
            String url = ApiEndpoints.liveDelAddressUrl;
            new HttpRequest(url)
                    .put(getApplication(), UpAddress_Bean.class,
                            new String[][]{new String[]{"id", deleteId}}, new ResultCallback<UpAddress_Bean>() {
                                @Override
                                public void callback(UpAddress_Bean result) {
                                    // Any code other than 200 shows the server's msg and keeps the row.
                                    if (result.code != 200) {
                                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Removing shifts later rows up by one, so the selection index
                                    // is adjusted: with row 3 selected, deleting row 1 moves it to
                                    // 2, while deleting row 3 clears it and blocks submit until a
                                    // new choice.
                                    addresses.remove(position);
                                    if (position == selectedPosition) {
                                        selectedPosition = -1;
                                        addressSelected = 0;
                                    } else if (position < selectedPosition) {
                                        selectedPosition--;
                                    }
                                    // The rebind redraws the check icons from the adjusted
                                    // selectedPosition.
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(getApplicationContext() , "删除成功！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            // Row views are recycled, so child lookups happen once and are cached in the tag;
            // reused views get their holder back from getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(ChooseAddressActivity.this, R.layout.course_item_useraddress, null);
                holder.addrText = (TextView) view.findViewById(R.id.tv_addr);
                holder.phoneText = (TextView) view.findViewById(R.id.tv_pho);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.chooseIcon = (ImageView) view.findViewById(R.id.iv_choose);
                holder.updateIcon = (ImageView) view.findViewById(R.id.updata);
                holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipelayout);
                holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind overwrites the activity-level selectedData with this row's values.
            selectedData = addresses.get(position);
            holder.nameText.setText(selectedData.linkname);
            holder.phoneText.setText(selectedData.linkphone);
            holder.addrText.setText(
                    selectedData.postprovince + " " + selectedData.postcity + " " +
                            selectedData.postdist + " " + selectedData.postaddress);
            //            选中地址项目
            if (selectedPosition == position) {
                holder.chooseIcon.setBackgroundResource(R.drawable.button_right_right);
                // Set while binding rather than in the click handler, and nothing in getView
                // resets it to 0, so it stays 1 until the selected row is deleted.
                addressSelected = 1;
            } else {
                holder.chooseIcon.setBackgroundResource(R.drawable.round_hollow_blue);
            }
            // Listeners are attached on every bind because a recycled view would otherwise keep
            // the click target of the row it showed before.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteAddress(position);
                }
            });
//            点击选择后的事件。
            holder.chooseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.setSelectedPosition(position);
                    // The row's text views were already filled when it was bound, so
                    // fillSelectedAddress can read them right after this call.
                    adapter.notifyDataSetChanged();
                    selectedPosition = position;
                    addressId = addresses.get(position).id;
                    fillSelectedAddress(position);
                }
            });
//            点击更新后的事件。
            holder.updateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUpdateAddress(position);
                }
            });

            // Restore or reset the swipe layout state
            if (expandedPositions.contains(position)) {
                // A recycled view may still be open from another row, so it is always set
                // explicitly to the state recorded for this position.
                holder.swipeLayout.open();
            } else {
                holder.swipeLayout.close();
            }
            holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    expandedPositions.add(position);
                    openedSwipes.add(swipeLayout);
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    // Integer.valueOf makes this remove by value; remove(int) would treat position
                    // as an index into the list.
                    expandedPositions.remove(Integer.valueOf(position));
                    openedSwipes.remove(swipeLayout);
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // 关闭所有其他打开的Item
                    for (SwipeLayout openSwipe : openedSwipes) {
                        openSwipe.smoothClose();
                    }
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }
            });
            return view;
        }

        class ViewHolder {
            TextView nameText;
            TextView phoneText;
            TextView addrText;
            ImageView chooseIcon;
            ImageView updateIcon;
            SwipeLayout swipeLayout;
            TextView deleteText;
        }
    }

    /**
     * Reads the chosen address from the on-screen row rather than from the data list; with the
     * first visible position at 4, position 6 is child 2. The row must be visible, and its root
     * must be a LinearLayout, or the lookup or the cast fails.
     */
    public void fillSelectedAddress(int position) {
        // ListView children are indexed from the first visible row
        LinearLayout layout = (LinearLayout) addressListView.getChildAt(position - addressListView.getFirstVisiblePosition());
        TextView nameText = layout.findViewById(R.id.tv_name);
        TextView addrText = layout.findViewById(R.id.tv_addr);
        TextView phoneText = layout.findViewById(R.id.tv_pho);
        userName = nameText.getText().toString();
        userPhone = phoneText.getText().toString();
        userAddress = addrText.getText().toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when returning from the add or update screens, so their changes are fetched again.
        loadAddresses();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause, so each visit to this screen is
        // timed once.
        MobclickAgent.onPageStart("ChooseAddressActivity");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChooseAddressActivity");

    }
}
