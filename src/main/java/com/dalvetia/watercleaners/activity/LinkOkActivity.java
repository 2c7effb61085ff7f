/*
 * Shows a progress animation while the AC device activator sends the Wi-Fi name and password from
 * the previous screen to a device. The success callback stops the configuration, marks the screen
 * complete and then either returns to MainActivity or opens BindDeviceActivity with the first
 * bound device's ids. A null or empty result, or an error, opens LinkFailedActivity, and the
 * cancel button goes back to LinkAbleCloudActivity. Both callbacks act only while
 * MyActivityManager still holds this activity. linkIntent gives the failure and cancel screens the
 * same sn, sns, action, isBack and typeId.
 */
package com.dalvetia.watercleaners.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.ACDeviceActivator;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACDeviceBind;
import com.accloud.service.ACException;
import com.baidu.location.LocationClient;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;

import java.util.List;

/**
 * 可连接云端的设备完成，连接过程自动加载过程动画
 */
public class LinkOkActivity extends BaseActivity {

    /**
     * Set in onCreate and used by the callbacks and onDestroy, so onDestroy depends on onCreate
     * having reached that assignment.
     */
    private ACDeviceActivator deviceActivator;
    @Bind(R.id.tv_linkok2)
    TextView tvCancelLink;
    @Bind(R.id.tv_linkok1)
    TextView tvStates;
    @Bind(R.id.iv_link_ok)
    ImageView ivLinkOk;

    private String sn;
    private String sns;
    private String action;
    private Double longitude;
    private Double latitude;
    private AnimationDrawable animationDrawable;

    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_ok);
        MyActivityManager.getInstance().addActivity(this);

        ButterKnife.bind(this);


        // The cast requires the iv_link_ok background in the layout to be an AnimationDrawable.
        // Any other drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ivLinkOk.getBackground();
        animationDrawable.start();//开启动画

        //获取上个页面传递过来的wifi名字和密码
        String wifiNames = getIntent().getStringExtra("wifi_name");
        String passwords = getIntent().getStringExtra("wifi_password");
        sn = getIntent().getStringExtra("sn");
        sns = getIntent().getStringExtra("sns");
        action = getIntent().getAction();


        // The animation starts before configuration, so the user sees progress from the first
        // frame.
        deviceActivator =   AC.deviceActivator(6);


        String SSID = deviceActivator.getSSID();

        // Starts linking with the credentials read above and a timeout of 60000. The next screen
        // is chosen only inside the callbacks.
        netWork(wifiNames, passwords, 60000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);

        // After removal, contain() is false, so link callbacks that arrive late skip all UI work;
        // the configuration is stopped here, since those callbacks no longer stop it.
        MyActivityManager.getInstance().remove(this);
        deviceActivator.stopAbleLink();
    }

    private void netWork(String wifiName, String wifiPassword, int timeout) {
        //开始连接网络
        deviceActivator.startAbleLink(wifiName, wifiPassword, timeout, new PayloadCallback<List<ACDeviceBind>>() {
            @SuppressLint("ShowToast")
            @Override
            public void success(List<ACDeviceBind> payload) {

                // Configuration is stopped before any UI change, so it does not keep running while
                // this screen hands over to the next one.
                if (MyActivityManager.getInstance().contain(LinkOkActivity.this)) {
                    deviceActivator.stopAbleLink();//停止配置网络
                    // Only the first bound device is used. A null or empty list opens the failure
                    // screen.
                    boolean hasDevice = payload != null && payload.size() > 0;
                    if (hasDevice) {
                        // The physical device id and sub-domain id of this first entry are what
                        // the bind screen receives.
                        ACDeviceBind bind = payload.get(0);
                        String deviceId = bind.getPhysicalDeviceId();


                        animationDrawable.stop();//关闭动画
                        ivLinkOk.setImageResource(R.drawable.icon_linkok);
                        tvStates.setText("连接完成" + 100 + "%");
                        // Hiding the cancel view after success stops the user from cancelling a
                        // device that is already configured.
                        tvCancelLink.setVisibility(View.GONE);
                        tvCancelLink.setText("下一步");


                        // On the FilterListAdapter path, CLEAR_TOP returns to a MainActivity
                        // already in the stack and this screen finishes. On the other path this
                        // screen is not finished, so it stays under BindDeviceActivity.
                        if ("FilterListAdapter".equals(getIntent().getAction())) {
                            Intent intent = new Intent(LinkOkActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(LinkOkActivity.this, BindDeviceActivity.class);
                            intent.putExtra("physicalDeviceId", deviceId);
                            // The type is always the string "1" here, and sns is not passed to the
                            // bind screen.
                            intent.putExtra("type", "1");
                            intent.putExtra("sn", sn);//序列号

                            intent.putExtra("subDomainId",bind.getSubDomainId());

                            intent.putExtra("isBack",getIntent().getBooleanExtra("isBack",true));
                            intent.putExtra("typeId",getIntent().getIntExtra("typeId",1));
                            startActivity(intent);
                        }
                    } else {
                        bindFailed();
                    }
                }
            }

            @SuppressLint("ShowToast")
            @Override
            public void error(ACException e) {

                // On an error the configuration is stopped and the failure screen opens, the same
                // as when no device is returned.
                if (MyActivityManager.getInstance().contain(LinkOkActivity.this)) {
                    deviceActivator.stopAbleLink();
                    bindFailed();
                }
            }
        });

    }


    @OnClick(R.id.tv_linkok2)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_linkok2://取消配置网络
                cancelLink();
                break;
        }
    }

    //连接失败
    public void bindFailed() {
        // The failure screen gets the same extras and action, so a retry from there can start
        // linking the same device again.
        Intent failedIntent = linkIntent(LinkFailedActivity.class);

        startActivity(failedIntent);
        finish();
    }

    //取消连接
    public void cancelLink() {
        // Cancelling returns to the input screen with the same extras. finish triggers onDestroy,
        // which stops the configuration.
        Intent intent = linkIntent(LinkAbleCloudActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * An intent to the given screen for linking the same device, with the action and extras it
     * was linked with.
     */
    private Intent linkIntent(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("sn", sn);
        intent.putExtra("sns", sns);
        // The action is forwarded as stored, even when it is null, unlike LinkAbleCloudActivity,
        // which forwards only FilterListAdapter.
        intent.setAction(action);
        // The defaults true and 1 match those used on the other screens, so a missing extra reads
        // the same all along the chain.
        intent.putExtra("isBack", getIntent().getBooleanExtra("isBack", true));
        intent.putExtra("typeId", getIntent().getIntExtra("typeId", 1));
        return intent;
    }
}
