/*
 * Activity that collects a user's profile (avatar, nickname, sex, birthday and phone) and submits
 * it before opening the main screen. The avatar flow passes through several calls. A popup starts
 * the camera or the gallery, then onActivityResult hands the image to the system crop and writes
 * the 120x120 result to headIconFilePath. An AsyncTask posts that file, and uploadHeadIconListener
 * stores the returned address in url and reports it to the server. Submission is refused until url
 * is set, so an avatar upload must finish before the profile can be saved.
 */
package com.dalvetia.watercleaners.activity;

import android.annotation.SuppressLint;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.accloud.utils.LogUtil;
import com.android.volley.Response;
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
 * Fields here are shared between click handlers, popup listeners, activity results and upload
 * callbacks, so most of them are written in one callback and read in another.
 */
public class UserInfo extends BaseActivity implements OnClickListener{
	private ImageView iv_back;
	private TextView tv_next;
	private CircularImage user_head_icon;
	private TextView tv_camera,et_birthday,et_sex,tv_cannel,tv_cannel1,tv_man,tv_women;// 调用系统摄像头拍照,从本地选择,拍照
	private ImageLoader imageLoader;
	private LinearLayout ll_user_root,ll_sex;
	/**
	 * Compared against resultCode, not a request code; Activity.RESULT_CANCELED is also 0, so a
	 * cancelled camera, gallery or crop screen ends onActivityResult early.
	 */
	public static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: PHOTOHRAPH
	 * for the camera, PHOTOZOOM for the gallery pick, PHOTORESOULT for the crop result.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Order matters: the dialog listener treats index 0 as the camera and index 1 as the gallery.
	 */
	private String[] userHeadIconSources;// 选择上传图片
	/**
	 * One path serves three steps: the camera writes its full photo here, the crop result
	 * overwrites it with a 120x120 PNG, and the upload task reads the file back.
	 */
	private String headIconFilePath;// 上传图片文件路径
	public static final String USER_HEAD_ICON_TEMP_PATH = Environment.getExternalStorageDirectory() + "/";// 选择图片后临时文件路径
	private SharedPreferences sp;
	/**
	 * Set only after a successful avatar upload; while it is null or empty both submit paths stop
	 * at the avatar check.
	 */
	String url;
	private EditText et_nickname,tv_phone;
	boolean isupdata = true;
	private TextView tv_camera_shouji;
	private Context mContext;
	private CustomDatePicker timePickerPopupWindow;//时间选择控件
	/**
	 * Passed to the date picker as its initial value; nothing in this class assigns it after the
	 * declaration.
	 */
	private String initGetBirthday="";
	/**
	 * Shared by the avatar popup and the sex popup, so opening one replaces the reference to the
	 * other; onActivityResult closes whichever is held after a crop.
	 */
	private PopupWindow popupWindow;
	String nickname1="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		MyActivityManager.getInstance().addActivity(this);
		mContext=this;
		ll_user_root= (LinearLayout) findViewById(R.id.ll_user_root);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		user_head_icon = (CircularImage) findViewById(R.id.user_head_icon);
		tv_next = (TextView) findViewById(R.id.tv_next);
		et_nickname=(EditText) findViewById(R.id.et_nickname);
		et_sex=(TextView) findViewById(R.id.et_sex);
		et_birthday=(TextView) findViewById(R.id.et_birthday);
		tv_phone=(EditText) findViewById(R.id.tv_phone);
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("个人资料");
		setTitleRightEnable(true);
		requestTitleRightType(1);
		setTitleRightText("下一步");
		iv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		et_birthday.setOnClickListener(this);
		et_sex.setOnClickListener(this);
		// Gives the sex field a value up front, so the "请选择性别" check cannot fail unless the text
		// is cleared.
		et_sex.setText("男");
		user_head_icon.setOnClickListener(this);
		imageLoader=ImageLoader.getInstance();
		// Only displays an image and does not set url, so the avatar check still fails until the
		// user uploads one.
		imageLoader.displayImage("http://203.0.113.10:8000/images/logo/faea1b2976000000ea353819889f6750.png",user_head_icon);
		sp = getSharedPreferences("token", MODE_PRIVATE);
		String token = sp.getString("token", "");
		// The file name is derived from the stored login token, which gives each token its own
		// temp avatar file.
		headIconFilePath = Constant.USER_HEAD_ICON_TEMP_PATH + token + ".png";
		userHeadIconSources = new String[] { "拍照", "选择本地图片" };
		// Shows the phone number passed by the caller; it can still be edited and is checked again
		// by checkPhoneNumPattern before saving.
		String phone = getIntent().getStringExtra("phone");
		tv_phone.setText(phone);
	}
	@Override
	protected void onTitleRightPressed() {
		super.onTitleRightPressed();
		if(TextUtils.isEmpty(url)){
			ToastUtil.toast(this, "请上传头像");
		}else if("".equals(et_nickname.getText().toString())){
			ToastUtil.toast(this,"请输入昵称");
		}else if("".equals(et_birthday.getText().toString())){
			ToastUtil.toast(this, "请选择生日");
		}else if("".equals(et_sex.getText().toString())){
			ToastUtil.showToast("请选择性别");
		}else if (checkPhoneNumPattern()) {
			saveedituserinfo();
		}
	}
	/**
	 * Loads the profile from the server and fills in the fields. "data" is re-parsed as JSON, and
	 * sex maps "1" to 男 and "0" to 女. Any other sex value leaves the field unchanged, and a
	 * missing key raises JSONException, which is printed while every view stays unchanged.
	 */
	private void getUserInfo() {
		JApi.getUserInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("获得用户信息成功========="+response);
				if(response!=null && !"".equals(response)){
					try {
						JSONObject jsonObject = new JSONObject(response.getString("data"));
						String birthday = jsonObject.getString("birthday");
						String logo = jsonObject.getString("logo");
						String sex = jsonObject.getString("sex");
						String nickname = jsonObject.getString("nickname");
						jsonObject.getString("mobile");
						imageLoader.displayImage(logo,user_head_icon);
						if(sex.equals("1")){
							et_sex.setText("男");
						}
						if(sex.equals("0")){
							et_sex.setText("女");
						}
						et_birthday.setText(birthday);
						et_nickname.setText(nickname);
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("获得用户信息失败========="+error);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent =new Intent(this,UserLogin.class);
			startActivity(intent);
			break;
		// The length limit is checked first, so a 15-character nickname gives "昵称不能大于14个字符" even
		// when no avatar has been uploaded yet.
		case R.id.tv_next:
			String nickname = et_nickname.getText().toString();
			if(nickname.length()>14){
				ToastUtil.showToast("昵称不能大于14个字符");
			}else if(TextUtils.isEmpty(url)){
				ToastUtil.toast(this, "请上传头像");
			}else if("".equals(et_nickname.getText().toString())){
				ToastUtil.toast(this,"请输入昵称");
			}else if("".equals(et_birthday.getText().toString())){
				ToastUtil.toast(this, "请选择生日");
			}else if("".equals(et_sex.getText().toString())){
				ToastUtil.showToast("请选择性别");
			}else if (checkPhoneNumPattern()) {
				saveedituserinfo();
			}
			break;
		case R.id.et_nickname:
			Intent intent2 =new Intent(this,NickNameActivity.class);
			startActivity(intent2);
			break;
		case R.id.user_head_icon:
			// The avatar popup stays open while the camera, gallery and crop screens run;
			// onActivityResult dismisses it only after a crop result has been saved.
			View view = LayoutInflater.from(this).inflate(R.layout.pop_camera_bottom, null);
			tv_camera_shouji = (TextView) view.findViewById(R.id.tv_camera_shouji);
			tv_camera = (TextView) view.findViewById(R.id.tv_camera);
			tv_cannel1 = (TextView) view.findViewById(R.id.tv_cannel);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(tv_camera_shouji, Gravity.CENTER,0, WidgetUtil.getWindowsHeight(this)+20);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.update();
			tv_camera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write to headIconFilePath, which is why the
					// PHOTOHRAPH result reads that file rather than the returned intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headIconFilePath)));
					startActivityForResult(intent, PHOTOHRAPH);
				}
			});
			tv_camera_shouji.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
					intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// The gallery returns the chosen image's URI in the result intent's data,
					// which onActivityResult passes to the crop step.
					startActivityForResult(intentFromGallery, PHOTOZOOM);
				}
			});
			tv_cannel1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});

			break;
		case R.id.et_sex:
			View view2 = LayoutInflater.from(this).inflate(R.layout.pop_sexselect, null);
			ll_sex = (LinearLayout) view2.findViewById(R.id.ll_sex);
			tv_cannel = (TextView) view2.findViewById(R.id.tv_cannel);
			tv_man = (TextView) view2.findViewById(R.id.tv_man);
			tv_women = (TextView) view2.findViewById(R.id.tv_women);
			// The sex popup only changes the label text; the "男"/"女" label is turned into the
			// "1"/"0" code in saveedituserinfo.
			popupWindow = new PopupWindow(view2, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(ll_sex, Gravity.CENTER,0, WidgetUtil.getWindowsHeight(this));
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.update();
			tv_man.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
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
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			break;
		case R.id.et_birthday:
			// A new picker is built on each click with the listener below; the chosen date only
			// reaches the form through its onSure callback.
			timePickerPopupWindow = new CustomDatePicker(mContext,initGetBirthday,onTimePickerPopupWindowSureBtnClickLisener);
			timePickerPopupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			timePickerPopupWindow.setBackgroundDrawable(dw);
			timePickerPopupWindow.setOutsideTouchable(true);
			timePickerPopupWindow.show();
			break;
		case R.id.tv_phone:
			Intent intent1=new Intent(this,EditPhone.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	/**
	 * Handles a picked date. The chosen "yyyy-MM-dd" string is parsed into epoch milliseconds and
	 * compared with the current time. A date in the future is replaced with a fixed default.
	 * Either way the shown date is sent to the server at once, separately from the final profile
	 * save.
	 */
	private CustomDatePicker.OnSureBtnClickLisener onTimePickerPopupWindowSureBtnClickLisener = new CustomDatePicker.OnSureBtnClickLisener() {
		@Override
		public void onSure(String dateStr) {
			LogUtil.d("syso", "选择时间==="+dateStr);
			long currentTime = System.currentTimeMillis();
			LogUtil.d("syso", "时间戳==="+currentTime);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// If parsing fails, time stays 0, the future-date test is false, and the unparsed
			// string is shown and sent as it is.
			long time = 0;
			try {
				Date date = df.parse(dateStr);
				time = date.getTime();
				LogUtil.d("syso", "选择日期时间戳======"+time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// For example, picking tomorrow gives time greater than currentTime, so the toast
			// appears and the default date is used instead.
			if(currentTime<time) {
				ToastUtil.showToast("您选择的日期有误");
				et_birthday.setText("1991-11-14");
				JApi.editbirthday("1991-11-14", new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("修改生日接口请求成功=========="+response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("修改生日接口请求失败=========="+error);
					}
				});
			}else{
				et_birthday.setText(dateStr);
				JApi.editbirthday(dateStr, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("修改生日接口请求成功=========="+response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("修改生日接口请求失败=========="+error);
					}
				});
			}
			if(et_sex.getText().equals("男")){
				
			}else if(et_sex.getText().equals("女")){
				
			}
		}
	};
	/**
	 * Reads the form, maps "男" to "1" and "女" to "0", and sends any other sex text unchanged. The
	 * server's reply decides whether the user moves on to MainActivity.
	 */
	private void saveedituserinfo() {
		String sex = et_sex.getText().toString().trim();
		String nickname = et_nickname.getText().toString();
		if("男".equals(sex)){
			sex="1";
		}
		if("女".equals(sex)){
			sex="0";
		}
		getIntent().getStringExtra("phone");
		String birthday = et_birthday.getText().toString().trim();
		String phone = tv_phone.getText().toString().trim();
		LogUtil.d("syso", "nickname======"+nickname+"sex======="+sex+"birthday======="+birthday+"phone========"+phone);
		// Success is decided by the reply, not by the request. A non-empty "msg" inside the
		// "error" JSON is shown as a failure toast. If that lookup throws, for example because
		// "error" is missing, msg stays null and the reply counts as success.
		JApi.saveUserInfo(nickname,sex,birthday,phone, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String msg =null;
				try {
					String error = response.getString("error");
					msg = new JSONObject(error).getString("msg");
					LogUtil.d("syso", "msg===="+msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(msg)){
					System.out.println("完善用户信息接口=========="+msg);
					ToastUtil.toast(UserInfo.this, msg);
				}else{
					ToastUtil.toast(UserInfo.this, "信息完善成功");
				Intent intent =new Intent(UserInfo.this,MainActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so back from MainActivity does not return to the
				// profile form.
				finish();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("修改编辑保存用户信息接口请求失败======="+error);
			}
		});
	}
	private void uploadhead(MultipartEntity mpEntity) {

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTOHRAPH) {// 拍摄照片
			File picture = new File(headIconFilePath);
			// The camera photo goes through the same crop step as a gallery image, so both sources
			// end in the PHOTORESOULT branch.
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (intent == null)
			return;
		if (requestCode == PHOTOZOOM) {// 读取相册缩放图片
			startPhotoZoom(intent.getData());

		}

		if (requestCode == PHOTORESOULT) {// 返回裁剪后的图片
			// Only the crop result uploads anything; the camera and gallery branches just start
			// the crop.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				try {
					System.out.println("extras=======extras=====extras===="+ "非空"+extras);
					// The crop returns the image as a Bitmap under "data" because startPhotoZoom
					// sets return-data. A missing bitmap throws in the next call, is caught below,
					// and nothing is saved or uploaded.
					Bitmap photo = extras.getParcelable("data");// 返回bitmap相对缩略图
					photo = Bitmap.createScaledBitmap(photo, 120, 120, true);
					File f = new File(headIconFilePath);
					if (!f.exists()) {
						f.createNewFile();
					}
					FileOutputStream fOut = new FileOutputStream(f);

					System.out.println("photo====photo=====photo是"+photo);
					System.out.println("fOut====fOut=====fOut是"+fOut);

					// PNG is lossless, so the quality argument of 75 has no effect on the written
					// file.
					photo.compress(Bitmap.CompressFormat.PNG, 75, fOut);
					fOut.flush();
					fOut.close();
					System.out.println("图片处理结果======="+ "图片处理结果=====图片处理结果===图片处理结果===photo="+ photo);
					System.out.println("图片处理结果======="+ "图片处理结果=====图片处理结果===图片处理结果===fOut="+ fOut);
					user_head_icon.setImageBitmap(MyImageUtil.getCircleMarkedBitmap(photo));// 用头像帮助类把bitmap变成圆角
					
					popupWindow.dismiss();

					// Array order is the contract with doInBackground: index 0 is the upload URL
					// and index 1 is the file to send.
					String[] params = { "http://203.0.113.10:8000/v1.0/user/uploadlogo",headIconFilePath };
					UploadHeadIconHttpTask uploadHeadIconHttpTask = new UploadHeadIconHttpTask(
							this, uploadHeadIconListener);// 上传头像
					uploadHeadIconHttpTask.execute(params);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}


	/**
	 * 调用系统的裁剪功能
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		// return-data puts the cropped 120x120 square image into the result extras, which is where
		// the PHOTORESOULT branch looks for it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	/**
	 * which follows the order of userHeadIconSources: 0 takes a photo, 1 picks from the
	 * gallery, and anything else only closes the dialog.
	 */
	private DialogInterface.OnClickListener userHeadIconSourceListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0: { // 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(headIconFilePath)));
				startActivityForResult(intent, PHOTOHRAPH);
				break;
			}
			case 1: { // 选择本地图片
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intentFromGallery, PHOTOZOOM);
				break;
			}
			default:
				dialog.dismiss();
				break;
			}

		}
	};

	/**
	 * Uploads one image file as a multipart POST off the UI thread and reports the outcome to an
	 * UploadHeadIconListener on the UI thread.
	 */
	private class UploadHeadIconHttpTask extends
			AsyncTask<String, Integer, UploadHeadIconResult> {
		private Context context;
		private UploadHeadIconListener listener;

		public UploadHeadIconHttpTask(Context context,
				UploadHeadIconListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			// With no network the listener gets noNet and the task is cancelled before its work
			// starts; a cancelled AsyncTask does not call onPostExecute, so no other callback
			// follows.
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
			UploadHeadIconResult result = new UploadHeadIconResult(
					this);
			try {
				if (params[0] != null) {
					String url = params[0];
					String picFilePath = params[1];
					MultipartEntity mpEntity = new MultipartEntity();
					// An empty path still sends the request, but with no file part in the entity.
					if (!picFilePath.equals("")) {
						FileBody file = new FileBody(new File(picFilePath));
						// The file is sent under the form field name "photo".
						mpEntity.addPart("photo", file);
					}
					HttpPost post = new HttpPost(url);
					post.addHeader("appkey", "YOUR_APP_KEY");
					post.setEntity(mpEntity);

					DefaultHttpClient httpClient = new DefaultHttpClient();
					httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault())); // the proxy setting, as Volley honours it
					HttpResponse response = httpClient.execute(post);
					if (response != null
							&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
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

		/**
		 * Runs on the UI thread and calls exactly one listener method chosen by the result's
		 * status.
		 */
		protected void onPostExecute(UploadHeadIconResult result) {
			super.onPostExecute(result);
			if (listener != null) {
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
	 * Callbacks for the upload task: noNet before any request, then one of noData, onLoadFailed or
	 * onLoadFinish once the task completes.
	 */
	interface UploadHeadIconListener  {
		void noNet(UploadHeadIconHttpTask task);

		void noData(UploadHeadIconHttpTask task, UploadHeadIconResult result);

		void onLoadFailed(UploadHeadIconHttpTask task,
				UploadHeadIconResult result);

		void onLoadFinish(UploadHeadIconHttpTask task,
				UploadHeadIconResult result);
	}

	/**
	 * Holds the upload outcome; the status stays FAILED unless setData or setNoData is called, and
	 * setData always marks success.
	 */
	class UploadHeadIconResult {
		public static final int STATUS_FAILED = -1;
		public static final int STATUS_SUCCESS = 0;
		public static final int STATUS_NO_DATA = 1;

		private int status;// -1:失败 0：成功 1:结果为空
		private String data;
		/**
		 * Points back to the task that produced this result, so a listener can tell which upload
		 * it refers to.
		 */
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
	@SuppressLint("ShowToast")
	private UploadHeadIconListener uploadHeadIconListener = new UploadHeadIconListener() {

		@Override
		public void noNet(UploadHeadIconHttpTask task) {

		}

		@Override
		public void noData(UploadHeadIconHttpTask task,
				UploadHeadIconResult result) {

		}

		@Override
		public void onLoadFailed(UploadHeadIconHttpTask task,
				UploadHeadIconResult result) {

		}

		@Override
		public void onLoadFinish(UploadHeadIconHttpTask task,
				UploadHeadIconResult result) {
			// The reply is parsed in two levels: the "data" value is read as a string and parsed
			// again, and its "content" becomes url. Any parse failure is printed and leaves url
			// unchanged.
			try {
				if (result != null && result.getData() != null) {
					String data = result.getData();
					System.out.println("上传头像返回数据========" + data);
					// 解析 Json
					JSONObject jb = new JSONObject(data);
					String content = jb.getString("data");
					JSONObject jb1 = new JSONObject(content);
					url= jb1.getString("content");
					System.out.println("上传头像返回的url地址=========="+url);
					LogUtil.d("syso", "上传头像返回的url地址=========="+url);
					// Registers the uploaded image address with the user's profile right away,
					// separately from the later profile save.
					edithead(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Sends the avatar address to the server; the reply and any error are only logged, so a
	 * failure here does not block submission.
	 */
	protected void edithead(String url) {
		JApi.edithead(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("用户修改头像接口请求成功=========="+response);
				
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("用户修改头像接口请求失败=========="+error);
			}
		});
	}
	/**
	 * Shows a toast as a side effect. An empty number gives "手机号不能为空", and a number that fails
	 * ValidateUtil.isMobileNO gives the enter_right_phone_num string. It returns true only when
	 * neither applies.
	 */
	private boolean checkPhoneNumPattern() {// 判断用户输入手机号是否正确
		boolean result = false;
		if (StringUtil.isEmpty(tv_phone.getText().toString().trim())) {
			ToastUtil.toast(getApplicationContext(), "手机号不能为空");
		} else if (!ValidateUtil.isMobileNO(tv_phone.getText().toString()
				.trim())) {
			ToastUtil.toast(getApplicationContext(),
					R.string.enter_right_phone_num);
		} else {
			result = true;
		}
		return result;
	}
}
