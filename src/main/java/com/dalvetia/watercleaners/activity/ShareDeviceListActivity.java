/*
 * Lists the users a device is shared with and lets the owner withdraw a share by long-pressing an
 * entry. onCreate reads the device id and title from the intent, sends one list request for page
 * "1" and builds a confirmation dialog whose views stay in fields. The list reply fills list and
 * posts a message to handler, which attaches a new ShareListAdapter and the long-press listener to
 * the grid. A long press re-texts the shared dialog for that entry. Confirming it calls
 * cancelShareList, which removes the entry and refreshes the adapter once the server accepts.
 */
package com.dalvetia.watercleaners.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.ShareListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.ShareListBean;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.WinToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长按其中一项会弹出dialog,如果确定则取消对该项的分享
 */
public class ShareDeviceListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

    @Bind(R.id.gv_share_list)
    public GridView gv;
    @Bind(R.id.tv_share_list_title)
    public TextView tvTitle;

    private String pageIndex = "1";
    /**
     * Backing data for the grid: the list reply fills it, a long press reads it by position, and a
     * successful cancel shrinks it.
     */
    private ArrayList<ShareListBean> list = new ArrayList<ShareListBean>();
    /**
     * Null until the list reply posts HANDLE_NUM. cancelShareList can rely on it because a long
     * press needs grid items, and the grid has items only once this adapter exists.
     */
    private ShareListAdapter adapter;
    private int deviceId;
    private String title;
    private Dialog dialog;
    private ImageView ivDialog;
    private TextView tvContent;
    private Button btnDialogCancel;
    private Button btnDialogSure;
    private TextView tvDialogTitle;
    private TextView tvContent2;
    private View viewLine;
    public  static final int HANDLE_NUM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_list);
        // 注册多个activity终止用
        MyActivityManager.getInstance().addActivity(ShareDeviceListActivity.this);

        // 设置页面头
        setTitleMiddleText("分享列表");
        setTitleLeftEnable(true);

        // 获取传过来的值
        deviceId = getIntent().getIntExtra("deviceId", 0);
        // 将获取的值放到页面上
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        // The request goes out before the dialog below is built. This works because Volley
        // delivers replies on the main thread after onCreate returns, and the dialog is only used
        // after a reply.
        getShareList(deviceId, pageIndex);

        dialog = new Dialog(ShareDeviceListActivity.this, R
                .style.WhiteDialog);
        dialog.setContentView(R.layout.dialog_logout);
        ivDialog = (ImageView) dialog.findViewById(R.id.iv_dialog_logout);
        tvContent = (TextView) dialog.findViewById(R.id.textView_dialog_content);
        tvContent2 = (TextView) dialog.findViewById(R.id.textView_dialog_content2);
        tvDialogTitle = (TextView) dialog.findViewById(R.id.textView_dialog_title);
        btnDialogCancel = (Button) dialog.findViewById(R.id.button_dialog_logout_cancle);
        btnDialogSure = (Button) dialog.findViewById(R.id.button_dialog_logout_sure);
        viewLine = dialog.findViewById(R.id.view_line);

    }

    // 获取网络上的分享列表
    public void getShareList(int deviceId, String pageIndex) {
        // Every way out of this request, reply or error, calls notifyUI to end this wait state.
        waitUI();
        JApi.shareList(deviceId, pageIndex, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String error = jsonObject.getString("error");
                    if (StringUtil.isNullContent(error)) {
                        JSONArray data = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject share = data.getJSONObject(i);
                            ShareListBean bean = new ShareListBean();
                            // All four keys must be present: getString throws on a missing one.
                            // That ends the loop and skips the message, leaving this reply's
                            // earlier entries in list with no grid refresh.
                            bean.setDeviceId(share.getString("deviceId"));
                            bean.setLogo(share.getString("logo"));
                            bean.setNickname(share.getString("nickname"));
                            bean.setUserId(share.getString("userId"));
                            list.add(bean);
                        }
                        Message msg = Message.obtain();
                        msg.what = HANDLE_NUM;
                        msg.obj = list;
                        // Grid setup is handed to handler rather than done inline; handleMessage
                        // reads the list field, not msg.obj.
                        handler.sendMessage(msg);
                    }else{
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        WinToast.toast(ShareDeviceListActivity.this, errorObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    notifyUI();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                WinToast.showErrorMsg(ShareDeviceListActivity.this, volleyError);
                notifyUI();
                finish();
            }
        });
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * activity. That is the main thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_NUM:
                    adapter = new ShareListAdapter(list, ShareDeviceListActivity.this);
                    gv.setAdapter(adapter);
                    gv.setOnItemLongClickListener(ShareDeviceListActivity.this);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * 长按弹出对话框
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The dialog is shared, so each long press resets every part the layout might show before
        // opening it.
        tvDialogTitle.setVisibility(View.GONE);
        ivDialog.setVisibility(View.GONE);
        // position indexes list directly, which matches the grid because the adapter was built on
        // this same list.
        final String name = list.get(position).getNickname();
        final String deviceIdStr = list.get(position).getDeviceId();
        final String userIdStr = list.get(position).getUserId();

        tvContent.setText("确定取消对" + (TextUtils.isEmpty(name) ? "范范" : name) + "的分享？");
        tvContent2.setVisibility(View.GONE);
        btnDialogSure.setText("确定");
        viewLine.setVisibility(View.VISIBLE);
        btnDialogCancel.setVisibility(View.VISIBLE);

        // Listeners are replaced on each long press, so the confirm button acts on the entry
        // pressed last.
        btnDialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id text is parsed back to an int; for example "42" becomes 42, and
                // cancelShareList turns it back into "42". Non-numeric text throws
                // NumberFormatException here.
                cancelShareList(Integer.valueOf(deviceIdStr), userIdStr, position);
                dialog.dismiss();
            }
        });
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return false;
    }

    // 此处为取消分享
    public void cancelShareList(int deviceId, final String userId, final int position) {
        waitUI();
        JApi.cancelShareList(String.valueOf(deviceId), userId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String error = jsonObject.getString("error");
                    if (StringUtil.isNullContent(error)) {
                        WinToast.toast(ShareDeviceListActivity.this, "取消分享成功");
                        // Removes by the index captured at long press; with three entries,
                        // cancelling position 1 drops it and the old position 2 moves to 1.
                        list.remove(position);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        // Unlike the list reply, this uses getString, so a missing msg throws and
                        // is only logged.
                        WinToast.toast(ShareDeviceListActivity.this, errorObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    notifyUI();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network error shows the fixed no-connection string rather than the error's
                // detail, and then the screen closes.
                WinToast.toast(ShareDeviceListActivity.this, R.string.net_no_connect);
                notifyUI();
                finish();
            }
        });
    }
}
