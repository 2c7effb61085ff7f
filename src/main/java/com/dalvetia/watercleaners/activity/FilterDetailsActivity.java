/*
 * Shows the state of one water filter cartridge from a list passed in the starting intent, using
 * six tab views for six filter stages. onCreate reads the intent extras. setView then fills the
 * title, remaining-life text and description from the list entry whose type id matches, and
 * setFilterStatus highlights one tab and swaps the background. Tapping a tab repeats both steps
 * for that list position. The buy button, and the scan icon in the title when dtype is 0, lead to
 * ChangeFilterActivity or the online shop, and this screen then finishes.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.bean.FilterDetailBean;
import com.dalvetia.watercleaners.utils.MyActivityManager;

import java.util.ArrayList;

public class FilterDetailsActivity extends BaseActivity {
    private int deviceId;
    private String filterId;
    private int typeId;
    private String title;
    private String percentage;
    private String acdeviceId;
    private String physicalDeviceId;
    @Bind(R.id.rl_activity_filter_details1)
    public RelativeLayout filterBg;
    @Bind(R.id.tv_filter_status1)
    public TextView tvStatus1;
    @Bind(R.id.tv_filter_status2)
    public TextView tvStatus2;
    @Bind(R.id.tv_filter_status3)
    public TextView tvStatus3;
    @Bind(R.id.tv_filter_status4)
    public TextView tvStatus4;
    @Bind(R.id.tv_filter_status5)
    public TextView tvStatus5;
    @Bind(R.id.tv_filter_status6)
    public TextView tvStatus6;
    @Bind(R.id.tv_filter_details_percentage)
    public TextView tvPercentage;
    @Bind(R.id.btn_filter_details_buy)
    public Button btnBuy;
    @Bind(R.id.tv_filter_details_title)
    public TextView tvTitle;
    @Bind(R.id.tv_filter_details_desc)
    public TextView tvDesc;
    /**
     * Replaced in onCreate by the "filter_list" extra. Entries are addressed both by list position
     * (tabs) and by type id (lookup).
     */
    private ArrayList<FilterDetailBean> list=new ArrayList<FilterDetailBean>();
    private FilterDetailBean mFilterDetail;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_filter_details2);
        MyActivityManager.getInstance().addActivity(this);
        deviceId = getIntent().getIntExtra("deviceId",0);
        filterId = getIntent().getStringExtra("filterId");
        title = getIntent().getStringExtra("title");
        acdeviceId = getIntent().getStringExtra("acdeviceId");
        physicalDeviceId = getIntent().getStringExtra("physicalDeviceId");
        setTitleMiddleText("滤芯状态");
        setTitleLeftEnable(true);
        // dtype 0 adds a scan icon to the title. With dtype 1 the icon stays off and upViwe greys
        // out the buy button.
        if (getIntent().getIntExtra("dtype", 0)==0) {
            setTitleRightEnable(true);
            requestTitleRightType(TITLE_TYPE_IMAGE);
            setTitleRightImage(R.drawable.icon_scan);
        }
        list = (ArrayList<FilterDetailBean>) getIntent().getSerializableExtra("filter_list");
        Log.i("TAG","list--->"+list);
        title =getIntent().getStringExtra("title");
        percentage = getIntent().getStringExtra("percentage");

        // These texts are provisional: setView below overwrites the title and percentage from the
        // matching list entry.
        tvTitle.setText(title==null?"":title);
        tvPercentage.setText(percentage==null?"":percentage);
        typeId = getIntent().getIntExtra("typeId",0);
        // typeId is used twice: as the type id searched for in list, and as the tab number 1 to 6
        // to highlight. upViwe reads the found bean directly, so the list has to contain an entry
        // with that type id.
        setView(typeId);
        setFilterStatus(typeId);

        // Tab taps are handled by this activity in onClick(View).
        tvStatus1.setOnClickListener(this);
        tvStatus2.setOnClickListener(this);
        tvStatus3.setOnClickListener(this);
        tvStatus4.setOnClickListener(this);
        tvStatus5.setOnClickListener(this);
        tvStatus6.setOnClickListener(this);

    }

    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        // Passes the list and the three device ids to ChangeFilterActivity, then finishes so that
        // going back does not return to this screen.
        Intent mIntent=new Intent(FilterDetailsActivity.this,ChangeFilterActivity.class);
        mIntent.putExtra("filter_list",list);
        mIntent.putExtra("deviceId",deviceId);
        mIntent.putExtra("acdeviceId",acdeviceId);
        mIntent.putExtra("physicalDeviceId",physicalDeviceId);
        startActivity(mIntent);
        finish();
    }

    @OnClick(R.id.btn_filter_details_buy)
    public void onClick() {
        // The branch follows the label that upViwe set. The add-filter label opens
        // ChangeFilterActivity with the same extras as the title button; any other label opens the
        // online shop screen.
        if(btnBuy.getText().toString().equals("添加滤芯")){
            Intent mIntent=new Intent(FilterDetailsActivity.this,ChangeFilterActivity.class);
            mIntent.putExtra("filter_list",list);
            mIntent.putExtra("deviceId",deviceId);
            mIntent.putExtra("acdeviceId",acdeviceId);
            mIntent.putExtra("physicalDeviceId",physicalDeviceId);
            startActivity(mIntent);
            finish();
        }else{
        startActivity(ProtocolonlineshopActivity.class);
        finish();}
    }

    // Converts half-width characters to full-width ones
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The space (32) becomes the ideographic space 12288. Every other code below 127 moves
            // up by 65248 into the full-width block: for example 'A' 65 becomes 65313 'Ａ', and '1'
            // 49 becomes 65297 '１'. Codes 127 and above are kept.
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }


    /**
     * Marks the given tab as selected with its _pre drawable, resets the other five to their
     * normal drawables and sets the matching background. Ids outside 1 to 6 change nothing.
     */
    public void setFilterStatus(int id) {
        switch (id) {
            case 1:
                filterBg.setBackgroundResource(R.drawable.lxxq_bwj_1);
                tvStatus1.setBackgroundResource(R.drawable.lxxq_bwq_ppf_pre);
                tvStatus2.setBackgroundResource(R.drawable.lxxq_bwq_gac);
                tvStatus3.setBackgroundResource(R.drawable.lxxq_bwq_ppf3);
                tvStatus4.setBackgroundResource(R.drawable.lxxq_bwq_uf);
                tvStatus5.setBackgroundResource(R.drawable.lxcq_bwj_ro);
                tvStatus6.setBackgroundResource(R.drawable.lxcq_bwj_t33);
                break;
            case 2:
                filterBg.setBackgroundResource(R.drawable.lxxq_bwj_2);
                tvStatus1.setBackgroundResource(R.drawable.lxxq_bwq_ppf);
                tvStatus2.setBackgroundResource(R.drawable.lxxq_bwq_gac_pre);
                tvStatus3.setBackgroundResource(R.drawable.lxxq_bwq_ppf3);
                tvStatus4.setBackgroundResource(R.drawable.lxxq_bwq_uf);
                tvStatus5.setBackgroundResource(R.drawable.lxcq_bwj_ro);
                tvStatus6.setBackgroundResource(R.drawable.lxcq_bwj_t33);
                break;
            case 3:
                filterBg.setBackgroundResource(R.drawable.lxxq_bwj_3);
                tvStatus1.setBackgroundResource(R.drawable.lxxq_bwq_ppf);
                tvStatus2.setBackgroundResource(R.drawable.lxxq_bwq_gac);
                tvStatus3.setBackgroundResource(R.drawable.lxxq_bwq_ppf3_pre);
                tvStatus4.setBackgroundResource(R.drawable.lxxq_bwq_uf);
                tvStatus5.setBackgroundResource(R.drawable.lxcq_bwj_ro);
                tvStatus6.setBackgroundResource(R.drawable.lxcq_bwj_t33);
                break;
            case 4:
                filterBg.setBackgroundResource(R.drawable.lxxq_bwj_4);
                tvStatus1.setBackgroundResource(R.drawable.lxxq_bwq_ppf);
                tvStatus2.setBackgroundResource(R.drawable.lxxq_bwq_gac);
                tvStatus3.setBackgroundResource(R.drawable.lxxq_bwq_ppf3);
                tvStatus4.setBackgroundResource(R.drawable.lxxq_bwq_uf_pre);
                tvStatus5.setBackgroundResource(R.drawable.lxcq_bwj_ro);
                tvStatus6.setBackgroundResource(R.drawable.lxcq_bwj_t33);
                break;
            case 5:
                filterBg.setBackgroundResource(R.drawable.lxxq_bwj_5);
                tvStatus1.setBackgroundResource(R.drawable.lxxq_bwq_ppf);
                tvStatus2.setBackgroundResource(R.drawable.lxxq_bwq_gac);
                tvStatus3.setBackgroundResource(R.drawable.lxxq_bwq_ppf3);
                tvStatus4.setBackgroundResource(R.drawable.lxxq_bwq_uf);
                tvStatus5.setBackgroundResource(R.drawable.lxcq_bwj_ro_pre);
                tvStatus6.setBackgroundResource(R.drawable.lxcq_bwj_t33);
                break;
            case 6:
                filterBg.setBackgroundResource(R.drawable.lxxq_bwj_6);
                tvStatus1.setBackgroundResource(R.drawable.lxxq_bwq_ppf);
                tvStatus2.setBackgroundResource(R.drawable.lxxq_bwq_gac);
                tvStatus3.setBackgroundResource(R.drawable.lxxq_bwq_ppf3);
                tvStatus4.setBackgroundResource(R.drawable.lxxq_bwq_uf);
                tvStatus5.setBackgroundResource(R.drawable.lxcq_bwj_ro);
                tvStatus6.setBackgroundResource(R.drawable.lxcq_bwj_t33_pre);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View view) {
        // Tab n shows the entry at list position n-1 and highlights tab n, so tapping tab 6 needs
        // at least six entries. The details shown come from the first entry whose type id equals
        // that entry's type id.
        switch (view.getId()) {
            case R.id.tv_filter_status1:
                setView(list.get(0).getTypeId());
                setFilterStatus(1);
                break;
            case R.id.tv_filter_status2:
                setView(list.get(1).getTypeId());
                setFilterStatus(2);
                break;
            case R.id.tv_filter_status3:
                setView(list.get(2).getTypeId());
                setFilterStatus(3);
                break;
            case R.id.tv_filter_status4:
                setView(list.get(3).getTypeId());
                setFilterStatus(4);
                break;
            case R.id.tv_filter_status5:
                setView(list.get(4).getTypeId());
                setFilterStatus(5);
                break;
            case R.id.tv_filter_status6:
                setView(list.get(5).getTypeId());
                setFilterStatus(6);
                break;
        }
    }
    private void setView(int filterTypeId) {
        mFilterDetail = getDetailsFilter(filterTypeId);
        upViwe(mFilterDetail);
    }
    /**
     * Linear search that returns the first entry with the given type id, or null when none
     * matches. For example, type ids [3, 1, 1] and filterType 1 give the entry at position 1.
     */
    private FilterDetailBean getDetailsFilter(int filterType) {
        FilterDetailBean bean;
        for (int i = 0; i< list.size(); i++) {
            if (list.get(i).getTypeId() == filterType) {
                bean = list.get(i);
                return bean;
            }
        }
        bean=null;
        return bean;
    }
    /**
     * The remaining-life text decides the button label: the "filter does not exist" text gives
     * "add filter", and anything else gives "one-tap buy".
     */
    private void upViwe(FilterDetailBean filterDetail) {
        tvPercentage.setText(filterDetail.getLife());
        tvDesc.setText(filterDetail.getDesc());
        tvTitle.setText(filterDetail.getTitle());
        // dtype is read from the intent on each refresh. The value 1 greys the button and makes it
        // non-clickable, so taps no longer reach onClick(), though the label is still updated.
        if(1==getIntent().getIntExtra("dtype", 0)){
            btnBuy.setTextColor(Color.parseColor("#cccccc"));
            btnBuy.setBackgroundResource(R.drawable.layout_border);
            btnBuy.setClickable(false);
            if(filterDetail.getLife().equals("滤芯不存在")){
                btnBuy.setText("添加滤芯");
            }else{
            btnBuy.setText("一键购买");}
        }else{
            if(filterDetail.getLife().equals("滤芯不存在")){
            btnBuy.setText("添加滤芯");
            }else{
                btnBuy.setText("一键购买");
            }
        }
    }
}
