/*
 * Shows the signed-in user's account screen: it inflates the layout, wires rows that open the
 * profile, settings, order and shop activities, and fills the avatar, nickname, sex and age from
 * the server. The server request runs on every onResume through getUserInfo, so the header is
 * refreshed each time the fragment comes back into view. The progress dialog is created and shown
 * once, when the view is built. The success and error callbacks of that request share it and
 * dismiss it.
 */
package com.dalvetia.watercleaners.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.activity.MyInfo;
import com.dalvetia.watercleaners.activity.MySettingActivity;
import com.dalvetia.watercleaners.activity.ProtocolonlineshopActivity;
import com.dalvetia.watercleaners.activity.ShopindentActivity;
import com.dalvetia.watercleaners.base.FragmentBase;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.widget.CircularImage;
import com.dalvetia.watercleaners.widget.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3 extends FragmentBase {
    private RelativeLayout rl_myinfo;
    private RelativeLayout rl_setting;
    private RelativeLayout my_device;
    private RelativeLayout my_indent;
    private CircularImage user_head_icon;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_nickname;
    private ProgressDialog pDialog;


    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it does not take layout parameters from the
        // container.
        View view = inflater.inflate(R.layout.mymain, null);
        view.findViewById(R.id.custom_service_tv).setOnClickListener(this);
        user_head_icon = (CircularImage) view
                .findViewById(R.id.user_head_icon);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);

        rl_myinfo = (RelativeLayout) view.findViewById(R.id.rl_myinfo);
        // Shown here and dismissed only from getUserInfo's callbacks, so it stays up until the
        // first user-info request finishes.
        pDialog = new MyProgressDialog(context, 0);
        pDialog.show();
        rl_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyInfo.class);
                startActivity(intent);
            }
        });
        // Registers the hosting activity with MyActivityManager each time a view is created.
        MyActivityManager.getInstance().addActivity(getActivity());

        // 系统设置
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MySettingActivity.class);
                startActivity(intent);

            }
        });

        //我的订单
        my_indent = (RelativeLayout) view.findViewById(R.id.my_indent);
        my_indent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ShopindentActivity.class);
                startActivity(intent);
            }
        });

        // 我的清洁师
        my_device = (RelativeLayout) view.findViewById(R.id.my_device);
        my_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProtocolonlineshopActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Requests the user profile through JApi, and on success writes the avatar, nickname, sex and
     * age into the views created in onCreateView. This relies on onCreateView having run first,
     * which onResume's position in the lifecycle ensures.
     */
    private void getUserInfo() {
        JApi.getUserInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("获得用户信息成功========="
                        + response);
                // A null response skips all parsing, and the dialog is left as it is.
                if (response != null && !"".equals(response)) {
                    try {
                        // The "data" member is read as a string and parsed again as an object. Any
                        // missing key throws JSONException, which jumps to the catch and skips the
                        // remaining view updates.
                        JSONObject userInfo = new JSONObject(response.getString("data"));
                        String birthday = userInfo.getString("birthday");
                        String logo = userInfo.getString("logo");
                        String sex = userInfo.getString("sex");
                        String nickname = userInfo.getString("nickname");
                        userInfo.getString("mobile");
                        // An empty logo falls back to a fixed default image, so the avatar never
                        // stays on a stale picture from the layout.
                        if (!"".equals(logo) && logo != null) {
                            ImageLoader.getInstance().displayImage(logo, user_head_icon);
                        }else {
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:8000/images/logo/faea1b2976000000ea353819889f6750.png", user_head_icon);
                        }
                        tv_nickname.setText(nickname);
                        // Sex is coded as a string: "1" shows 男 and "0" shows 女. Any other value
                        // leaves the previous text in place.
                        if (sex.equals("1")) {
                            tv_sex.setText("男");
                        }
                        if (sex.equals("0")) {
                            tv_sex.setText("女");
                        }

                        //解析时间
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        // Age is the current year minus the first four characters of birthday. For
                        // example, "1990-05-20" read in 2024 gives 34. Month and day are not
                        // considered. A birthday that does not start with a four-digit year (e.g.
                        // one not set yet) shows no age.
                        if (birthday.matches("\\d{4}.*")) {
                            int birthYear = Integer.parseInt(birthday.substring(0, 4));
                            int age = year - birthYear;
                            tv_age.setText(age + "");
                        }
                        // Dismissed only after every field parsed, so a JSONException above leaves
                        // it on screen.
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("获得用户信息失败========="
                        + error);
                // On a network error the dialog is closed, and the views keep their earlier
                // values.
                pDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The base handler runs first. The only id handled here opens the repair screen through an
     * implicit intent built from an action string, not a class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.custom_service_tv:
                Intent intent = new Intent(
                        "com.dalvetia.watercleaners.activity.RepairActivity");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onResume() {
        // Fetched on every resume, so edits made in MyInfo show up after returning to this screen.
        getUserInfo();
        super.onResume();
    }
}
