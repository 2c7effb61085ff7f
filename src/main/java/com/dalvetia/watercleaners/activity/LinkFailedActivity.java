package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;

/**
 * Shown when the Wi-Fi link fails. Its button goes back to linking the same device, with
 * the action and extras it was linked with.
 */
public class LinkFailedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_failed);
        MyActivityManager.getInstance().addActivity(this);
        setTitleMiddleText("连接失败");
        findViewById(R.id.tv_link_failed_retry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //重新连接
        Intent intent = new Intent(this, LinkAbleCloudActivity.class);
        intent.setAction(getIntent().getAction());
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
