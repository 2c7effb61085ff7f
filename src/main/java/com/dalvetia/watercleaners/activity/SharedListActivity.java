/*
 * Full-screen page where the user answers shares offered to them, one at a time, from the list
 * handed over in the intent. Both buttons send the first entry's device and user ids through
 * JApi.sureSharedConfirm, with 1 for the upper button and 2 for the lower. Both buttons use the
 * same pair of reply listeners. Each answer the server takes removes the first entry, and
 * isActivityFinish closes the page once none remain.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.SharedConfirmList;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.SharedDialog;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.WinToast;
import com.dalvetia.watercleaners.widget.CircularImage;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 看分享过来的页面
 */
public class SharedListActivity extends BaseActivity {
    /**
     * Pending shares passed in by the previous page. The first element is the one each button acts
     * on, and every answer the server takes removes it.
     */
    private LinkedList<SharedConfirmList> list;
    @Bind(R.id.tv_shared_name1)
    public TextView tv1;
    @Bind(R.id.tv_shared_name2)
    public TextView tv2;
    @Bind(R.id.civ_confirm_shared_activity_logo)
    public CircularImage civLogo;
    private SharedDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android accepts requestWindowFeature only before the content view is set, so this call
        // must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_shared_list);
        // 注册多个activity终止用
        MyActivityManager.getInstance().addActivity(SharedListActivity.this);

        // 设置页面头，这里不需要做设置
        setTitleLeftEnable(false);
        setTitleRightEnable(false);
        setTitleMiddleText("分享给我");
        // 获取上一页传过来的值
        list = (LinkedList<SharedConfirmList>) getIntent().getSerializableExtra("shared_list");
    }

    /**
     * Takes the server's reply to an accept or a refusal alike. The entry is dropped only once
     * the server has taken the answer; on a failure it stays, so the user can answer it again.
     */
    private final Response.Listener<JSONObject> answerListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // optString gives an empty string for a missing key instead of throwing, so this
            // listener needs no JSONException handling.
            if (StringUtil.isNullContent(jsonObject.optString("error"))) {
                // With two entries, two accepted answers empty the list, and the second call to
                // isActivityFinish closes the page.
                list.removeFirst();
                isActivityFinish(list);
            } else {
                WinToast.toast(SharedListActivity.this, jsonObject.optJSONObject("error").optString("msg"));
            }
        }
    };

    /**
     * On a network failure the first entry stays in list, so the next tap answers the same share.
     */
    private final Response.ErrorListener answerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            WinToast.showErrorMsg(SharedListActivity.this, volleyError);
        }
    };

    @OnClick({R.id.btn_shared_activity_up, R.id.btn_shared_activity_bellow})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shared_activity_up:
                // Only the upper button creates the dialog, so isActivityFinish dismisses only the
                // one created most recently.
                dialog = new SharedDialog(context, list);
                dialog.show();
                //接受
                JApi.sureSharedConfirm(list.get(0).getDeviceId(), list.get(0).getUserId(), 1, answerListener, answerErrorListener);
                break;
            case R.id.btn_shared_activity_bellow:
                //拒绝
                JApi.sureSharedConfirm(list.get(0).getDeviceId(), list.get(0).getUserId(), 2, answerListener, answerErrorListener);
                break;
        }
    }

    /**
     * 用以判断list是否为空，为空关闭当前界面
     * @param list
     */
    public void isActivityFinish(LinkedList<SharedConfirmList> list){
        // Runs after each removal. A non-empty list keeps the page open for the next entry, and
        // dialog is still null if only the lower button was used.
        if (list.isEmpty()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            finish();
        }
    }

}
