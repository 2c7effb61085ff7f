package com.dalvetia.watercleaners.activity;

import android.os.Bundle;

/**
 * Official website page in the about menu: the plain under-construction page with its own title.
 */
public class ProtocolguanwangActivity extends ProtocolonlineshopActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText("官方网站");
	}

}
