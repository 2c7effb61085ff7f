package com.dalvetia.watercleaners.activity;

import android.os.Bundle;

/**
 * Help page in the about menu: the plain under-construction page with its own title.
 */
public class ProtocolhelpActivity extends ProtocolonlineshopActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText("使用帮助");
	}

}
