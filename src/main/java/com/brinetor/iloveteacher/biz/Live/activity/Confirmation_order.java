/*
 * Runs the order-confirmation screen for one course: onCreate reads the course fields, the coupon
 * JSON and the level JSON from the launching Intent and parses both lists with Gson. initView then
 * finds the views and decides which address and level rows show, and initData fills them and shows
 * the price minus the first coupon. Three pickers return through onActivityResult under request
 * codes 100 (coupon), 200 (address) and 300 (level), updating shared fields that the pay button
 * checks before it posts an order request to one of two payment endpoints. A receiver is
 * registered in onCreate and unregistered in onDestroy under the same key.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.Address_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.AliPay_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.Wechat_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.defaultaddress_Bean;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 确认支付订单
 * 
 */
public class Confirmation_order extends BaseActivity {

	private TextView courseNameText;
	private TextView timeText;
	private ImageView courseImage;
	private TextView priceText;
	private LinearLayout xueduanLayout;
	private LinearLayout alipayLayout;
	private LinearLayout wechatLayout;
	private LinearLayout discountLayout;
	private TextView discountText;
	private TextView totalPriceText;
	TextView payButton;
	ImageView alipayCheck;
	ImageView wechatCheck;
	LinearLayout addressLayout; //地址选择
	private TextView xueduanText;

	/**
	 * Stays 0 until a payment row is tapped; the pay button refuses to send any request while it
	 * is neither 1 nor 2.
	 */
	int payMethod = 0; //1-支付宝 2-微信支付
	//从上一个页面传来的参数
	private String classId;
	private String className;
	private String classImageUrl;
	private String classPrice;
	private String classTime;
	int handout;//1-需要发快递 0-不需要发快递
	int examLevel;//0-不区分学段 1-区分学段
	String discountJson;
	/**
	 * Null when the "discount" extra is absent, because Gson returns null for null JSON; initData
	 * then leaves the coupon row without a click listener.
	 */
	private List<IsPay_Bean.Data.Discount> discountList;
	private String discountId;
	private float discountPrice;
	private TextView couponCountText;
	/**
	 * Handed to the coupon picker so it can mark the current choice, and replaced by the position
	 * it returns.
	 */
	int discountPosition;
	
	int addressMode;
	/**
	 * Also 0 by default; only the value 2 blocks payment when a handout is required.
	 */
	int addressStatus; //1-选着了地址 2-没有选择地址

  String xueduanName;
  String xueduanId;
  List<Map<String, String>> levelList;
	
  private ImageView backButton;
  private TextView titleText;
  String addressId;
  LinearLayout addressInfoLayout;
  TextView receiverNameText; 
  TextView receiverPhoneText;
  TextView receiverAddressText;
  int themeMode;
  /**
   * Obtained in onCreate after initData has run, but read only inside the pay-button click
   * handlers, so it is set by the time any click happens.
   */
  TypedArray styledAttrs;
  
  /**
   * Registered under the key "WXPayEntryActivity"; onDestroy must unregister with the same key.
   */
  private WxPayReceiverRegistrar wxPayReceiver;
	
	/**
	 * Setup order matters: initView must run before initData, because initData writes into the
	 * views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(2130968689);
	  Intent intent = getIntent();
	  classId = intent.getStringExtra("recommendid1");
	  className = intent.getStringExtra("recommendname1");
	  classImageUrl = intent.getStringExtra("recommendimage1");
	  classPrice = intent.getStringExtra("recommendprice1");
	  classTime = intent.getStringExtra("recommendtime1");
	  handout = intent.getIntExtra("handout", 0);
	  examLevel = intent.getIntExtra("examlevel", 0);
	  //获取优惠券列表
	  discountJson = intent.getStringExtra("discount");
    Gson gson = new Gson();
    // The anonymous type-token subclass keeps the generic element type, which Gson needs to build
    // a typed List rather than raw maps.
    Type discountType = new DiscountListTypeToken(this).getType();
    discountList = gson.fromJson(discountJson, discountType);
    String levelListStr = intent.getStringExtra("levellist");
    Type levelListType = new LevelListTypeToken(this).getType();
    levelList = gson.fromJson(levelListStr, levelListType);
    ThemeHelper helper = new ThemeHelper(this);
    if(helper != null) {
      themeMode = helper.getThemeMode();
    }
    initView();
    loadDefaultAddress();
    initData();
    // On API 19 and later, setview pads the top bar down by the status-bar height.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      setview();
    }
    // Index 1 of this array is the attribute the pay button uses for its disabled background.
    styledAttrs = this.obtainStyledAttributes(new int[]{2130772175, 2130771971});
    
    wxPayReceiver = new WxPayReceiverRegistrar(this);
    wxPayReceiver.register("WXPayEntryActivity");
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  // Reloads addresses on every return to the front, including the first start, so edits made
	  // on other screens show up.
	  loadAddressList();
	  // Paired with onPageEnd in onPause, so each visible period is reported as one page view.
	  MobclickAgent.onPageStart("Confirmation_order");
	}
	
  @Override
  public void onPause() {
    super.onPause();
	  MobclickAgent.onPageEnd("Confirmation_order");
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Uses the same key as register in onCreate.
    wxPayReceiver.unregister("WXPayEntryActivity");
  }
	
  /**
   * GETs the address list without parameters; AddressListCallback receives this activity and
   * handles the result.
   */
  public void loadAddressList() {
    String getAddressUrl = ApiUrls.addressList;
    HttpRequest httpRequest = new HttpRequest(getAddressUrl);
    httpRequest.get(this, Address_Bean.class, null, new AddressListCallback(this));
  }
  
  /**
   * POSTs with no parameters; DefaultAddressCallback receives this activity and handles the
   * response.
   */
  public void loadDefaultAddress() {
    String getAddressUrl = ApiUrls.defaultAddress;
    HttpRequest httpRequest = new HttpRequest(getAddressUrl);
    httpRequest.post(this, defaultaddress_Bean.class, null, new DefaultAddressCallback(this));
  }
  
  @SuppressLint("NewApi") @Override
  public void setview() {
    LinearLayout topLayout = (LinearLayout)findViewById(R.id.top_layout);
    topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
  }
  
	/**
	 * Looks up every view and sets the visibility rules that depend on handout, examLevel and
	 * addressMode.
	 */
	@Override
	public void initView() {
	  couponCountText = (TextView) findViewById(R.id.coupon_text);
	  titleText = (TextView)findViewById(R.id.title_text);
	  titleText.setText("订单详情");
	  backButton = (ImageView)findViewById(R.id.back_img);
	  backButton.setOnClickListener(new OnClickListener(){
	    @Override
	    public void onClick(View v) {
        Confirmation_order.this.finish();	      
	    }});
		courseNameText = (TextView) findViewById(R.id.course_name);
		timeText = (TextView) findViewById(R.id.time_text);
		courseImage = (ImageView) findViewById(R.id.image);
		priceText = (TextView) findViewById(R.id.price_text);
		addressLayout = (LinearLayout)findViewById(R.id.layout_address_choose);
		xueduanLayout = (LinearLayout) findViewById(R.id.xueduan_layout);
		xueduanText = (TextView) findViewById(R.id.xueduan_text);
		payButton = (TextView) findViewById(R.id.pay_button);
		totalPriceText = (TextView) findViewById(R.id.total_price_text);
		discountLayout = (LinearLayout) findViewById(R.id.discount_layout);
		discountText = (TextView) findViewById(R.id.discount_text);
		
		// 收货地址布局
    addressInfoLayout = (LinearLayout)findViewById(R.id.layout_address_info);
    receiverNameText = (TextView)findViewById(R.id.text_receiver_name);
    receiverPhoneText = (TextView)findViewById(R.id.text_receiver_phone);
    receiverAddressText = (TextView)findViewById(R.id.text_receiver_address);
    
    // Without a handout, the address and level rows are hidden and addressStatus becomes 2; the
    // pay check only tests addressStatus when handout is non-zero, so this never blocks payment.
    if(handout == 0) {
      addressLayout.setVisibility(View.GONE);
      addressInfoLayout.setVisibility(View.GONE);
      addressStatus = 2;
      xueduanLayout.setVisibility(View.GONE);
    }else {
      if(examLevel == 1) {
        xueduanLayout.setVisibility(View.VISIBLE);
        xueduanLayout.setOnClickListener(new OnClickListener(){
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(Confirmation_order.this, Activity_ChooseXueDuan.class);
            // The level list is passed as its toString() text, not as JSON from Gson.
            intent.putExtra("levellists", levelList.toString());
            startActivityForResult(intent, 300);
          }});
      }else {
        xueduanLayout.setVisibility(View.GONE);
      }
      // Only addressMode values 1 and 2 change the rows and addressStatus; any other value leaves
      // both as they were.
      if(addressMode == 2) {
        addressInfoLayout.setVisibility(View.GONE);
        addressStatus = 2;
      }else if(addressMode == 1) {
        addressLayout.setVisibility(View.VISIBLE);
        addressInfoLayout.setVisibility(View.VISIBLE);
        addressStatus = 1;
      }
    }
    

		alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
		alipayCheck = (ImageView) findViewById(R.id.alipay_check);
		wechatCheck = (ImageView) findViewById(R.id.wechat_check);
		wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
		addressLayout.setOnClickListener(new OnClickListener(){

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Confirmation_order.this, Activity_ChooseAddress.class);
        startActivityForResult(intent, 200);
      }
		});
		// Theme mode 1 tints the course image with Integer.MIN_VALUE, the ARGB colour 0x80000000,
		// which is half-alpha black.
		if(themeMode == 1) {
		  courseImage.setColorFilter(Integer.MIN_VALUE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // resultCode is not checked; any result that carries data is applied, and a null Intent
	  // changes nothing.
	  if(data != null) {
      // An address choice shows both address rows and sets addressStatus to 1, which clears the
      // pay button's address check.
      if (requestCode == 200) {
        addressLayout.setVisibility(View.VISIBLE);
        addressInfoLayout.setVisibility(View.VISIBLE);
        addressStatus = 1;
        String username = data.getStringExtra("username_choose");
        String userPhone = data.getStringExtra("userphone_choose");
        String addressContent = data.getStringExtra("useraddress_choose");
        addressId = data.getStringExtra("addressid");
        receiverNameText.setText("收货人：" + username);
        receiverPhoneText.setText(userPhone);
        receiverAddressText.setText("收货地址：" + addressContent);
      } else if (requestCode == 100) {
        discountPosition = data.getIntExtra("discountPosition", 0);
        discountId = data.getStringExtra("instanceid");
        discountPrice = Float.parseFloat(data.getStringExtra("price"));
        if (discountPrice > 0) {
          discountText.setText("-￥" + discountPrice);
        } else {
          discountText.setText("不使用优惠券");
        }
        // Same rounding as initData, e.g. "99.9" minus 10 gives 89.9f, whose exact binary value
        // 89.90000152… rounds at scale 2 to 89.90 and displays as "￥89.9".
        float price = Float.parseFloat(classPrice) - discountPrice;
        BigDecimal bigDecimal = new BigDecimal(price);
        double priceReal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
            .doubleValue();
        totalPriceText.setText("￥" + priceReal);
      }else if(requestCode == 300) {
        xueduanName = data.getStringExtra("xueduan");
        xueduanId = data.getStringExtra("xueduanid");
        xueduanText.setText(xueduanName);
      }
	  }
	}

	/**
	 * Fills the course views, preselects a coupon, shows the total and attaches the payment and
	 * pay-button listeners.
	 */
	@Override
	public void initData() {
		courseNameText.setText(className);
		priceText.setText("￥" + classPrice);
		ImageRequestManager.getInstance().loadImage(classImageUrl, courseImage, 2130903253,
		    2130903253);
		timeText.setText(classTime);
		//优惠券相关显示
		if (discountList != null) {
      if (discountList.size() > 0) {
        couponCountText.setText(discountList.size() + "张可用");
        String originValue = discountList.get(0).fee;
        if (originValue != null) {
          discountPrice = Float.parseFloat(originValue);
          discountText.setText("-￥" + discountPrice);
        }
        discountId = discountList.get(0).id;
        discountLayout.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            Intent intent = new Intent(Confirmation_order.this,
                Activity_ChooseYouHuiQuan.class);
            intent.putExtra("discount", discountJson);
            intent.putExtra("discountPosition", discountPosition);
            startActivityForResult(intent, 100);
          }
        });
      } else {
        couponCountText.setText("0张可用");
        discountText.setText("暂无优惠券可用");
        discountPrice = 0;
        discountId = "";
      }
    }
		// classPrice must parse as a float. The subtraction is done in float, and BigDecimal then
		// rounds half-up to two places, so float noise is not displayed.
		float price = Float.parseFloat(classPrice) - discountPrice;
		BigDecimal bigDecimal = new BigDecimal(price);
		double priceReal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
		    .doubleValue();
		totalPriceText.setText("￥" + priceReal);
		alipayLayout.setOnClickListener(new OnClickListener(){

      @Override
      public void onClick(View v) { 
        // Each payment row swaps the two check images; the theme only decides which pair of
        // drawables is used.
        if(themeMode == 1) {
          alipayCheck.setBackgroundResource(2130903372);
          wechatCheck.setBackgroundResource(2130903606);
        }else {
          alipayCheck.setBackgroundResource(2130903092);
          wechatCheck.setBackgroundResource(2130903697);
        }
        payMethod = 1; //选择支付宝
      }});
		
	  wechatLayout.setOnClickListener(new OnClickListener(){

      @Override
      public void onClick(View v) {
        if(themeMode == 1) {
          wechatCheck.setBackgroundResource(2130903372);
          alipayCheck.setBackgroundResource(2130903606);
        }else {
          wechatCheck.setBackgroundResource(2130903092);
          alipayCheck.setBackgroundResource(2130903697);
        }
	      payMethod = 2; //选择微信支付
	    }});
	  payButton.setOnClickListener(new OnClickListener(){

      @Override
      public void onClick(View v) {
        // Checks run in order: address first (only with a handout), then the level choice (only
        // with a handout and examLevel 1), then the payment method.
        if(handout != 0 && addressStatus == 2) {
          Toast.makeText(Confirmation_order.this.getApplication(), "请先选择地址", Toast.LENGTH_SHORT).show();
        }else if(handout != 0 && examLevel == 1 && xueduanId == null) {
          Toast.makeText(Confirmation_order.this.getApplication(), "请先选择学段", Toast.LENGTH_SHORT).show();
        }else {
          if(payMethod == 1) {
            // When a level id is set, a dialog showing the level name must be confirmed first;
            // cancelling only dismisses it and leaves the button enabled.
            if(handout != 0 && examLevel == 1 && xueduanId != null && !xueduanId.equals("")) {
              DialogUtil.showDialog(Confirmation_order.this, "您购买的学段为" + xueduanName, "取消","确认支付",
                  new DialogUtil.OnClickLeftListener() {
                    public void onClickLeft() {
                      DialogUtil.dismiss();
                    }
                  }, new DialogUtil.OnClickRightListener() {
                    public void onClickRight() {
                      DialogUtil.dismiss();
                      requestAliPayOrder();
                      DialogUtil.showLoading(Confirmation_order.this, "努力加载中...");
                      // Disabling the button after the request starts stops repeat taps from
                      // sending a second order while the loading dialog is shown.
                      payButton.setEnabled(false); 
                      payButton.setBackgroundResource(styledAttrs.getResourceId(1, 2131558481));
                    }
                  });
            }else {
              requestAliPayOrder();
              DialogUtil.showLoading(Confirmation_order.this, "努力加载中...");
              payButton.setEnabled(false); 
              payButton.setBackgroundResource(styledAttrs.getResourceId(1, 2131558481));
            }
          }else if(payMethod == 2) {
            if(handout != 0 && examLevel == 1 && xueduanId != null && !xueduanId.equals("")) {
              DialogUtil.showDialog(Confirmation_order.this, "您购买的学段为" + xueduanName, "取消","确认支付",
                  new DialogUtil.OnClickLeftListener() {
                    public void onClickLeft() {
                      DialogUtil.dismiss();
                    }
                  }, new DialogUtil.OnClickRightListener() {
                    public void onClickRight() {
                      DialogUtil.dismiss();
                      requestWechatOrder();
                      DialogUtil.showLoading(Confirmation_order.this, "努力加载中...");
                      payButton.setEnabled(false); 
                      payButton.setBackgroundResource(styledAttrs.getResourceId(1, 2131558481));
                    }
                  });
            }else {
              requestWechatOrder();
              DialogUtil.showLoading(Confirmation_order.this, "努力加载中...");
              payButton.setEnabled(false); 
              payButton.setBackgroundResource(styledAttrs.getResourceId(1, 2131558481));
            }
          }else {
            Toast.makeText(Confirmation_order.this.getApplication(), "请选择一种支付方式", Toast.LENGTH_SHORT).show(); 
          }
        }
      }});
	  
	}
	/**
	 * Builds a four-row key/value array and posts it with the application context; AliPayCallback
	 * receives this activity to handle the response.
	 */
	public void requestAliPayOrder() {
	  String classId = this.classId;
	  String discountId = this.discountId;
	  // Absent address or level ids are sent as "0".
	  String addressIdReal = "0";
	  if(addressId != null) {
	    addressIdReal =addressId;
	  }
	  String xueduanIdReal = "0";
	  if(xueduanId != null) {
      xueduanIdReal =xueduanId;
	  }
	  String getCurStatusUrl = ApiUrls.aliPayOrder;
    HttpRequest httpRequest = new HttpRequest(getCurStatusUrl);
    // Rows 0 to 2 are always filled; row 3 gets the discount key and id only when discountId is
    // non-null and non-empty, and otherwise keeps its null entries.
    String[][] params  = new String[4][2];
    params[0][0] = "classid";
    params[0][1] = classId;
    params[1][0] = "addressid";
    params[1][1] = addressIdReal;
    params[2][0] = "examlevel";
    params[2][1] = xueduanIdReal;
    if(discountId != null && !discountId.equals("")) {
      params[3][0] = "discountid";
      params[3][1] = discountId;
    }
    httpRequest.post(this.getApplication(), AliPay_Bean.class, params, new AliPayCallback(this));
	}
	
  /**
   * Sends the same parameters as requestAliPayOrder, but to the other order URL, parsed as
   * Wechat_Bean and handled by WechatPayCallback.
   */
  public void requestWechatOrder() {
    String classId = this.classId;
    String discountId = this.discountId;
    String addressIdReal = "0";
    if(addressId != null) {
      addressIdReal =addressId;
    }
    String xueduanIdReal = "0";
    if(xueduanId != null) {
      xueduanIdReal =xueduanId;
    }
    String getCurStatusUrl = ApiUrls.wechatPayOrder;
    HttpRequest httpRequest = new HttpRequest(getCurStatusUrl);
    String[][] params  = new String[4][2];
    params[0][0] = "classid";
    params[0][1] = classId;
    params[1][0] = "addressid";
    params[1][1] = addressIdReal;
    params[2][0] = "examlevel";
    params[2][1] = xueduanIdReal;
    if(discountId != null && !discountId.equals("")) {
      params[3][0] = "discountid";
      params[3][1] = discountId;
    }
    httpRequest.post(this.getApplication(), Wechat_Bean.class, params, new WechatPayCallback(this));
  }
	
	/**
	 * Left empty; all listeners are attached in initView and initData.
	 */
	@Override
	public void addListener() {
	}

}
