/*
 * Screen where the user types another user's account or nickname to share a device with them; the
 * device id comes from the launching intent. onCreate reads that id once into deviceId. Each
 * confirm tap turns on the wait state, checks the text and sends one share request through JApi.
 * After any reply or network error, the screen ends the wait state, shows a toast and closes
 * itself.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.WinToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备分享界面，输入对方的账号/昵称进行分享
 */
public class ShareDeviceActivity extends BaseActivity {

    @Bind(R.id.et_share_device_name)
    public EditText etName;
    @Bind(R.id.btn_share_device_sure)
    public Button btnSure;

    /**
     * Device id kept as text for the request; it is set once in onCreate.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        // 注册多个activity终止用
        MyActivityManager.getInstance().addActivity(ShareDeviceActivity.this);

        // 设置页面头
        setTitleMiddleText("设备分享");
        setTitleLeftEnable(true);

        // 获取传过来的数据
        int id = getIntent().getIntExtra("deviceId", 0);
        // A missing extra falls back to 0, so an intent carrying 42 gives "42" and one without the
        // extra gives "0".
        deviceId = String.valueOf(id);
    }

    @OnClick(R.id.btn_share_device_sure)
    public void onClick() {
        // 这里唤出请等待
        waitUI();
        // The wait state is already on here, so both branches below must end it: the reply
        // handlers do so through notifyUI, and the empty-input branch calls it directly.
        String name = etName.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            JApi.shareDevice(name, deviceId, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.i("TAG", "分享---->" + jsonObject);
                    try {
                        // getString throws when the reply has no error key; the catch only logs,
                        // and finally still ends the wait state.
                        String error = jsonObject.getString("error");
                        if (StringUtil.isNullContent(error)) {
                            WinToast.toast(ShareDeviceActivity.this, "分享成功");
                        } else {
                            // A non-empty error is read as an object, and its msg is shown;
                            // optString gives empty text if msg is absent.
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            WinToast.toast(ShareDeviceActivity.this, errorObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        notifyUI();
                    }
                    etName.setText(etName.getText().toString());
                    // This runs after success, a server error or a parse failure alike, so the
                    // screen closes whatever the outcome.
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    notifyUI();
                    WinToast.showErrorMsg(ShareDeviceActivity.this, volleyError);
                    finish();
                }
            });
        } else {
            notifyUI();
            WinToast.toast(ShareDeviceActivity.this, "请输入对方的账号/昵称");
        }
    }
}
