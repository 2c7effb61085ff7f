/*
 * Registration screen that checks the phone number, asks the server whether it is already taken,
 * requests a verification code and then registers the account. The send-code button calls
 * isexistphone. On Result 0 it starts a 60-second IndentifyCodeTimerCount and calls getVcode. The
 * register button runs the local checks and then regist, which on success stores the returned ids
 * and tokens and opens UserInfo. pDialog is shared by the send-code click, its callbacks and
 * getVcode, which dismisses it, while focus listeners send the user back to the phone field as
 * long as its number fails the pattern check.
 */
package com.dalvetia.watercleaners.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.accloud.utils.LogUtil;
import com.accloud.utils.PreferencesUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.ConnectivityUtils;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.SHA1Util;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.utils.ValidateUtil;
import com.dalvetia.watercleaners.widget.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_num;
    private EditText pwd;
    private Button btn_vcode;
    private Button bt_regist;
    private ProgressDialog pDialog;//等待框
    private ImageView iv_back;
    private TextView tv_xieyi;
    private ImageView iv_eye;
    /**
     * True while the password is masked and the eye icon offers to reveal it; each iv_eye click
     * flips it.
     */
    private boolean ishaveeye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        MyActivityManager.getInstance().addActivity(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_num = (EditText) findViewById(R.id.et_num);
        pwd = (EditText) findViewById(R.id.pwd);
        btn_vcode = (Button) findViewById(R.id.btn_vcode);
        bt_regist = (Button) findViewById(R.id.bt_regist);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        MyActivityManager.getInstance().addActivity(this);
        //初始化标题
        setTitleLeftEnable(true);                // 设置“返回”标题是否可见
        setTitleMiddleText("注册");               // 设置中间标题文字
        setTitleRightEnable(false);              // 设置标题栏右侧是否可见
        requestTitleRightType(1);    // 设置标题栏右侧显示图片或文字
        setTitleRightText("注册"); // 设置标题栏右侧按钮显示的文字
        ishaveeye=true;//默认是有眼睛图标
        iv_eye.setOnClickListener(this);
        btn_vcode.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        //弹出手机号焦点，优化用户体验
        et_phone.requestFocus();
        // Leaving the phone field runs the pattern check that shows a toast, so a bad number is
        // reported as soon as focus moves away.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPhoneNumPattern();
                }


            }
        });
        // Entering the code field with an invalid phone sends focus back to the phone field; the
        // silent checkPhoneNumPattern1 is used because the phone field's own focus-loss check has
        // already shown a toast.
        et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(!checkPhoneNumPattern1()){
                        et_phone.requestFocus();
                         pwd.clearFocus();
                        LogUtil.d("drs","手机栏获得焦点手机号不正确不对的===");
                    }
                }
            }
        });
        // Same guard for the password field.
        pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(!checkPhoneNumPattern1()){
                        et_phone.requestFocus();
                        pwd.clearFocus();
                        LogUtil.d("drs","手机栏获得焦点手机号不正确不对的===");
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_vcode:
                //发送验证码点击事件
                String phone = et_phone.getText().toString();
                // validate only rejects an empty field (spaces removed), then checkPhoneNumPattern
                // trims and applies ValidateUtil.isMobileNO; each shows its own toast on failure.
                if (validate()) {
                    if(checkPhoneNumPattern()){
                        // A new dialog is created per click and kept in pDialog so the callbacks
                        // and getVcode can dismiss it.
                        pDialog=new MyProgressDialog(RegistActivity.this, 0);
                        pDialog.show();
                        JApi.isexistphone(phone, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                LogUtil.e("drs","判断手机号是否存在接口请求成功==="+response);
                                try {
                                    // The data field holds JSON as a string, so it is parsed a
                                    // second time to read Result; a missing key or malformed text
                                    // lands in the catch, which dismisses the dialog.
                                    JSONObject jd = new JSONObject(response.getString("data"));
                                    int result = jd.getInt("Result");

                                    // Result 0 means the number is free: the pattern is checked
                                    // again, the button text cleared and a 60,000 ms countdown
                                    // with 1,000 ms ticks started.
                                    if (result == 0) {
                                        if(checkPhoneNumPattern()){
                                            btn_vcode.setText("");
                                            //这个按钮失效的时间以及点击之后的背景（灰色）变化
                                            IndentifyCodeTimerCount timerCount = new IndentifyCodeTimerCount(1000 * 60, 1000);
                                            timerCount.start();
                                            // The countdown is already running at this point, so
                                            // with no network the button stays locked for the full
                                            // minute although no code is requested.
                                            if (ConnectivityUtils.isDisconnected(RegistActivity.this)) {
                                                ToastUtil.showToast("当前网络不可用");
                                                pDialog.dismiss();
                                            } else {
                                                getVcode();//获取该手机的验证码
                                            }
                                        }


                                    }
                                    // Result 1 means the number is already registered.
                                    if (result == 1) {
                                        pDialog.dismiss();
                                        ToastUtil.showToast("手机号已存在");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                }


                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A transport failure only closes the dialog; no message is shown.
                                pDialog.dismiss();

                            }
                        });
                    }



                }
                break;
            case R.id.iv_eye:
               LogUtil.d("syso","点击眼睛了=======");
                // Clicking switches between the visible-password input type with the eye icon and
                // the masked password type with the noeye icon.
                if (ishaveeye) {//如果有眼睛，换成无眼睛，明文显示
                    System.out.println("灰色眼睛显示密码====");
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_eye.setBackgroundResource(R.drawable.eye);
                    ishaveeye = false;
                } else {
                    System.out.println("正常眼睛显示密码====");
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_eye.setBackgroundResource(R.drawable.noeye);
                    ishaveeye = true;
                }

                break;
            case R.id.bt_regist:
                //注册点击事件
                if (validate()) {
                    String password = pwd.getText().toString();
                    // Length is taken before trimming, while regist hashes the trimmed text, so
                    // surrounding spaces count toward the six-character minimum.
                    int length = password.length();
                    // Checks run in order: non-empty phone, phone pattern, network, then password
                    // length, stopping at the first failure with a toast.
                    if (checkPhoneNumPattern()) {
                        if (ConnectivityUtils.isDisconnected(RegistActivity.this)) {
                            ToastUtil.showToast("当前网络不可用");
                        } else {
                            if (length < 6) {
                                ToastUtil.showToast("密码不能少于6位");
                            } else {
                                regist();
                            }

                        }

                    }
                }
                break;
            case R.id.tv_xieyi:
                System.out.println("协议=======协议=====");
                //跳转到使用许可证协议界面
                Intent intent = new Intent(RegistActivity.this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    /**
     * 用户注册接口
     */
    private void regist() {
        // Phone and code are trimmed; the password is trimmed and passed through SHA1Util.encode,
        // so the server receives the encoded value rather than the typed text.
        String account = et_phone.getText().toString().trim();
        String password = SHA1Util.encode(pwd.getText().toString().trim());
        String code = et_num.getText().toString().trim();
        JApi.regist(account,password, code, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("注册接口请求成功");
                if (response != null && !"".equals(response)) {
                    try {
                        // error is itself JSON text whose msg is shown; a response without an
                        // error key throws here and is caught, so the data block below still runs
                        // either way.
                        String error = response.getString("error");
                        JSONObject jb = new JSONObject(error);

                        if (error != null && !"".equals(error)) {
                            String msg = jb.getString("msg");
                            System.out.println("注册接口msg==========" + msg);
                            ToastUtil.toast(RegistActivity.this, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // data is likewise parsed from a string; all five keys must be present, or
                        // the JSONException skips the whole success path.
                        JSONObject jb = new JSONObject(response.getString("data"));
                        String uid = jb.getString("uid");
                        String token = jb.getString("token");
                        String version = jb.getString("version");
                        String acuid = jb.getString("acuid");
                        String actoken = jb.getString("actoken");
                        // A non-empty uid is taken as successful registration.
                        if (!"".equals(uid)) {
                            //注册成功后进入让用户填写资料的界面
                            Intent intent = new Intent(RegistActivity.this, UserInfo.class);
                            intent.putExtra("phone", account);
                            intent.putExtra("type", "1");
                            // The token preferences file records the session: phone, both tokens,
                            // version, both ids, nowlogin "sj" and islogin true; commit writes
                            // synchronously before the next screen starts.
                            SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putString("phone", account);
                            ed.putString("token", token);//token
                            ed.putString("version", version);//接口版本号
                            ed.putString("acuid", acuid);//用户id
                            ed.putString("uid", uid);
                            ed.putString("nowlogin", "sj");
                            ed.putString("actoken", actoken);
                            ed.putBoolean("islogin", true);//记录已登陆的状态
                            ed.commit();
                            // The same id and token are also stored under the ablecloud_private
                            // keys; acuid has to parse as a long for Long.parseLong.
                            PreferencesUtils.putLong(RegistActivity.this,
                                    "ablecloud_private_userId", Long.parseLong(acuid));
                            PreferencesUtils.putString(RegistActivity.this,
                                    "ablecloud_private_token", actoken);
                            startActivity(intent);
                            // Finishing removes the registration screen, so going back from
                            // UserInfo does not return here.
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
                System.out.println("注册接口请求失败");
                // Every request failure is reported as network unavailable.
                ToastUtil.toast(RegistActivity.this, "当前网络不可用");
            }
        });


    }

    /**
     * 获取验证码接口
     */
    private void getVcode() {
        // The shared dialog is closed before the code request is sent, and both callbacks only
        // print, so the user gets no feedback on this call.
        pDialog.dismiss();
        String mobile = et_phone.getText().toString().trim();

        JApi.getcode(mobile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("获取验证码成功");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("获取验证码失败");

            }
        });
    }

    /**
     * 验证手机号是否为空
     */
    private boolean validate() {

        // Removing every space makes input of only spaces count as empty, e.g. "   " becomes ""
        // and the account-empty toast appears.
        boolean isValid = true;
        // 验证用户名是否为空
        if (StringUtil.isEmpty(et_phone.getText().toString().replace(" ", ""))) {
            isValid = false;
            ToastUtil.toast(getApplicationContext(), R.string.acount_not_null);
        }

        return isValid;
    }

    /**
     * 校验手机号的正确性
     */
    private boolean checkPhoneNumPattern() {

        // Returns false with a toast for an empty field or one that ValidateUtil.isMobileNO
        // rejects; the empty case is checked first, so only one toast is shown.
        boolean isValid = true;
        // 验证手机号是否为空
        if (StringUtil.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtil.toast(getApplicationContext(), "手机号不能为空");
            isValid = false;

        } else if (!ValidateUtil.isMobileNO(et_phone.getText().toString().trim())) {//验证手机号是否符合规则
            ToastUtil.toast(getApplicationContext(), R.string.enter_right_phone_num);

            isValid = false;

        }


        return isValid;
    }

    /**
     * 校验手机号的正确性，不弹出提示
     */
    private boolean checkPhoneNumPattern1(){
        // Same two tests as checkPhoneNumPattern joined with ||, but without any toast, for use
        // inside focus listeners.
        boolean isValid = true;
        // 验证手机号是否为空
        if (StringUtil.isEmpty(et_phone.getText().toString().trim())||
                !ValidateUtil.isMobileNO(et_phone.getText().toString().trim())) {//验证手机号是否符合规则

            isValid = false;

        }
        return isValid;
    }


    /**
     * Countdown that locks btn_vcode while it runs and restores it when it ends.
     */
    private class IndentifyCodeTimerCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        public IndentifyCodeTimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            // Restores the label, clickability and normal background.
            btn_vcode.setText("获取验证码");

            btn_vcode.setClickable(true);
            btn_vcode.setBackgroundResource(R.drawable.btn_vcode);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            // Integer division floors the remaining time, e.g. 42,700 ms left shows (42);
            // background and clickability are set again on every tick.
            btn_vcode.setText("验证码已发送(" + millisUntilFinished / 1000 + ")");//递减的时间
            btn_vcode.setBackgroundResource(R.drawable.btn_vcoded);
            btn_vcode.setClickable(false);//防止重复点击
        }

    }
}
