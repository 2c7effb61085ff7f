/*
 * Shows one repair order. On each resume it fetches the order detail by the repairId carried in
 * the launching intent. Its handler turns the JSON into list rows, fills the repair-worker header
 * and picks what the bottom button does from the first state entry. The button's text is the only
 * record of that choice: onClick compares it with string resources to either confirm and send a
 * cancel or open the appraisal page. The title's right text opens the complaint page, and tapping
 * list row 1 opens the full state history.
 */
package com.dalvetia.watercleaners.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.RepairDetailListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.FilterTypesBean;
import com.dalvetia.watercleaners.bean.RepairDetailBean;
import com.dalvetia.watercleaners.bean.RepairInfoBean;
import com.dalvetia.watercleaners.bean.RepairTypeBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.utils.LogTool;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.widget.MyDialog;
import com.dalvetia.watercleaners.widget.RepairUserLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修订单详情页面
 */
public class RepairDetailActivity extends BaseActivity {
    private static final String TAG = RepairDetailActivity.class.getSimpleName();
    public static final String INTENT_KEY_STATE = "intent_key_state";
    public static final String INTENT_KEY_USER_INFO = "intent_key_user_info";
    /**
     * Separates label from value in every row string built by beanToList, e.g. an order number
     * R100 becomes "订单号:&R100".
     */
    public static final String DEVIDER_STR = "&";
    private ListView content_lv;
    private Button submit_btn;
    private RepairUserLayout user_layout;
    private Handler repairDetailHandler, submitHandler;
    /**
     * Assigned only when the detail request succeeds, and replaced on every later success; the
     * worker-header click, list row 1 and the appraise button hand it on as a Serializable extra.
     */
    private RepairDetailBean detailBean;
    /**
     * Order summary from the launching intent; it supplies the repairId for every request here and
     * the booked visit time shown in the list.
     */
    private RepairInfoBean repairInfoBean;
    private static final int TYPEID_ONE = 1;
    private static final String TYPEID_STR_ONE = "待派单";
    private static final String TYPEID_STR_COMPLETE = "已完成";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);
        MyActivityManager.getInstance().addActivity(this);
        // 初始化
        setTitleMiddleText(R.string.repair_title);
        setTitleLeftEnable(true);
        // The right title item is shown as text, and a tap on it reaches onTitleRightPressed.
        setTitleRightEnable(true);
        requestTitleRightType(TITLE_TYPE_TEXT);
        setTitleRightText(R.string.complain);
        content_lv = (ListView) findViewById(R.id.repairdetail_content_lv);
        submit_btn = (Button) findViewById(R.id.repairdetail_submit_btn);
        submit_btn.setOnClickListener(this);

        user_layout = (RepairUserLayout) findViewById(R.id.repairdetail_userinfo_rlayout);

        // Every branch ends with notifyUI to clear the waitUI started in onResume. SUCCESS_DATA
        // carries the detail JSON as a String, SUCCESS_ERROR an Error, and FAILED no payload.
        repairDetailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DataManager.SUCCESS_DATA:
                        String data = (String) msg.obj;
                        // Only the first entry of states decides the button and the status row, so
                        // the reply must carry at least one state.
                        detailBean = JSON.parseObject(data, RepairDetailBean.class);
                        int typeId = detailBean.getTypeId();
                        RepairDetailBean.State state = detailBean.getStates().get(0);
                        String stateStr = state.getState();
                        String stateTime = state.getTime();
                        // A first state of 待派单 offers cancel, 已完成 offers appraisal, and any other
                        // state hides the button.
                        if (TYPEID_STR_ONE.equals(stateStr)) {
                            submit_btn.setVisibility(View.VISIBLE);
                            submit_btn.setText(R.string.cancel_repair);
                        } else if (TYPEID_STR_COMPLETE.equals(stateStr)) {
                            submit_btn.setVisibility(View.VISIBLE);
                            submit_btn.setText(R.string.go_phraise);
                        } else {
                            submit_btn.setVisibility(View.GONE);
                        }
                        // typeId and the first state's text and time are passed separately so
                        // beanToList can look up the type title and build the status row.
                        RepairDetailListAdapter adapter = new RepairDetailListAdapter(context, beanToList(
                                detailBean, typeId, stateStr, stateTime));
                        content_lv.setAdapter(adapter);

                        user_layout.setName(detailBean.getRepairUserName());
                        user_layout.setStore(detailBean.getRepairStore());
                        user_layout.setRating(detailBean.getAvgStar());
                        user_layout.setImg(detailBean.getRepairLogo());
                        user_layout.setPhoneNumber(RepairDetailActivity.this, detailBean.getContactMobile());
                        // Set again on each successful load; it passes the whole detail bean to
                        // the worker page, which reads the worker fields and repairUserId from it.
                        user_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("com.dalvetia.watercleaners.activity.RepairUserDetailActivity");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(INTENT_KEY_USER_INFO, detailBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        notifyUI();
                        break;
                    case DataManager.SUCCESS_ERROR:
                        com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
                        ToastUtil.showToast(error.getMsg());
                        notifyUI();
                        break;
                    case DataManager.FAILED:
                        ToastUtil.showToast(R.string.non_net_work);
                        notifyUI();
                        break;
                }
            }

        };

        // Handles cancel results. Only a body of exactly "{}" counts as a successful cancel and
        // closes this page; any other success body only ends the wait.
        submitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DataManager.SUCCESS_DATA:
                        notifyUI();
                        String data = (String) msg.obj;
                        if ("{}".equals(data)) {
                            ToastUtil.showToast("成功取消了订单");
                            finish();
                        }
                        break;
                    case DataManager.SUCCESS_ERROR:
                        com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
                        ToastUtil.showToast(error.getMsg());
                        notifyUI();
                        break;
                    case DataManager.FAILED:
                        ToastUtil.showToast(R.string.non_net_work);
                        notifyUI();
                        break;
                }
            }
        };

        content_lv.setOnItemClickListener(new ServiceDetailListenerImpl());

        // Read here because onResume runs after onCreate and needs the repairId; the extra must be
        // present, since every request on this page reads from it.
        repairInfoBean = (RepairInfoBean) getIntent().getExtras().get("intent_key_repair_info");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the appraise, complaint or state pages fetches
        // the order again and redraws the list and button.
        waitUI();
        // 接口-获取详情
        Map<String, String> map = new HashMap<String, String>();
        map.put("repairId", repairInfoBean.getRepairId());
        DataManager.getService().getRepairDetail(TAG, map, repairDetailHandler);

    }

    /**
     * Builds the rows in a fixed order: status header, state plus time, details header,
     * type-specific rows, order number, visit time, contact, then an optional memo. Position 1 is
     * therefore always the state row, which ServiceDetailListenerImpl relies on.
     */
    private List<String> beanToList(RepairDetailBean bean, int typeId, String state, String time) {
        List<String> list = new ArrayList<String>();
        // 服务状态
        list.add("服务状态" + DEVIDER_STR + " ");// 标题
        list.add(state + DEVIDER_STR + time);// 内容
        // 服务详情
        list.add("服务详情" + DEVIDER_STR + " ");
        // Looks up the type title in the local database; at least one RepairTypeBean with this
        // typeId must exist there, since the first match is read without a check.
        List<RepairTypeBean> typeBeans = DBUtils.getListFromDB(TAG, RepairTypeBean.class, "typeId", typeId);
        String typeStr = typeBeans.get(0).getTitle();
        // Only typeIds 1 to 4 add rows here; type 3 also lists its filter models, and any other
        // typeId adds neither a type row nor a device row.
        switch (typeId) {
            case 1:
                list.add("类  型 :" + DEVIDER_STR + typeStr);
                list.add("服务设备: " + DEVIDER_STR + bean.getDeviceDesc());
                break;
            case 2:
                list.add("类 型 :" + DEVIDER_STR + typeStr);
                list.add("服务设备: " + DEVIDER_STR + bean.getDeviceDesc());
                break;
            case 3:
                list.add("类  型 :" + DEVIDER_STR + typeStr);
                list.add("滤芯型号:" + DEVIDER_STR + getFilterStr(bean.getFilterTypeIds()));
                list.add("服务设备:" + DEVIDER_STR + bean.getDeviceDesc());
                break;
            case 4:
                list.add("类  型 :" + DEVIDER_STR + typeStr);
                list.add("服务设备:" + DEVIDER_STR + bean.getDeviceDesc());
                break;
        }
        list.add("订单号:" + DEVIDER_STR + bean.getRepairSn());
        // The visit time comes from the intent's order summary rather than the fetched detail: the
        // order date and start time joined by a space.
        list.add("上门服务时间:" + DEVIDER_STR + repairInfoBean.getOrderTime() + " " + repairInfoBean.getStart());
        // Reads the detailBean field, which handleMessage assigns just before calling this method.
        list.add("收货信息:" + DEVIDER_STR + detailBean.getContactUserName() + " " + detailBean.getContactMobile() + " "
                + detailBean.getContactAddress());
        // The memo row is added only when the memo is neither null nor empty.
        if (!TextUtils.isEmpty(bean.getMemo())) {
            list.add("备注:" + DEVIDER_STR + bean.getMemo());
        }
        LogTool.d(TAG, "beanToList", "list", "" + list);
        return list;
    }

    /**
     * Turns a comma-separated list of filter type ids into their titles joined by "+": ids "2,5"
     * whose titles are A and B give "A+B". Titles follow the order the database query returns them
     * in, and no match gives an empty string.
     */
    private String getFilterStr(String str) {
        String result = "";
        String[] typeArrays = str.split(",");
        List<FilterTypesBean> typeBeans = DBUtils.getListFromDB(TAG, FilterTypesBean.class, "typeId", typeArrays);
        if (typeBeans == null || typeBeans.isEmpty()) {
            return result;
        }
        int len = typeBeans.size();
        for (int i = 0; i < len; i++) {
            if (i == len - 1)
                result += typeBeans.get(i).getTitle();
            else
                result += typeBeans.get(i).getTitle() + "+";
        }
        return result;
    }

    private class ServiceDetailListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 1 is the state row from beanToList; tapping it opens the full list of states for
            // this order.
            if (position == 1) {
                Intent intent = new Intent("com.dalvetia.watercleaners.activity.ServiceStateActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable(INTENT_KEY_STATE, detailBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }

    }

    @Override
    protected void onTitleRightPressed() {
        // Opens the complaint page by its action string, passing the order's repairId.
        Intent intent = new Intent("com.dalvetia.watercleaners.activity.ComplainActivity");
        intent.putExtra("repairId", repairInfoBean.getRepairId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.repairdetail_submit_btn:
                // The button's text, set by repairDetailHandler from the first state, decides the
                // action; any other text does nothing.
                String submitText = submit_btn.getText().toString();
                if (getText(R.string.cancel_repair).equals(submitText)) {
                    showCancelDialog();
                } else if (getText(R.string.go_phraise).equals(submitText)) {
                    Intent intent = new Intent("com.dalvetia.watercleaners.activity.AppraiseActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(INTENT_KEY_USER_INFO, detailBean);
                    // The appraisal page gets both the detail bean and the repairId.
                    bundle.putString("repairId", repairInfoBean.getRepairId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Asks for confirmation before cancelling; only the positive button starts the request, and
     * submitHandler handles its outcome.
     */
    private void showCancelDialog() {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setMessage("确定取消订单吗？");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wait started here is ended by notifyUI in each branch of submitHandler.
                waitUI();
                Map<String, String> map = new HashMap<String, String>();
                map.put("repairId", repairInfoBean.getRepairId());
                DataManager.getService().cancelRepair(TAG, map, submitHandler);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
