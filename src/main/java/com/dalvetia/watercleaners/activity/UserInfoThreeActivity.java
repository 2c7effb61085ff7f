/*
 * Collects the profile of a user who has just signed up through a third-party login, and then
 * finishes that login. onCreate fills the avatar, nickname and sex from the launching intent.
 * Pressing next, or the title's right button, checks the fields and calls loginsan, which posts
 * them and on success saves the returned tokens and opens MainActivity. Choosing a new avatar runs
 * camera or gallery, then crop, then onActivityResult, which saves a 120x120 PNG and uploads it on
 * an AsyncTask. The upload listener puts the returned address in the static url, and loginsan
 * sends it instead of the third-party logo.
 */
package com.dalvetia.watercleaners.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACNotificationMgr;
import com.accloud.utils.LogUtil;
import com.accloud.utils.PreferencesUtils;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.controlor.Constant;
import com.dalvetia.watercleaners.controlor.CustomDatePicker;
import com.dalvetia.watercleaners.controlor.CustomDatePicker.OnSureBtnClickLisener;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.net.NetUtil;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.MyImageUtil;
import com.dalvetia.watercleaners.utils.Preferences;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.ValidateUtil;
import com.dalvetia.watercleaners.utils.WidgetUtil;
import com.dalvetia.watercleaners.widget.CircularImage;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：三方登陆中注册成功填写信息界面
 */
public class UserInfoThreeActivity extends BaseActivity implements OnClickListener {
	// 请求码
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Compared with resultCode in onActivityResult; 0 is the value Android uses for a cancelled
	 * activity, so a cancelled camera, gallery or crop returns early.
	 */
	public static final int NONE = 0;
	private ImageView iv_back;
	private TextView tv_next;
	private String[] userHeadIconSources; // 头像来源选项
	private String headIconFilePath; // 保存图片路径
	private PopupWindow popupWindow; // 弹出框
	private SharedPreferences sp;
	private CircularImage user_head_icon; // 圆形图片
	private LinearLayout ll_sex;
	private TextView tv_cannel; // 性别取消按钮
	private TextView tv_man; // 男
	private TextView tv_women; // 女
	private EditText tv_phone;
	private TextView tv_cannel1; // 相机框取消
	private TextView tv_camera_shouji; // 相机框
	private TextView tv_camera;
	private TextView et_sex;// 性别
	private EditText et_nickname;// 昵称
	private TextView et_birthday; // 生日
	private String initGetBirthday = ""; // 生日
	/**
	 * Static, so it is shared by every instance of this activity; the upload listener writes it
	 * and loginsan reads it, and onCreate resets it so an avatar uploaded by an earlier instance
	 * is not sent again.
	 */
	public static String url;
	private Context mContext;
	private CustomDatePicker timePickerPopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfothree);
		mContext = this;
		user_head_icon = (CircularImage) findViewById(R.id.user_head_icon);// 头像
		et_nickname = (EditText) findViewById(R.id.et_nickname);// 昵称
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		et_sex = (TextView) findViewById(R.id.et_sex); // 性别
		iv_back = (ImageView) findViewById(R.id.iv_back); // 返回键
		tv_next = (TextView) findViewById(R.id.tv_next); 
		et_birthday = (TextView) findViewById(R.id.et_birthday); // 生日
		//添加该activity在activity栈中
		MyActivityManager.getInstance().addActivity(this);
		//标题栏
		setTitleLeftEnable(true);
		setTitleMiddleText("个人资料");
		setTitleRightEnable(true);
		requestTitleRightType(1);
		setTitleRightText("下一步");
		
		
		iv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		et_birthday.setOnClickListener(this);
		et_sex.setOnClickListener(this);
		user_head_icon.setOnClickListener(this);
		// The saved token names the temporary avatar file, so each account writes its own file
		// under Constant.USER_HEAD_ICON_TEMP_PATH.
		sp = getSharedPreferences("token", MODE_PRIVATE);
		String token = sp.getString("token", "");
		// 拍照头像的保存路径
		headIconFilePath = Constant.USER_HEAD_ICON_TEMP_PATH + token + ".png";
		url = null;// 本页还未上传头像
		userHeadIconSources = new String[] { "拍照", "选择本地图片" };
		// 三方登陆获得的头像、昵称、性别
		Intent intent = getIntent();
		String logo = intent.getStringExtra("logo");
		String oldnickname = intent.getStringExtra("oldnickname"); // 三方登陆获得
		String sex = intent.getStringExtra("sex");
		ImageLoader.getInstance().displayImage(logo, user_head_icon);
		// The sex extra is read without a null check; "1" shows 男 and "0" shows 女, and any other
		// value leaves the field empty so the user has to pick one before submitting.
		if (sex.equals("1")) {
			et_sex.setText("男");
		}
		if(sex.equals("0")) {

			et_sex.setText("女");
		}
		
		et_nickname.setText(oldnickname);
	
	}


	@Override
	protected void onTitleRightPressed() {
		super.onTitleRightPressed();
		// The checks run in order and the first empty field wins: with both nickname and birthday
		// empty, only the nickname toast appears; loginsan runs only when nickname, birthday and
		// sex are all filled.
		if ("".equals(et_nickname.getText().toString())) {
			ToastUtil.toast(UserInfoThreeActivity.this, "请输入昵称");
		} else if ("".equals(et_birthday.getText().toString())) {
			ToastUtil.toast(UserInfoThreeActivity.this, "请选择生日");
		} else if ("".equals(et_sex.getText().toString())) {
			ToastUtil.showToast("请选择性别");
		} else {
			loginsan();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			// Opens the login screen without calling finish, so this screen stays in the back
			// stack beneath it.
			Intent intent = new Intent(UserInfoThreeActivity.this,UserLogin.class);
			startActivity(intent);
			break;
		case R.id.tv_next:// 提交
			String nickname = et_nickname.getText().toString();// 用户昵称
			// Length counts UTF-16 chars, so a 15-character nickname is rejected here before the
			// empty-field checks are reached.
			if(nickname.length()>14) {
				ToastUtil.showToast("昵称不能大于14个字符");
			} else if ("".equals(et_nickname.getText().toString())) {
				ToastUtil.toast(UserInfoThreeActivity.this, "请输入昵称");
			} else if ("".equals(et_birthday.getText().toString())) {
				ToastUtil.toast(UserInfoThreeActivity.this, "请选择生日");
			} else if ("".equals(et_sex.getText().toString())) {
				ToastUtil.showToast("请选择性别");
			} else {
				loginsan();
			}
			break;
		case R.id.user_head_icon:// 拍照
			View view1 = LayoutInflater.from(UserInfoThreeActivity.this).inflate(
					R.layout.pop_camera_bottom, null);
			tv_camera_shouji = (TextView) view1
					.findViewById(R.id.tv_camera_shouji);
			tv_camera = (TextView) view1.findViewById(R.id.tv_camera);
			tv_cannel1 = (TextView) view1.findViewById(R.id.tv_cannel);
			popupWindow = new PopupWindow(view1, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
			// The bottom sheet for choosing an avatar source is built each time the avatar is
			// tapped, and it replaces whatever popupWindow held before, so a later dismiss acts
			// only on the newest popup.
			popupWindow.showAtLocation(tv_camera_shouji, Gravity.CENTER, 0, WidgetUtil.getWindowsHeight(UserInfoThreeActivity.this) + 20);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.update();
			//实例点击拍照的点击事件
			tv_camera.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// EXTRA_OUTPUT makes the camera write the full picture to headIconFilePath;
					// onActivityResult reads that file back, because the result intent may then
					// carry no data.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(headIconFilePath)));
					startActivityForResult(intent, PHOTOHRAPH);
					
				}
			});
			//点击打开本地图库的事件
			tv_camera_shouji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked image comes back as a content URI in the result intent, and
				// onActivityResult passes it to the cropper.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTOZOOM);
				}
			});
			//点击取消
			tv_cannel1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					
				}
			});
			
			popupWindow
			.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					}

				});
			
			
			

			break;
		case R.id.et_sex:// 选择性别
			View view = LayoutInflater.from(UserInfoThreeActivity.this).inflate(
					R.layout.pop_sexselect, null);
			ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
			tv_cannel = (TextView) view.findViewById(R.id.tv_cannel);
			tv_man = (TextView) view.findViewById(R.id.tv_man);
			tv_women = (TextView) view.findViewById(R.id.tv_women);
			// The sex popup also goes into popupWindow, so the avatar flow's later dismiss in
			// onActivityResult acts on whichever popup was created last.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			 popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(ll_sex, Gravity.CENTER, 0, WidgetUtil
					.getWindowsHeight(UserInfoThreeActivity.this));
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.update();
			// 选择男
			tv_man.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The text written here must be exactly 男 or 女, because loginsan maps only
					 // those two strings to "1" and "0".
					 et_sex.setText("男");
					popupWindow.dismiss();
				}
			});
			tv_women.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					et_sex.setText("女");
					popupWindow.dismiss();
				}
			});
			tv_cannel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							}

					});
			break;
		case R.id.et_birthday: // 生日日期选择
			// A new picker is created on every tap and is opened with initGetBirthday as its
			// starting value; the chosen date arrives in the listener below.
			timePickerPopupWindow = new CustomDatePicker(mContext,initGetBirthday,onTimePickerPopupWindowSureBtnClickLisener);
			timePickerPopupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			timePickerPopupWindow.setBackgroundDrawable(dw);
			timePickerPopupWindow.setOutsideTouchable(true);
			timePickerPopupWindow.show();
		
			break;

		default:
			break;
		}

	}

	// 历史日期选择监听器
	private OnSureBtnClickLisener onTimePickerPopupWindowSureBtnClickLisener = new OnSureBtnClickLisener() {
		
		@Override
		public void onSure(final String dateStr) {

			LogUtil.d("syso", "选择时间===" + dateStr);
			long currentTime = System.currentTimeMillis();
			LogUtil.d("syso", "时间戳===" + currentTime);
			// The picked date string is parsed as yyyy-MM-dd in local time; if parsing fails, time
			// stays 0, currentTime < 0 is false, and the unparsed string is still shown and sent.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			long time = 0;
			try {
				Date date = df.parse(dateStr);
				time = date.getTime();
				LogUtil.d("syso", "选择日期时间戳======" + time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A date later than now, for example 2099-01-01 picked today, shows a toast and
			// replaces both the field and the saved birthday with 1991-11-14; any date up to now
			// is kept as picked.
			if (currentTime < time) {
				ToastUtil.showToast("您选择的日期有误");
				et_birthday.setText("1991-11-14");
				// The birthday is sent to the server as soon as a date is picked, separately from
				// loginsan, and the result is only printed.
				JApi.editbirthday("1991-11-14",			
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								System.out.println("修改生日接口请求成功==========" + response);

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								System.out.println("修改生日接口请求失败==========" + error);

							}
						});
			} else {
				et_birthday.setText(dateStr);
				JApi.editbirthday(dateStr,			
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								System.out.println("修改生日接口请求成功==========" + response);
					

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								System.out.println("修改生日接口请求失败==========" + error);
						

							}
						});
			}

			if (et_sex.getText().equals("男")) {
			} else if (et_sex.getText().equals("女")) {
			}
		}
	
	};

	// 头像来源选择监听器
	private DialogInterface.OnClickListener userHeadIconSourceListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(headIconFilePath)));
				startActivityForResult(intent, PHOTOHRAPH);
				break;
			case 1:
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent, PHOTOZOOM);
				break;
			default:
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * 调三方登陆接口信息
	 */
	private void loginsan() {
		// The login fields come from the same intent extras that onCreate used, so this method
		// depends on the launching screen having set utype, uid, eid, logo and oldnickname.
		Intent intent = getIntent();
		String utype = intent.getStringExtra("utype");// 三方登陆
		String uid = intent.getStringExtra("uid");// 三方openid
		String eid = intent.getStringExtra("eid");// 设备id
		String logo = intent.getStringExtra("logo");// 第三方获取的头像
		String nickname = et_nickname.getText().toString();// 用户昵称
		String oldnickname = intent.getStringExtra("oldnickname"); // 三方登陆获得
		LogUtil.d("syso","nickname====" + nickname+"   oldnickname====="+oldnickname);
		// 拍照返回的头像url
		LogUtil.e("drs", "url==" + url);
		// url is non-null only after the upload listener has handled a successful upload response,
		// so a new avatar replaces the third-party logo only if that upload finished before
		// submission.
		if (url != null) {
			logo = url;
		}
		String sex = et_sex.getText().toString().trim(); // 性别
		// Converts the display text back to the code used in onCreate: 男 gives "1" and 女 gives
		// "0"; other text is sent unchanged.
		if ("男".equals(sex)) {
			sex = "1";
		}
		if ("女".equals(sex)) {
			sex = "0";
		}
		String birthday = et_birthday.getText().toString().trim();//生日
		String contact = tv_phone.getText().toString().trim();//联系方式
		LogUtil.d("syso","utype====" + utype);
		LogUtil.d("syso","uid====" + uid);
		LogUtil.d("syso","eid====" + eid);
		LogUtil.d("syso","logo====" + logo);
		LogUtil.d("syso","nickname====" + nickname);
		LogUtil.d("syso","oldnickname====" + oldnickname);
		LogUtil.d("syso","sex====" + sex);
		LogUtil.d("syso","生日====" + birthday);
		LogUtil.d("syso","联系方式====" + contact);
		JApi.loginsan(utype, uid, eid, logo, nickname,oldnickname, sex,	birthday, contact, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("第三方登录接口请求成功========" + response);
				LogUtil.d("syso","第三方登录接口请求成功========" + response);
				try {
					//Toast出异常
					JSONObject jb = new JSONObject(response.getString("error"));
					String errorMsg = jb.getString("msg");
					if(!"".equals(errorMsg)) {
						ToastUtil.toast(UserInfoThreeActivity.this, errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(response!=null&&!"".equals(response)) {
					//不为空时候格式化正确数据
					try {
						// The data member is read as text and parsed again, and every getString or
						// getInt here throws JSONException if the key is missing, which skips
						// saving and navigation entirely.
						String data = response.getString("data");
						JSONObject jsonObject;
						jsonObject = new JSONObject(data);
					
						String token = jsonObject.getString("token");
						int threefinish = jsonObject.getInt("finish");
						String uid = jsonObject.getString("uid");
						String version = jsonObject.getString("version");
						String acuid = jsonObject.getString("acuid");
						String actoken = jsonObject.getString("actoken");
						// The old cloud uid and token are removed before the new ones are set; the
						// two PreferencesUtils keys store the same values under the names the
						// cloud SDK reads.
						Preferences.removeIsacUid(UserInfoThreeActivity.this);
						Preferences.removeIsacToken(UserInfoThreeActivity.this);
						Preferences.setIsacUid(UserInfoThreeActivity.this, acuid);
						Preferences.setIsacToken(UserInfoThreeActivity.this, actoken);
						PreferencesUtils.putLong(context, "ablecloud_private_userId", Long.parseLong(acuid));
						PreferencesUtils.putString(context, "ablecloud_private_token", actoken);
						loginAc(acuid);    // 创建巧个性化推送别名
						LogUtil.d("syso","========threefinish====="	+ threefinish);
						// Session data is saved and the main screen opened only when the server
						// returned a non-empty uid; otherwise the user stays on this screen.
						if(!"".equals(uid)) {
							sp = getSharedPreferences("token", MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString("token", token);
							edit.putInt("threefinish", threefinish);
							edit.putString("utype", "3");
							edit.putString("oldnickname", oldnickname);
							edit.putString("version",version);
							edit.putString("acuid", acuid);
							edit.putString("actoken", actoken);
							edit.putBoolean("islogin", true);
							// nowlogin is committed only for utype "3" (qq) or "2" (weixin); the
							// commit that follows saves all the other entries for every utype, so
							// these values are written twice.
							if ("3".equals(utype)) { // qqutype为3的时候
								edit.putString("nowlogin", "qq").commit();
							}
							if ("2".equals(utype)) { // 微信utype为2的时候
								edit.putString("nowlogin", "weixin").commit();
							}
							edit.commit();
							
							// finish removes this screen, so pressing back from MainActivity does
							// not return to the profile form.
							Intent intent = new Intent(UserInfoThreeActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("第三方登录接口请求失败========" + error);

			}
		});

	}
	protected void edithead(String url) {
		JApi.edithead(url,			
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d("syso", "用户修改头像接口请求成功==========" + response);
						System.out.println("用户修改头像接口请求成功==========" + response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d("syso", "用户修改头像接口请求成失败==========" + error);
						System.out.println("用户修改头像接口请求失败==========" + error);

					}
				});
	}

	/**
	 * Initialises the cloud SDK's notification manager and registers the numeric cloud user id as
	 * this device's push alias; a non-numeric acuid makes Long.parseLong throw before addAlias is
	 * called.
	 */
	private void loginAc(String acuid) {
		ACNotificationMgr notificationMgr = AC.notificationMgr();
		notificationMgr.init();
		notificationMgr.addAlias(Long.parseLong(acuid),
				new VoidCallback() {
					@Override
					public void success() {
					}

					@Override
					public void error(ACException exception) {
					}
				});
	}

	private boolean checkPhoneNumPattern() {
		boolean result = false;
		if (StringUtil
				.isEmpty(tv_phone.getText().toString().trim())) {
			ToastUtil.toast(getApplicationContext(), "手机号不能为空");
		} else if (!ValidateUtil.isMobileNO(tv_phone.getText()
				.toString().trim())) {
			ToastUtil.toast(getApplicationContext(),
					R.string.enter_right_phone_num);
		} else
			result = true;
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must run before the camera branch: a cancelled capture would otherwise try to crop a
		// file that may not exist.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// The camera branch comes before the null check on data because, when EXTRA_OUTPUT is
			// set, the picture is in the file and the result intent can be null.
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
			// The cropper returns its bitmap in the data extra because startPhotoZoom sets
			// return-data to true.
			Bundle extras = data.getExtras();
			if (extras != null) {
				try {
					System.out.println("extras=======extras=====extras====非空"	+ extras);
					Bitmap photo = extras.getParcelable("data");
					// Scaled to 120x120 to match the crop size, then written over the camera file
					// at headIconFilePath, so the same path holds the finished avatar that gets
					// uploaded.
					photo = Bitmap.createScaledBitmap(photo, 120, 120, true);//传格式
					File f = new File(headIconFilePath);
					if (!f.exists()) {
						f.createNewFile();
					}
					FileOutputStream fOut = new FileOutputStream(f);
					System.out.println("photo====photo=====photo是" + photo);
					System.out.println("fOut====fOut=====fOut是" + fOut);
					// Bitmap.compress ignores the quality value for PNG, so 75 has no effect and
					// the file is lossless.
					photo.compress(Bitmap.CompressFormat.PNG, 75, fOut);
					fOut.flush();
					fOut.close();
					System.out.println("图片处理结果=======图片处理结果=====图片处理结果===图片处理结果===photo="	+ photo);
					System.out.println("图片处理结果=======图片处理结果=====图片处理结果===图片处理结果===fOut="	+ fOut);
					user_head_icon.setImageBitmap(MyImageUtil.getCircleMarkedBitmap(photo));
					popupWindow.dismiss();
					//上传图片
					String uploadUrl = "http://203.0.113.10:8000/v1.0/user/uploadlogo";
					UploadHeadIconHttpTask uploadHeadIconHttpTask = new UploadHeadIconHttpTask(
							UserInfoThreeActivity.this, uploadHeadIconListener);
					// The two execute arguments become params[0] and params[1] in doInBackground,
					// which reads them as the upload address and the file path.
					uploadHeadIconHttpTask.execute(uploadUrl, headIconFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadhead(MultipartEntity mpEntity) {
	}

	/**
	 * 此部分为上传头像部分
	 */
	interface UploadHeadIconListener {

		void noNet(UploadHeadIconHttpTask task);

		void onLoadFailed(UploadHeadIconHttpTask task, UploadHeadIconResult result);

		void onLoadFinish(UploadHeadIconHttpTask task, UploadHeadIconResult result);

		void noData(UploadHeadIconHttpTask task, UploadHeadIconResult result);
	}

	@SuppressLint("ShowToast")
	private UploadHeadIconListener uploadHeadIconListener = new UploadHeadIconListener() {

		@Override
		public void noNet(UploadHeadIconHttpTask task) {
		}

		@Override
		public void onLoadFailed(UploadHeadIconHttpTask task,final UploadHeadIconResult result) {
		}

		@Override
		public void onLoadFinish(UploadHeadIconHttpTask task,
				final UploadHeadIconResult result) {
			String content;
			try {
				// The response is expected to hold a data member whose own content member is the
				// avatar address; reading it with getString and parsing again works whether data
				// is a string or a nested object.
				if (result != null && result.getData() != null) {
					String data = result.getData();
					System.out.println("上传头像返回数据========" + data);
					JSONObject jsonObject = new JSONObject(data);
					content = jsonObject.getString("data");
					
					JSONObject jsonObject2 = new JSONObject(content);
					String logoUrl = jsonObject2.getString("content");
					// Writing the static url is how the uploaded avatar reaches loginsan, which
					// reads it when the user submits.
					UserInfoThreeActivity.url = logoUrl;
					System.out.println("上传头像返回的url地址==========" + logoUrl);
					LogUtil.d("drs", "上传头像返回的url地址=========="
							+ logoUrl);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void noData(UploadHeadIconHttpTask task, UploadHeadIconResult result) {
		}

	};

	/**
	 * Uploads one file as multipart POST and returns an UploadHeadIconResult, whose status picks
	 * the listener callback on the UI thread.
	 */
	private class UploadHeadIconHttpTask extends AsyncTask<String, Integer, UploadHeadIconResult> {
		private Context context;
		private UploadHeadIconListener listener;

		public UploadHeadIconHttpTask(Context context,
				UploadHeadIconListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			// Once cancel is called here, AsyncTask calls onCancelled instead of onPostExecute, so
			// the listener hears only noNet and none of the other three callbacks.
			if (NetUtil.noNet(context)) {
				if (listener != null) {
					listener.noNet(this);
				}
				cancel(true);
			}
			super.onPreExecute();
		}

		@Override
		protected UploadHeadIconResult doInBackground(String... params) {
			// The result starts as failed, so a null address in params[0], or any exception, ends
			// up in onLoadFailed.
			UploadHeadIconResult result = new UploadHeadIconResult(this);
			try {
				if (params[0] != null) {

					String url = params[0];
					String picFilePath = params[1];

					MultipartEntity mpEntity = new MultipartEntity();
					// An empty path sends the request without the photo part rather than failing.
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

					// Only HTTP 200 counts as success; a 200 with an empty body becomes no data,
					// and any other status becomes failed.
					if (response != null
							&& HttpStatus.SC_OK == response.getStatusLine()
							.getStatusCode()) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						String returnData = StringUtil.getStringFromStream(is);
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
				// The status chosen in doInBackground picks exactly one callback: -1 goes to
				// onLoadFailed, 0 to onLoadFinish and 1 to noData.
				switch (result.getStatus()) {
				case UploadHeadIconResult.STATUS_FAILED:
					listener.onLoadFailed(this, result);
					break;
				case UploadHeadIconResult.STATUS_SUCCESS:
					listener.onLoadFinish(this, result);
					break;
				case UploadHeadIconResult.STATUS_NO_DATA:
					listener.noData(this, result);
					break;
				}
			}
		}
	}

	/**
	 * Carries the outcome of one upload; status starts as failed and changes only through setData,
	 * setNoData or setError.
	 */
	class UploadHeadIconResult {
		public static final int STATUS_FAILED = -1;
		public static final int STATUS_SUCCESS = 0;
		public static final int STATUS_NO_DATA = 1;
		private int status;
		private String data;
		private UploadHeadIconHttpTask owner;

		public UploadHeadIconResult(UploadHeadIconHttpTask owner) {
			this.owner = owner;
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
		 * Storing data also marks the result successful, so callers never set both separately.
		 */
		public void setData(String data) {
			this.data = data;
			status = STATUS_SUCCESS;
		}

		public void setNoData() {
			status = STATUS_NO_DATA;
		}

		public void setError() {
			status = STATUS_FAILED;
		}

		public UploadHeadIconHttpTask getOwner() {
			return owner;
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Sends the image to the system crop action with a 1:1 aspect and a 120x120 output, and
		// asks for the bitmap to come back inside the result intent, which onActivityResult
		// handles under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

}
