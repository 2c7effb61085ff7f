/*
 * Collects a customer's details and the install location before a water purifier is bound, then
 * passes them to BindDeviceActivity2. On creation it reads the device id, serial and type from the
 * launching intent, starts a single-fix location request, loads the province, city and town lists
 * on a worker thread, and fetches the signed-in user's profile. The profile fills a shared
 * ExtInfoBean, and the bean decides whether the verification-code and password rows are shown.
 * When the phone field reaches eleven characters, a server check for an existing account runs. The
 * confirm button waits for a location fix, validates the form, copies the fields into the bean and
 * starts the next screen with the bean and the coordinates.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.ACDeviceActivator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.CityBean;
import com.dalvetia.watercleaners.bean.DeviceTypeBean;
import com.dalvetia.watercleaners.bean.ExtInfoBean;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.ConnectivityUtils;
import com.dalvetia.watercleaners.utils.DialogCreater;
import com.dalvetia.watercleaners.utils.EdittextWithDel;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.SHA1Util;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.ValidateUtil;
import com.dalvetia.watercleaners.utils.WinToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备
 *
 */
public class BindDeviceActivity extends BaseActivity {
    private static final String TAG = "BindDeviceActivity";
    @Bind(R.id.btn_sure_activation)
    public Button btnSure;
    @Bind(R.id.ll_bind_device_1)
    public LinearLayout llVerifyCode;
    @Bind(R.id.ll_bind_device_2)
    public LinearLayout llPasswords;
    @Bind(R.id.iv_is_pswd_visible)
    public ImageView ivEye;
    @Bind(R.id.et_bind_device_area)
    public EditText etArea;
    @Bind(R.id.et_bind_device_towns)
    public EditText etTowns;
    @Bind(R.id.et_bind_device_location)
    public EditText etLocation;
    @Bind(R.id.et_bind_device_user_name)
    public EditText etUserName;
    @Bind(R.id.et_bind_device_user_phone)
    public EditText etUserPhone;
    @Bind(R.id.et_bind_device_phone_verify)
    public EditText etUserVerify;
    @Bind(R.id.tv_bind_device_send)
    public TextView tvSendVerify;
    @Bind(R.id.et_bind_device_passwords)
    public EditText etdPasswords;
    @Bind(R.id.et_bind_device_sure_passwords)
    public EdittextWithDel etdSurePasswords;
    @Bind(R.id.et_bind_device_user_card)
    public EditText etUserCard;
    @Bind(R.id.et_bind_device_sail_name)
    public EditText etServiceName;
    @Bind(R.id.et_bind_device_sail_phone)
    public EditText etServicePhone;
    @Bind(R.id.et_bind_device_install_name)
    public EditText etInstallName;
    @Bind(R.id.et_bind_install_phone)
    public EditText etInstallPhone;
    /**
     * The place picker popup, rebuilt on each tap of the area field.
     */
    private PopupWindow place_window;
    private List<ProvinceBean> provinceBeans;
    private List<CityBean> cityBeans;
    private List<TownBean> townBeans;
    private String physicalDeviceId;
    private ACDeviceActivator deviceActivator;
    private String deviceSn;
    private int typeId;
    /**
     * A single record shared by the whole screen. It is filled first from the profile response,
     * then by the picker's place ids, and last by clickMethod from the form. It is then sent to
     * the next screen as an intent extra.
     */
    private ExtInfoBean extInfoBean = new ExtInfoBean();
    /**
     * Latitude and longitude as text, empty until the first location fix arrives. locationGeted
     * holds the confirm step back until they are set.
     */
    private String la = "", lo = "";
    private SharedPreferences  prefer;
    private String userId;
    private String token;
    /**
     * Becomes true once the profile holds a mobile number. From then on, edits to the phone field
     * no longer trigger the existence check.
     */
    private boolean isUserPhoneExit = false;
    private String title;
    private String filterSns;
    /**
     * True while the code and password rows are visible. clickMethod requires a code and a
     * password only in that state.
     */
    boolean isShowPsd = false;
    private LocationManager locationManager;
    private Location location;
    private List<String> providers;
    private String locationProvider;

    private LocationClient locationClient;
    /**
     * Becomes true on the first non-null location fix. isClicked records a confirm tap made before
     * that, so the location listener can run clickMethod once the fix arrives.
     */
    boolean locationGeted = false;
    /**
     * Starts true, so the first tap on the eye icon switches the password field to masked input.
     * Each tap after that flips the mode.
     */
    boolean isEyeVisible = true;
    boolean isClicked = false;
    /**
     * Result of the last existence check. 1 means the server reported the phone as registered,
     * which blocks the confirm step. The value stays 0 until a check returns.
     */
    private int isMobileExit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_activation);
        MyActivityManager.getInstance().addActivity(this);
        setTitleMiddleImage(null);
        setTitleLeftEnable(true);
        setTitleMiddleText(null);
        setTitleRightImage(null);
        setTitleMiddleText("客户信息");
        findPlace();
        btnSure.setText("下一步");
        deviceActivator = AC.deviceActivator(6);
        prefer = this.context.getSharedPreferences("token", Context.MODE_PRIVATE);
        physicalDeviceId = getIntent().getStringExtra("physicalDeviceId");
        title = "我的净水器";
        deviceSn = getIntent().getStringExtra("sn");
        // typeId defaults to 1 when the intent lacks it. getSendFlags later uses it to pick the
        // device-type row whose send flags go to the next screen.
        typeId = getIntent().getIntExtra("typeId", 1);

        setLocation();
        // TYPE_NULL keeps the keyboard from opening on the area field, which is filled only
        // through the place picker.
        etArea.setInputType(InputType.TYPE_NULL);

        // The profile request is asynchronous. Its callback later decides through setEditText
        // which rows are shown and which fields are prefilled.
        getUserInfo();
        etUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check fires only when the text is exactly 11 characters long and the profile
                // had no mobile. Each edit that lands on 11 characters sends a new request, e.g.
                // deleting and retyping the last digit.
                if (s.toString().length() == 11) {
                    if (!isUserPhoneExit) {
                        isMobileExit(etUserPhone.getText().toString().trim());
                    }
                }

            }
        });
    }

    /**
     * Requests high-accuracy positions in bd09ll coordinates, with a 100 ms scan span and a 5000
     * ms timeout, and includes address data. The listener stops the client after the first
     * non-null result, so only one fix is ever stored in la and lo.
     */
    public void setLocation() {
        locationClient = new LocationClient(this);

        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        locationClientOption.setCoorType("bd09ll");

        locationClientOption.setScanSpan(100);

        locationClientOption.setTimeOut(5000);

        locationClientOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationClientOption);


        //注册位置监听函数
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation dbBdLocation) {
                // A null result asks for another fix, so locationGeted stays false and the confirm
                // step keeps waiting.
                if (dbBdLocation == null) {
                    locationClient.requestLocation();
                    return;
                }
                int code = dbBdLocation.getLocType();
                System.out.println("BDLocation code= " + code);
                Double latitude = dbBdLocation.getLatitude();
                Double longitude = dbBdLocation.getLongitude();

                // The coordinates are kept as strings because they are sent to the next screen as
                // string extras; for example, a latitude of 30.5 becomes "30.5".
                la = String.valueOf(latitude);
                lo = String.valueOf(longitude);
                locationGeted = true;
                // If confirm was pressed while waiting, notifyUI pairs with the waitUI call made
                // in that branch. The confirm logic then runs now with the new coordinates.
                if (isClicked) {
                    notifyUI();
                    clickMethod();
                }
                locationClient.stop();

            }
        });

        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Reads the province, city and town rows on a worker thread so the database query stays off
     * onCreate's thread. The area click later passes all three lists to the picker.
     */
    private void findPlace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                provinceBeans = DBUtils.getListFromDB("k", ProvinceBean.class);
                cityBeans = DBUtils.getListFromDB("k", CityBean.class);
                townBeans = DBUtils.getListFromDB("k", TownBean.class);
            }
        }).start();

    }

    /**
     * One handler for four views, chosen by view id. The generated binder wires it to those same
     * four ids.
     */
    @OnClick({R.id.tv_bind_device_send, R.id.et_bind_device_area, R.id.btn_sure_activation, R.id.iv_is_pswd_visible})
    public void onAreaClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_device_send:
                // The 60 s countdown (60000 ms in 1000 ms ticks) starts before the network check.
                // The send label therefore stays locked for the full minute even when no request
                // goes out.
                if (validate() && checkPhoneNumPattern()) {
                    tvSendVerify.setText("");
                    IndentifyCodeTimerCount timerCount = new IndentifyCodeTimerCount(60000, 1000);
                    timerCount.start();
                    if (ConnectivityUtils.isDisconnected(this)) {
                        ToastUtil.showToast("当前网络不可用");
                        return;
                    }
                    getVcode();
                }
                break;

            case R.id.et_bind_device_area:
                etArea.setFocusable(true);
                // Hides the keyboard of four text fields so it does not cover the picker popup
                // shown at the bottom.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etdPasswords.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etUserPhone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etUserVerify.getWindowToken(), 0);
                // The picker opens only when all three place lists are non-empty. Otherwise the
                // field shows a message, and the stored place ids keep their current values.
                if (provinceBeans.size() > 0 && cityBeans.size() > 0 && townBeans.size() > 0) {
                    place_window = DialogCreater.createPlacePickerdialog(this, provinceBeans, cityBeans, townBeans, new DialogCreater.onPlacePickerListener() {
                        @Override
                        public void onPlacePicker(String province, String city, String town, String pid, String cid, String tid) {
                            etArea.setText(province + city + town);
                            // An empty id becomes 0 and any other id is parsed as an integer; for
                            // example, pid "11" is stored as 11 and an empty tid as 0.
                            extInfoBean.setCid(TextUtils.isEmpty(cid) ? 0 : Integer.valueOf(cid));
                            extInfoBean.setPid(TextUtils.isEmpty(pid) ? 0 : Integer.valueOf(pid));
                            extInfoBean.setTid(TextUtils.isEmpty(tid) ? 0 : Integer.valueOf(tid));
                        }
                    });
                    etArea.setTextColor(Color.parseColor("#ffffff"));
                    place_window.showAtLocation((View) findViewById(R.id.bind_device_llayout), Gravity.BOTTOM, 0, 0);
                } else {
                    etArea.setText("城市列表为空");
                    extInfoBean.setCid(extInfoBean.getCid());
                    extInfoBean.setPid(extInfoBean.getPid());
                    extInfoBean.setTid(extInfoBean.getTid());
                }

                break;
            case R.id.btn_sure_activation:
                // With no fix yet, the tap is recorded in isClicked and the location listener
                // calls clickMethod later. The tap does nothing further here.
                if (!locationGeted) {
                    isClicked = true;
                    WinToast.toast(this, "正在定位中，请稍后...");
                    waitUI();
                    return;
                }
                clickMethod();
                break;

            case R.id.iv_is_pswd_visible:
                if (!isEyeVisible) {
                    etdPasswords.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                    ivEye.setImageResource(R.drawable.useinfor_pswd_visible);
                } else {
                    ivEye.setImageResource(R.drawable.useinfor_pswd_invisible);
                    etdPasswords.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                }
                isEyeVisible = !isEyeVisible;
                break;
        }
    }

    /**
     * A countdown that relabels the send text on each tick and makes it unclickable until the
     * countdown ends. The seconds use integer division; with 45300 ms left, the label starts with
     * 45.
     */
    private class IndentifyCodeTimerCount extends CountDownTimer {


        public IndentifyCodeTimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSendVerify.setText(millisUntilFinished / 1000 + "秒后重新发送");
            tvSendVerify.setTextColor(Color.parseColor("#cccccc"));
            tvSendVerify.setClickable(false);
        }

        @Override
        public void onFinish() {
            tvSendVerify.setText("获取验证码");
            // Makes the label clickable again and restores its colour, so a new code can be
            // requested.
            tvSendVerify.setClickable(true);
            tvSendVerify.setTextColor(Color.parseColor("#01a6ec"));

        }

    }

    /**
     * Asks the server to send a code to the trimmed phone number. An error value that
     * StringUtil.isNullContent accepts counts as success; otherwise error is read again as an
     * object and its msg is shown. A missing key raises a JSONException, which is only printed.
     */
    private void getVcode() {
        String mobile = etUserPhone.getText().toString().trim();
        JApi.getcode(mobile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String error = response.getString("error");
                    if (StringUtil.isNullContent(error)) {
                        WinToast.toast(BindDeviceActivity.this, "验证码发送成功");
                    } else {
                        JSONObject errorObject = response.getJSONObject("error");
                        WinToast.toast(BindDeviceActivity.this, errorObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                WinToast.showErrorMsg(BindDeviceActivity.this, error);
            }
        });
    }

    /**
     * The checks run in a fixed order, and only the first one that fails shows its message. Code
     * and password are required only while isShowPsd is set. A phone reported as registered stops
     * the step before any name or address check. For example, with the rows shown, a 5-character
     * password stops at the third check.
     */
    private void clickMethod() {
        if (isShowPsd && (etUserVerify.getText().toString() == null || etUserVerify.getText().toString().equals(""))) {
            WinToast.toast(this, "验证码不能为空");
        } else if (isShowPsd && (etdPasswords.getText().toString() == null || etdPasswords.getText().toString().equals(""))) {
            WinToast.toast(this, "密码不能为空");
        } else if (isShowPsd && etdPasswords.getText().toString().trim().length() < 6) {
            WinToast.toast(this, "密码不能小于六位");
        } else if (1 == isMobileExit && etUserPhone.getText().toString().trim().length() == 11) {
            WinToast.toast(this, "手机号码已存在");
        } else if (etUserName.getText().toString() == null || etUserName.getText().toString().equals("")) {
            WinToast.toast(this, "用户姓名不能为空");
        } else if (etUserPhone.getText().toString() == null || etUserPhone.getText().toString().equals("")) {
            WinToast.toast(this, "用户手机号不能为空");
        } else if (etUserPhone.getText().toString().trim().length() != 11) {
            WinToast.toast(this, "请输入11位手机号码");
        } else if (etArea.getText().toString() == null || etArea.getText().toString().equals("")) {
            WinToast.toast(this, "地区不能为空");
        } else if (etTowns.getText().toString() == null || etTowns.getText().toString().equals("")) {
            WinToast.toast(this, "乡镇/街道不能为空");
        } else if (etLocation.getText().toString() == null || etLocation.getText().toString().equals("")) {
            WinToast.toast(this, "详细地址不能为空");
        } else {
            // Only after every check passes are the form values copied into the bean, so a failed
            // attempt leaves the profile data in the bean untouched.
            extInfoBean.setAddress(etLocation.getText().toString() + "");
            extInfoBean.setUserName(etUserName.getText().toString() + "");
            extInfoBean.setUserMobile(etUserPhone.getText().toString() + "");

            // The bean receives SHA1Util's encoding of the trimmed password, not the typed text.
            String password = SHA1Util.encode(etdPasswords.getText().toString().trim());

            extInfoBean.setPassword(password);
            extInfoBean.setCode(etUserVerify.getText().toString() + "");
            extInfoBean.setUserCard(etUserCard.getText().toString() + "");
            extInfoBean.setTown(etTowns.getText().toString() + "");

            Intent intent = new Intent(BindDeviceActivity.this, BindDeviceActivity2.class);
            intent.putExtra("physicalDeviceId", physicalDeviceId);
            intent.putExtra("lo", lo);
            intent.putExtra("la", la);
            intent.putExtra("deviceSn", deviceSn);
            // isBack is passed on from the launching intent and is true when that intent did not
            // set it.
            intent.putExtra("isBack", getIntent().getBooleanExtra("isBack", true));
            // The numeric typeId is turned into its send-flags string through the device-type
            // table before it is passed on.
            intent.putExtra("string_typeId", getSendFlags(typeId));
            intent.putExtra("extInfoBean", extInfoBean);
            startActivity(intent);
        }

    }


    /**
     * 检查手机号码的格式是否正确
     *
     * @return
     */
    private boolean checkPhoneNumPattern() {
        //判断手机号码
        if (StringUtil.isEmpty(etUserPhone.getText().toString().trim())) {
            ToastUtil.toast(getApplicationContext(), "手机号不能为空");
            return false;
        } else if (!ValidateUtil.isMobileNO(etUserPhone.getText().toString().trim())) {
            // The format is checked only once the trimmed phone is non-empty, so each failure
            // shows exactly one toast and returns false.
            ToastUtil.toast(getApplicationContext(), R.string.enter_right_phone_num);
            return false;
        }
        return true;
    }

    /**
     * Queries the device-type table by typeId and returns the send flags of the first matching
     * row. The table therefore needs a row for each typeId that reaches this method.
     */
    private String getSendFlags(int typeId) {
        List<DeviceTypeBean> typeBeans = DBUtils.getListFromDB("", DeviceTypeBean.class, "typeId", typeId);
        DeviceTypeBean deviceTypeBean = typeBeans.get(0);
        return deviceTypeBean.getSendFlags();
    }

    /**
     * Only checks that the phone, with spaces removed, is non-empty. A phone of only spaces counts
     * as empty here, as it does in the trimmed check that follows.
     */
    private boolean validate() {
        boolean flag = true;
        if (StringUtil.isEmpty(etUserPhone
                .getText().toString().replace(" ", ""))) {
            ToastUtil.toast(getApplicationContext(), "手机号码不能为空");
            flag = false;
        }
        return flag;
    }

    /**
     * Sets the form's mode from the profile. With no mobile in the bean, the code and password
     * rows appear for a new account. Otherwise the rows are hidden, the form is filled from the
     * bean, and the phone field is disabled so the existing number cannot be changed.
     */
    public void setEditText() {
        String phone =  extInfoBean.getUserMobile() +"";
        if (StringUtil.isNullContent(phone)) {
            llVerifyCode.setVisibility(View.VISIBLE);
            llPasswords.setVisibility(View.VISIBLE);
            isShowPsd = true;


        } else {
            llVerifyCode.setVisibility(View.GONE);
            llPasswords.setVisibility(View.GONE);
            isShowPsd = false;
            etUserName.setText(extInfoBean.getUserName());
            etUserPhone.setText(extInfoBean.getUserMobile());
            etUserPhone.setEnabled(false);
            etTowns.setText(extInfoBean.getTown());
            etLocation.setText(extInfoBean.getAddress());
            etUserCard.setText(extInfoBean.getUserCard());
            // The area text is rebuilt from the stored place ids by setPalce, not read from a
            // saved name.
            etArea.setText(setPalce());
            etServiceName.setText(TextUtils.isEmpty(extInfoBean.getRepairContact())?"":extInfoBean.getRepairContact());
            etServicePhone.setText(TextUtils.isEmpty(extInfoBean.getServiceMobile())?"":extInfoBean.getServiceMobile());
            etInstallName.setText(TextUtils.isEmpty(extInfoBean.getRepairContact()) ? "" : extInfoBean.getRepairContact());
            etInstallPhone.setText(TextUtils.isEmpty(extInfoBean.getRepairMobile()) ? "" : extInfoBean.getRepairMobile());
        }
    }


    /**
     * 验证手机号是否存在
     */
    public void isMobileExit(String mobile) {
        // waitUI is paired with notifyUI in the finally block and in the error listener.
        waitUI();
        JApi.isMobileExit(mobile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String error = response.getString("error");
                    if (StringUtil.isNullContent(error)) {
                        JSONObject dataObject = response.getJSONObject("data");
                        // Result 1 hides the code and password rows because the account already
                        // exists. Any other value shows them so a new account can be set up.
                        isMobileExit = dataObject.getInt("Result");
                        if (1 == isMobileExit) {
                            llVerifyCode.setVisibility(View.GONE);
                            llPasswords.setVisibility(View.GONE);
                            isShowPsd = false;
                            WinToast.toast(BindDeviceActivity.this, "手机号码已存在");
                        } else {
                            llVerifyCode.setVisibility(View.VISIBLE);
                            llPasswords.setVisibility(View.VISIBLE);
                            isShowPsd = true;

                        }
                    } else {
                        JSONObject errorObject = response.getJSONObject("error");
                        WinToast.toast(BindDeviceActivity.this, errorObject.getString("msg"));
                        notifyUI();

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
                WinToast.showErrorMsg(BindDeviceActivity.this, error);
                notifyUI();
            }
        });
    }


    /**
     * Looks up each stored id in its own table and joins the titles in province, city, town order.
     * A lookup with no row adds an empty string. If there is no province title, the result is
     * null.
     */
    public String setPalce() {
        String place = null;
        String provinceStr = "";
        String cityStr = "";
        String townStr = "";

        if (!StringUtil.isNullContent(extInfoBean.getPid() + "")) {
            List<ProvinceBean> pBean = DBUtils.getListFromDB("", ProvinceBean.class, "pid", extInfoBean.getPid());
            if (pBean != null && !pBean.isEmpty())
                provinceStr = pBean.get(0).getTitle();
            else
                provinceStr = "";
        }else{
            provinceStr = "";
        }

        if (!StringUtil.isNullContent(extInfoBean.getCid() + "")) {
            List<CityBean> cBean = DBUtils.getListFromDB("", CityBean.class, "cid", extInfoBean.getCid());
            if (cBean != null && !cBean.isEmpty())
                cityStr = cBean.get(0).getTitle();
            else
                cityStr = "";
        }else{
            cityStr = "";
        }

        if (!StringUtil.isNullContent(extInfoBean.getTid() + "")) {
            List<TownBean> tBean = DBUtils.getListFromDB("", TownBean.class, "tid", extInfoBean.getTid());
            if (tBean != null && !tBean.isEmpty())
                townStr = tBean.get(0).getTitle();
            else
                townStr = "";
        }else{
            townStr = "";
        }

        if (StringUtil.isNullContent(provinceStr)) {
            place = null;
        } else
            place = provinceStr + cityStr + townStr;

        return place;
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Fills the bean from the profile response. optString and optInt return an empty string or
        // 0 for absent keys instead of throwing.
        waitUI();
        JApi.getUserInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String error = response.getString("error");
                    if (StringUtil.isNullContent(error)) {
                        JSONObject dataObject = response.getJSONObject("data");
                        extInfoBean.setAddress(dataObject.optString("address"));
                        extInfoBean.setCid(dataObject.optInt("cid"));
                        extInfoBean.setPid(dataObject.optInt("pid"));
                        extInfoBean.setTid(dataObject.optInt("tid"));
                        extInfoBean.setUserName(dataObject.optString("username"));
                        extInfoBean.setUserMobile(dataObject.optString("mobile"));
                        extInfoBean.setUserCard(dataObject.optString("usercard"));
                        extInfoBean.setTown(dataObject.optString("town"));

                        extInfoBean.setServiceContact(dataObject.optString("serviceContact"));
                        extInfoBean.setServiceMobile(dataObject.optString("serviceMobile"));
                        extInfoBean.setRepairContact(dataObject.optString("repairContact"));
                        extInfoBean.setRepairMobile(dataObject.optString("repairMobile"));
                        // A non-empty mobile marks the user as already registered, which turns off
                        // the phone existence check in the text watcher.
                        if (!StringUtil.isNullContent(extInfoBean.getUserMobile())) {
                            isUserPhoneExit = true;
                        }

                    } else {
                        JSONObject errorObject = response.getJSONObject("error");
                        WinToast.toast(BindDeviceActivity.this, errorObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // setEditText runs in finally, so the form's mode is set even after a server
                    // error message or a parse failure. A network failure goes to the error
                    // listener and does not set it.
                    notifyUI();
                    setEditText();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                WinToast.showErrorMsg(BindDeviceActivity.this, error);
                notifyUI();
            }
        });
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Runs only while the client is still started, so it does nothing once the listener has
        // stopped it after a fix. The reference is cleared only in that case.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any location request still running, so the listener does not fire after the screen
        // is gone.
        stopLocation();
    }

}
