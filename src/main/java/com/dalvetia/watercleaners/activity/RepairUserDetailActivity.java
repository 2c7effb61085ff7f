/*
 * Shows a repair worker's header and a paged list of that worker's appraisals. The worker comes
 * from the RepairDetailBean passed by RepairDetailActivity. Each page is requested with the worker
 * id and page number, and appraiseHandler merges the reply into totalList, which the adapter
 * shares. listState records whether the pending request is a pull-to-refresh or a load-more, so
 * the handler knows whether to replace or append and how to move pageIndex.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.adapter.AppraiseListAdapter;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.AppraiseBean;
import com.dalvetia.watercleaners.bean.RepairDetailBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.utils.TimeUtil;
import com.dalvetia.watercleaners.utils.ToastUtil;
import com.dalvetia.watercleaners.widget.RepairUserLayout;
import com.dalvetia.watercleaners.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修人员详情页面
 */
public class RepairUserDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = RepairUserDetailActivity.class.getSimpleName();
    private XListView appraise_lv;
    private TextView emptyView;

    private AppraiseListAdapter adapter;
    private Handler appraiseHandler;
    /**
     * The last page requested. Load-more raises it before asking, and the handler lowers it again
     * when that page comes back empty or fails.
     */
    private int pageIndex = FIRST_PAGE;
    /**
     * A refresh that returns exactly 20 items turns load-more on; fewer means there is no next
     * page.
     */
    private static final int PAGE_AMOUNT = 20;
    private RepairUserLayout user_layout;
    private RepairDetailBean detailBean;
    private static final int FIRST_PAGE = 1;
    /**
     * The same list object is given to the adapter, so it is only cleared and appended to, never
     * replaced.
     */
    private List<AppraiseBean> totalList = new ArrayList<AppraiseBean>();
    private static final int REFRESH = 256;
    private static final int ONLOAD = 512;
    private int listState;// 列表的状态：刷新状态，下拉加载状态
    private static final int DELAY_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairuser_info);
        setTitleMiddleText(R.string.person_apraise_list);
        user_layout = (RepairUserLayout) findViewById(R.id.repairuserinfo_userinfo_rlayout);
        detailBean = (RepairDetailBean) getIntent().getExtras().get(RepairDetailActivity.INTENT_KEY_USER_INFO);
        user_layout.setName(detailBean.getRepairUserName());
        user_layout.setStore(detailBean.getRepairStore());
        user_layout.setRating(detailBean.getAvgStar());
        user_layout.setImg(detailBean.getRepairLogo());
        user_layout.setPhoneNumber(this, detailBean.getContactMobile());
        user_layout.setRightVisible(false);

        appraise_lv = (XListView) findViewById(R.id.repairuserinfo_appraise_lv);
        // Load-more starts off and is enabled only after a full first page arrives.
        appraise_lv.setPullLoadEnable(false);
        appraise_lv.setPullRefreshEnable(true);
        adapter = new AppraiseListAdapter(this);
        appraise_lv.setAdapter(adapter);
        appraise_lv.setXListViewListener(this);
        adapter.setList(totalList);
        emptyView = (TextView) findViewById(R.id.repairuserinfo_emptyview_tv);
        // 处理评价列表的请求结果
        appraiseHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DataManager.SUCCESS_DATA:
                        String data = (String) msg.obj;
                        List<AppraiseBean> list = JSON.parseArray(data, AppraiseBean.class);
                        // A refresh replaces the list: clear it, reset to page 1 and decide from
                        // the page size whether more pages may exist. For example, 20 items enable
                        // load-more and 7 disable it.
                        if (listState == REFRESH) {
                            totalList.clear();
                            pageIndex = FIRST_PAGE;
                            if (list != null && list.size() == PAGE_AMOUNT) {
                                appraise_lv.setPullLoadEnable(true);
                            } else {
                                appraise_lv.setPullLoadEnable(false);
                            }
                        }
                        if (listState == ONLOAD && (list == null || list.size() == 0)) {// 如果加载更多时没有下一页数据，要减1页
                            pageIndex--;
                            // Turning load-more off here stops further page requests until a
                            // refresh finds a full page again.
                            appraise_lv.setPullLoadEnable(false);
                            Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                        } else {
                            if (list != null) {
                                totalList.addAll(list);
                            }
                            // The empty view shows only when nothing has been loaded at all, e.g.
                            // when the first page is empty.
                            if (totalList == null || totalList.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            onLoad();
                            notifyUI();
                        }
                        break;
                    // A failed load more steps pageIndex back, so the next attempt asks for the
                    // same page again.
                    case DataManager.SUCCESS_ERROR:
                        com.dalvetia.watercleaners.data.Error error = (com.dalvetia.watercleaners.data.Error) msg.obj;
                        ToastUtil.showToast(error.getMsg());
                        if (listState == ONLOAD) {
                            pageIndex--;
                        }
                        onLoad();
                        notifyUI();
                        break;
                    case DataManager.FAILED:
                        ToastUtil.showToast(R.string.non_net_work);
                        if (listState == ONLOAD) {
                            pageIndex--;
                        }
                        onLoad();
                        notifyUI();
                        break;
                }
            }
        };
        listState = REFRESH;// 默认状态是刷新状态
        // The first page is fetched at once, while later refreshes wait DELAY_MILLIS.
        waitUI();
        getAppraise(FIRST_PAGE);
    }

    private void getAppraise(int index) {
        Map<String, String> map = new HashMap<String, String>();
        // The page number travels inside the repairUserId value after a slash: worker 42, page 3
        // gives "42/3".
        map.put("repairUserId", detailBean.getRepairUserId() + "/" + index);
        DataManager.getService().getAppraiseList(TAG, map, appraiseHandler);
    }

    /**
     * Ends both the refresh and load-more animations on the list and stamps the time of this
     * update.
     */
    private void onLoad() {
        appraise_lv.stopRefresh();
        appraise_lv.stopLoadMore();
        appraise_lv.setRefreshTime(TimeUtil.getTime());
    }

    @Override
    public void onRefresh() {
        listState = REFRESH;
        emptyView.setVisibility(View.GONE);
        // Waits 1.5 s before asking for page 1; listState is set first so the reply is treated as
        // a refresh.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getAppraise(FIRST_PAGE);
            }
        }, DELAY_MILLIS);
    }

    @Override
    public void onLoadMore() {
        listState = ONLOAD;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Pre-increment: from page 1 this requests page 2 and leaves pageIndex at 2, which
                // the handler steps back if that page is empty or fails.
                getAppraise(++pageIndex);
            }
        }, DELAY_MILLIS);

    }

}
