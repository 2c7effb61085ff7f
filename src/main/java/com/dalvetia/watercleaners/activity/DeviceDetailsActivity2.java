/*
 * Shows one water-cleaner device: a state image and the list of its filters, built in two stages.
 * loadDeviceListFromLocal gets device and filter type settings through DeviceSettingHelper and
 * takes the comma-separated filter type ids of the device type whose id equals typeId.
 * setFilterData then turns the matching filter types into list entries that carry titles only.
 * getFilterList asks JApi for the device detail, stores its stateId in status and copies filter
 * life data into those entries; the handler then hands the list to a new adapter. Tapping an entry
 * opens FilterDetailsActivity, and a refresh broadcast reruns initData and the whole load.
 */
package com.dalvetia.watercleaners.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.DeviceDetailsFilterListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.DeviceDetailsFilterList;
import com.dalvetia.watercleaners.bean.DeviceTypes;
import com.dalvetia.watercleaners.bean.FilterTypes;
import com.dalvetia.watercleaners.helper.DatabaseHelper;
import com.dalvetia.watercleaners.helper.DeviceSettingHelper;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ShareDialog;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.Util;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler, not onCreate, registers this activity as the ListView's item click listener.
 */
public class DeviceDetailsActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.iv_state_device_details)
    ImageView ivState;
    @Bind(R.id.lv_device_details)
    ListView listView;

    private DatabaseHelper mDatabaseHelper;
    private String title;
    /**
     * Read from the intent with a default of 0. A value of 1 hides the share button in initData,
     * and the value is also sent with the detail request.
     */
    private int dtype;
    /**
     * Device state from the last successful detail response. It stays 0 until one arrives, and
     * initData maps it to the state image.
     */
    private int status;
    private int typeId;
    private String filters;
    private String physicalDeviceId;
    private String acdeviceId;
    private int deviceId;
    /**
     * Shared by setFilterData, the detail response, the handler and onItemClick. Entry order
     * follows filterTypes, and response entries are paired against that order.
     */
    private ArrayList<DeviceDetailsFilterList> list = new ArrayList<DeviceDetailsFilterList>();
    private DeviceDetailsFilterListAdapter adapter;
    /**
     * Message code that getFilterList sends once list holds the response data.
     */
    public static final int LOAD_FROM_NET_COMPELTE = 1;
    private MyReceiver receiver;
    Dao<DeviceTypes, Integer> mDeviceTypesDao;
    Dao<FilterTypes, Integer> mFilterTypesDao;
    ShareDialog shareDialog;

    /**
     * Built without a Looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch the ListView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh adapter over the current list is set on every message, before the switch, so
            // any message code resets the list view.
            adapter = new DeviceDetailsFilterListAdapter(DeviceDetailsActivity2.this, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(DeviceDetailsActivity2.this);
            switch (msg.what) {
                case LOAD_FROM_NET_COMPELTE:
                    // The only sender passes the list field itself, so this reassignment keeps the
                    // same object.
                    list = (ArrayList<DeviceDetailsFilterList>) msg.obj;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    notifyUI();
                    break;
            }
        }
    };
    AnimationDrawable animationDrawable;
    List<DeviceTypes> deviceTypes = new ArrayList<>();
    List<FilterTypes> filterTypes = new ArrayList<>();

    // 从本地的数据库导入设备信息和滤芯信息
    public void loadDeviceListFromLocal() {
        // waitUI is matched by notifyUI in the no-filter branch below; the other branch goes on to
        // getFilterList, which calls waitUI again.
        waitUI();
        DeviceSettingHelper helper = DeviceSettingHelper.getInstance(context);
        helper.getDeviceSettingListFromNet(new DeviceSettingHelper.LoadCompeteListener() {
            @Override
            public void onLoadCompete(List<DeviceTypes> deviceTypes, List<FilterTypes> filterTypes) {
                // A null list from the helper keeps the previous one, which starts as an empty
                // list, so the loop below always has a list to walk.
                if (deviceTypes != null) {
                    DeviceDetailsActivity2.this.deviceTypes = deviceTypes;
                }
                if (filterTypes != null) {
                    DeviceDetailsActivity2.this.filterTypes = filterTypes;
                }
                /**
                 * 拿到设备的id到设备列表中取对应的滤芯列表的id的信息去取对应的滤芯的信息填充到当前的list中
                 */
                String filter = null;
                String[] arr = null;
                // The loop has no break, so if several device types share typeId, the last one's
                // filters win. No match leaves filter null.
                for (int i = 0; i < DeviceDetailsActivity2.this.deviceTypes.size(); i++) {
                    if (DeviceDetailsActivity2.this.deviceTypes.get(i).getId() == typeId) {
                        filter = DeviceDetailsActivity2.this.deviceTypes.get(i).getFilters();
                        // Example: "2,5" becomes ["2","5"]. Trim applies only to the two ends, so
                        // "2, 5" would leave " 5", on which Integer.valueOf in setFilterData
                        // throws NumberFormatException.
                        arr = filter.trim().split(",");
                    }
                }

                // When no device type matched (filter is null) or its filters string is empty, the
                // network step is skipped and only notifyUI is called.
                if (!TextUtils.isEmpty(filter)) {
                    setFilterData(arr, DeviceDetailsActivity2.this.filterTypes);
                } else {
                    notifyUI();
                }
            }
        });
    }

    /**
     * Works like the lookup in loadDeviceListFromLocal, but it matches id typeId - 1 and stops at
     * the first hit. For example, typeId 3 selects the device type with id 2.
     */
    private void fillList(List<DeviceTypes> deviceTypes, List<FilterTypes> filterTypes) {

        for (int i = 0; i < deviceTypes.size(); i++) {
            if (deviceTypes.get(i).getId() == typeId - 1) {
                String filter = deviceTypes.get(i).getFilters();
                String[] arr = filter.trim().split(",");
                setFilterData(arr, filterTypes);
                break;
            }
        }
    }

    /**
     * Rebuilds list from scratch. For each filter type, in filterTypes order, it adds one entry
     * per element of arr equal to that type's typeId, then starts the detail request. Example: arr
     * ["2","5"] with typeIds 5, 2, 7 gives entries for 5 and then 2. A repeated id in arr adds the
     * same entry twice.
     */
    public void setFilterData(String[] arr, List<FilterTypes> filterTypes) {
        list.clear();

        for (int i = 0; i < filterTypes.size(); i++) {
            int type_filter = filterTypes.get(i).getTypeId();
            for (int j = 0; j < arr.length; j++) {
                // Integer.valueOf throws NumberFormatException for a non-numeric or space-padded
                // id. The result is unboxed against the int type_filter, so values are compared,
                // not references.
                if (type_filter == Integer.valueOf(arr[j])) {
                    DeviceDetailsFilterList filterBean = new DeviceDetailsFilterList();
                    // The title is read from the matched entry.
                    filterBean.title = TextUtils.isEmpty(filterTypes.get(i).getTitle()) ? "" : filterTypes.get(i).getTitle();
                    // An empty string replaces a missing title, so the equals check in
                    // getFilterList never sees a null title.
                    list.add(filterBean);

                }
            }

        }

        // Called only after list is complete, because response entries are paired with list by
        // index.
        getFilterList();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        MyActivityManager.getInstance().addActivity(this);
        // Extras missing from the intent give null for strings and 0 for ints.
        title = getIntent().getStringExtra("title");
        dtype = getIntent().getIntExtra("dtype", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        physicalDeviceId = getIntent().getStringExtra("physicalDeviceId");
        deviceId = getIntent().getIntExtra("deviceId", 0);
        acdeviceId = getIntent().getStringExtra("acdeviceId");
        setTitleMiddleText(title);
        setTitleLeftEnable(true);
        setTitleRightEnable(true);
        requestTitleRightType(TITLE_TYPE_IMAGE);
        setTitleRightImage(R.drawable.icon_more);
        loadDeviceListFromLocal();
        // initData runs with the status known so far. Later responses update status without
        // calling initData, so the image changes only on a refresh.
        initData();
        receiver = new MyReceiver();
        // Registered last here and unregistered in onDestroy.
        registerBroadCast(receiver);
    }
    @Override
    public void initData() {
        // A dtype of 1 hides the share divider. Any other value shows the share icon, whose press
        // opens ShareDialog.
        if (dtype == 1) {
            setTitleRightDividerEnable(false);
        } else {
            setTitleRightDividerEnable(true);
            setTitleRightDividerImage(R.drawable.icon_share);
        }
        // Maps status to a state image. Both 3 and any value not listed here use the working
        // animation.
        if (status == 0) {
            ivState.setBackgroundResource(R.drawable.device_stateid0);
        } else if (status == 1) {
            ivState.setBackgroundResource(R.drawable.device_stateid1);
        } else if (status == 2) {
            ivState.setBackgroundResource(R.drawable.device_stateid2);
        } else if (status == 3) {
            // The working animation is set again, since another status may have replaced it.
            ivState.setBackgroundResource(R.drawable.anim_device_working);
            // The cast depends on anim_device_working being an animation drawable; getBackground
            // returns the drawable set just above.
            animationDrawable = (AnimationDrawable) ivState.getBackground();
            animationDrawable.start();
        } else if (status == 4) {
            ivState.setBackgroundResource(R.drawable.device_stateid4);
        } else if (status == 15) {
            ivState.setBackgroundResource(R.drawable.device_stateid15);
            // This listener is added only for status 15, and it stays on ivState if status later
            // changes.
            ivState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceDetailsActivity2.this, LinkAbleCloudActivity.class);
                    intent.putExtra("DeviceDetailsActivity", "DeviceDetailsActivity");
                    startActivity(intent);
                }
            });
        } else if (status == -1) {
            ivState.setBackgroundResource(R.drawable.device_stateid);
        } else {
            ivState.setBackgroundResource(R.drawable.anim_device_working);
            animationDrawable = (AnimationDrawable) ivState.getBackground();
            animationDrawable.start();
        }
    }

    public void getFilterList() {
        // This is a second waitUI after the one in loadDeviceListFromLocal. The error callback,
        // the JSON catch and the handler each call notifyUI.
        waitUI();
        JApi.getDeviceDetail(deviceId, dtype, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException when error is absent. data is read before
                    // error is checked, so a missing data object also ends in the catch.
                    String error = response.getString("error");
                    JSONObject jsonObject = response.getJSONObject("data");
                    // Only empty error content counts as success here.
                    if (StringUtil.isNullContent(error)) {
                        status = jsonObject.getInt("stateId");
                        JSONArray jsonArray = jsonObject.getJSONArray("filterList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject filterObject = jsonArray.getJSONObject(i);
                            // Response entries pair with local entries by position and are copied
                            // only when the titles match. Entries beyond list are skipped.
                            if (i < list.size() && list.get(i).title.equals(filterObject.optString("title"))) {
                                // optInt gives 0 for absent keys. An mlife of 0 later shows the
                                // unbound text in onItemClick.
                                list.get(i).filterId = filterObject.optInt("filterId");
                                list.get(i).life = filterObject.optInt("life");
                                list.get(i).mlife = filterObject.optInt("mlife");
                                list.get(i).stateId = filterObject.optInt("stateId");
                                list.get(i).typeId = filterObject.optInt("typeId");
                                // show is set only on entries whose title matched.
                                list.get(i).show = "已经绑定，无需验证";
                            }
                        }
                        Message message = Message.obtain();
                        message.what = LOAD_FROM_NET_COMPELTE;
                        message.obj = list;
                        // The handler receives this on the main thread, sets the adapter and calls
                        // notifyUI.
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyUI();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                notifyUI();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, since that list is what the adapter was given.
        String title = list.get(position).title;
        String percentage = "";

        // An mlife of 0 means the response supplied no life data for this entry, so a fixed
        // message replaces the percentage. Otherwise, for example, life 30 and mlife 60 give the
        // remaining-life prefix followed by Util.getPercentage(30, 60).
        if (list.get(position).mlife == 0) {
            percentage = "该滤芯未绑定";
        } else {
            percentage = "剩余寿命" + Util.getPercentage(list.get(position).life, list.get(position).mlife);

        }
        Intent intent = new Intent(this, FilterDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("filterId", list.get(position).filterId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("typeId", typeId);
        intent.putExtra("percentage", percentage);
        // The whole ArrayList goes as a Serializable extra, so its DeviceDetailsFilterList items
        // must be serializable.
        intent.putExtra("DeviceDetailsFilterList", list);
        intent.putExtra("acdeviceId", acdeviceId);
        intent.putExtra("physicalDeviceId", physicalDeviceId);
        startActivity(intent);
    }

    /**
     * 点击了右侧的分享按钮
     */
    @Override
    protected void onTitleRightDividerPressed() {
        super.onTitleRightDividerPressed();
        // Uses the deviceId, physicalDeviceId and title read in onCreate.
        shareDialog = new ShareDialog(DeviceDetailsActivity2.this, deviceId, physicalDeviceId, title);
        shareDialog.show();

    }

    /**
     * 点击了title的右侧更多按钮
     */
    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        Intent mIntent = new Intent(DeviceDetailsActivity2.this, DeviceDetailsMoreActivity.class);
        mIntent.putExtra("deviceId", deviceId);
        mIntent.putExtra("acdeviceId", acdeviceId);
        mIntent.putExtra("physicalDeviceId", physicalDeviceId);
        startActivity(mIntent);
    }

    /**
     * Receives broadcasts with the ELITOR_CLOCK action. Only a msg extra of exactly refresh acts,
     * and a missing extra is ignored because equals is called on the literal.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            if ("refresh".equals(msg)) {
                refresh();
            }

        }
    }

    public void refresh() {
        // initData first redraws the image with the status from the last response, then the list
        // is rebuilt.
        initData();
        loadDeviceListFromLocal();
    }

    public void registerBroadCast(MyReceiver rec) {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach MyReceiver.
        filter.addAction("ELITOR_CLOCK");
        registerReceiver(rec, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate, so the receiver does not outlive
        // the activity.
        unregisterReceiver(receiver);
    }
}
