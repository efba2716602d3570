/*
 * Runs the personal-information screen, showing the nickname, phone number, avatar, and the user's
 * chosen province and exam type. Taps are routed to screens for the nickname, password, category,
 * address, account cancellation and phone binding. Changing the avatar is a chain of steps: a
 * popup offers camera or album, and onActivityResult passes the picked file to ClipActivity. The
 * clipped file is then uploaded to Qiniu storage with a server-issued token, and updateAvatar
 * saves the resulting URL on the server and in preferences. onResume rereads the preferences on
 * every return, and logging out wipes stored login data and local question tables.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.model.username_bean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.PermissionChecker;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.view.ClipActivity;
import com.brinetor.base.view.UserAccountActivity;
import com.brinetor.course.live.CircleImageViewForLive;
import com.brinetor.course.live.activity.Activity_ControlAddress;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.MyScrollView;
import com.brinetor.iloveteacher.userInfo.bean.qingniu_bean;
import com.brinetor.question.db.DBQuestionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class My_Center extends BaseActivity implements View.OnClickListener{
	/**
	 * Name of the file the camera writes into cacheDirPath; it is saved across recreation so the
	 * REQUEST_CAMERA result can still find the photo.
	 */
	private String photoFileName;
	private ImageView placeholderImage;
	/**
	 * Path of the clipped image returned by ClipActivity; postdata uses it both to show the bitmap
	 * and as the file to upload.
	 */
	private String uploadPath;
	private LayoutInflater inflater;
	private TextView photographView;
	private TextView albumsView;
	private LinearLayout cancelLayout;
	/**
	 * Created on first use in showPopup and reused afterwards.
	 */
	private PopupWindow photoPopup;
	// 标题栏
	private ImageView backView;
	private TextView titleView;
	private TextView identityView;
	//头像
	private CircleImageViewForLive userIcon;
	private TextView usernameView;
	private TextView userNumberView;
	
	private Button exitButton;
	private LinearLayout userIconLayout;
	private LinearLayout nicknameLayout;
	private LinearLayout changePasswordLayout;
	private LinearLayout addressLayout;
	//选择身份,我要改名字
	private LinearLayout identityLayout;
	private LinearLayout userNameLayout;
	private ImageView userNameArrow;
	private LinearLayout cancellationLayout;
	private MyScrollView scrollView;
	/** 从相册选取照片的请求码 */
	public static final int REQUEST_ALBUM = 0;
	/** 调用摄像头拍摄照片的请求码 */
	public static final int REQUEST_CAMERA = 1;
	/** 自由裁剪请求码 */
	public static final int REQUEST_CLIP = 2;

	public static final int REQUEST_UNUSED = 3;

	private File appDir;

	/**
	 * Same folder as appDir, kept as a string ending in a separator so a file name can be appended
	 * directly.
	 */
	private String cacheDirPath;

	private String imagePath;

	/**
	 * Public URL of the uploaded avatar, built in postdata and sent by updateAvatar.
	 */
	private String imageUrl;

	Uri imageUri = null;
	/**
	 * Filled from the token response in postdata: the token authorizes the upload, the key names
	 * the stored file, and the host is the prefix of imageUrl.
	 */
	private String qiniuToken;
	private String qiniuKey;
	private String qiniuHost;

	/**
	 * Returns true without asking below Android 6.0, where permissions are granted at install.
	 * Otherwise it returns what PermissionChecker reports for camera and storage and shows a toast
	 * when that is false, so the avatar popup opens only once access is available.
	 */
	private boolean checkCameraPermission() {
		PermissionChecker permissionChecker = new PermissionChecker(this);
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasPermission = permissionChecker.requestCameraAndStorage("头像");
		}
		if (!hasPermission) {
			ToastUtils.showToast(this, "请授予相机、存储权限！");
		}
		return hasPermission;
	}

	/**
	 * 显示更换头像弹框
	 * @param view 弹框依附的视图
	 */
	private void showPopup(View view) {
		// The popup and its button listeners are built once; later calls only reapply the display
		// settings and show it again.
		if (photoPopup == null) {
			View contentView = inflater.inflate(R.layout.pop_select_photo, null);
			photoPopup = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPop(contentView);
		}
		photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
		photoPopup.setFocusable(true);
		photoPopup.setOutsideTouchable(true);
		// PopupWindow needs a non-null background so that outside touches and the back key can
		// dismiss it on older Android versions.
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 上传头像
	public void updateAvatar() {
		// On success imageUrl is stored under the "image" preference, which onResume reads to load
		// the avatar. Either way, the loading dialog shown before the upload is closed.
		new HttpRequest(ApiEndpoints.headImgUrl).put(this, username_bean.class,
				new String[][] { { "headimgurl", imageUrl } },
				new ResultCallback<username_bean>() {
					@Override
					public void callback(username_bean result) {
						PrefsHelper.putString2(My_Center.this, "image", imageUrl);
						DialogUtil.dismissTopDialog();
					}

					@Override
					public void onError(Exception e) {
						DialogUtil.dismissTopDialog();
						ToastUtils.showToast(My_Center.this, "头像保存失败");
					}
				});
	}

	@Override
	public void initData() {
		// All these rows share this activity's onClick, which dispatches by view id; the address
		// row is wired in initView instead.
		exitButton.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		userIconLayout.setOnClickListener(this);
		identityLayout.setOnClickListener(this);
		cancellationLayout.setOnClickListener(this);
	}

	public void initPop(View contentView) {
		photographView = (TextView) contentView.findViewById(R.id.photograph);
		albumsView = (TextView) contentView.findViewById(R.id.albums);
		cancelLayout = (LinearLayout) contentView.findViewById(R.id.cancel);

		// 拍照
		photographView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {     
				photoPopup.dismiss();
				// A new millisecond-based name is made for each shot, so a new capture does not
				// reuse the previous file name.
				photoFileName = String.valueOf(System.currentTimeMillis())
						+ ".png";
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(cacheDirPath, photoFileName);
				// With EXTRA_OUTPUT set, the camera writes the photo to this file, so
				// onActivityResult rebuilds the path from cacheDirPath and photoFileName instead
				// of reading the returned intent.
				Uri uri = FileUriUtils.getFileUri(file);
				cameraIntent.putExtra("orientation", 0);
				// 设置系统相机拍摄照片完成后图片文件的存放地址
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(cameraIntent, REQUEST_CAMERA);
			}
		});

		// 从相册获取
		albumsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photoPopup.dismiss();
				// ACTION_PICK on the external images collection returns a content URI, which
				// onActivityResult resolves to a file path.
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_ALBUM);		
			}
		});
		
		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photoPopup.dismiss();
			}
		});

	}

	@Override
	public void initView() {
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The cache folder is created up front so the camera has a folder to write its photo into.
		appDir = new File(Environment.getExternalStorageDirectory(),
				"ClipHeadPhoto" + File.separator + "cache");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		cacheDirPath = Environment.getExternalStorageDirectory()
				+ File.separator + "ClipHeadPhoto" + File.separator + "cache"
				+ File.separator;
		// Default name, replaced on every camera shot and, after recreation, by the saved one in
		// onCreate.
		photoFileName = System.currentTimeMillis() + ".png";

		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleView.setText("个人信息");
		backView = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				My_Center.this.finish();
			}
		});
		// 头像
		userIcon = (CircleImageViewForLive) findViewById(R.id.usericon);
		usernameView = (TextView) findViewById(R.id.username);
		userNumberView = (TextView) findViewById(R.id.usernumber);
		// 退出
		exitButton = (Button) findViewById(R.id.bt_exit);
		userIconLayout = (LinearLayout) findViewById(R.id.ll_usericon);
		nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
		changePasswordLayout = (LinearLayout) findViewById(R.id.ll_change);
		identityLayout = (LinearLayout) findViewById(R.id.ll_choose_shenfen);
		identityView = (TextView) findViewById(R.id.tv_user_shenfen);
		userNameLayout = (LinearLayout) findViewById(R.id.linear_user_name);
		userNameArrow = (ImageView) findViewById(R.id.img_user_name);
		//注销
		cancellationLayout = (LinearLayout) findViewById(R.id.ll_cancellation);

		String username = PrefsHelper.getString(this, "username", "");
		if (username.equals("")) {
			usernameView.setText("请设置昵称");
		} else {
			usernameView.setText(username);
		}
		addressLayout = (LinearLayout) findViewById(R.id.address);
		addressLayout.setOnClickListener(this);

		Gson gson = new Gson();
		// Each raw file is read as text, and its second "&"-separated part is parsed as a JSON
		// object mapping integer ids to names. This lets the province and exam type ids saved in
		// PrefUtils be shown as text, joined with no separator.
		String provinceStr = StreamUtils.readStreamAsUtf8(getResources().openRawResource(R.raw.provinceids)).split("&")[1];
		String typeStr = StreamUtils.readStreamAsUtf8(getResources().openRawResource(R.raw.typeids)).split("&")[1];
		Type type = new TypeToken<Map<Integer,String>>(){}.getType();
		Map<Integer,String> provinceMap = gson.fromJson(provinceStr,type);
		Map<Integer,String> typeMap = gson.fromJson(typeStr, type);
		PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
		String province = provinceMap.get(prefUtils.getProvince());
		String typeStt = typeMap.get(prefUtils.getExamType());
		identityView.setText(province + typeStt);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, album or clip step returns a non-OK result and ends the chain with
		// no change.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_ALBUM:
				if (data == null) {
					return;
				}
				imageUri = data.getData();
				String[] filePathColumns = {MediaStore.Images.Media.DATA};
				// The DATA column gives a filesystem path for the picked image, which ClipActivity
				// takes in its "path" extra; without a cursor, the URI's own path is used.
				Cursor c = this.getContentResolver().query(imageUri, filePathColumns, null, null, null);
				try {
					if (c != null) {
						c.moveToFirst();
						imagePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					} else {
						imagePath = imageUri.getPath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(My_Center.this, ClipActivity.class);
				intent.putExtra("path", imagePath);
				startActivityForResult(intent, REQUEST_CLIP);// 启动剪切程序
				break;

			case REQUEST_CAMERA:
				// The camera intent carried EXTRA_OUTPUT, so the photo sits at cacheDirPath plus
				// photoFileName. That name is restored in onCreate if the activity was recreated
				// while the camera was open.
				imagePath = cacheDirPath + photoFileName;
				imageUri = FileUriUtils.getFileUri(new File(imagePath));
				Intent camera = new Intent(My_Center.this, ClipActivity.class);
				camera.putExtra("path", imagePath);
				startActivityForResult(camera, REQUEST_CLIP);// 启动剪切程序
				break;
			case REQUEST_CLIP:
				// ClipActivity returns the clipped file's path in its "path" extra, which is also
				// saved under "picpath" before the upload starts.
				uploadPath = data.getStringExtra("path");
				PrefsHelper.putString2(My_Center.this, "picpath",uploadPath);
				// This dialog is closed in the success callback of updateAvatar(), or when a step fails.
				DialogUtil.showLoadingDialog(this,"努力上传中...");
				postdata();
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_exit:
				DialogUtil.showCustomDialog(My_Center.this, "您确定要退出吗？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
					@Override
					public void onClickLeft() {
						DialogUtil.dismissTopDialog();
					}
				}, new DialogUtil.OnClickRightListener() {
					@Override
					public void onClickRight() {
						//退出
						MobclickAgent.onProfileSignOff();
						// 清除数据
						DialogUtil.dismissTopDialog();
						// Every login-bound preference is reset to an empty or zero value, and the
						// local history, question, collection and news tables are cleared, so the
						// next user starts with no leftover data.
						PrefUtils prefUtils = new PrefUtils(My_Center.this);
						prefUtils.setToken("");
						prefUtils.setLoginState(false);
						prefUtils.setExamType(0);
						prefUtils.setExamSubject(0);
						prefUtils.setExamLevel(0);
						prefUtils.setProvince(0);
						prefUtils.setShowMessageCountLimit(true);
						prefUtils.setColumnReplyUpdateTimeLong(0L);
						prefUtils.setPreviousColumnUpdateTime(0L);
						prefUtils.setUserId("");
						DBQuestionUtils dbQuestionUtils = new DBQuestionUtils(My_Center.this);
						dbQuestionUtils.clearHistory();
						dbQuestionUtils.clearQuestions();
						dbQuestionUtils.clearCollection();
						dbQuestionUtils.clearNews();
						Intent intent = new Intent(My_Center.this, UserAccountActivity.class);
						// NEW_TASK with CLEAR_TASK removes every activity of the current task, so
						// pressing back on the account screen cannot return to this logged-in
						// page.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
				break;
			case R.id.ll_usericon:
				if (checkCameraPermission()) {
					showPopup(userIconLayout);
				}
				break;
			case R.id.ll_nickname:
				Intent intent = new Intent(My_Center.this, ChangeNickname.class);
				// The nickname currently shown is passed in the "username" extra.
				intent.putExtra("username", usernameView.getText().toString());
				startActivity(intent);
				break;
			case R.id.ll_change:
				startActivity(new Intent(My_Center.this, ChangePassword.class));
				break;
			case R.id.ll_choose_shenfen:
				startActivity(new Intent(My_Center.this, CategoryActivity.class));
				break;
			case R.id.address:
				startActivity(new Intent(My_Center.this,Activity_ControlAddress.class));
				break;
			case R.id.ll_cancellation:
				startActivity(new Intent(My_Center.this,CancellationActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		initView();
		// Restored after initView, because initView assigns a new timestamp name that would
		// otherwise replace the saved one and lose a photo taken before recreation.
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("photoFileName", photoFileName);
		}
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so the camera's output file can be found if the system recreates this activity
		// while the camera app is in front.
		outState.putString("photoFileName", photoFileName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_Center");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("My_Center");

		// Rereading preferences on every resume shows changes made while other screens were open,
		// such as a new nickname or avatar URL.
		String image = PrefsHelper.getString(this, "image", "");
		String username = PrefsHelper.getString(this, "username", "");
		if (username.equals("")) {
			usernameView.setText("请设置昵称");
		} else {
			usernameView.setText(username);
		}
		if (!TextUtils.isEmpty(image)) {
			// Only a value containing "http" is loaded from the network; otherwise the icon keeps
			// what it already shows.
			if (image.contains("http")) {
				ImageRequestManager.getInstance().loadImage(image, userIcon, R.drawable.ico_user, R.drawable.ico_user);
			}
		}
		String usernumber = new PrefUtils(My_Center.this)
					.getUserName();
		userNumberView.setText(usernumber);
		// 指定账号额外显示渠道号
		if("13800000000".equals(usernumber)){
			String val = com.leon.channel.helper.ChannelReaderUtil.getChannel(AppCtx.getContext());
			userNumberView.setText(usernumber + "(" + val + ")");
		}
		// Without a bound number, the row shows its arrow and opens BandPhoneActivity with state
		// 1. With a number, the listener is removed and the arrow hidden, since a later resume can
		// switch between the two cases.
		if (usernumber == null || usernumber.equals("")) {
			userNumberView.setText("点击绑定手机号");
			userNameArrow.setVisibility(View.VISIBLE);
			userNameLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(My_Center.this, BandPhoneActivity.class);
					intent.putExtra("state", 1);
					startActivity(intent);
				}
			});
		} else {
			userNameLayout.setOnClickListener(null);
			userNameArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns null when the file cannot be opened; a null bitmap passed to setImageBitmap clears
	 * the icon.
	 */
	public static Bitmap decodeBitmap(String filepath) {
		try {
			FileInputStream fis = new FileInputStream(filepath);
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Upload chain: fetch a token, show the clipped image locally, and upload uploadPath under the
	 * server key plus ".png". imageUrl is then built as host, "/" and the key the upload reports
	 * (host H and key K.png give H/K.png) and handed to updateAvatar. Each failure branch closes
	 * the loading dialog.
	 */
	public void postdata() {
		new HttpRequest(ApiEndpoints.qiniuTokenUrl).put(this,
				qingniu_bean.class,
				null,
				new ResultCallback<qingniu_bean>() {
					@Override
					public void callback(qingniu_bean result) {
						if (result.code == 200) {
							qiniuHost = result.data.host;
							qiniuKey = result.data.key;
							qiniuToken = result.data.token;
							userIcon.setImageBitmap(decodeBitmap(uploadPath));
							UploadManager uploadManager = new UploadManager();
							uploadManager.put(uploadPath, qiniuKey+".png", qiniuToken, new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info,
													 JSONObject res) {
									// A missing or failed upload response closes the dialog
									// without a toast and skips the avatar update.
									if(info==null||!info.isOK()){
										DialogUtil.dismissTopDialog();
										return;
									}
									imageUrl=qiniuHost+"/"+key;
									Log.e("七牛url",imageUrl);
									updateAvatar();
								}
							}, null);
						} else {
							DialogUtil.dismissTopDialog();
							ToastUtils.showToast(My_Center.this, "上传失败");
						}
					}

					@Override
					public void onError(Exception e) {
						DialogUtil.dismissTopDialog();
						ToastUtils.showToast(My_Center.this, "上传失败");
					}
				});
	}

	@Override
	public void addListener() {

	}
}
