/*
 * A top-anchored confirm dialog for a device found by scanning. The nickname and description fill
 * two text views, with one fixed fallback text when either is empty or null. The upper button
 * sends JApi.addShareScan with the mac and user id, then dismisses at once. The response later
 * shows a toast with either the server's error message or a fixed success text, and a network
 * failure toasts a connection string. The lower button only dismisses, and touching outside does
 * not close the dialog.
 */
package com.dalvetia.watercleaners.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.net.JApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareScanDeviceDialog extends Dialog implements View.OnClickListener {

    private Button btnAbove, btnBottom;
    private String descr, nickname, userId, mac;
    private TextView tvNickname, tvDescr;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Parameters arrive in desc, nickname, mac, userId order. A caller that swaps mac and userId
     * sends each into the other's request field.
     */
    public ShareScanDeviceDialog(Context context, String desc, String nickname, String mac, String userId) {
        super(context, R.style.Mengchong_Theme_Dialog_Alert);
        setContentView(R.layout.dialog_shared_menu);
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.descr = desc;
        this.nickname = nickname;
        this.mac = mac;
        this.userId = userId;

        tvNickname = (TextView) findViewById(R.id.tv_shared_name3);
        tvDescr = (TextView) findViewById(R.id.tv_shared_name4);

        // TextUtils.isEmpty is true for both null and "", so both cases show the fallback text.
        tvNickname.setText(TextUtils.isEmpty(nickname) ? "\u8bbe\u5907\u4e0d\u5b58\u5728" : nickname);
        tvDescr.setText(TextUtils.isEmpty(desc) ? "\u8bbe\u5907\u4e0d\u5b58\u5728" : desc);

        Window window = getWindow();

        btnAbove = (Button) findViewById(R.id.btn_shared_list_up);
        btnAbove.setOnClickListener(this);
        btnBottom = (Button) findViewById(R.id.btn_shared_list_bellow);
        btnBottom.setOnClickListener(this);

        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shared_list_up:
                // The request is asynchronous. Its callbacks run after this switch has already
                // dismissed the dialog.
                JApi.addShareScan(mac, userId, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If the response lacks the "error" object or its "msg", a
                            // JSONException is thrown and only printed, so no toast appears.
                            String msg = response.getJSONObject("error").getString("msg");
                            //自定义错误提示信息
                            if (!TextUtils.isEmpty(msg)){
                                WinToast.toast(getContext(), msg);
                            }else{
                                WinToast.toast(getContext(), "\u6dfb\u52a0\u6210\u529f");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, whatever its cause, shows the same no-connection
                        // string resource.
                        WinToast.toast(getContext(), R.string.net_no_connect);
                    }
                });
                // Dismissed right after the request is queued, not inside the callbacks. The later
                // toasts still use this dialog's context.
                dismiss();
                break;
            case R.id.btn_shared_list_bellow:
                dismiss();
                break;
            default:
        }
    }
}
