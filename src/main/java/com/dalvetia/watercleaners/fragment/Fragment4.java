/*
 * Shows a list of contact phone numbers fetched from the server, and dials the number of whichever
 * row is tapped. initView sets the layout, requests the data, and attaches the click listener. The
 * response callback fills the shared mobileBeans list, which backs both the adapter and the click
 * handler, so a row position always indexes the same entry that is displayed.
 */
package com.dalvetia.watercleaners.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.PhoneListAdapter;
import com.dalvetia.watercleaners.base.FragmentBase;
import com.dalvetia.watercleaners.bean.MobileBean;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.WinToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment4 extends FragmentBase {
    @Bind(R.id.news_listview)
    public ListView listView;
    private PhoneListAdapter adapter;
    /**
     * Created once and only cleared and refilled, never replaced, because the adapter keeps a
     * reference to this exact list.
     */
    private List<MobileBean> mobileBeans = new ArrayList<>();
    private List<MobileBean> beans;
    private TextView tvText;
    private TextView tvPhone;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.fragment_after_sail);
        MyActivityManager.getInstance().addActivity(getActivity());
        getData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position the adapter displays. For example, tapping row 2 dials
                // mobileBeans.get(2) through ACTION_DIAL, which opens the dialer without calling.
                String mobile = mobileBeans.get(position).getMobile();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + mobile));
                startActivity(intent);
            }
        });
    }
        /**
         * Fetches the contact data, then rebuilds the list. The "data" member is parsed twice:
         * once as a single object for the title and phone text, and once as an array of MobileBean
         * for the list. Each parse has its own catch, so one can fail while the other succeeds.
         */
        private void getData() {
            JApi.getContectMobiles(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject  contact = new JSONObject(response.getString("data"));
                        String title = contact.getString("title");
                        String mobile = contact.getString("mobile");
                        tvText.setText(title);
                        tvPhone.setText(mobile);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    Log.i("ge", response +"arg0");
                    if (!TextUtils.isEmpty("" + response)) {
                        try {
                            beans = JSONArray.parseArray(response.getString("data"), MobileBean.class);
                            // Each response replaces what is listed.
                            mobileBeans.clear();
                            mobileBeans.addAll(beans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is built on the first response only. Later responses reuse it
                    // over the same refilled list.
                    if (adapter == null) {
                        adapter = new PhoneListAdapter(getActivity(), mobileBeans);
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only shows a toast, and the list keeps whatever it had.
                    WinToast.toast(getActivity(), "请求失败");
                }
            });
        }
    }
