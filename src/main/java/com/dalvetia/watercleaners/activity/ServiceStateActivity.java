/*
 * Lists every state of one repair order, taken from the RepairDetailBean that RepairDetailActivity
 * puts under INTENT_KEY_STATE when its state row is tapped.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.ServiceStateListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.RepairDetailBean;
import com.dalvetia.watercleaners.utils.MyActivityManager;

import java.util.List;

/**
 * 服务状态页面
 */
public class ServiceStateActivity extends BaseActivity {

    private static final String TAG = ServiceStateActivity.class.getSimpleName();
    private ListView state_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servcie_state);
        MyActivityManager.getInstance().addActivity(this);
        setTitleMiddleText(R.string.service_state);
        state_lv = (ListView) findViewById(R.id.servicestate_state_lv);
        RepairDetailBean bean = (RepairDetailBean) getIntent().getExtras().get(
                RepairDetailActivity.INTENT_KEY_STATE);
        // The whole states list is shown here, while the detail page uses only its first entry.
        List<RepairDetailBean.State> list = bean.getStates();
        ServiceStateListAdapter adapter = new ServiceStateListAdapter(context, list);
        state_lv.setAdapter(adapter);
    }
}
