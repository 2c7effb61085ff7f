/*
 * Gives every screen a shared frame around its own layout: a configurable title bar, a status-bar
 * spacer and a network-status popup. setContentView drives setup in a fixed order: it inflates the
 * frame, looks up the title views unless isNoTitle is set, tints the status bar, binds ButterKnife
 * views, then runs init, initData, initView and initAction, and finally sizes the spacer. Network
 * state travels over EventBus: a receiver registered in onStart posts a MegNet on each
 * connectivity change, and onEventMainThread stores the flag and shows or hides the popup. Title
 * setters do nothing while isNoTitle is true, because the title view fields are only looked up
 * when it was false at setContentView time.
 */
package com.dalvetia.watercleaners.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.MegNet;
import com.dalvetia.watercleaners.utils.ActivityManager;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ProgDialogTool;
import com.dalvetia.watercleaners.utils.SystemBarTintManager;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 *
 * 基础Activity
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate, so it is null only before onCreate has run.
	 */
	public Context context;

	/**通用标题布局大小,中间标题类型，右侧标题类型*/
	public static final int TITLE_TYPE_TEXT = 1;
	/**
	 * requestTitleMiddleType and requestTitleRightType act only on TEXT, IMAGE and CUSTOM; passing
	 * BOTTON or NO_LEFT stores the value but changes no visibility.
	 */
	public static final int TITLE_TYPE_IMAGE = 2;
	public static final int TITLE_TYPE_CUSTOM = 3;
	public static final int TITLE_TYPE_BOTTON = 4;
	public static final int TITLE_TYPE_NO_LEFT = 5;

	/**通用显示，隐藏状态*/
	public static final int VISIBLE = 0;
	/**
	 * Same values as View.VISIBLE, View.INVISIBLE and View.GONE (0, 4, 8), so they can be passed
	 * straight to setVisibility.
	 */
	public static final int INVISIBLE = 4;
	public static final int GONE = 8;

	/**
	 * Must be set before setContentView to skip the title lookups; every title setter checks it.
	 */
	private boolean isNoTitle = false;
	/**
	 * Stays false until the first MegNet event reaches onEventMainThread.
	 */
	public boolean isNetworkConnected = false;

	 /**
     * 标题
     */
    public int titleMiddleType = TITLE_TYPE_TEXT;
	/**
	 * setTitleRightView only replaces the right area when this holds TITLE_TYPE_CUSTOM, which
	 * requestTitleRightType sets.
	 */
	public int titleRightType = TITLE_TYPE_TEXT;
	public int titleLeftType = TITLE_TYPE_TEXT;

	/**
	 * On KitKat and later this spacer is given the status bar height, so content starts below the
	 * translucent status bar.
	 */
	protected View statusBarArea;
	protected View titleBarView;
	protected View titleLeftLayout;
	protected View titleRightLayout;
	protected View titleMiddleLayout;
	protected TextView titleMiddleTextView;
	protected TextView titleRightTextView;
	protected ImageView titleMiddleImageView;
	protected ImageView titleRightImageView;
	protected ImageView titleViewRightDivider;

	protected View titleLeftImageView;
	/**
	 * Holds {width, height} in pixels, filled by init() during setContentView; it is null before
	 * that call.
	 */
	public int[] screenSize;

	/**
	 * A new instance is made in each onStart and unregistered in onStop, so registration matches
	 * the started state.
	 */
	protected ConnectionReceiver connectionReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("BaseActivity", getClass().getSimpleName());
		context = this;
        // Paired with unregister in onDestroy; onEventMainThread below is the handler this
        // registration delivers MegNet events to.
        EventBus.getDefault().register(this);
		ActivityManager.getInstance().addActivityToMap(this);
	}

	protected Context getThisContext() {
		return this;
	}

	/**
	 * Wraps every subclass layout in the shared base layout with its title bar, status-bar spacer
	 * and network popup. Call requestNoTitle() or setNoTitle() before this, because the title
	 * views (all but the status-bar spacer) are looked up only when isNoTitle is false.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Window features must be requested before any content is set, which is why this comes
		// before super.setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_base_layout);
		MyActivityManager.getInstance().addActivity(this);

		// The subclass layout becomes a child of linearlayout_base, which shows with or without
		// the title bar.
		getLayoutInflater().inflate(layoutResID, (ViewGroup)findViewById(R.id.linearlayout_base));
		// The frame is made visible here whether or not the title bar is shown.
		View baseView = findViewById(R.id.linearlayout_base);
		baseView.setVisibility(View.VISIBLE);
		titleBarView = findViewById(R.id.layout_widget_title_bar);
		titleBarView.setVisibility(isNoTitle?View.GONE:View.VISIBLE);
		statusBarArea = findViewById(R.id.statusBarArea);
		if(!isNoTitle) {
			titleLeftLayout = findViewById(R.id.linearlayout_left);
			titleLeftImageView = titleLeftLayout.findViewById(R.id.imageview_left);
			titleMiddleLayout = findViewById(R.id.linearlayout_middle);
			titleMiddleTextView = (TextView)titleMiddleLayout.findViewById(R.id.textview_title);
			titleMiddleImageView = (ImageView)titleMiddleLayout.findViewById(R.id.imageview_title);
			titleRightLayout = findViewById(R.id.linearlayout_right);
			titleViewRightDivider = (ImageView)findViewById(R.id.imageview_right_divider);
			titleRightTextView = (TextView)titleRightLayout.findViewById(R.id.textview_title_right);
			titleRightImageView = (ImageView)titleRightLayout.findViewById(R.id.imageview_title_right);

			View.OnClickListener rightClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleRightPressed();
				}
			};
			titleRightTextView.setOnClickListener(rightClickListener);
			titleRightImageView.setOnClickListener(rightClickListener);
			titleLeftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleLeftPressed();
				}
			});

			titleLeftLayout.setVisibility(View.VISIBLE);
			// The activity label from getTitle() is the default middle title until a subclass sets
			// another.
			setTitleMiddleText(getTitle());
			titleViewRightDivider.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleRightDividerPressed();
				}
			});
		}else{

			titleBarView.setVisibility(View.GONE);
		}
		// Tapping the network popup opens the system settings; the try block keeps the app running
		// when no activity can handle the intent.
		findViewById(R.id.layout_dialog_popup_network_status).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				//API低于14时打开无线设置，否则打开系统设置
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent.setAction(Settings.ACTION_SETTINGS);
				}
				try {
					BaseActivity.this.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		// A translucent status bar lets the window draw beneath it; statusBarArea, sized later
    		// in initBarView, fills that space.
    		setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.meng_chong_dialog_bg);
		tintManager.setStatusBarDarkMode(true,this);
		// Bound after the subclass layout is inflated so its views resolve, and before the init
		// hooks so they can use the bound fields.
		ButterKnife.bind(this);
		// init runs first so screenSize is ready for initData, initView and initAction;
		// initBarView runs last.
		init();
		initData();
		initView();
		initAction();
		initBarView();
	}

	private void initBarView() {
		// Below KitKat the status bar is not translucent, so no spacer is needed.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			statusBarArea.setVisibility(View.GONE);
		}else{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarArea.getLayoutParams();
			// Prefers the reflected height; if it comes back 0, for example when the fallback
			// frame.top is 0, the public status_bar_height dimen is used. Note that
			// getStatusBarHeight is called twice here.
			params.height = getStatusBarHeight() == 0?getStatusBarHeightByDimen():getStatusBarHeight();
			statusBarArea.setLayoutParams(params);
		}
	}

	/**
	 * 判断当前 设备是否是在flyme 4.x版本
	 * @return true 是flyme4.x 否则false
	 */
	private boolean isFlymeOs4x() {
		boolean isFlyme4 = false;
		String sysVersion = Build.VERSION.RELEASE;
		// Only an Android release of exactly "4.4.4" is checked; INCREMENTAL is tested for
		// "Flyme_OS_4" and DISPLAY for "Flyme OS 4" only when INCREMENTAL is empty.
		if ("4.4.4".equals(sysVersion)) {
			String sysIncrement = Build.VERSION.INCREMENTAL;
			String displayId = Build.DISPLAY;
			if (!TextUtils.isEmpty(sysIncrement)) {
				isFlyme4 = sysIncrement.contains("Flyme_OS_4");
			} else {
				isFlyme4 = displayId.contains("Flyme OS 4");
			}

		}
		return isFlyme4;
	}
	protected void setTitleBarColor(int colorId){
		// The value goes to setBackgroundColor, so it must be an ARGB color, not a resource id;
		// titleBarView is null before setContentView.
		titleBarView.setBackgroundColor(colorId);
	}
	private int getStatusBarHeightByDimen() {
		int result = 0;
		// getIdentifier returns 0 when the dimen is not found, and result then stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only FLAG_TRANSLUCENT_STATUS, leaving the other window flags as they
			// were.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	private int getStatusBarHeight(){
		int statusBarHeight = 0;

		try {
			// Reads status_bar_height from the internal R$dimen class by reflection; on any
			// exception the top of the window's visible display frame is used instead.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int dimenId = (Integer) field.get(obj);
			statusBarHeight = getResources().getDimensionPixelSize(dimenId);
		} catch (Exception e) {
			e.printStackTrace();
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
		}
		return statusBarHeight;

	}
	public void requestNoTitle() {
		// Only sets the flag; called after setContentView it just turns the title setters into
		// no-ops and leaves the bar as it is.
		this.isNoTitle = true;
	}

	/*
	隐藏标题栏
	 */
	public void hideTitleBar(){
		if(!isNoTitle) {

			titleBarView.setVisibility(View.GONE);
		}
	}
	protected void onTitleLeftPressed() {
		// By default the left title area acts as the back button; subclasses may override.
		onBackPressed();
	}

	protected void onTitleRightPressed() {

	}

	protected void onTitleRightDividerPressed() {

	}

	@SuppressLint("NewApi")
	public void setTitleBackgroundColor(int color) {
		if (!isNoTitle) {

			// The start color is read from the current background, which has to be a
			// ColorDrawable; ArgbEvaluator blends each channel over 300 ms rather than
			// interpolating the raw int, which would flash unrelated colors.
			ColorDrawable colorDrawable = (ColorDrawable) titleBarView.getBackground();
			int colorSrc = colorDrawable.getColor();
			ValueAnimator colorAnim = ObjectAnimator.ofInt(titleBarView,"backgroundColor",colorSrc,color);
			colorAnim.setDuration(300);
			colorAnim.setEvaluator(new ArgbEvaluator());
			colorAnim.start();
		}
	}

	public void setTitleLeftEnable(boolean enable) {
		if (!isNoTitle) {
			// INVISIBLE keeps the area's space so the middle title does not shift, and
			// setClickable(false) stops taps while it is hidden.
			titleLeftLayout.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
			titleLeftLayout.setClickable(enable);
		}
	}
	public void setTitleRightDividerEnable(boolean enable) {
		if (!isNoTitle) {
			titleViewRightDivider.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
			titleViewRightDivider.setClickable(enable);
		}
	}

	public void setTitleMiddleText(CharSequence title) {
		if (!isNoTitle) {
			titleMiddleTextView.setText(title);
		}
	}

	public void setTitleMiddleImage(Bitmap bm) {
		if (!isNoTitle) {
			titleMiddleImageView.setImageBitmap(bm);
		}
	}
	public void setTitleMiddleImage(int resId) {
		if (!isNoTitle) {
			titleMiddleImageView.setImageResource(resId);
		}
	}

	public void requestTitleMiddleType(int titleMiddleType) {
		// The type is stored even when isNoTitle is true, which lets setTitleMiddleView check it
		// later.
		this.titleMiddleType = titleMiddleType;
		if (!isNoTitle) {
			if (titleMiddleType == TITLE_TYPE_TEXT) {
				titleMiddleImageView.setVisibility(View.GONE);
				titleMiddleTextView.setVisibility(View.VISIBLE);
			} else if (titleMiddleType == TITLE_TYPE_IMAGE) {
				titleMiddleImageView.setVisibility(View.VISIBLE);
				titleMiddleTextView.setVisibility(View.GONE);
			} else if (titleMiddleType == TITLE_TYPE_CUSTOM) {
				titleMiddleImageView.setVisibility(View.GONE);
				titleMiddleTextView.setVisibility(View.GONE);
			}
		}
	}

	public void setTitleRightEnable(boolean enable) {
		if (!isNoTitle) {
			// Unlike setTitleLeftEnable, this changes only visibility, not clickability.
			titleRightLayout.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
		}
	}

	public void requestTitleRightType(int titleRightType) {
		this.titleRightType = titleRightType;
		if (!isNoTitle) {
			if (titleRightType == TITLE_TYPE_TEXT) {
				titleRightImageView.setVisibility(View.GONE);
				titleRightTextView.setVisibility(View.VISIBLE);
			} else if (titleRightType == TITLE_TYPE_IMAGE) {
 				titleRightImageView.setVisibility(View.VISIBLE);
 				titleRightTextView.setVisibility(View.GONE);
			} else if (titleRightType == TITLE_TYPE_CUSTOM) {
				titleRightImageView.setVisibility(View.GONE);
				titleRightTextView.setVisibility(View.GONE);
			}
		}
	}

	public void setTitleRightImage(Bitmap bm) {
		if (!isNoTitle) {
			titleRightImageView.setImageBitmap(bm);
		}
	}

	public void setTitleRightImage(int resId) {
		if (!isNoTitle) {
			titleRightImageView.setImageResource(resId);
		}
	}
	public void setTitleRightDividerImage(int resId) {
		if (!isNoTitle) {
			titleViewRightDivider.setImageResource(resId);
		}
	}
	public void setTitleRightText(CharSequence text) {
		if (!isNoTitle) {
			titleRightTextView.setText(text);
		}
	}

	public void setTitleRightText(int textId) {
		if (!isNoTitle) {
			titleRightTextView.setText(getText(textId));
		}
	}

	protected void setTitleMiddleView(View view) {
		// Needs requestTitleMiddleType(TITLE_TYPE_CUSTOM) first. removeAllViews detaches the
		// built-in text and image views, so the middle text and image setters no longer change
		// what is shown.
		if (!isNoTitle && this.titleMiddleType == TITLE_TYPE_CUSTOM && view != null){
			LinearLayout layout = (LinearLayout)findViewById(R.id.linearlayout_middle);
			layout.removeAllViews();
			layout.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	protected void setTitleRightView(View view) {
		if (!isNoTitle && this.titleRightType == TITLE_TYPE_CUSTOM && view != null){
			LinearLayout layout = (LinearLayout)findViewById(R.id.linearlayout_right);
			layout.removeAllViews();
			layout.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	public void setTitleMiddleText(int titleId) {
		if (!isNoTitle){
			titleMiddleTextView.setText(getText(titleId));
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Listens for CONNECTIVITY_ACTION only while the activity is started.
		connectionReceiver = new ConnectionReceiver(this);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(connectionReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Guards against onStop running before any receiver was created.
		if (connectionReceiver != null) {

			unregisterReceiver(connectionReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Without this the default bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
	}
	/**
	 * Empty hooks called from setContentView in the order initData, initView, initAction.
	 */
	protected void initData(){}
	protected void initView(){}
	protected void initAction(){}
	 private void init(){
		screenSize = getScreenSize();
	}
	 @SuppressLint("NewApi")
	private int[] getScreenSize(){
	    	int[] screenSize = new int [2];
	    	Display display = getWindowManager().getDefaultDisplay();
	        // Display.getSize exists from API 13; older devices use getWidth and getHeight.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			    Point size = new Point();
			    display.getSize(size);
			    screenSize[0] = size.x;screenSize[1] = size.y;
			} else {
				screenSize[0] = display.getWidth();screenSize[1] = display.getHeight();
			}
			return screenSize;
	    }

 	protected void startActivity(Class<?> clazz,Bundle bundle) {
 		Intent intent = new Intent(this,clazz);
 		intent.putExtras(bundle);
 		startActivity(intent);
 	}

 	protected void startActivity(Class<?> clazz) {
 		startActivity(new Intent(this,clazz));
 	}

	public void startActivityForResult(Class<?> clazz, int requestCode){
		startActivityForResult(new Intent(this,clazz),requestCode);
	}
	protected void startService(Class<?> clazz) {
		startService(new Intent(this, clazz));
	}

	protected void startService(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this,clazz);
		intent.putExtras(bundle);
		startService(intent);
	}

	public boolean isNetworkConnected() {
		// Returns the last value set by onEventMainThread, not a fresh query.
		return isNetworkConnected;
	}

	public void onNetworkReconnected() {

	}
	/**
	 * EventBus calls methods named onEventMainThread on the main thread, which is needed because
	 * this touches views; every registered BaseActivity receives each MegNet, including those
	 * posted by other activities' receivers.
	 */
	public void onEventMainThread(MegNet meg) {
		isNetworkConnected = meg.isConnected();
		if(meg.isConnected()){
			findViewById(R.id.layout_dialog_popup_network_status).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_dialog_popup_network_status).setVisibility(View.VISIBLE);
		}
	}

	private class ConnectionReceiver extends BroadcastReceiver {
		private Context context;

		public ConnectionReceiver(Context context) {
			this.context = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Connected counts as true if any network is in the CONNECTED state: Wi-Fi
			// DISCONNECTED with mobile CONNECTED gives true, and a null or empty array gives
			// false.
			NetworkInfo[] info = connManager.getAllNetworkInfo();
			boolean isConnected = false;
			if (info != null && info.length > 0) {

				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
					}
				}
			}
			// Posting to the default bus is how the result reaches onEventMainThread.
			EventBus.getDefault().post(new MegNet(isConnected));
		}
	}

	@Override
	public void onClick(View v) {

	}

	public TextView getTitleRightTextView() {
		return titleRightTextView;
	}

	public void setTitleRightTextView(TextView titleRightTextView) {
		// Only the field changes; the listener and the view in the layout stay on the original,
		// while later right-text setters write to the new view.
		this.titleRightTextView = titleRightTextView;
	}
	public boolean isNoTitle() {
		return isNoTitle;
	}

	public void setNoTitle(boolean isNoTitle) {
		// Same effect as requestNoTitle when true, and it must also come before setContentView to
		// skip the title lookups.
		this.isNoTitle = isNoTitle;
	}
	/**
	 * 等待UI通知
	 */
	protected void waitUI() {
		// Pair with notifyUI, which dismisses the dialog shown here.
		ProgDialogTool.showDialog(this);
	}

	/**
	 * 继续UI通知
	 */
	protected void notifyUI() {
		ProgDialogTool.dismissDialog();
	}

	/**
	 * The capture flag and crop area are plain values, read and written only through the accessors
	 * below.
	 */
	private boolean isNeedCapture = false;
	private int x = 0;
	private int y = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;

	public boolean isNeedCapture() {
		return isNeedCapture;
	}

	public void setNeedCapture(boolean isNeedCapture) {
		this.isNeedCapture = isNeedCapture;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}

	/**
	 * The default does nothing with the result, and getHandler returns null, so callers get a null
	 * handler unless a subclass overrides it.
	 */
	public void handleDecode(String result) {
	}
	public Handler getHandler(){
		return null;
	}

}
