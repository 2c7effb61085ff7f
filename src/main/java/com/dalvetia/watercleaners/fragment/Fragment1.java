/*
 * Shows the user's devices in a swipe-to-delete list inside a pull-to-refresh container. initView
 * builds the dialog and database access and copies the stored credentials through setAC. It then
 * calls initList to wire the list and getDeviceListFromNet to fetch the devices. A successful
 * response appends rows to deviceList and posts GET_DATA_COMPLETE to loadTypesHandler, which asks
 * DeviceSettingHelper for the device and filter types; fillList hands those to the adapter and
 * stops the spinner. A swiped delete goes through deleteDevice, which picks JApi.unShared or
 * unBindDevice by the row's dtype, and a tap opens DeviceDetailsActivity with the row's fields.
 */
package com.dalvetia.watercleaners.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.ACDeviceActivator;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.utils.PreferencesUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.activity.DeviceDetailsActivity;
import com.dalvetia.watercleaners.adapter.MyDeviceAdapter;
import com.dalvetia.watercleaners.base.FragmentBase;
import com.dalvetia.watercleaners.bean.DeviceTypes;
import com.dalvetia.watercleaners.bean.FilterTypes;
import com.dalvetia.watercleaners.bean.MyDevice;
import com.dalvetia.watercleaners.helper.DatabaseHelper;
import com.dalvetia.watercleaners.helper.DeviceSettingHelper;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.StringUtil;
import com.dalvetia.watercleaners.utils.WinToast;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends FragmentBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Code that loadTypesHandler receives once the network response has been parsed into deviceList.
     */
    public static final int GET_DATA_COMPLETE = 1;
    @Bind(R.id.srl_fresh_group)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.listview_fragment1)
    public SwipeMenuListView listview;
    @Bind(R.id.empty_fragment1)
    public TextView tvEmpty;
    /**
     * Rows shown by the list. The field is never reassigned: the list is only cleared on refresh,
     * appended to by the network response and trimmed by the two delete paths, so list callback
     * positions index it directly.
     */
    private ArrayList<MyDevice> deviceList = new ArrayList<>();
    private MyDeviceAdapter myDeviceAdapter;
    private ACDeviceActivator deviceActivator;

    private String acToken;
    private String acUid;
    private Dialog dialog;
    private Button btnDialogSure;
    private Button btnDialogCancel;
    private DatabaseHelper mDatabaseHelper;
    Dao<DeviceTypes,Integer> mDeviceTypesDao;
    Dao<FilterTypes, Integer> mFilterTypesDao;

    /**
     * Type lists handed to the adapter. loadDeviceListFromLocal replaces them only with non-null
     * results, so they start empty and may stay empty.
     */
    List<DeviceTypes> deviceTypes = new ArrayList<DeviceTypes>();
    List<FilterTypes> filterTypes = new ArrayList<FilterTypes>();

    Handler handler = new Handler();
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.fragment1);
        MyActivityManager.getInstance().addActivity(getActivity());
        deviceActivator = AC.deviceActivator(6);
        // Built once here and reused by every call to onItemLongClick.
        dialog = new Dialog(getActivity(), R.style.WhiteDialog);
        dialog.setContentView(R.layout.dialog_logout2);
        btnDialogSure = (Button) dialog.findViewById(R.id.btn_delete1);
        btnDialogCancel = (Button) dialog.findViewById(R.id.btn_delete2);
        mDatabaseHelper = DatabaseHelper.getInstance(getActivity());
        mDeviceTypesDao = mDatabaseHelper.getDeviceTypesDao();
        mFilterTypesDao = mDatabaseHelper.getFilterTypesDao();
        // setAC must run before any unBindDevice call, because that method reads acUid.
        setAC();

        // initList must come before the fetch because it creates myDeviceAdapter, which the
        // response path later updates through fillList.
        initList();
        getDeviceListFromNet();
    }

    private void initList(){
        myDeviceAdapter = new MyDeviceAdapter(getActivity(), deviceList,deviceTypes,filterTypes);
        tvEmpty.setText("设备列表为空");
        listview.setEmptyView(tvEmpty);
        listview.setOnItemClickListener(this);
        listview.setAdapter(myDeviceAdapter);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 acts; it is the single delete item the menu creator adds.
                switch (index) {
                    case 0:
                        deleteDevice(position);
                        break;

                }

            }
        });
// set creator
        listview.setMenuCreator(new SwipeMenuCreator() {


            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }


        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied first because the response appends to deviceList instead of
                // replacing it.
                deviceList.clear();
                getDeviceListFromNet();
            }
        });

        // The spinner starts on; freshOk turns it off when fillList runs or the request fails.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void freshOk(){
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Reached only from the DeviceSettingHelper listener. It gives both type lists to the adapter
     * before stopping the spinner and calling notifyUI.
     */
    private void fillList(List<DeviceTypes> deviceTypes,List<FilterTypes> filterTypes){
        myDeviceAdapter.setFilterTypes(filterTypes);
        myDeviceAdapter.setDeviceTypes(deviceTypes);
        freshOk();
        notifyUI();
    }

    /**
     * A null argument keeps the current list, so from here the adapter never receives null.
     */
    public void loadDeviceListFromLocal(){
        DeviceSettingHelper helper = DeviceSettingHelper.getInstance(context);
        helper.getDeviceSettingListFromNet(new DeviceSettingHelper.LoadCompeteListener() {
            @Override
            public void onLoadCompete(List<DeviceTypes> deviceTypesArg, List<FilterTypes> filterTypesArg) {
                if(deviceTypesArg != null){
                    deviceTypes = deviceTypesArg;
                }
                if(filterTypesArg != null){
                    filterTypes = filterTypesArg;
                }
                fillList(deviceTypes,filterTypes);
            }
        });

    }


    private Handler loadTypesHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only msg.what is read; msg.obj is ignored. notifyUI runs at once, and fillList calls
            // it again when the DeviceSettingHelper listener fires.
            switch (msg.what) {
                case GET_DATA_COMPLETE:

                    loadDeviceListFromLocal();

                    notifyUI();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * dtype 1 calls JApi.unShared with the row's deviceId and userId and drops the row on success.
     * dtype 0 goes through unBindDevice, which needs deviceId and acdeviceId to be decimal integer
     * strings. Any other dtype does nothing, and a failed unShared request shows nothing.
     */
    public void deleteDevice(final int position) {
        int dtype = deviceList.get(position).getDtype();
        if(dtype == 1){
            JApi.unShared(deviceList.get(position).getDeviceId(), String.valueOf(deviceList.get(position).getUserId()), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    WinToast.toast(getActivity(),"删除成功");
                    // position is the index captured when the row was swiped, not one looked up
                    // again after the response.
                    deviceList.remove(position);
                    myDeviceAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }else if(dtype == 0) {
            unBindDevice(deviceList.get(position).getPhysicalDeviceId(), Integer.valueOf(deviceList.get(position).getDeviceId()), Integer.valueOf(deviceList.get(position).getAcdeviceId()));
        }
    }


    public void getDeviceListFromNet() {
        waitUI();

            JApi.getDeviceList(new Response.Listener<JSONObject>() {
                @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A missing or empty error field means success. Otherwise nothing is
                            // parsed and no message is sent, so the spinner is left as it is.
                            String error = response.optString("error");
                            if (StringUtil.isNullContent(error)) {
                                //解析data
                                JSONArray jsonArray = response.getJSONArray("data");

                                // optString and optInt turn absent keys into an empty string and
                                // 0, so a row with no dtype counts as dtype 0 and takes the
                                // unBindDevice path on delete.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MyDevice myDevice = new MyDevice();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    myDevice.setTitle(jsonObject.optString("title"));
                                    myDevice.setAcdeviceId(jsonObject.optString("acdeviceId"));
                                    myDevice.setPhysicalDeviceId(jsonObject.optString("physicalDeviceId"));
                                    myDevice.setDeviceId(jsonObject.optString("deviceId"));
                                    myDevice.setTypeId(jsonObject.optInt("typeId"));
                                    myDevice.setStateId(jsonObject.optInt("stateId"));
                                    myDevice.setRepairUserId(jsonObject.optInt("repairUserId"));
                                    myDevice.setDtype(jsonObject.optInt("dtype"));
                                    myDevice.setUserId(jsonObject.optInt("userId"));
                                    deviceList.add(myDevice);
                                }
                                // All rows are added before the message is posted.
                                // loadTypesHandler handles it after this callback returns, on the
                                // looper it was created with.
                                Message msg = Message.obtain();
                                msg.what = GET_DATA_COMPLETE;
                                msg.obj = deviceList;
                                loadTypesHandler.sendMessage(msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
            },
            new Response.ErrorListener() {
                @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path skips the type lookup and stops the spinner itself.
                        System.out.println(error);
                        freshOk();
                        notifyUI();
                        WinToast.toast(getActivity(), R.string.net_no_connect);
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = deviceList.get(position).getTitle();
        // deviceId is sent as an int and must parse as a decimal integer, while acdeviceId is
        // passed on unchanged as a string.
        int deviceId = Integer.parseInt(deviceList.get(position).getDeviceId());
        int status = deviceList.get(position).getStateId();
        int dtype = deviceList.get(position).getDtype();
        int typeId = deviceList.get(position).getTypeId();
        String physicalDeviceId = deviceList.get(position).getPhysicalDeviceId();
        Intent intent = new Intent(getActivity(), DeviceDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("typeId",typeId);
        intent.putExtra("status", status);
        intent.putExtra("dtype", dtype);
        intent.putExtra("physicalDeviceId", physicalDeviceId);
        intent.putExtra("acdeviceId", deviceList.get(position).getAcdeviceId());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        dialog.show();

        // Returning false leaves the long press unconsumed after the dialog is shown.
        return false;
    }

    private int dp2px(int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates. For example,
        // 90 dp gives 180 px at density 2.0 and 135 px at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void setAC() {
        // Both values come from the "token" preferences. acuid must be stored as a decimal number,
        // since Long.valueOf throws on the empty default or any other text. The pair is then
        // copied into PreferencesUtils under two fixed keys.
        acUid = context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("acuid", "");
        acToken = context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("actoken", "");
        PreferencesUtils.putLong(context, "ablecloud_private_userId", Long.valueOf(acUid));
        PreferencesUtils.putString(context, "ablecloud_private_token", acToken);
    }

    /**
     * Sends a "deviceunbind" operation. On success the device's row leaves deviceList; either
     * callback refreshes the adapter.
     */
    public void unBindDevice(String physicalDeviceId, final int deviceId,final int acdeviceId) {
        final ACMsg req = new ACMsg();
        req.setName("operation");
        req.put("method", "deviceunbind");
        req.put("physicalDeviceId", physicalDeviceId);
        // userId comes from acUid, so setAC must have run first. The token here is read from the
        // "token" key, not from the actoken value that setAC copies.
        req.put("userId", Integer.valueOf(acUid));
        req.put("token", context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", ""));
        req.put("deviceId", deviceId);
        req.put("acdeviceId", acdeviceId);
        AC.sendToService("data", "v1Service", 1, req,
                new PayloadCallback<ACMsg>() {
                    @Override
                    public void error(ACException e) {
                        WinToast.toast(getActivity(),"网络不给力");

                        myDeviceAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void success(ACMsg ack) {
                        String result = ack.getString("result");
                        String msg = ack.getString("msg");
                        // On result "1", the first row whose deviceId string equals
                        // String.valueOf(deviceId) is removed: deviceId 42 matches "42" but not
                        // "042".
                        if(result.equals("1")) {
                            WinToast.toast(getActivity(), "解绑成功");
                            for (int i = 0; i < deviceList.size(); i++) {
                                if (deviceList.get(i).getDeviceId().equals(String.valueOf(deviceId))) {
                                    deviceList.remove(i);
                                    break;
                                }
                            }
                        }else{
                            // Any other result shows the msg text from the acknowledgement.
                            WinToast.toast(getActivity(), msg);
                        }
                        myDeviceAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // initList builds a new adapter over the current lists and turns the spinner on, so
        // freshOk right after turns it off again.
        initList();
        freshOk();
    }
}
