/*
 * Scans filter codes with the camera and lets the user check, activate or replace the filters of
 * one device, showing each filter row as bound or unbound. The intent supplies the filter list and
 * the device ids. onCreate draws the rows, and onResume or surfaceCreated starts the camera, whose
 * decode handler passes each code to handleDecode. checkFilters sends the code's first 12
 * characters to the server and fills one reused dialog; its Sure button calls activeFilter or
 * changeFilters, and a successful reply marks rows through setFilterOK. Each request is wrapped in
 * waitUI and notifyUI, and scanAgain resumes decoding after every outcome except network failure.
 */
package com.dalvetia.watercleaners.activity;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.accloud.utils.PreferencesUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.FilterDetailBean;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.WinToast;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.zbar.lib.decode.InactivityTimer;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so that the preview surface's lifecycle decides when the
 * camera starts. handleDecode and getHandler override inherited members that the decode path uses.
 */
public class ChangeFilterActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Null until initCamera succeeds, and null again after onPause. scanAgain and getHandler both
	 * depend on this.
	 */
	private CaptureActivityHandler handler;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume start the camera at once
	 * instead of waiting for the callback, and it stops surfaceCreated from starting the camera
	 * twice.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every onResume from the ringer mode, so a silent or vibrate-only phone gets no
	 * beep.
	 */
	private boolean playBeep;
	private boolean vibrate;
	@Bind(value = R.id.tv_filter_line1)
	public TextView tvLine1; // 直线
	@Bind(value = R.id.tv_filter_num1)
	public TextView tvNum1;// 数字
	@Bind(value = R.id.tv_filter_title1)
	public TextView tvTitle1;// 滤芯名称
	@Bind(value = R.id.tv_filter_line2)
	public TextView tvLine2;// 直线
	@Bind(value = R.id.tv_filter_num2)
	public TextView tvNum2;// 数字
	@Bind(value = R.id.tv_filter_title2)
	public TextView tvTitle2;// 滤芯名称
	@Bind(value = R.id.tv_filter_line3)
	public TextView tvLine3;// 直线
	@Bind(value = R.id.tv_filter_num3)
	public TextView tvNum3;// 数字
	@Bind(value = R.id.tv_filter_title3)
	public TextView tvTitle3;// 滤芯名称
	@Bind(value = R.id.tv_filter_num4)
	public TextView tvNum4;// 数字
	@Bind(value = R.id.tv_filter_title4)
	public TextView tvTitle4;// 滤芯名称
	@Bind(value = R.id.tv_filter_line5)
	public TextView tvLine5;// 直线
	@Bind(value = R.id.tv_filter_num5)
	public TextView tvNum5;// 数字
	@Bind(value = R.id.tv_filter_title5)
	public TextView tvTitle5;// 滤芯名称
	@Bind(value = R.id.tv_filter_line6)
	public TextView tvLine6;// 直线
	@Bind(value = R.id.tv_filter_num6)
	public TextView tvNum6;// 数字
	@Bind(value = R.id.tv_filter_title6)
	public TextView tvTitle6;// 滤芯名称
	@Bind(value = R.id.tv_filter_line7)
	public TextView tvLine7;// 直线
	@Bind(value = R.id.tv_filter_num7)
	public TextView tvNum7;// 数字
	@Bind(value = R.id.tv_filter_title7)
	public TextView tvTitle7;// 滤芯名称
	@Bind(value = R.id.tv_filter_num8)
	public TextView tvNum8;// 数字
	@Bind(value = R.id.tv_filter_title8)
	public TextView tvTitle8;// 滤芯名称
	@Bind(value = R.id.btn_filter_ok_next_step)
	public Button btnNextStep;

	@Bind(value = R.id.filter_state1)
	public TextView tvStatus1;
	@Bind(value = R.id.filter_state2)
	public TextView tvStatus2;
	@Bind(value = R.id.filter_state3)
	public TextView tvStatus3;
	@Bind(value = R.id.filter_state4)
	public TextView tvStatus4;
	@Bind(value = R.id.filter_state5)
	public TextView tvStatus5;
	@Bind(value = R.id.filter_state6)
	public TextView tvStatus6;
	@Bind(value = R.id.filter_state7)
	public TextView tvStatus7;
	@Bind(value = R.id.filter_state8)
	public TextView tvStatus8;

	/**
	 * deviceId, acdeviceId and physicalDeviceId come from the intent and are passed unchanged to
	 * the change and activate requests. deviceId falls back to 0 when the extra is absent.
	 */
	private int deviceId;
	private String acdeviceId;
	private String physicalDeviceId;
	private static final long VIBRATE_DURATION = 200L;
	private static final float BEEP_VOLUME = 0.50f;
	/**
	 * One dialog is reused for every scan result. Its buttons keep the listeners set by an earlier
	 * result unless a later call replaces them.
	 */
	private Dialog diaLogout;
	private TextView tvDialogTitle, tvDialogContext;
	private Button btnDialogSure, btnDialogCancel;
	private View viewLine;
	private RelativeLayout mContainer = null;
	private RelativeLayout mCropLayout = null;
	/**
	 * Row i of this list drives view set i+1: row 0 uses tvNum1, tvStatus1 and tvTitle1. isHave
	 * marks a row that is already bound.
	 */
	private ArrayList<FilterDetailBean> list;
	private String filterId = "";
	int filterNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_filter);
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("滤芯验真");
		diaLogout = new Dialog(this, R.style.WhiteDialog);
		diaLogout.setContentView(R.layout.dialog_logout);
		tvDialogTitle = (TextView) diaLogout.findViewById(R.id.textView_dialog_title);
		tvDialogContext = (TextView) diaLogout.findViewById(R.id.textView_dialog_content);
		btnDialogSure = (Button) diaLogout.findViewById(R.id.button_dialog_logout_sure);
		btnDialogSure.setText("激活");
		btnDialogCancel = (Button) diaLogout.findViewById(R.id.button_dialog_logout_cancle);
		btnDialogCancel.setText("确定");
		btnDialogCancel.setVisibility(View.VISIBLE);

		viewLine = diaLogout.findViewById(R.id.view_line);
		viewLine.setVisibility(View.VISIBLE);

		// The intent must carry a non-null filter_list extra, because size() is called on it
		// directly below.
		list = (ArrayList<FilterDetailBean>) getIntent().getSerializableExtra("filter_list");
		Log.i("TAG", "list--->" + list);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isHave()) {

				filterId += list.get(i).getTypeId() + ",";
			}

		}

		// 去掉末尾的逗号
		if (filterId.length() > 0) {
			filterId = filterId.substring(0, filterId.length() - 1).trim();
		}
		filterNum = list.size();
		deviceId = getIntent().getIntExtra("deviceId", 0);
		acdeviceId = getIntent().getStringExtra("acdeviceId");
		physicalDeviceId = getIntent().getStringExtra("physicalDeviceId");
		// init must come before any CameraManager.get() call, and both initCamera and onPause make
		// that call.
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// The container and crop layouts are kept so that initCamera can scale the crop rectangle
		// into camera coordinates.
		mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
		mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
		// 扫描动画
		TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.90f);
		// The line slides from the top of its parent to 90% of the parent's height in 1500 ms,
		// then back because of REVERSE. INFINITE repeats it forever.
		mAnimation.setDuration(1500);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		mQrLineView.setAnimation(mAnimation);
		// Runs last because it indexes the list read above.
		showView();
	}

	/**
	 * Tracks the light: true means the next light() call turns it on.
	 */
	boolean flag = true;

	/**
	 * Toggles the camera light on each call. The first call turns it on, the second turns it off,
	 * and so on.
	 */
	protected void light() {
		if (flag == true) {
			flag = false;
			// 开闪光灯
			CameraManager.get().openLight();
		} else {
			flag = true;
			// 关闪光灯
			CameraManager.get().offLight();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface still exists from before, the camera opens now. Otherwise the callback
		// waits for surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player only when beeping is allowed and no player exists yet, so later
		// resumes reuse it.
		initBeepSound();
		vibrate = true;
	}

	@Override
	@OnClick(R.id.btn_filter_ok_next_step)
	public void onClick(View v) {
		// Closes the screen. The button becomes clickable in mHandler after a successful
		// activation.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped and dropped before the driver closes. The next successful
		// initCamera creates a fresh handler.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Shuts down the inactivity timer before the base class tears down the activity.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void handleDecode(final String code) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		// An empty code only shows a toast. No scanAgain call is made on this path.
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(ChangeFilterActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			checkFilters(code);// 检查滤芯正品
		}
	}

	/**
	 * Opens the camera on the given surface and maps the on-screen crop box into camera pixels. If
	 * anything throws, it returns without creating a handler, which leaves getHandler null and
	 * makes scanAgain do nothing.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			Point point = CameraManager.get().getCameraResolution();
			// The resolution's x and y are swapped: width takes point.y and height takes point.x.
			int width = point.y;
			int height = point.x;
			// Example: resolution (1280, 720) gives width 720 and height 1280. With a 540×960
			// container and a crop box at left 135, x = 135*720/540 = 180. With the box at top
			// 240, y = 240*1280/960 = 320. Multiplying before dividing keeps integer precision.
			int x = mCropLayout.getLeft() * width / mContainer.getWidth();
			int y = mCropLayout.getTop() * height / mContainer.getHeight();
			int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();
			int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();
			setX(x);
			setY(y);
			setCropWidth(cropWidth);
			setCropHeight(cropHeight);
			setNeedCapture(true);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept, so only the first successful open after a pause creates
		// one.
		if (handler == null) {
			handler = new CaptureActivityHandler(ChangeFilterActivity.this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(surfaceholder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Clearing the flag makes the next onResume wait for a new surface.
		hasSurface = false;
	}

	@Override
	public android.os.Handler getHandler() {
		return handler;
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			// If setting up the player fails, mediaPlayer is set to null, so
			// playBeepSoundAndVibrate skips the sound but still vibrates.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Rewinds the player when a beep ends, so the next start() plays it from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}

	};

	private void playBeepSoundAndVibrate() {
		// The sound needs both permission and a prepared player. Vibration depends only on the
		// vibrate flag, which onResume sets to true.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * @param state 0:正品 1：伪品 2：已被激活
	 */
	public void showFilterTruePup(int state, String name, final String filterSn, final boolean flag, final int typeId, boolean isMate) {
		// Colors are reset first because the other branches grey out the Sure button on this
		// reused dialog.
		btnDialogSure.setTextColor(getResources().getColor(R.color.text_color));
		btnDialogCancel.setTextColor(getResources().getColor(R.color.text_color));
		if (state == 0 && isMate) {
			tvDialogTitle.setText("正品");
			tvDialogContext.setText("该" + name + "为本公司原装产品，感谢您对我们的支持，为了您与家人的健康我们会提供更好的服务。");
			if (flag) {
				btnDialogSure.setText("更换");
			} else {
				btnDialogSure.setText("激活");
			}
			btnDialogSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both buttons are locked while the request runs. On the next call,
					// setOnClickListener on each button makes it clickable again.
					btnDialogSure.setClickable(false);
					btnDialogCancel.setClickable(false);
					if (flag) {
						changeFilters(filterSn, typeId);
					} else {
						activeFilter(filterSn);
					}
				}
			});

		} else if (1 == state) {// 伪品
			tvDialogTitle.setText("伪品");
			tvDialogContext.setText("该滤芯非本公司原装产品，为了您与家人的健康，请购买正品耗材。");
			btnDialogSure.setTextColor(Color.parseColor("#666666"));
			btnDialogSure.setClickable(false);
		} else if (2 == state) {
			tvDialogTitle.setText("正品已被激活");
			tvDialogContext.setText("该" + name + "滤芯已被激活，请购买新的正品滤芯");
			btnDialogSure.setTextColor(Color.parseColor("#666666"));
			btnDialogSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnDialogSure.setClickable(false);
					btnDialogCancel.setClickable(false);
					btnDialogSure.setClickable(false);
					return;
				}
			});
		} else if (state == 0 && !isMate) {
			tvDialogTitle.setText("正品");
			tvDialogContext.setText("该滤芯与您的净水机型号不匹配，不能正常使用，请选择与您的净水机型号匹配的滤芯，感谢您对我们的支持，为了您与家人的健康我们会提供更好的服务。");
			btnDialogSure.setTextColor(Color.parseColor("#666666"));
			btnDialogSure.setClickable(false);
		}
		// Cancel is rebound on every call. It closes the dialog and resumes decoding for the next
		// code.
		btnDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				diaLogout.dismiss();
				scanAgain();
			}
		});
		diaLogout.show();
	}

	/**
	 * Restarts preview and decoding through the handler. It does nothing while the camera is not
	 * running.
	 */
	public void scanAgain() {
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
	}

	/**
	 * Sends a replacement request for a scanned code. Only scans whose trimmed length is at least
	 * 12 are sent.
	 */
	private void changeFilters(String filterSn, final int typeId) {
		waitUI();
		if (filterSn.trim().length() >= 12) {
			final String filterCode;
			final String filtersn;
			// Example: with a 20-character scan, filterCode is characters 0–11 and filtersn is
			// characters 12–19. A scan of exactly 12 characters sends the same string as both.
			if (filterSn.length() == 12) {
				filterCode = filterSn;
				filtersn = filterSn;
			} else {
				filterCode = filterSn.substring(0, 12);
				filtersn = filterSn.substring(12);
			}
			JApi.changeFilter(String.valueOf(deviceId), acdeviceId, physicalDeviceId, String.valueOf(PreferencesUtils.getLong(this, "ablecloud_private_userId")),
				filtersn, filterCode, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jb) {
						Log.i("TAG", "更换滤芯---->" + jb);
						try {
							// An error value that is null, empty or the text "null" counts as
							// success. Any other value is parsed as JSON and its msg is shown.
							if (jb.getString("error") != null && !"".equals(jb.getString("error")) && !"null".equals(jb.getString("error"))) {
								JSONObject mJsonObject = new JSONObject(jb.getString("error").trim());
								WinToast.toast(ChangeFilterActivity.this, mJsonObject.getString("msg"));
							} else {
								// Every row whose type matches is marked, not just the first.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getTypeId() == typeId) {
										setFilterOK(i);// setFilterOK takes the row, not the type id
									}
								}
								WinToast.toast(ChangeFilterActivity.this, "更换成功");
							}
							// This tail runs after both the error and the success branch, so the
							// dialog always closes and scanning resumes. A JSONException skips it,
							// leaving the dialog open.
							btnDialogSure.setTextColor(getResources().getColor(R.color.text_color));
							notifyUI();
							diaLogout.dismiss();
							scanAgain();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							notifyUI();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the whole screen.
						WinToast.showErrorMsg(ChangeFilterActivity.this, error);
						notifyUI();
						finish();
					}
				});
		} else {
			WinToast.toast(ChangeFilterActivity.this, R.string.filter_scan_illegal);
			notifyUI();
			scanAgain();
		}
	}

	/**
	 * Sends an activation request with the same 12-character split as changeFilters. The type id
	 * returned by the server is then handed to mHandler to mark the row.
	 */
	public void activeFilter(String filterSn) {
		waitUI();
		if (filterSn.trim().length() >= 12) {
			final String filterCode;
			final String filtersn;
			if (filterSn.length() == 12) {
				filterCode = filterSn;
				filtersn = filterSn;
			} else {
				filterCode = filterSn.substring(0, 12);
				filtersn = filterSn.substring(12);
			}

			JApi.activeFilter(String.valueOf(deviceId), acdeviceId, physicalDeviceId, String.valueOf(PreferencesUtils.getLong(this, "ablecloud_private_userId")),
				filtersn, filterCode, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("TAG", "激活滤芯:" + response);
						try {
							String error = response.getString("error");
							// Also accepts the text "null," as meaning no error.
							if (error != null && !"".equals(error) && !"null".equals(error) && !"null,".equals(error)) {
								JSONObject mJObject = new JSONObject(response.getString("error"));
								WinToast.toast(ChangeFilterActivity.this, mJObject.getString("msg"));
								scanAgain();
							} else {
								if (response.getString("data") == null || "".equals(response.getString("data")) || "null".equals(response.getString("data"))) {
									WinToast.toast(ChangeFilterActivity.this, "滤芯激活失败");
									scanAgain();
								} else {
									JSONObject mJsonObject = new JSONObject(response.getString("data"));
									// The activated type id arrives as a string in data.content.
									// mHandler parses it as an integer.
									String filterTypeId = mJsonObject.getString("content");
									WinToast.toast(ChangeFilterActivity.this, "滤芯激活成功");

									// The row update is posted to mHandler instead of being done
									// inline. scanAgain then happens there, and only if a row
									// matches.
									if (!StringUtil.isNullContent(filterTypeId)) {
										Message mMessage = new Message();
										mMessage.obj = filterTypeId;
										mMessage.what = 0;
										mHandler.sendMessage(mMessage);

									} else {
										WinToast.toast(ChangeFilterActivity.this, "滤芯激活失败");
										scanAgain();
									}
								}
							}
							// The dialog closes on every non-exception path, whatever the result.
							diaLogout.dismiss();
							notifyUI();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						WinToast.showErrorMsg(ChangeFilterActivity.this, error);
						notifyUI();
						diaLogout.dismiss();
					}

				});
		} else {
			WinToast.toast(ChangeFilterActivity.this, R.string.filter_scan_illegal);
			notifyUI();
			scanAgain();
		}
	}

	private String getFilterId(int typeId) {
		String filterIds = "-1";
		for (int i = 0; i < list.size(); i++) {
			if (typeId == (list.get(i).getTypeId())) {
				if (list.get(i).getFilterId() != -1) {
					filterIds = "" + list.get(i).getFilterId();
					return filterIds;
				}
			}
		}
		return filterIds;

	}

	/**
	 * Created with no looper argument during construction, so it runs on the main thread. What 0
	 * carries the type id string from activeFilter.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Log.i("TAG", "list:" + list);
				for (int i = 0; i < list.size(); i++) {
					// The first row whose type equals the parsed id is updated. The break below
					// leaves the loop, so later rows of the same type stay unmarked.
					if (Integer.valueOf((String) msg.obj) == (list.get(i).getTypeId())) {
						Log.i("TAG", "i:" + i);
						// The row is fitted now, so a second code of this type is a change.
						list.get(i).setHave(true);
						setFilterOK(i);
						// 设置按钮变成高亮状态
						btnNextStep.setTextColor(Color.parseColor("#ffffff"));
						btnNextStep.setBackgroundResource(R.drawable.layout_border2);
						btnNextStep.setClickable(true);
						scanAgain();
						break;
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Marks row i as bound. Only indices 0 to 7 have cases, and any other index does nothing.
	 */
	public void setFilterOK(int i) {
		switch (i) {
		case 0:
			tvNum1.setBackgroundResource(R.drawable.filter_ok);
			tvNum1.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus1.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus1.setText("已绑定");
			break;
		case 1:
			tvNum2.setBackgroundResource(R.drawable.filter_ok);
			tvNum2.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus2.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus2.setText("已绑定");
			break;
		case 2:
			tvNum3.setBackgroundResource(R.drawable.filter_ok);
			tvNum3.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus3.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus3.setText("已绑定");
			break;
		case 3:
			tvNum4.setBackgroundResource(R.drawable.filter_ok);
			tvNum4.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus4.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus4.setText("已绑定");
			break;
		case 4:
			tvNum5.setBackgroundResource(R.drawable.filter_ok);
			tvNum5.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus5.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus5.setText("已绑定");
			break;
		case 5:
			tvNum6.setBackgroundResource(R.drawable.filter_ok);
			tvNum6.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus6.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus6.setText("已绑定");
			break;
		case 6:
			tvNum7.setBackgroundResource(R.drawable.filter_ok);
			tvNum7.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus7.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus7.setText("已绑定");
			break;
		case 7:
			tvNum8.setBackgroundResource(R.drawable.filter_ok);
			tvNum8.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus8.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus8.setText("已绑定");
			break;

		default:
			break;
		}
	}

	/**
	 * Draws every row from list. The next-step button is disabled as soon as any row is unbound;
	 * when every row is bound, this method leaves the button as the layout set it.
	 */
	public void showView() {
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isHave()) {// 表示这个滤芯未绑定
				// 设置按钮变成禁用状态
				unShowFilter(i);
				btnNextStep.setTextColor(Color.parseColor("#cccccc"));
				btnNextStep.setBackgroundResource(R.drawable.layout_border);
				btnNextStep.setClickable(false);
			} else {
				showFilter(i);
			}
		}
	}

	/**
	 * Shows row i as unbound with its title. Only indices 0 to 5 have cases, so rows 6 and 7 are
	 * not drawn here.
	 */
	public void unShowFilter(int i) {
		switch (i) {
		case 0:

			tvNum1.setVisibility(View.VISIBLE);
			tvStatus1.setText("未绑定");
			tvTitle1.setText(list.get(i).getTitle());
			break;
		case 1:
			tvNum2.setVisibility(View.VISIBLE);
			tvStatus2.setText("未绑定");
			tvTitle2.setText(list.get(i).getTitle());
			break;
		case 2:
			tvNum3.setVisibility(View.VISIBLE);
			tvStatus3.setText("未绑定");
			tvTitle3.setText(list.get(i).getTitle());
			break;
		case 3:
			tvNum4.setVisibility(View.VISIBLE);
			tvStatus4.setText("未绑定");
			tvTitle4.setText(list.get(i).getTitle());
			break;
		case 4:
			tvNum5.setVisibility(View.VISIBLE);
			tvStatus5.setText("未绑定");
			tvTitle5.setText(list.get(i).getTitle());
			break;
		case 5:
			tvNum6.setVisibility(View.VISIBLE);
			tvStatus6.setText("未绑定");
			tvTitle6.setText(list.get(i).getTitle());
			break;
		default:
			break;
		}
	}

	/**
	 * Shows row i as bound with its title. Like unShowFilter, it handles only indices 0 to 5.
	 */
	public void showFilter(int i) {
		switch (i) {
		case 0:
			tvNum1.setVisibility(View.VISIBLE);
			tvNum1.setBackgroundResource(R.drawable.filter_ok);
			tvNum1.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus1.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus1.setText("已绑定");
			tvTitle1.setText(list.get(i).getTitle());
			break;
		case 1:
			tvNum2.setVisibility(View.VISIBLE);
			tvNum2.setBackgroundResource(R.drawable.filter_ok);
			tvNum2.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus2.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus2.setText("已绑定");
			tvTitle2.setText(list.get(i).getTitle());
			break;
		case 2:
			tvNum3.setVisibility(View.VISIBLE);
			tvNum3.setBackgroundResource(R.drawable.filter_ok);
			tvNum3.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus3.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus3.setText("已绑定");
			tvTitle3.setText(list.get(i).getTitle());
			break;
		case 3:
			tvNum4.setVisibility(View.VISIBLE);
			tvNum4.setBackgroundResource(R.drawable.filter_ok);
			tvNum4.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus4.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus4.setText("已绑定");
			tvTitle4.setText(list.get(i).getTitle());
			break;
		case 4:
			tvNum5.setVisibility(View.VISIBLE);
			tvNum5.setBackgroundResource(R.drawable.filter_ok);
			tvNum5.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus5.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus5.setText("已绑定");
			tvTitle5.setText(list.get(i).getTitle());
			break;
		case 5:
			tvNum6.setVisibility(View.VISIBLE);
			tvNum6.setBackgroundResource(R.drawable.filter_ok);
			tvNum6.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus6.setTextColor(Color.parseColor("#1c9ce3"));
			tvStatus6.setText("已绑定");
			tvTitle6.setText(list.get(i).getTitle());
			break;

		default:
			break;
		}
	}

	/**
	 * Checks a decoded code with the server and opens the result dialog. Only the first 12
	 * characters are sent, and a code of fewer than 12 trimmed characters is rejected locally.
	 */
	public void checkFilters(final String code) {
		waitUI();
		if (code.trim().length() >= 12) {
			final String filterCode;
			if (code.length() == 12) {
				filterCode = code;
			} else {
				filterCode = code.substring(0, 12);
			}

			JApi.checkFilters(filterCode, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// A null, empty or "null" error means data holds the typeId and state of
						// the scanned filter.
						if (response.getString("error") == null || response.getString("error").equals("") || response.getString("error").equals("null")) {

							JSONObject jb = new JSONObject(response.getString("data"));
							int typeId = jb.getInt("typeId");
							int state = jb.getInt("state");
							// States 1 and 2 show the dialog with an empty name, flag false and
							// isMate false. Any other state shows nothing.
							String name = "";
							boolean flag = false;
							boolean isMate = false;
							if (state == 2) {
								showFilterTruePup(state, name, code, flag, typeId, isMate);
							} else if (1 == state) {
								showFilterTruePup(state, name, code, flag, typeId, isMate);
							} else if (state == 0) {
								// Example: list types [3, 5, 7] and a reply of typeId 5 match row
								// 1. If that row is already bound, flag is true and the dialog
								// offers a change. If no row matches, isMate stays false and the
								// mismatch message is shown.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getTypeId() == typeId) {
										// 判断此滤芯是否已进行绑定
										flag = list.get(i).isHave();
										isMate = true;
										name = list.get(i).getTitle();
										break;
									}
								}
								showFilterTruePup(state, name, code, flag, typeId, isMate);
							}
						} else {
							// Here the error is read as a JSON object, and its msg is shown before
							// scanning resumes.
							JSONObject mJson = response.getJSONObject("error");
							ToastUtil.showToast(mJson.getString("msg"));
							scanAgain();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						scanAgain();
					} finally {
						notifyUI();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure closes the screen.
					WinToast.showErrorMsg(ChangeFilterActivity.this, error);
					notifyUI();
					finish();
				}
			});
		} else {
			// A code that is too short is rejected without a request, and scanning resumes.
			WinToast.toast(ChangeFilterActivity.this, R.string.filter_scan_illegal);
			scanAgain();
			notifyUI();
		}
	}

}
