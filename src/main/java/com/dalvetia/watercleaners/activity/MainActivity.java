/*
 * Runs the app's main screen: a four-page pager with a bottom tab bar, built once the stored
 * config is current. onCreate compares the version string kept in the "token" preferences with
 * UserInfoUtil.getVersion(). When the stored one is newer, missing or unparsable, it binds
 * NativeDateService behind a progress dialog, and the service reports two saves to
 * AppConfigDBHandler. The isAllOk flags gate aferAllOk, which builds the pager and unbinds, and a
 * save failure offers a retry on the bound service or an exit. Separately, onCreate schedules a
 * repeating broadcast alarm, and sharedMessage fetches a confirm list that the handler field shows
 * in a SharedDialog.
 */
package com.dalvetia.watercleaners.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.AdapterViewPager;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.base.FragmentBase;
import com.dalvetia.watercleaners.bean.SharedConfirmList;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.data.NativeDateService;
import com.dalvetia.watercleaners.fragment.DeviceListFragment;
import com.dalvetia.watercleaners.fragment.Fragment2;
import com.dalvetia.watercleaners.fragment.Fragment3;
import com.dalvetia.watercleaners.fragment.Fragment4;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.IndexViewPager;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.SharedDialog;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.UserInfoUtil;
import com.dalvetia.watercleaners.utils.WinToast;
import com.dalvetia.watercleaners.widget.MyDialog;
import com.dalvetia.watercleaners.widget.MyProgressDialog;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int HANDLER_CODE = 1;
    /**
     * The binder assigns this field directly, so it cannot be private.
     */
    @Bind(R.id.vPager)
    public IndexViewPager viewPager;
    private AdapterViewPager adapterViewPager;
    private static final int SCANNING_REQUEST_CODE = 1;
    //底部图标
    private ArrayList<LinearLayout> linearlayout_boards = new ArrayList<LinearLayout>();
    /**
     * initMainView fills img_boards, tv_boards and the tab containers in the same order, so one
     * index names a tab's container, icon, label and fragment at once.
     */
    private ArrayList<ImageView> img_boards = new ArrayList<ImageView>();
    private ArrayList<TextView> tv_boards = new ArrayList<TextView>();
    //fragment
    private ArrayList<FragmentBase> fragmentBases;
    /**
     * The latest SharedDialog shown by handler; a new one replaces it for each non-empty confirm
     * list.
     */
    SharedDialog dialog;
    // 未被选中的底部图标
    private static final int[] btn_board_u = {R.drawable.btn_board1_d, R.drawable.btn_board2_d, R.drawable.btn_board3_d,
            R.drawable.btn_board4_d};
    // 选中的底部图标
    private static final int[] btn_board_d = {R.drawable.btn_board1_u, R.drawable.btn_board2_u, R.drawable.btn_board3_u,
            R.drawable.btn_board4_u};

    // 确认集合列表
    private LinkedList<SharedConfirmList> list = new LinkedList<SharedConfirmList>();
    /**
     * Handles HANDLER_CODE by showing the confirm list in a SharedDialog; msg.obj is not read, the
     * list field is used directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE:
                    // An empty list, such as a response whose data array has no entries, shows
                    // nothing.
                    if (!list.isEmpty()) {
                        dialog = new SharedDialog(context, list);
                        dialog.setOnDialogListener(new SharedDialog.onDialogClickListner() {
                            @Override
                            public void onDialogCick() {
                                // A click in the dialog calls onResume on the first page's
                                // fragment directly; fragmentBases exists only after initMainView
                                // has run.
                                fragmentBases.get(0).onResume();
                            }
                        });
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * shows the toast.
     */
    private long mExitTime;
    private ProgressDialog pDialog;
    /**
     * Receives the service's results: each success code sets one flag of isAllOk, in either order,
     * and aferAllOk carries on only once both are set.
     */
    private Handler AppConfigDBHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NativeDateService.CONFIG_SUCCESS:
                    LogTool.d(TAG, "CONFIG_SUCCESS", "CONFIG_SUCCESS_");
                    isAllOk[0] = true;
                    aferAllOk(isAllOk);
                    break;
                case NativeDateService.PLACE_SUCCESS:
                    LogTool.d(TAG, "PLACE_SUCCESS", "PLACE_SUCCESS");
                    isAllOk[1] = true;
                    aferAllOk(isAllOk);
                    break;
                // On failure the progress dialog goes away and one retry dialog is shown, created
                // on first use and reused after, and only if it is not already showing, so a
                // failure of both saves shows it once.
                case DataManager.FAILED:
                    pDialog.dismiss();
                    if (configFaiedDialog == null) {
                        configFaiedDialog = configFailedDialog();
                    }
                    if (configFaiedDialog != null && !configFaiedDialog.isShowing())
                        configFaiedDialog.show();
                    break;
                default:
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyActivityManager.getInstance().addActivity(this);
        // Title setup for the device tab, the same as case 0 in boardBtnSelect, since tab 0 is the
        // first page.
        setTitleMiddleText("我的设备");
        setTitleLeftEnable(false);
        setTitleRightEnable(true);
        requestTitleRightType(2);
        setTitleRightImage(R.drawable.icon_add);
        // Logs the Umeng push registration id; the value is only written to the log here.
        Log.i("HJSD", "device_token--->" + UmengRegistrar.getRegistrationId(getApplicationContext()));

        // isVersionNew either builds the pages now or defers that to aferAllOk; sendTime runs in
        // both cases.
        isVersionNew();
        sendTime();
    }

    private void isVersionNew() {
        // Example: a stored "3" with UserInfoUtil.getVersion() returning 2 gives 2 < 3, so the
        // config reloads; a getVersion() of 3 or more builds the pages at once.
        SharedPreferences userInfo = getSharedPreferences("token", MODE_PRIVATE);
        String versionStr = userInfo.getString("version", "");
        Log.d("version", versionStr);
        // With no stored value, version keeps its default 0, and that is the value aferAllOk
        // records after the load.
        if (versionStr == null || versionStr.length() == 0) {
            startConfigService();
            return;
        }
        try {
            version = Integer.valueOf(versionStr);
            if (UserInfoUtil.getVersion() < version) {
                startConfigService();
            } else {
                initMainView();
            }
        } catch (Exception e) {
            // A non-numeric string makes Integer.valueOf throw NumberFormatException; it is
            // handled like a missing version and triggers a reload.
            startConfigService();
        }
    }

    private void startConfigService() {
        // pDialog is set only on this path, and onDestroy uses that to tell whether a bind was
        // made.
        pDialog = new MyProgressDialog(this);
        pDialog.show();
        Intent serviceIntent = new Intent(MainActivity.this, NativeDateService.class);
        // BIND_AUTO_CREATE creates the service if needed; the saves themselves begin in
        // conn.onServiceConnected.
        bindService(serviceIntent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Index 0 marks the config save done, index 1 the place save.
     */
    private boolean[] isAllOk = new boolean[2];
    /**
     * Parsed from the stored version string and passed to UserInfoUtil.setVersion once the load
     * completes.
     */
    private int version;

    /**
     * Returns until every flag is true. It then records the version so later starts can skip the
     * reload, and unbinds. conn is null afterwards, and the flags are cleared, so that a save that a
     * retry ran again can't report the load done twice.
     */
    private void aferAllOk(boolean[] isAllOk) {
        for (int i = 0; i < isAllOk.length; i++) {
            if (!isAllOk[i]) {
                return;
            }
        }
        isAllOk[0] = isAllOk[1] = false;
        pDialog.dismiss();
        UserInfoUtil.setVersion(version);
        // On the reload path the pages are built only here, so viewPager has no adapter until both
        // saves succeed.
        initMainView();
        unbindService(conn);
        conn = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initMainView() {

        // The page callbacks below are empty, so swiping does not change the tab highlight or
        // index; only boardBtnSelect does.
        viewPager.setOnPageChangeListener(this);

        // 初始化fragment
        fragmentBases = new ArrayList<FragmentBase>();
        fragmentBases.add(new DeviceListFragment());
        fragmentBases.add(new Fragment2());
        fragmentBases.add(new Fragment3());
        fragmentBases.add(new Fragment4());

        adapterViewPager = new AdapterViewPager(getSupportFragmentManager(), fragmentBases);
        viewPager.setAdapter(adapterViewPager);
        // Each child of the bottom bar is cast to LinearLayout, and a child of another type throws
        // ClassCastException. Child order must match fragment order, since a child's position
        // becomes its tab index.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout_board);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout linearLayout_item = (LinearLayout) linearLayout.getChildAt(i);
            linearlayout_boards.add(linearLayout_item);
        }
        img_boards.add((ImageView) findViewById(R.id.img_main1));
        img_boards.add((ImageView) findViewById(R.id.img_main2));
        img_boards.add((ImageView) findViewById(R.id.img_main3));
        img_boards.add((ImageView) findViewById(R.id.img_main4));
        tv_boards.add((TextView) findViewById(R.id.tv_main1));
        tv_boards.add((TextView) findViewById(R.id.tv_main2));
        tv_boards.add((TextView) findViewById(R.id.tv_main3));
        tv_boards.add((TextView) findViewById(R.id.tv_main4));
        for (int j = 0; j < linearlayout_boards.size(); j++) {
            // A final copy, so each click listener keeps its own tab number while j moves on with
            // the loop.
            final int i = j;
            linearlayout_boards.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boardBtnSelect(i);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Still bound when the config load did not finish (aferAllOk nulls conn once it unbinds).
        if (pDialog != null && conn != null) {
            unbindService(conn);
        }
        super.onDestroy();
    }

    /**
     * Shows or hides the new-message badge; GONE also frees its layout space. Choosing tab 1 hides
     * it.
     */
    public void setRedImg(boolean isVisable) {
        if (isVisable) {
            findViewById(R.id.news_new_news).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.news_new_news).setVisibility(View.GONE);
        }
    }

    /**
     * Switches pages without animation, then repaints every tab: the chosen one gets its
     * btn_board_d icon and the blue label, the rest get btn_board_u and grey. Example: id 2 lights
     * tab 2, greys tabs 0, 1 and 3, and sets the third title. An id outside 0..3 lights no tab and
     * leaves index unchanged.
     */
    public void boardBtnSelect(int id) {
        viewPager.setCurrentItem(id, false);
        for (int i = 0; i < img_boards.size(); i++) {
            if (id == i) {
                img_boards.get(i).setImageResource(btn_board_d[i]);
                tv_boards.get(i).setTextColor(Color.parseColor("#23c0fe"));
                fragmentBases.get(i).getFragmentManager().beginTransaction();
                // Title bar per tab: only tab 0 enables the right button, as the add icon that
                // opens the scanner in onTitleRightPressed.
                switch (i) {
                    case 0:
                        setTitleMiddleText("我的设备");
                        setTitleLeftEnable(false);
                        setTitleRightEnable(true);
                        requestTitleRightType(2);
                        setTitleRightImage(R.drawable.icon_add);


                        break;
                    case 1:

                        setTitleLeftEnable(false);
                        setTitleRightEnable(false);
                        setTitleMiddleText("消息");
                        setRedImg(false);

                        break;
                    case 2:

                        setTitleLeftEnable(false);
                        setTitleRightEnable(false);

                        setTitleMiddleText("我");
                        break;
                    case 3:
                        setTitleMiddleText("售后服务");
                        setTitleLeftEnable(false);

                        setTitleRightEnable(false);
                        break;
                    default:
                        break;
                }
                // Set only here, so getCurrentIndex reports the last tab chosen through this
                // method.
                index = i;
            } else {
                img_boards.get(i).setImageResource(btn_board_u[i]);
                tv_boards.get(i).setTextColor(Color.parseColor("#7E7F80"));
            }
        }
    }

    private int index = 0;

    public int getCurrentIndex() {
        return index;
    }

    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        Intent intent = new Intent();
        intent.setClass(this, ScanDeviceActivity2.class);
        startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the toast and sets mExitTime to t; another press
            // before t+2000 ms finishes the activity, and one after that shows the toast again.
            // Both branches consume the key.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 设置闹钟
    public void sendTime() {
        Intent intent = new Intent("ELITOR_CLOCK");
        intent.putExtra("msg", "refresh");
        // With request code 0 and no flags, the call returns the existing PendingIntent when one
        // matches this action. AlarmManager replaces an alarm already set for the same
        // PendingIntent, so repeated calls leave a single alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        // 获得AlarmManager对象
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 设置闹钟从当前时间开始，每隔5秒执行一次PendingIntent对象pi，pi对象封装了intent对象
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, pi);
    }

    // 消息确认接口
    public void sharedMessage() {
        // waitUI is matched by one notifyUI on every outcome: the finally block covers parsing and
        // JSON errors, and the error listener covers network failures.
        waitUI();
        JApi.getSharedConfirmList(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "error" key throws here and skips to the catch. When
                    // StringUtil.isNullContent counts the field as empty the data is parsed;
                    // otherwise it is read again as an object carrying msg.
                    String error = response.getString("error");
                    if (StringUtil.isNullContent(error)) {
                        JSONArray dataArray = response.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            SharedConfirmList sharedBean = new SharedConfirmList();
                            // descr and nickname fall back to an empty string when absent, while
                            // logo, userId and deviceId are required. A missing one throws, which
                            // leaves the entries already added in list and posts no message.
                            sharedBean.setDescr(dataObject.optString("descr"));
                            sharedBean.setLogo(dataObject.getString("logo"));
                            sharedBean.setNickname(dataObject.optString("nickname"));
                            sharedBean.setUserId(dataObject.getString("userId"));
                            sharedBean.setDeviceId(dataObject.getString("deviceId"));
                            list.add(sharedBean);
                        }
                        Message msg = Message.obtain();
                        msg.what = HANDLER_CODE;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    } else {
                        JSONObject errorObject = response.getJSONObject("error");
                        WinToast.toast(MainActivity.this, errorObject.optString("msg"));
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
                // On a network or server failure only a fixed toast appears; list is left
                // unchanged and no dialog is shown.
                WinToast.toast(MainActivity.this, R.string.net_no_connect);
                notifyUI();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 初始化配置失败时的提示框
    private Dialog configFailedDialog() {
        // Retry shows the progress dialog again and reruns both saves on the service bound
        // earlier. Both flags are cleared first, so only the retry's own saves count.
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setMessage("初始化信息失败,请检查网络状况...");
        builder.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pDialog.show();
                dialog.dismiss();
                isAllOk[0] = isAllOk[1] = false;
                nativeDataService.saveConfigToDB(AppConfigDBHandler);
                nativeDataService.savePlaceToDB(AppConfigDBHandler);
            }
        });
        // Exit closes the dialog and leaves the app through MyActivityManager's exit.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MyActivityManager.getInstance().exit();
            }
        });
        return builder.create();
    }

    /**
     * On connect it keeps the service for later retries and starts both saves, each reporting to
     * AppConfigDBHandler. The disconnect callback does nothing, so nativeDataService keeps its
     * last reference.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to NativeDateService.MyBinder to reach the service object itself.
            nativeDataService = ((NativeDateService.MyBinder) service).getService();
            nativeDataService.saveConfigToDB(AppConfigDBHandler);
            nativeDataService.savePlaceToDB(AppConfigDBHandler);// 存位置到数据库

        }
    };
    /**
     * Created by AppConfigDBHandler on the first failure and reused for later ones.
     */
    private Dialog configFaiedDialog;
    /**
     * Set when the service connects; the retry button calls its two saves again.
     */
    private NativeDateService nativeDataService;
}
