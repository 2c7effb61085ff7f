/*
 * Collects the Wi-Fi name and password a device should join, then starts LinkOkActivity to run the
 * configuration. The name field is prefilled with the SSID from the AC device activator, and the
 * saved password is restored when that SSID matches the saved name. Each tap on next step saves
 * both values to the "token" preferences, checks that neither is empty, and forwards them with the
 * sn, sns, isBack, typeId and the FilterListAdapter action taken from this screen's intent.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.ACDeviceActivator;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.WinToast;

/**
 * 设备连接热点
 */
public class LinkAbleCloudActivity extends BaseActivity {
    @Bind(R.id.et_link_ableclund)
    EditText etWifiName;
    @Bind(R.id.tv_linkother_next_step)
    TextView btnNextStep;
    @Bind(R.id.et_link_ableclund2)
    EditText etPassword;
    private String passwords;
    private String action;
    private String sn;
    private String sns;
    private String name;
    private String name1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_ableclund);
        MyActivityManager.getInstance().addActivity(this);
        ButterKnife.bind(this);



        // The SSID reported by the activator fills the name field, so the user usually only types
        // the password.
        ACDeviceActivator deviceActivator = AC.deviceActivator(6);
        String SSID = deviceActivator.getSSID();
        this.etWifiName.setText(SSID);



        sn = getIntent().getStringExtra("sn");
        sns = getIntent().getStringExtra("sns");
        action = getIntent().getAction();

        // Hiding the cursor makes the prefilled name read as a value rather than an input prompt.
        etWifiName.setCursorVisible(false);
        SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        String savedWifiName = sp.getString("wifi_name", "");
        // The stored password is restored only when the current SSID equals the name saved on the
        // last next-step tap, so a different network starts with an empty password.
        if (etWifiName.getText().toString().equals(savedWifiName)) {
            etPassword.setText(getSharedPreferences("token", Context.MODE_PRIVATE).getString("wifi_password", ""));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.tv_linkother_next_step)
    @Override
    public void onClick(View v) {
        // Both values are written before validation, so an empty name or password is saved too.
        // Each value uses its own editor and commit, which writes synchronously.
        getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("wifi_name", etWifiName.getText().toString()).commit();
        getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("wifi_password", etPassword.getText().toString()).commit();
        passwords = etPassword.getText().toString();
        switch (v.getId()) {
            case R.id.tv_linkother_next_step://点击下一步
                if (TextUtils.isEmpty(etWifiName.getText().toString())) {
                    WinToast.toast(this, "请输入WiFi名称");
                } else if (TextUtils.isEmpty(passwords)) {
                    WinToast.toast(this, "请输入WiFi密码");
                } else {
                    Intent intent = new Intent(this, LinkOkActivity.class);
                    // Only the FilterListAdapter action is passed on. LinkOkActivity checks for it
                    // to return to MainActivity instead of opening the bind screen.
                    if ("FilterListAdapter".equals(action)) {
                        intent.setAction("FilterListAdapter");
                    }
                    intent.putExtra("wifi_name", etWifiName.getText().toString());
                    intent.putExtra("wifi_password", passwords);
                    intent.putExtra("sn", sn);//序列号
                    intent.putExtra("sns", sns);//条码

                    // Defaults of true and 1 apply when this screen was started without these
                    // extras, and the values are carried on so later screens see the same ones.
                    intent.putExtra("isBack",getIntent().getBooleanExtra("isBack",true));
                    intent.putExtra("typeId",getIntent().getIntExtra("typeId",1));

                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Reads the SSID of the current connection from WifiManager and logs the full connection info
     * first.
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) this
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        return wifiInfo.getSSID();
    }
}
