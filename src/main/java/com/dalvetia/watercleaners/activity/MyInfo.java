/*
 * Shows and edits the signed-in user's profile. It loads the profile fields and the third-party
 * binding state from the server through JApi. Sex and birthday are changed in popups that send the
 * new value at once. The head icon is replaced through a chain: a camera or gallery result goes to
 * startPhotoZoom, its crop result is written to a local PNG and uploaded by
 * UploadHeadIconHttpTask, and the listener hands the returned url to edithead, which reloads the
 * user info to show the new logo. The SharedPreferences file "token" supplies the account label
 * and the temp icon file name.
 */
package com.dalvetia.watercleaners.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accloud.utils.LogUtil;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.controlor.Constant;
import com.dalvetia.watercleaners.controlor.CustomDatePicker;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.net.NetUtil;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.MyImageUtil;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.WidgetUtil;
import com.dalvetia.watercleaners.widget.CircularImage;
import com.dalvetia.watercleaners.widget.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的资料 */
public class MyInfo extends BaseActivity implements OnClickListener {

	private ImageView iv_back; // 返回
	private CircularImage user_head_icon;
	private TextView tv_nickname, tv_sex, tv_birthday, tv_account, tv_adress,
			tv_name, tv_userid, tv_service_phone;
	private RelativeLayout rl_nickname, rl_sex, rl_birthday, rl_isbind;
	private String[] userHeadIconSources;
	private LinearLayout ll_sex;
	protected TextView tv_camera, tv_camera_shouji, tv_cannel1;
	private TextView tv_cannel, tv_man, tv_women;
	private SharedPreferences sp;
	/**
	 * One file path with three roles: it is the camera's output target, the file the cropped
	 * bitmap is written to, and the file uploaded as the "photo" part.
	 */
	private String headIconFilePath;
	private ImageView iv_weixin, iv_qq, iv_phone;
	/**
	 * A new dialog is created in each onResume; getUserInfo's callbacks dismiss it.
	 */
	private ProgressDialog pDialog;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		MyActivityManager.getInstance().addActivity(this);
		mContext = this;

		iv_back = (ImageView) findViewById(R.id.iv_back);

		user_head_icon = (CircularImage) findViewById(R.id.user_head_icon); // 用户头像
		tv_nickname = (TextView) findViewById(R.id.tv_nickname); // 用户昵称
		tv_sex = (TextView) findViewById(R.id.tv_sex); // 性别
		tv_birthday = (TextView) findViewById(R.id.tv_birthday); // 生日
		tv_account = (TextView) findViewById(R.id.tv_account); // 账号
		tv_adress = (TextView) findViewById(R.id.tv_adress); // 地址
		tv_name = (TextView) findViewById(R.id.tv_name); // 名字
		tv_service_phone = (TextView) findViewById(R.id.tv_service_phone); // 联系电话
		tv_userid = (TextView) findViewById(R.id.tv_userid); // 用户ID

		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_isbind = (RelativeLayout) findViewById(R.id.rl_isbind);

		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);

		MyActivityManager.getInstance().addActivity(this);
		this.setTitleLeftEnable(true);
		this.setTitleMiddleText("我的资料");
		this.setTitleRightEnable(false);
		this.requestTitleRightType(1);
		this.setTitleRightText("注册");

		iv_back.setOnClickListener(this);
		user_head_icon.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_isbind.setOnClickListener(this);

		/* 初始化用户头像的方式 */
		userHeadIconSources = new String[] { "拍照", "选择本地图片" };
		// Keys read from this preferences file are token, phone, utype and oldnickname.
		sp = this.getSharedPreferences("token", Context.MODE_PRIVATE);
		String token = sp.getString("token", "");

		// With token "abc" the path is Constant.USER_HEAD_ICON_TEMP_PATH followed by "abc.png", so
		// each account gets its own temp icon file.
		headIconFilePath = Constant.USER_HEAD_ICON_TEMP_PATH + token + ".png";

		String phone = sp.getString("phone", "");
		String type = sp.getString("utype", "");
		String oldnickname = sp.getString("oldnickname", "");
		// utype "3" marks QQ in the bind-list codes, so that account shows its stored nickname as
		// the account label; every other type shows the stored phone.
		if ("3".equals(type)) {
			tv_account.setText(oldnickname);
		} else {
			tv_account.setText(phone);
		}

		// Binding icons load once per creation, while the profile fields reload on every resume.
		getThreeBindList();

	}

	@Override
	protected void onResume() {
		// 加载进度对话框
		pDialog = new MyProgressDialog(this, 0);
		pDialog.show();
		// onResume also runs on return from the camera, gallery and crop screens, so the profile
		// fields are fetched again after each of them.
		getUserInfo();

		super.onResume();
	}

	private void getThreeBindList() {
		// The callback reads "data" as a JSON array of bindings. Each entry's utype picks an icon
		// ("2", "3" or "-1"), and a non-empty uid picks the bound drawable over the unbound one.
		// Entries with other utypes are ignored. If two entries share a utype, the later one
		// decides the icon. A missing key throws JSONException, which ends the loop, so later
		// icons keep their layout defaults.
		JApi.getThreenBindList(new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("得到第三方绑定的接口请求成功=========" + response);
				try {
					if (response == null && !"".equals(response)) {
						return;
					}
					// org.json's getString coerces the value to text, and it is parsed again into
					// an array.
					JSONArray bindList = new JSONArray(response.getString("data"));
					for (int i = 0; i < bindList.length(); i++) {

						JSONObject jsonObject = bindList.getJSONObject(i);
						String utype = jsonObject.getString("utype");// 3是qq,2是微信,-1是手机注册
						String uid = jsonObject.getString("uid");// 唯一标识
						String nickname = jsonObject.getString("nickname");
						System.out.println("utype====" + utype + " uid=====" + " "
								+ uid + " " + "nickname====" + nickname);
						if ("2".equals(utype)) {
							if (!"".equals(uid)) {
								iv_weixin.setBackgroundResource(R.drawable.wxbind);
							} else {
								iv_weixin.setBackgroundResource(R.drawable.wxunbind);
							}
						}
						if ("3".equals(utype)) {
							if (!"".equals(uid)) {
								iv_qq.setBackgroundResource(R.drawable.qqbind);
							} else {
								iv_qq.setBackgroundResource(R.drawable.qqunbind);
							}
						}
						if ("-1".equals(utype)) {
							if (!"".equals(uid)) {
								iv_phone.setBackgroundResource(R.drawable.phonebind);
							} else {
								iv_phone.setBackgroundResource(R.drawable.phoneunbind);
							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("得到第三方绑定的接口请求失败=========" + error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked row or icon; each case opens a popup or another
		// screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.user_head_icon:// 弹出popwindow，选择头像来源
			// Each tap inflates a fresh bottom view and creates a new PopupWindow. The popupWindow
			// field is shared with the sex popup and is also dismissed from onActivityResult once
			// the crop result arrives.
			View bottomView = LayoutInflater.from(MyInfo.this).inflate(
					R.layout.pop_camera_bottom, null);
			tv_camera_shouji = (TextView) bottomView
					.findViewById(R.id.tv_camera_shouji);
			tv_camera = (TextView) bottomView.findViewById(R.id.tv_camera);
			tv_cannel1 = (TextView) bottomView.findViewById(R.id.tv_cannel);
			popupWindow = new PopupWindow(bottomView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
			// 设置从屏幕中央位置弹出
			popupWindow.showAtLocation(tv_camera_shouji, Gravity.CENTER, 0,
					WidgetUtil.getWindowsHeight(MyInfo.this) + 20);
			// The animation style is set after showAtLocation. PopupWindow applies such a change
			// to a showing window only on the next show or an update() call, hence the update that
			// follows.
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.update();

			// 点击拍照
			tv_camera.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Because EXTRA_OUTPUT points at headIconFilePath, the camera writes the full
					// photo to that file, and onActivityResult reads it from there rather than
					// from the result intent.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(headIconFilePath)));
					MyInfo.this.startActivityForResult(intent,
							PHOTOHRAPH);

				}
			});

			// 点击从手机相册选择
			tv_camera_shouji.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The gallery returns the chosen image as a content uri in the result's data.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					MyInfo.this.startActivityForResult(intent, PHOTOZOOM);
				}
			});

			// 点击取消消失
			tv_cannel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// 弹框消失的监听器
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {

				}
			});

			break;
		case R.id.rl_nickname:
			// Opens the nickname editor and finishes this screen, so coming back creates a new
			// instance that reloads everything.
			Intent nicknameIntent = new Intent(MyInfo.this,
					NickNameActivity1.class);
			startActivity(nicknameIntent);
			finish();
			break;

		case R.id.rl_sex: // 弹框，选择性别
			// Sex popup: choosing an option sets the label, sends it and closes the popup.
			View view = LayoutInflater.from(MyInfo.this).inflate(
					R.layout.pop_sexselect, null);
			ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
			tv_cannel = (TextView) view.findViewById(R.id.tv_cannel);
			tv_man = (TextView) view.findViewById(R.id.tv_man);
			tv_women = (TextView) view.findViewById(R.id.tv_women);

			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
			// 设置从屏幕中央位置弹出
			popupWindow.showAtLocation(ll_sex, Gravity.CENTER, 0,
					WidgetUtil.getWindowsHeight(MyInfo.this));
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.update();

			/* 男 */
			tv_man.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label must be set before editSex, because editSex reads the value to
					// send from tv_sex.
					tv_sex.setText("男");
					editSex();
					popupWindow.dismiss();
				}
			});

			/* 女 */
			tv_women.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_sex.setText("女");
					editSex();
					popupWindow.dismiss();
				}
			});

			/* 取消 */
			tv_cannel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// 弹框消失的监听器
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {

				}

			});
			break;
		case R.id.rl_birthday:
			// 选择生日
			/**
			 * 调用选择时间的popupWindow
			 */
			timePickerPopupWindow = new CustomDatePicker(mContext,  initGetBirthday, onTimePickerPopupWindowSureBtnClickLisener);
			timePickerPopupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			timePickerPopupWindow.setBackgroundDrawable(dw);
			timePickerPopupWindow.setOutsideTouchable(true);
			timePickerPopupWindow.show();

			break;
		case R.id.rl_isbind:
			Intent bindIntent = new Intent(MyInfo.this,
					BindAccountActivity.class);
			startActivity(bindIntent);
			finish();
			break;
		}
	}
	
 
	
	/**
	 * Passed to the picker as its initial value; nothing in this class assigns it afterwards.
	 */
	private String initGetBirthday = "";
	private CustomDatePicker timePickerPopupWindow;
	/** popupWindow上选择时间的确定按钮的监听器 */
	private CustomDatePicker.OnSureBtnClickLisener onTimePickerPopupWindowSureBtnClickLisener = new CustomDatePicker.OnSureBtnClickLisener() {

		@Override
		public void onSure(String str) {
			LogUtil.d("syso", "选择时间===" + str);

			// 获得当前的系统时间
			long currentTime = System.currentTimeMillis();

			LogUtil.d("syso", "时间戳===" + currentTime);

			// The format uses the default time zone and parses to local midnight. Today's date
			// therefore gives a time at or before now and is accepted.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			// 获得选择日期的时间戳

			long time = 0;
			try {
				Date date = df.parse(str);
				time = date.getTime();
				LogUtil.d("syso", "选择日期时间戳======" + time);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (currentTime < time) {
				ToastUtil.showToast("您选择的日期有误");
				tv_birthday.setText("1991-11-14");
				JApi.editbirthday("1991-11-14", new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("修改生日接口请求成功==========" + response);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("修改生日接口请求失败==========" + error);
					}
				});
			} else {
				tv_birthday.setText(str);
				JApi.editbirthday(str, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("修改生日接口请求成功==========" + response);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("修改生日接口请求失败==========" + error);
					}
				});

			}

			if ("男".equals(tv_sex.getText())) {
			} else if ("女".equals(tv_sex.getText())) {
			}

			System.out.println("dateStr========" + "dateStr" + "====" + str);
		}
	};
	

	/** 修改性别 */
	protected void editSex() {
		// Maps the label to the server's codes: 男 becomes "1" and 女 becomes "0", the reverse of
		// the mapping in getUserInfo. Any other text is sent as it stands.
		String sex = tv_sex.getText().toString().trim();
		if ("男".equals(sex)) {
			sex = "1";
		}
		if ("女".equals(sex)) {
			sex = "0";
		}
		JApi.editsex(sex, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("修改性别接口请求成功==========" + response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("修改性别接口请求失败==========" + error);
			}
		});
	}

	private void getUserInfo() {
		// The callback parses "data" as an object and fills the views field by field. A missing
		// key throws JSONException, which leaves the later views unchanged and dismisses the
		// dialog. The dialog is also dismissed after a full fill and on a network error.
		JApi.getUserInfo(new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("获得用户信息成功=========" + response);
				LogUtil.d("drs", "获得用户信息成功=========" + response);
				if (response == null || "".equals(response)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(
							response.getString("data"));
					String birthday = jsonObject.getString("birthday");
					// An empty logo falls back to a default image at a fixed url on the same
					// server.
					String logo = jsonObject.getString("logo");
					String sex = jsonObject.getString("sex");
					String nickname = jsonObject.getString("nickname");
					String mobile = jsonObject.getString("mobile");
					String address = jsonObject.getString("address");
					String usercard = jsonObject.getString("usercard");
					String username = jsonObject.getString("username");
					if (!"".equals(logo) && logo != null) {

						ImageLoader.getInstance().displayImage(logo,
								user_head_icon);

					} else {
						ImageLoader
								.getInstance()
								.displayImage(
										"http://203.0.113.10:8000/images/logo/faea1b2976000000ea353819889f6750.png",
										user_head_icon);
					}
					// A sex code other than "1" or "0" leaves the label showing its previous text.
					if (sex.equals("1")) {
						tv_sex.setText("男");
					}
					if (sex.equals("0")) {
						tv_sex.setText("女");
					}
					tv_birthday.setText(birthday);
					tv_nickname.setText(nickname);
					if ("".equals(address)) {
						tv_adress.setText("");
					} else {
						tv_adress.setText(address);
					}
					if ("".equals(username)) {
						tv_name.setText("");
					} else {
						tv_name.setText(username);
					}
					if ("".equals(usercard)) {
						tv_userid.setText("");
					} else {
						tv_userid.setText(usercard);
					}
					if ("".equals(mobile)) {
						tv_service_phone.setText("");
					} else {
						tv_service_phone.setText(mobile);
					}
					//消除加载进度对话框
					pDialog.dismiss();
				} catch (JSONException e) {
					//消除加载进度对话框
					pDialog.dismiss();
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("获得用户信息失败=========" + error);
				//消除加载进度对话框
				pDialog.dismiss();
			}
		});
	}

	/**
	 * Request codes for startActivityForResult. NONE is also compared with resultCode, where 0 is
	 * Activity.RESULT_CANCELED.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	private PopupWindow popupWindow; // 底部弹框

	/**
	 * 处理拍照、相册选择和裁剪的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop screen returns 0, so none of the steps below run.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(headIconFilePath);
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				try {
					// The bitmap is scaled to exactly 120 by 120, the size the crop request asked
					// for.
					Bitmap photo = Bitmap.createScaledBitmap(
							extras.<Bitmap> getParcelable("data"), 120, 120,
							true);
					File f = new File(headIconFilePath);
					if (!f.exists()) {
						f.createNewFile();
					}
					FileOutputStream fOut = new FileOutputStream(f);
					// PNG is lossless, so Bitmap.compress ignores the quality value 75 here.
					photo.compress(Bitmap.CompressFormat.PNG, 75, fOut);
					fOut.flush();
					fOut.close();

					// The local circular bitmap is shown at once, before the upload finishes, and
					// the popup that started the pick is closed.
					user_head_icon.setImageBitmap(MyImageUtil
							.getCircleMarkedBitmap(photo));
					popupWindow.dismiss();

					// doInBackground reads params[0] as the upload url and params[1] as the file
					// to send.
					String[] params = { "http://203.0.113.10:8000/v1.0/user/uploadlogo",
							headIconFilePath };
					UploadHeadIconHttpTask httpTask = new UploadHeadIconHttpTask(
							this, uploadHeadIconListener);
					httpTask.execute(params);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadhead(MultipartEntity mpEntity) {
	}

	protected void edithead(String url) {
		// Sends the uploaded image url as the new head icon. On success, reloadHeadIcon fetches
		// the user info again and shows whatever logo the server now reports. Failures are only
		// logged.
		JApi.edithead(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("用户修改头像接口请求成功==========" + response);

				// 再次向服务器请求用户信息 获取头像地址
				reloadHeadIcon();
			}

			private void reloadHeadIcon() {
				JApi.getUserInfo(new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d("syso", "获得用户信息成功=========" + response);

						if (response == null || "".equals(response)) {
							return;
						}

						try {
							JSONObject jsonObject = new JSONObject(
									response.getString("data"));

							// Only the logo is read here, falling back to the default image when
							// it is empty; the other profile views are left as they are.
							String logo = jsonObject.getString("logo");

							if (!"".equals(logo) && logo != null) {
								ImageLoader.getInstance().displayImage(logo,
										user_head_icon);
							} else {
								ImageLoader
										.getInstance()
										.displayImage(
												"http://203.0.113.10:8000/images/logo/faea1b2976000000ea353819889f6750.png",
												user_head_icon);

							}
						} catch (JSONException e) {
							//消除加载进度对话框
							pDialog.dismiss();
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("获得用户信息失败=========" + error);
					}
				});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("用户修改头像接口请求失败==========" + error);
			}
		});
	}

	/* 裁剪图片 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square crop (aspect 1:1) with 120 by 120 output. The bitmap is returned in
		// the result extras rather than a file, and the result arrives with PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private DialogInterface.OnClickListener userHeadIconSourceListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			View view = LayoutInflater.from(MyInfo.this).inflate(
					R.layout.pop_sexselect, null);

			tv_camera_shouji = (TextView) view
					.findViewById(R.id.tv_camera_shouji);
			tv_camera = (TextView) view.findViewById(R.id.tv_camera);
			tv_cannel1 = (TextView) view.findViewById(R.id.tv_cannel);

			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
			// 设置从屏幕中央位置弹出
			popupWindow.showAtLocation(tv_camera_shouji, Gravity.CENTER, 0,
					WidgetUtil.getWindowsHeight(MyInfo.this));
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.update();

			// 点击取消
			tv_cannel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// 弹框消失的监听器
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {

				}

			});

			switch (view.getId()) {
			case R.id.tv_camera_shouji:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(headIconFilePath)));
				MyInfo.this.startActivityForResult(intent, PHOTOHRAPH);
				break;
			case R.id.tv_camera:
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				MyInfo.this.startActivityForResult(intent1, PHOTOZOOM);
				break;

			default:
				dialog.dismiss();
				break;
			}
		}
	};

	@SuppressLint("ShowToast")
	private UploadHeadIconListener uploadHeadIconListener = new UploadHeadIconListener() {

		@Override
		public void onLoadFinish(UploadHeadIconHttpTask task,
				UploadHeadIconResult result) {
			try {
				if (result != null && result.getData() != null) {

					String data = result.getData();
					System.out.println("上传头像返回数据========" + data);
					String content = new JSONObject(data).getString("data");
					String url = new JSONObject(content).getString("content");

					System.out.println("上传头像返回的url地址==========" + url);

					edithead(url);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadFailed(UploadHeadIconHttpTask task,
				UploadHeadIconResult result) {

		}

		@Override
		public void noNet(UploadHeadIconHttpTask task) {

		}

		@Override
		public void noData(UploadHeadIconHttpTask task,
				UploadHeadIconResult result) {

		}
	};

	/**
	 * Four outcomes of an upload: a body was returned, the request failed, there was no network
	 * before the start, or the body was empty.
	 */
	interface UploadHeadIconListener {
		public void onLoadFinish(UploadHeadIconHttpTask task,
				UploadHeadIconResult result);

		public void onLoadFailed(UploadHeadIconHttpTask task,
				UploadHeadIconResult result);

		public void noNet(UploadHeadIconHttpTask task);

		public void noData(UploadHeadIconHttpTask task,
				UploadHeadIconResult result);
	}

	/**
	 * 上传头像的异步任务
	 */
	private class UploadHeadIconHttpTask extends
			AsyncTask<String, Integer, UploadHeadIconResult> {

		private UploadHeadIconListener listener;
		private Context context;

		/**
		 * The context is used only for the network check; with a null listener every outcome is
		 * dropped.
		 */
		public UploadHeadIconHttpTask(Context context,
				UploadHeadIconListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			// Without a network, noNet is reported and the task is cancelled before it runs.
			// AsyncTask then calls onCancelled instead of onPostExecute, so noNet is the only
			// callback.
			if (NetUtil.noNet(context)) {
				if (listener != null) {
					listener.noNet(this);
				}
				this.cancel(true);
			}
			super.onPreExecute();
		}

		@Override
		protected UploadHeadIconResult doInBackground(String... params) {
			UploadHeadIconResult result = new UploadHeadIconResult(this);
			InputStream is = null;
			try {
				if (params[0] != null) {
					String url = params[0];
					String picFilePath = params[1];

					MultipartEntity mpEntity = new MultipartEntity();

					if (!picFilePath.equals("")) {
						FileBody file = new FileBody(new File(picFilePath));
						mpEntity.addPart("photo", file);
					}

					HttpPost post = new HttpPost(url);
					post.addHeader("appkey", "YOUR_APP_KEY");
					post.setEntity(mpEntity);

					DefaultHttpClient httpClient = new DefaultHttpClient();
					httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault())); // the proxy setting, as Volley honours it
					HttpResponse response = httpClient.execute(post);
					if (response != null
							&& HttpStatus.SC_OK == response.getStatusLine()
									.getStatusCode()) {
						HttpEntity entity = response.getEntity();
						is = entity.getContent();
						// The whole body is read into a string here, before the client's
						// connections are shut down below.
						String returnData = StringUtil
								.getStringFromStream(is);

						if (StringUtil.isEmpty(returnData)) {
							result.setNoData();

						} else {
							result.setData(returnData);
						}
					} else {
						result.setError();
					}
					httpClient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				result.setError();
			}
			return result;
		}

		@Override
		protected void onPostExecute(UploadHeadIconResult result) {
			super.onPostExecute(result);
			if (listener != null) {
				switch (result.getStatus()) {

				case UploadHeadIconResult.STATUS_SUCCESS:
					listener.onLoadFinish(this, result);
					break;
				case UploadHeadIconResult.STATUS_NO_DATA:
					listener.noData(this, result);
					break;
				case UploadHeadIconResult.STATUS_FAILED:
					listener.onLoadFailed(this, result);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Carries the outcome of one upload from doInBackground to onPostExecute, together with the
	 * task that produced it.
	 */
	class UploadHeadIconResult {

		public static final int STATUS_SUCCESS = 0;
		public static final int STATUS_NO_DATA = 1;
		public static final int STATUS_FAILED = -1;

		private UploadHeadIconHttpTask owner;
		/**
		 * 当前要加载的数据的状态
		 */
		private int status;
		/** 服务器的返回数据 */
		private String data;

		public UploadHeadIconResult(UploadHeadIconHttpTask owner) {
			this.owner = owner;
			// Starting as FAILED means any path that never sets a status reports a failure.
			status = STATUS_FAILED;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getData() {
			return data;
		}

		/**
		 * 设置要加载的数据，设置后状态会变为STATUS_SUCCESS
		 */
		public void setData(String data) {
			this.data = data;
			// Storing data also marks the result a success, so setData must not be called for a
			// failed response.
			this.status = STATUS_SUCCESS;
		}

		/** 设置状态为“返回数据为空”的状态 */
		public void setNoData() {
			this.status = STATUS_NO_DATA;
		}

		/** 设置状态为“加载失败”的状态 */
		public void setError() {
			this.status = STATUS_FAILED;
		}

		public UploadHeadIconHttpTask getOwner() {
			return owner;
		}

	}

}
