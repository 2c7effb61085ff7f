/*
 * Shop orders page: onCreate only sets the layout and the title and enables the header's left
 * control, with no data loading.
 */
package com.dalvetia.watercleaners.activity;

import android.os.Bundle;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;

public class ShopindentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopindent);
        // 页面标题设定
        setTitleMiddleText("商城订单");
        setTitleLeftEnable(true);
    }
}
