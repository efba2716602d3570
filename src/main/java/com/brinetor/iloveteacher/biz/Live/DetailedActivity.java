/*
 * Shows one course's detail page in a WebView, with a bottom action button whose label, colour and
 * click target depend on the purchase and sale state passed in the launching Intent. onCreate
 * copies every extra into fields first, then initView builds the page URL from the course id, and
 * initData picks one branch: already paid, reservation, buy, free sign-up, stopped or sold out.
 * Priced courses lead to an order or address screen, free courses post a sign-up request, and
 * reservations open a dialog that can launch QQ to join a group. Analytics page tracking and
 * WebView pause and resume follow the activity lifecycle, and ShareSDK is started in onCreate and
 * stopped in onDestroy.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.BaoMing_Bean;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Class;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class DetailedActivity extends BaseActivity {
	private TextView titleView;
	private ImageView backButton;
	WebView webView;
	String courseId;
	String courseName;
	String courseImage;
	String coursePrice;

	String courseTime;
	/**
	 * Only read when buying a priced course: zero opens order confirmation directly, any other
	 * value opens address selection first.
	 */
	private int handout;
	/**
	 * examLevel and levelList are only forwarded to the address selection screen and are not read
	 * here.
	 */
	int examLevel;
	String levelList;
	String discount;

	private int isPay;// 1,购买状态
	private int classState;// 课程状态：1预约；2购买或报名；3停售；4已售罄
	private ImageView shareButton;
	private TextView actionButton;
	private TextView priceView;
	private View divider;
	/**
	 * qqNumber is shown in the reservation dialog text, while qqKey is appended to the QQ join
	 * link.
	 */
	private String qqNumber;
	String qqKey;

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailedActivity"); // 统计页面
		// webView is assigned in initView during onCreate, so it is already set when onResume and
		// onPause run.
		webView.onResume();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailedActivity");
		webView.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.detailed_activity);
		// Extras must be read before initView and initData, because the page URL uses courseId and
		// the button state uses isPay, classState and coursePrice. Missing int extras default to
		// 0, and a classState of 0 matches no branch in initData.
		Intent intent = getIntent();
		courseId = intent.getStringExtra("recommendid");
		courseName = intent.getStringExtra("recommendname");
		courseImage = intent.getStringExtra("recommendimage");
		coursePrice = intent.getStringExtra("recommendprice");
		courseTime = intent.getStringExtra("recommendtime");

		isPay = intent.getIntExtra("ispay", 0);
		classState = intent.getIntExtra("classstate", 0);
		handout = intent.getIntExtra("handout", 0);

		qqNumber = intent.getStringExtra("qqnumber");
		qqKey = intent.getStringExtra("qqkey");

		examLevel = intent.getIntExtra("examlevel", 0);
		levelList = intent.getStringExtra("levellist");
		discount = intent.getStringExtra("discount");
		initView();
		// On KitKat and newer the root layout is padded by the status bar height, and older
		// versions get no padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
		initData();
	}

	@Override
	public void setview() {
		RelativeLayout Relativelayout = (RelativeLayout) findViewById(R.id.detailed_activity);
		Relativelayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this),
				0, 0);

	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.recommend_class_title);
		titleView.setText("课程详情");
		backButton = (ImageView) findViewById(R.id.recommend_class_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		shareButton = (ImageView) findViewById(R.id.recommend_class_share);

		webView = (WebView) findViewById(R.id.detailed_webview);
		String id = courseId;
		// The id is appended directly with no separator, so an id of "42" gives courseDetailUrl
		// followed by "42".
		String webUrl = ApiUrls.courseDetailUrl
				+ id;
		webView.setWebViewClient(new DetailWebViewClient(this));

		// Images load automatically only on KitKat and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 默认
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl(webUrl);
		// This is the same view as shareButton, found by the same id; a click records a share of
		// this course with type "5".
		ImageView share = (ImageView) findViewById(R.id.recommend_class_share);

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.recordShare(DetailedActivity.this, courseId, "5");
			}
		});

		priceView = (TextView) findViewById(R.id.detailed_price);
		divider = findViewById(R.id.detailed_divider);
	}

	public void addListener() {

	}

	@Override
	public void initData() {

		actionButton = (TextView) findViewById(R.id.detailed_action);

		// isPay is checked first, so a bought course ignores classState. coursePrice must parse as
		// a float here: "0.00" gives 0 and takes the signed-up branch, while "99" takes the
		// purchased branch.
		if (isPay == 1) {
			if ( Float.valueOf(coursePrice) > 0 ) {
				successDialog();
				actionButton.setText("您已购买");
				priceView.setText("￥ " + coursePrice);
				changestate(0);
			} else {
				succeedDialog();
				actionButton.setText("您已报名");
				priceView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				actionButton.setTextColor(Color.parseColor("#cccccc"));
			}
			// Both already-paid branches make the button unclickable.
			actionButton.setClickable(false);
		} else if (classState == 1) {
			actionButton.setText("立即预约");
			priceView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			actionButton.setClickable(true);
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mydialog();
				}
			});
		} else if (classState == 2) {
			// A price above zero shows a red buy button with the price, and zero or less shows a
			// free sign-up button with the price and divider hidden.
			if (Float.valueOf(coursePrice) > 0) {
				actionButton.setText("立即购买");
				changestate(1);
				priceView.setText("￥ " + coursePrice);
				if (handout == 0) {
					actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(),
									Confirmation_order.class);
							// The order screen reads keys ending in 2, while the address screen
							// below reads keys ending in 1 plus the exam and discount extras.
							intent.putExtra("recommendid2", courseId);
							intent.putExtra("recommendname2", courseName);
							intent.putExtra("recommendimage2", courseImage);
							intent.putExtra("recommendprice2", coursePrice);
							intent.putExtra("recommendtime2", courseTime);
							intent.putExtra("discount", discount);
							startActivity(intent);
						}
					});
				} else {
					actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(),
									ChooseAddressActivity.class);
							intent.putExtra("recommendid1", courseId);
							intent.putExtra("recommendname1", courseName);
							intent.putExtra("recommendimage1", courseImage);
							intent.putExtra("recommendprice1", coursePrice);
							intent.putExtra("recommendtime1", courseTime);
							intent.putExtra("examlevel", examLevel);
							intent.putExtra("levellist", levelList);
							intent.putExtra("discount", discount);
							startActivity(intent);
						}
					});
				}
			} else {
				actionButton.setText("免费报名");
				actionButton.setClickable(true);
				priceView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						postdata();

					}
				});
			}

		} else if (classState == 3) {
			actionButton.setText("已停售");
			actionButton.setClickable(false);
			priceView.setText("￥ " + coursePrice);
			changestate(0);
		} else if (classState == 4) {
			actionButton.setText("已售罄");
			priceView.setText("￥ " + coursePrice);
			changestate(0);
			actionButton.setClickable(false);
		}

	}

	/**
	 * State 0 greys the button, price and divider, state 1 colours them red, and any other value
	 * changes nothing. Both states make the price visible.
	 */
	public void changestate(int state) {
		switch (state) {
		case 0: // 已购、停售或售罄
			actionButton.setTextColor(Color.parseColor("#cccccc"));
			priceView.setVisibility(View.VISIBLE);
			priceView.setTextColor(Color.parseColor("#cccccc"));
			divider.setBackgroundColor(Color.parseColor("#cccccc"));
			break;
		case 1:// 购买
			actionButton.setTextColor(Color.parseColor("#ff6762"));
			priceView.setVisibility(View.VISIBLE);
			priceView.setTextColor(Color.parseColor("#ff6762"));
			divider.setBackgroundColor(Color.parseColor("#ff6762"));
			break;
		default:
			break;
		}
	}

	public void mydialog() {
		// The left button only closes the dialog, and the right one closes it and then tries to
		// open QQ with qqKey. The boolean from joinQQGroup is not used.
		DialogUtil.showTwoButtonDialog(this, "亲，我在QQ群:" + qqNumber + "欢迎您来预约", "我再想想", "加入群预约", new DialogUtil.OnClickLeftListener() {
			@Override
			public void onClickLeft() {
				DialogUtil.dismissDialog();
			}
		}, new DialogUtil.OnClickRightListener() {
			@Override
			public void onClickRight() {
				DialogUtil.dismissDialog();
				joinQQGroup(qqKey);
			}
		});
	}

	public void succeedDialog() {
		DialogUtil.showTwoButtonDialog(this, "该课程您已报名，去看看吧！", "取消", "好的", new DialogUtil.OnClickLeftListener() {
			@Override
			public void onClickLeft() {
				DialogUtil.dismissDialog();
			}
		}, new DialogUtil.OnClickRightListener() {
			@Override
			public void onClickRight() {
				// Opens My_Class and finishes this screen, so pressing back from the class list
				// does not return to the detail page.
				Intent intent = new Intent(getApplicationContext(), My_Class.class);
				startActivity(intent);
				finish();
				DialogUtil.dismissDialog();;
			}
		});
	}

	public void successDialog() {
		DialogUtil.showTwoButtonDialog(this, "该课程您已购买，去看看吧！", "取消", "好的", new DialogUtil.OnClickLeftListener() {
			@Override
			public void onClickLeft() {
				DialogUtil.dismissDialog();
			}
		}, new DialogUtil.OnClickRightListener() {
			@Override
			public void onClickRight() {
				Intent intent = new Intent(getApplicationContext(), My_Class.class);
				startActivity(intent);
				finish();
				DialogUtil.dismissDialog();;
			}
		});
	}

	/***
	 * 免费报名
	 */
	public void postdata() {
		// Posts classid set to courseId to the sign-up URL. The response is parsed as BaoMing_Bean
		// and passed to SignUpRequestCallback, which holds this activity.
		String url = ApiUrls.signUpUrl;

		String[][] post = new String[2][2];
		post[0][0] = "classid";
		post[0][1] = courseId;
		new HttpRequest(url).post(this.getApplication(),
				BaoMing_Bean.class, post, new SignUpRequestCallback(
						this));

	}

	/***
	 * 已报名提示弹窗
	 */
	public void SuccessDialog() {
		DialogUtil.showTwoButtonDialog(this, "该课程您已报名，去看看吧！", "取消", "好的", new DialogUtil.OnClickLeftListener() {
			@Override
			public void onClickLeft() {
				DialogUtil.dismissDialog();
			}
		}, new DialogUtil.OnClickRightListener() {
			@Override
			public void onClickRight() {
				Intent intent = new Intent(getApplicationContext(), My_Class.class);
				startActivity(intent);
				finish();
				DialogUtil.dismissDialog();;
			}
		});
	}



	/****************
	 *
	 * 发起添加群流程。
	 *
	 * @param key
	 *            加群key
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败
	 ******************/
	public boolean joinQQGroup(String key) {
		// The key is appended to the end of the encoded link. When no installed app handles this
		// scheme, startActivity throws, and the catch shows an install-QQ toast and returns false.
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			Toast.makeText(this, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
			return false;
		}

	}



	@Override
	protected void onDestroy() {
		// Stops ShareSDK to match initSDK in onCreate, and resets the stored "messageid" value to
		// 0 before the activity is destroyed.
		ShareSDK.stopSDK(this);

		UserInfoStore.putInt(this, "messageid", 0);
		super.onDestroy();
	}
}
