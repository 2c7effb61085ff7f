/*
 * Lists a device's messages: the JSON array text passed under "intent_message" is parsed with
 * fastjson into MessageBean objects and shown through DeviceListAdapter in an XListView. No
 * network request is made. Pull-to-refresh only waits 500 ms and then resets the list's
 * indicators, and load-more is turned off.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.DeviceListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.MessageBean;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.TimeUtil;
import com.dalvetia.watercleaners.widget.XListView;

import java.util.List;

public class DeviceInformationActivity extends BaseActivity implements  XListView.IXListViewListener,
AdapterView.OnItemClickListener{
    private View mView = null;
    private TextView nText;
    private TextView nTime;
    private List<MessageBean> totalList;
    private XListView xListView;
    private int deviceId;
    private String messages;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information);
        MyActivityManager.getInstance().addActivity(this);
        setTitleMiddleText("设备信息");
        setTitleLeftEnable(true);
         xListView=(XListView)findViewById(R.id.devic_message_listview);
         xListView.setDivider(null);
         xListView.setPullLoadEnable(false);
         xListView.setXListViewListener(this);
         String messages = getIntent().getStringExtra("intent_message");
         // deviceId falls back to 0 when the extra is absent.
         deviceId=getIntent().getIntExtra("deviceId", 0);
         Log.i("devtag@@@@@@@@", messages+"messages");
         // Each array element must map onto MessageBean; malformed text makes fastjson throw here,
         // during onCreate.
         totalList = JSON.parseArray(messages, MessageBean.class);
         DeviceListAdapter adapter=new DeviceListAdapter(context, totalList);
         Log.i("devtag##########", adapter+"adapter");
         xListView.setAdapter(adapter);
    }
 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay keeps the refresh header visible briefly; nothing is reloaded before
        // onLoad stops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 500);
    }
    /**
     * Ends both the refresh and the load-more states and stamps the header with the time from
     * TimeUtil.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(TimeUtil.getTime());
    }

    @Override
    public void onLoadMore() {
        onLoad();   
    }
}
