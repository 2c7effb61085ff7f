/*
 * Runs a camera scan screen that checks a scanned filter code with the server and can activate it
 * for the user's device. onCreate sets up the camera manager, the scan-line animation and one
 * reusable result dialog, then calls getDeviceList. getFilters picks the device whose acdeviceId
 * came with the intent, loads its filter types from the local database and posts them to
 * filterListHandler, which fills up to eight status rows. The camera starts from onResume or the
 * surface callbacks. Each decoded text goes through handleDecode to checkFilters, and the server's
 * answer drives showFilterTruePup. A successful activeFilter marks the matching row and enables
 * the next-step button, and scanAgain resumes decoding after a result is handled.
 */
package com.dalvetia.watercleaners.activity;

import android.app.Dialog;
import android.content.Intent;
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
import android.util.Pair;
import android.view.KeyEvent;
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
import com.dalvetia.watercleaners.bean.DeviceTypeBean;
import com.dalvetia.watercleaners.bean.DeviceTypes;
import com.dalvetia.watercleaners.bean.FilterTypes;
import com.dalvetia.watercleaners.bean.FilterTypesBean;
import com.dalvetia.watercleaners.bean.MyDevice;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.helper.DatabaseHelper;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.WinToast;
import com.j256.ormlite.dao.Dao;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.zbar.lib.decode.InactivityTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterTestActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    /**
     * True from surfaceCreated until surfaceDestroyed. onResume uses it to decide between opening
     * the camera at once and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * The only message code filterListHandler acts on; other codes fall through the switch
     * unhandled.
     */
    public static final int FILTER_LIST = 2;
    public static final String TAG = "FilterTestActivity";
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed in every onResume from the ringer mode: false in silent or vibrate mode, so no
     * beep plays.
     */
    private boolean playBeep;
    /**
     * Passed as both the left and right channel volume to MediaPlayer.setVolume, which is half of
     * full scale.
     */
    private static final float BEEP_VOLUME = 0.5f;
    private boolean vibrate;
    /**
     * Vibration length in milliseconds for each decoded scan.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * deviceId, physicalDeviceId, title, dtype and status are copied from the matched device in
     * getFilters. deviceId, physicalDeviceId and acdeviceId go with every activation request.
     */
    private String deviceId;
    private String physicalDeviceId;
    private String acdeviceId;
    private int status;
    private int dtype;
    private String title;
    private long acUserId;
    /**
     * Created in initCamera, and quit and cleared in onPause. It is null whenever the camera is
     * not running, which is why scanAgain checks it.
     */
    private CaptureActivityHandler handler;
    /**
     * Built once in onCreate and reused for every scan result; showFilterTruePup rewrites its
     * texts, colors and listeners on each call.
     */
    private Dialog diaLogout;
    private DatabaseHelper mDatabaseHelper;
    Dao<DeviceTypes, Integer> mDeviceTypesDao;
    Dao<FilterTypes, Integer> mFilterTypesDao;

    /**
     * Rows 1 to 8 each use a tvNum badge, a tvTitle name and a tvStatus text. Row n shows the
     * filter at index n-1 of filters.
     */
    @Bind(R.id.tv_filter_num1)
    public TextView tvNum1;
    @Bind(R.id.tv_filter_num2)
    public TextView tvNum2;
    @Bind(R.id.tv_filter_num3)
    public TextView tvNum3;
    @Bind(R.id.tv_filter_num4)
    public TextView tvNum4;
    @Bind(R.id.tv_filter_num5)
    public TextView tvNum5;
    @Bind(R.id.tv_filter_num6)
    public TextView tvNum6;
    @Bind(R.id.tv_filter_num7)
    public TextView tvNum7;
    @Bind(R.id.tv_filter_num8)
    public TextView tvNum8;
    @Bind(R.id.tv_filter_line1)
    public TextView tvLine1;
    @Bind(R.id.tv_filter_line2)
    public TextView tvLine2;
    @Bind(R.id.tv_filter_line3)
    public TextView tvLine3;
    @Bind(R.id.tv_filter_line5)
    public TextView tvLine5;
    @Bind(R.id.tv_filter_line6)
    public TextView tvLine6;

    @Bind(R.id.tv_filter_line7)
    public TextView tvLine7;

    @Bind(R.id.tv_filter_title1)
    public TextView tvTitle1;
    @Bind(R.id.tv_filter_title2)
    public TextView tvTitle2;
    @Bind(R.id.tv_filter_title3)
    public TextView tvTitle3;
    @Bind(R.id.tv_filter_title4)
    public TextView tvTitle4;
    @Bind(R.id.tv_filter_title5)
    public TextView tvTitle5;
    @Bind(R.id.tv_filter_title6)
    public TextView tvTitle6;
    @Bind(R.id.tv_filter_title7)
    public TextView tvTitle7;
    @Bind(R.id.tv_filter_title8)
    public TextView tvTitle8;
    @Bind(R.id.filter_state1)
    public TextView tvStatus1;
    @Bind(R.id.filter_state2)
    public TextView tvStatus2;
    @Bind(R.id.filter_state3)
    public TextView tvStatus3;
    @Bind(R.id.filter_state4)
    public TextView tvStatus4;
    @Bind(R.id.filter_state5)
    public TextView tvStatus5;
    @Bind(R.id.filter_state6)
    public TextView tvStatus6;
    @Bind(R.id.filter_state7)
    public TextView tvStatus7;
    @Bind(R.id.filter_state8)
    public TextView tvStatus8;
    private RelativeLayout mContainer = null;
    private RelativeLayout mCropLayout = null;
    private TextView tvDialogTitle;
    private TextView tvDialogContext;
    private Button btnDialogSure;
    private Button btnDialogCancel;
    private View viewLine;
    /**
     * Filter types of the matched device, in the order the database returns them. Index i maps to
     * row i+1, and the typeId values here are compared with the ids the server returns.
     */
    List<FilterTypesBean> filters = new ArrayList<FilterTypesBean>();
    HashSet<String> snSet = new HashSet<String>();
    /**
     * Devices parsed by getDeviceList; each successful response appends to this list.
     */
    private ArrayList<MyDevice> list = new ArrayList<MyDevice>();
    private int typeId;
    /**
     * Starts grey and unclickable; only the success path of the two-argument activeFilter turns it
     * on.
     */
    @Bind(R.id.btn_filter_ok_next_step)
    public Button btnNextStep;
    List<DeviceTypes> deviceTypes = new ArrayList<DeviceTypes>();
    List<FilterTypes> filterTypes = new ArrayList<FilterTypes>();
    List<FilterTypes> filterStandard = new ArrayList<FilterTypes>();

    /**
     * Marks each row by title. A filter titled as the RO membrane filter, in either
     * capitalization, gets the unbound state from unShowFilter; every other filter is shown as
     * verified by setFilterOK.
     */
    public void showView(List<FilterTypesBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if ("Ro膜滤芯".equals(list.get(i).getTitle()) || "RO膜滤芯".equals(list.get(i).getTitle())) {
                unShowFilter(i, list);
            } else {
                setFilterOK(i);
            }
        }
    }

    /**
     * Same row marking, but keyed by typeId: entries with typeId 5 or 10 stay unbound, all others
     * are shown as verified. For the typeIds [3, 5, 7], rows 1 and 3 become verified and row 2
     * unbound.
     */
    public void showView2(List<FilterTypesBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (5 == list.get(i).getTypeId() || 10 == list.get(i).getTypeId()) {
                unShowFilter(i, list);
            } else {
                setFilterOK(i);
            }
        }
    }

    /**
     * For rows 1 to 6, shows the badge, sets the title from list and sets the unbound status text.
     * Index 6 and above hit the default case and change nothing.
     */
    public void unShowFilter(int i, List<FilterTypesBean> list) {
        switch (i) {
            case 0:
                tvStatus1.setText("未绑定");
                tvNum1.setVisibility(View.VISIBLE);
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
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity, the main thread. showView2 therefore updates views there.
     */
    private Handler filterListHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FILTER_LIST:
                    // Replaces filters with the list carried in the message; getFilters has
                    // already stored that same list.
                    filters = (List<FilterTypesBean>) msg.obj;
                    showView2(filters);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_filter);
        MyActivityManager.getInstance().addActivity(this);
        setTitleMiddleText("滤芯验真");
        // The title's left control stays disabled until an activation succeeds.
        setTitleLeftEnable(false);
        // Must run before any CameraManager.get() call made in initCamera, onPause or light.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        mContainer = (RelativeLayout)findViewById(R.id.capture_containter);
        mCropLayout = (RelativeLayout)findViewById(R.id.capture_crop_layout);

        ImageView mQrLineView = (ImageView)findViewById(R.id.capture_scan_line);
        // The scan line moves from the top to 90% of the parent's height in 1500 ms and then back.
        // INFINITE with REVERSE keeps it going indefinitely.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);

        // The sure button is relabelled as the activate action and the cancel button as the
        // confirm action. Both buttons stay visible, together with the separator line.
        diaLogout = new Dialog(FilterTestActivity.this, R.style.WhiteDialog);
        diaLogout.setContentView(R.layout.dialog_logout);
        tvDialogTitle = (TextView) diaLogout
                .findViewById(R.id.textView_dialog_title);
        tvDialogContext = (TextView) diaLogout
                .findViewById(R.id.textView_dialog_content);
        btnDialogSure = (Button) diaLogout
                .findViewById(R.id.button_dialog_logout_sure);
        btnDialogSure.setText("激活");
        btnDialogCancel = (Button) diaLogout
                .findViewById(R.id.button_dialog_logout_cancle);
        btnDialogCancel.setText("确定");
        btnDialogCancel.setVisibility(View.VISIBLE);
        viewLine = diaLogout
                .findViewById(R.id.view_line);
        viewLine.setVisibility(View.VISIBLE);
        // Greyed and unclickable at start; a successful activation sets a new color, background
        // and clickable state.
        btnNextStep.setTextColor(Color.parseColor("#cccccc"));
        btnNextStep.setBackgroundResource(R.drawable.layout_border);
        btnNextStep.setClickable(false);
        // getFilters calls equals on this value, so the intent must carry the acdeviceId extra
        // before any device list arrives.
        acdeviceId = getIntent().getStringExtra("acdeviceId");
        // Filter rows stay empty until this request and the getFilters call in its response
        // finish.
        getDeviceList();
    }
    /**
     * Torch state for light(): true means the light is off.
     */
    boolean flag  = true;
    /**
     * Toggles the torch: the first call opens the light and the next call turns it off, flipping
     * flag each time.
     */
    protected void light() {
        if(flag)
        {

            flag =false;

            CameraManager.get().openLight();

        }else
        {

            flag = true;

            CameraManager.get().offLight();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens at once. Otherwise surfaceCreated
        // opens it when the callback fires.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Older Android versions need SURFACE_TYPE_PUSH_BUFFERS for a camera preview; newer
            // versions ignore the call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is allowed only in normal ringer mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is switched back on at every resume, whatever the ringer mode.
        vibrate = true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and cleared before the driver closes; initCamera creates a new one
        // on the next resume or surface creation.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer is shut down before the base class tears the activity down.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void handleDecode(String result) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            checkFilters(result);
        }
    }

    /**
     * Maps the on-screen crop frame into camera-resolution coordinates. The resolution is
     * landscape, so point.y serves as the width and point.x as the height. For example, with
     * resolution (1920, 1080) and a 720x1280 container, crop left 120 gives x = 120*1080/720 =
     * 180, crop top 320 gives y = 320*1920/1280 = 480, and crop width 480 gives 720. If the
     * container has width 0, the division throws ArithmeticException, which the RuntimeException
     * catch handles.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            int width = point.y;
            int height = point.x;
            int x = mCropLayout.getLeft() * width / mContainer.getWidth();
            int y = mCropLayout.getTop() * height / mContainer.getHeight();
            int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();
            int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            // 设置是否需要截图
            setNeedCapture(true);
        } catch (IOException ioe) {
            // After any open failure the method returns before creating the handler. getHandler
            // then stays null and no decoding starts.
            return;
        } catch (RuntimeException e) {
            return;
        }
        // At most one handler exists per camera session; onPause clears it so that this line
        // creates a fresh one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    /**
     * No work is needed here; the crop mapping is done in initCamera from the laid-out views.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera only once per surface, even if the callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; the camera driver is closed in onPause.
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Prepares the beep player once, and later resumes reuse it. An IOException leaves mediaPlayer
     * null, so playBeepSoundAndVibrate skips the sound but still vibrates.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // The volume keys then adjust the music stream, which is the stream the beep uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Plays the beep only when it is allowed and the player is prepared, then vibrates for
     * VIBRATE_DURATION.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    //设备
    public void getDeviceList() {
        // Shows the wait state, then fetches the user's devices. On success each entry of data
        // becomes a MyDevice in list, and then getFilters runs. A non-empty error field skips both
        // steps. A network error goes back to MainActivity and finishes this screen.
        waitUI();
        JApi.getDeviceList(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String error = response.optString("error");
                    // An empty error field means success. data must then be an array; otherwise
                    // getJSONArray throws, the catch prints the trace and finally still runs.
                    if (StringUtil.isNullContent(error)) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MyDevice myDevice = new MyDevice();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            myDevice.setTitle(jsonObject.optString("title"));
                            myDevice.setAcdeviceId(jsonObject.optString("acdeviceId"));
                            myDevice.setPhysicalDeviceId(jsonObject.optString("physicalDeviceId"));
                            myDevice.setDeviceId(jsonObject.optString("deviceId"));
                            // optInt yields 0 for a missing or non-numeric field, so such devices
                            // get typeId 0.
                            myDevice.setTypeId(jsonObject.optInt("typeId"));
                            myDevice.setStateId(jsonObject.optInt("stateId"));
                            myDevice.setRepairUserId(jsonObject.optInt("repairUserId"));
                            myDevice.setDtype(jsonObject.optInt("dtype"));
                            myDevice.setUserId(jsonObject.optInt("userId"));

                            list.add(myDevice);
                        }
                        getFilters();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block clears the wait state even when parsing throws.
                    notifyUI();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notifyUI();
                WinToast.showErrorMsg(FilterTestActivity.this, error);
                Intent intent = new Intent(FilterTestActivity.this, MainActivity.class);
                // CLEAR_TOP finishes the activities stacked above an existing MainActivity instead
                // of adding another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }


    //获取滤芯列表
    public void getFilters() {
        // For each device whose acdeviceId matches the extra, its ids are stored and its filter
        // list is posted to filterListHandler. The break leaves only the inner loop.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (acdeviceId.equals(list.get(i).getAcdeviceId())) {

                    deviceId = list.get(i).getDeviceId();
                    physicalDeviceId = list.get(i).getPhysicalDeviceId();
                    // acUserId comes from preferences, not from the device entry; the one-argument
                    // activeFilter sends it.
                    acUserId = PreferencesUtils.getLong(this, "ablecloud_private_userId");
                    int typeId = list.get(i).getTypeId();
                    title = list.get(i).getTitle();
                    dtype = list.get(i).getDtype();
                    status = list.get(i).getStateId();
                    // Filter types are read from the local database for this device's typeId; see
                    // getFilterList.
                    filters = getFilterList(typeId);
                    Message msg = Message.obtain();
                    msg.what = FILTER_LIST;
                    msg.obj = filters;
                    filterListHandler.sendMessage(msg);
                    break;
                }

            }
        }
    }

    /**
     * Reachable only after a successful activation has made the button clickable. It returns to
     * MainActivity with the activities above it cleared.
     */
    @OnClick(R.id.btn_filter_ok_next_step)
    public void onClick() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    //激活滤芯
    public void activeFilter(String filterSn, final String filterName) {
        // Activates the scanned code for the matched device, using the user id read from
        // preferences. A code shorter than 12 characters after trim is rejected with a toast and a
        // rescan. A 12-character code is sent as both code and serial. A longer code is split:
        // "ABCDEF123456XYZ" sends code "ABCDEF123456" and serial "XYZ".
        waitUI();
        if (filterSn.trim().length() >= 12) {
            String filterCode = "";
            String filtersn = "";
            if (filterSn.trim().length() == 12) {
                filterCode = filterSn;
                filtersn = filterSn;
            } else {
                filterCode = filterSn.substring(0, 12);
                filtersn = filterSn.substring(12);
            }

            JApi.activeFilter(String.valueOf(deviceId), acdeviceId, physicalDeviceId, String.valueOf(PreferencesUtils.getLong(FilterTestActivity.this, "ablecloud_private_userId")), filtersn, filterCode, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // On success, data.content holds the activated filter's typeId as text.
                        // Every entry of filters with that typeId is marked verified, and the
                        // next-step button and the title's back control are enabled. Empty content
                        // shows no toast and does not rescan.
                        if (StringUtil.isNullContent(response.getString("error"))) {
                            JSONObject data = response.getJSONObject("data");
                            String filterTypeId = data.optString("content");
                            if (filterTypeId != null && !"".equals(filterTypeId)) {
                                WinToast.toast(FilterTestActivity.this, "滤芯激活成功");
                                for (int i = 0; i < filters.size(); i++) {
                                    if (Integer.valueOf(filterTypeId) == (filters.get(i).getTypeId())) {
                                        setFilterOK(i);
                                        btnNextStep.setTextColor(Color.parseColor("#ffffff"));
                                        btnNextStep.setBackgroundResource(R.drawable.layout_border2);
                                        setTitleLeftEnable(true);
                                        btnNextStep.setClickable(true);
                                    }
                                }
                                scanAgain();
                            }

                        } else {
                            // On a server error, error is an object whose msg is shown, and
                            // decoding restarts.
                            JSONObject json = response.getJSONObject("error");
                            WinToast.toast(FilterTestActivity.this, json.optString("msg"));
                            scanAgain();
                        }
                        // The dialog closes after either kind of server response, unless parsing
                        // throws first.
                        diaLogout.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        notifyUI();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure shows the error, closes the dialog and resumes scanning.
                    WinToast.showErrorMsg(FilterTestActivity.this, error);
                    notifyUI();
                    diaLogout.dismiss();
                    scanAgain();
                }
            });

        } else {
            WinToast.toast(this, R.string.filter_scan_illegal);
            notifyUI();
            scanAgain();
        }

    }

    //显示弹框
    public void showFilterTruePup(int state, final String filterName, final String filterSn, boolean flag) {
        // Fills and shows the shared dialog for one check result. State 0 with flag true means the
        // type belongs to this device's filters; activation is offered only for the RO membrane
        // filter, and other filters get a message naming that filter with a disabled sure button.
        // State 1, state 2, and state 0 with flag false each get their own text and also disable
        // the sure button. Any other state sets no text, so the dialog shows what the previous
        // call left.
        if (state == 0 && flag) {
            if ("Ro膜滤芯".equals(filterName) || "RO膜滤芯".equals(filterName)) {
                tvDialogTitle.setText("正品");
                tvDialogContext
                        .setText("该" + filterName + "为本公司原装产品，感谢您对我们的支持，为了您与家人的健康我们会提供更好的服务。");
                btnDialogSure.setTextColor(getResources().getColor(R.color.text_color));
                // The listener is replaced on each RO match. A click disables both buttons, so one
                // dialog triggers one activation request.
                btnDialogSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnDialogSure.setClickable(false);
                        btnDialogCancel.setClickable(false);
                        activeFilter(filterSn, filterName);
                    }
                });

            } else {
                tvDialogTitle.setText("正品已被激活");
                tvDialogContext
                        .setText("该" + filterName + "不是Ro膜滤芯，请激活Ro膜滤芯");
                btnDialogSure.setTextColor(Color.parseColor("#1c9ce3"));
                btnDialogSure.setTextColor(getResources().getColor(R.color.textcolor));
                // Disabling the button also blocks an activation listener left over from an
                // earlier RO scan.
                btnDialogSure.setClickable(false);
            }
        } else if (1 == state) {
            tvDialogTitle.setText("伪品");
            tvDialogContext.setText("该滤芯非本公司原装产品，为了您与家人的健康，请购买正品耗材。");
            btnDialogSure.setTextColor(Color.parseColor("#666666"));
            btnDialogSure.setClickable(false);
        } else if (2 == state) {
            tvDialogTitle.setText("正品已被激活");
            tvDialogContext
                    .setText("该" + filterName + "滤芯为本公司原装产品，但已激活，不能继续使用，请您购买正品耗材");

            btnDialogSure.setTextColor(Color.parseColor("#666666"));

            btnDialogSure.setClickable(false);
        } else if (state == 0 && !flag) {

            tvDialogTitle.setText("正品");
            tvDialogContext.setText("该滤芯与您的净水机型号不匹配，不能正常使用，请选择与您的净水机型号匹配的滤芯，感谢您对我们的支持，为了您与家人的健康我们会提供更好的服务。");

            btnDialogSure.setTextColor(Color.parseColor("#666666"));
            btnDialogSure.setClickable(false);


        }

        // Cancel is rebound on every call; it closes the dialog and resumes decoding.
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaLogout.dismiss();
                scanAgain();
            }
        });
        diaLogout.show();

    }

    //重新扫描
    public void scanAgain() {
        // Does nothing while the camera is closed; decoding restarts when initCamera next creates
        // the handler.
        if (handler != null) {

            handler.restartPreviewAndDecode();

        }
    }


    //激活滤芯
    public void activeFilter(String filterSn) {
        // One-argument variant. It uses the same 12-character split but sends the acUserId cached
        // by getFilters. It ignores the error field and only toasts the outcome, leaving the rows
        // and the dialog unchanged. A network error finishes the activity.
        waitUI();
        if (filterSn.trim().length() >= 12) {
            String filterCode = "";
            String filtersn = "";
            if (filterSn.trim().length() == 12) {
                filterCode = filterSn;
                filtersn = filterSn;
            } else {
                filterCode = filterSn.substring(0, 12);
                filtersn = filterSn.substring(12);
            }


            JApi.activeFilter(String.valueOf(deviceId), acdeviceId, physicalDeviceId, String.valueOf(acUserId), filtersn, filterCode, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing data object throws here and ends in the catch; finally still
                        // clears the wait state.
                        JSONObject data = response.getJSONObject("data");
                        String filterTypeId = data.optString("content");
                        if (filterTypeId != null && !"".equals(filterTypeId)) {
                            WinToast.toast(FilterTestActivity.this, "滤芯激活成功");

                        } else {
                            WinToast.toast(FilterTestActivity.this, "滤芯激活失败");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        notifyUI();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    WinToast.showErrorMsg(FilterTestActivity.this, error);
                    notifyUI();
                    finish();
                }
            });

        } else {
            WinToast.toast(this, R.string.filter_scan_illegal);
            notifyUI();
            scanAgain();
        }

    }


    //验证滤芯
    public void setFilterOK(int i) {
        // Shows row i+1 as verified. The title always comes from the filters field, whichever list
        // the caller is iterating, so i must be a valid index into filters. An index above 7
        // matches no case and changes nothing.
        switch (i) {
            case 0:
                tvNum1.setVisibility(View.VISIBLE);
                tvTitle1.setText(filters.get(i).getTitle());
                tvNum1.setBackgroundResource(R.drawable.filter_ok);
                tvNum1.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus1.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus1.setText("已验证");
                break;
            case 1:
                tvNum2.setVisibility(View.VISIBLE);
                tvTitle2.setText(filters.get(i).getTitle());
                tvNum2.setBackgroundResource(R.drawable.filter_ok);
                tvNum2.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus2.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus2.setText("已验证");
                break;
            case 2:
                tvNum3.setVisibility(View.VISIBLE);
                tvTitle3.setText(filters.get(i).getTitle());
                tvNum3.setBackgroundResource(R.drawable.filter_ok);
                tvNum3.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus3.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus3.setText("已验证");
                break;
            case 3:
                tvNum4.setVisibility(View.VISIBLE);
                tvTitle4.setText(filters.get(i).getTitle());
                tvNum4.setBackgroundResource(R.drawable.filter_ok);
                tvNum4.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus4.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus4.setText("已验证");
                break;
            case 4:
                tvNum5.setVisibility(View.VISIBLE);
                tvTitle5.setText(filters.get(i).getTitle());
                tvNum5.setBackgroundResource(R.drawable.filter_ok);
                tvNum5.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus5.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus5.setText("已验证");
                break;
            case 5:
                tvNum6.setVisibility(View.VISIBLE);
                tvTitle6.setText(filters.get(i).getTitle());
                tvNum6.setBackgroundResource(R.drawable.filter_ok);
                tvNum6.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus6.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus6.setText("已验证");
                break;
            case 6:
                tvNum7.setVisibility(View.VISIBLE);
                tvTitle7.setText(filters.get(i).getTitle());
                tvNum7.setBackgroundResource(R.drawable.filter_ok);
                tvNum7.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus7.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus7.setText("已验证");
                break;
            case 7:
                tvNum8.setVisibility(View.VISIBLE);
                tvTitle8.setText(filters.get(i).getTitle());
                tvNum8.setBackgroundResource(R.drawable.filter_ok);
                tvNum8.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus8.setTextColor(Color.parseColor("#1c9ce3"));
                tvStatus8.setText("已验证");
                break;


        }
    }

    /**
     * Finds the device type row for typeId and splits its comma-separated filters text, so "3,5,7"
     * becomes ["3","5","7"]. It then loads the filter types whose typeId is in that array. If no
     * device type row matches, get(0) throws IndexOutOfBoundsException.
     */
    private List<FilterTypesBean> getFilterList(int typeId) {

        List<DeviceTypeBean> list = DBUtils.getListFromDB(
                "FilterTestActivity", DeviceTypeBean.class, "typeId", typeId);
        String filterStr = list.get(0).getFilters();

        String[] filter_arr = filterStr.trim().split(",");
        List<FilterTypesBean> listOfFilter = DBUtils.getListFromDB(
                "FilterTestActivity", FilterTypesBean.class, "typeId", filter_arr);
        return listOfFilter;
    }

    /**
     * Same lookup as getFilterList, but returns the split id array together with the loaded list
     * as a Pair.
     */
    private Pair<List<FilterTypesBean>, String[]> getFilterList2(int typeId) {
        List<DeviceTypeBean> list = DBUtils.getListFromDB(
                "FilterTestActivity", DeviceTypeBean.class, "typeId", typeId);
        String filterStr = list.get(0).getFilters();
        String[] filter_arr = filterStr.trim().split(",");
        int length = filter_arr.length;
        List<FilterTypesBean> listOfFilter = DBUtils.getListFromDB(
                "FilterTestActivity", FilterTypesBean.class, "typeId", filter_arr);
        Pair<List<FilterTypesBean>, String[]> matchedTypes = new Pair<List<FilterTypesBean>, String[]>(listOfFilter, filter_arr);
        return matchedTypes;
    }

    //获取typeIds
    public String[] getFilter(String typids) {
        // Splits a comma-separated id text. Each part goes through Integer.valueOf, so a
        // non-numeric part throws NumberFormatException; the returned array holds the original
        // strings.
        String[] arr = typids.trim().split(",");
        for (int i = 0; i < arr.length; i++) {
            int typeId = Integer.valueOf(arr[i]);
        }
        return arr;
    }

    //滤芯验真
    public void checkFilters(final String filterSn) {
        // Verifies the first 12 characters of a scanned code with the server. Codes shorter than
        // 12 characters after trim get a toast and a rescan. On success, data.typeId and
        // data.state drive the dialog. The full scanned text, not only the 12-character code, is
        // passed on so that activation can split out the serial.
        waitUI();
        if (filterSn.trim().length() >= 12) {
            String filterCode = "";
            if (filterSn.length() == 12) {
                filterCode = filterSn;
            } else {
                filterCode = filterSn.substring(0, 12);
            }

            JApi.checkFilters(filterCode, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String error = response.getString("error");
                        if (StringUtil.isNullContent(error)) { //error为空
                            JSONObject data = response.getJSONObject("data");
                            int typeId = data.optInt("typeId"); //typesId
                            int state = data.optInt("state"); //state
                            String filterName = "";
                            boolean flag = false;
                            if (0 == state) {

                                // Only for state 0 is typeId looked up in filters; the first hit
                                // supplies the filter title and sets flag.
                                for (int j = 0; j < filters.size(); j++) {
                                    if (filters.get(j).getTypeId() == typeId) {
                                        filterName = filters.get(j).getTitle();
                                        flag = true;
                                        break;
                                    }
                                }
                                showFilterTruePup(state, filterName, filterSn, flag);
                            } else if (2 == state) {
                                showFilterTruePup(state, filterName, filterSn, flag);
                            } else if (1 == state) {
                                showFilterTruePup(state, filterName, filterSn, flag);
                            }

                        } else {  //非正常值返回

                            // On a server error, error is an object whose msg is shown before
                            // rescanning.
                            JSONObject json = response.getJSONObject("error");
                            WinToast.toast(FilterTestActivity.this, json.optString("msg"));
                            scanAgain();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        notifyUI();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    WinToast.showErrorMsg(FilterTestActivity.this, error);
                    notifyUI();
                    // A network failure during the check closes this screen.
                    finish();
                }
            });


        } else {
            WinToast.toast(this, R.string.filter_scan_illegal);
            scanAgain();
            notifyUI();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) is consumed, so the activity stays open. Other keys
        // and held-down repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
