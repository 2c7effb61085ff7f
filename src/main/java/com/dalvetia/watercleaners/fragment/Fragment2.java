/*
 * Shows a paged message list in an XListView with pull-to-refresh and load-more, and caches the
 * loaded messages in a local database. onCreateView sets pageindex to 1 and calls initData. If the
 * cache holds rows, initData sends the first cached time to JApi.ifnewslist and sets
 * MainActivity's red image from the Result before loading; otherwise it loads directly. getData
 * fetches page pageindex, merges it into listBean, binds the adapter, stops the list indicators
 * and rewrites the cached table. onRefresh and onLoadMore set isRefresh and pageindex before
 * loading, and onDestroy nulls listBean, which every callback checks before touching the views.
 */
package com.dalvetia.watercleaners.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.adapter.MessageListAdapter;
import com.dalvetia.watercleaners.base.FragmentBase;
import com.dalvetia.watercleaners.bean.MessageBean;
import com.dalvetia.watercleaners.db.DB_Base;
import com.dalvetia.watercleaners.db.DB_Inst;
import com.dalvetia.watercleaners.net.JApi;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.TimeUtil;
import com.dalvetia.watercleaners.widget.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2 extends FragmentBase implements
    XListView.IXListViewListener, AdapterView.OnItemClickListener ,FinalDb.DbUpdateListener{

    private XListView xListView;
    private MessageListAdapter adapter;
    private List<MessageBean> beans;
    /**
     * True makes a page 1 response replace listBean; false makes the response append to it.
     */
    private boolean isRefresh = true;
    /**
     * 1-based page number; onCreateView sets it to 1 before the first load.
     */
    private int pageindex = 0;
    private static final String TAG = Fragment2.class.getSimpleName();
    private List<MessageBean> listBean = new ArrayList<MessageBean>();
    private TextView emptyView;
    protected DB_Base messageDb;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fagment_message, container, false);
        xListView = (XListView) mView.findViewById(R.id.fragment_message_listview);
        xListView.setDivider(null);
        emptyView = (TextView) mView.findViewById(R.id.fragment_empty_tv);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        MyActivityManager.getInstance().addActivity(getActivity());
        messageDb = DB_Inst.create(getActivity());
        pageindex = 1;
        initData();
        return mView;
    }

    private void getData(){
        JApi.newslist("" + pageindex, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("ge++++++++++++++", response + "arg0");
                // onDestroy has released the list and its views: a late page is dropped.
                if (listBean == null) {
                    return;
                }
                boolean empty = TextUtils.isEmpty("" + response);
                try {
                    if (!empty) {
                        beans = JSONArray.parseArray(response.getString("data").trim(),
                                MessageBean.class);
                        // Only a refresh of page 1 replaces the list; every other page is
                        // appended.
                        if (pageindex == 1 && isRefresh) {
                            listBean.clear();
                        }
                        listBean.addAll(beans);
                        // The adapter is created once over listBean, so later pages appear through
                        // notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new MessageListAdapter(getActivity(), listBean);
                            Log.i("ge************", "beans" + String.valueOf(beans) + "listBean" + String.valueOf(listBean));
                        }
                        if (listBean != null && !listBean.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        xListView.setAdapter(adapter);

                        if (listBean.size() > 0 && !isRefresh) {
                            // After a load-more the selection moves to pageindex * 20, for example
                            // row 40 once page 2 has arrived.
                            xListView.setSelection(pageindex * 20);
                        }

                        adapter.notifyDataSetChanged();
                        onLoad();
                        // onUpgrade drops and recreates the MessageBean table on every page before
                        // listBean is saved.
                        SQLiteDatabase db = messageDb.dbGet();
                        onUpgrade(db, 0, 0);
                        // dbSaveAll writes the whole of listBean, so after each page the cache
                        // holds every row shown. initData later reads the first of those rows.
                        messageDb.dbSaveAll(listBean);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listBean == null) {
                    return;
                }
                // A failed load-more steps back, so the same page is asked for next time.
                if (!isRefresh) {
                    pageindex--;
                }
                onLoad();
            }
        });
    }

    private void initData() {
        // With cached rows, the first cached row's time goes to JApi.ifnewslist; with none, the
        // first page is requested directly.
        if(!messageDb.dbFindAll(MessageBean.class).isEmpty()){
            long lastTime = string2Date(messageDb.dbFindAll(MessageBean.class).get(0).getTime());
            Log.e("````","last"+lastTime);
        JApi.ifnewslist(lastTime, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listBean == null) {
                    return;
                }
                try {
                    // data holds JSON text that is parsed a second time to read Result. 0 calls
                    // setRedImg(false) and 1 calls setRedImg(true), and both then load the page;
                    // any other value loads nothing.
                    JSONObject object = new JSONObject(response.getString("data"));
                    int result = object.getInt("Result");

                    if (result == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).setRedImg(false);
                        getData();
                    } else if (result == 1) {  //有消息
                        emptyView.setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).setRedImg(true);
                        getData();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed check only logs, and no page is requested.
                Log.i("ge++++++++++++", "请求网络失败" + "--------------");
            }
        });

        }else{
            emptyView.setVisibility(View.VISIBLE);
            getData();
        }
    }

    private long string2Date(String str) {

        // str must match this pattern. The result is milliseconds since the epoch, read in the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    public void onRefresh() {
        // The empty view is hidden and isRefresh set at once. After 500 ms on the calling thread's
        // looper, the page resets to 1 and is requested, so its response clears listBean.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageindex = 1;
                getData();
            }
        }, 500);
        emptyView.setVisibility(View.GONE);
        isRefresh = true;
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(TimeUtil.getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling listBean is what the network callbacks check to drop late responses. The list is
        // cleared first, and the adapter was built over this same list.
        if (mView != null)
            mView = null;
        if (xListView != null)
            xListView = null;
        if (beans != null) {
            if (!beans.isEmpty()) {
                beans.clear();
            }
            beans = null;
        }

        if (listBean != null) {
            if (!listBean.isEmpty()) {
                listBean.clear();
            }
            listBean = null;
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the transition is set here; no activity is started.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onLoadMore() {
        // isRefresh is cleared before the page advances, so the response appends and a failure can
        // step pageindex back.
        isRefresh = false;
        pageindex++;
        getData();
        onLoad();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
        // The version arguments are ignored, and getData calls this with 0, 0. The table name is
        // MessageBean's full class name with dots replaced by underscores, and its columns are
        // _id, time and content.
        db.execSQL("DROP TABLE IF EXISTS com_dalvetia_watercleaners_bean_MessageBean");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS com_dalvetia_watercleaners_bean_MessageBean"+
                        "(_id INTEGER PRIMARY KEY,time TEXT,content TEXT)"
        );
    }
}
