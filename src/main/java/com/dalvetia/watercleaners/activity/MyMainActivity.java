/*
 * Displays the mymain layout and registers itself with the shared MyActivityManager instance; it
 * has no other behaviour.
 */
package com.dalvetia.watercleaners.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.utils.MyActivityManager;

public class MyMainActivity extends Activity{
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymain); 
		MyActivityManager.getInstance().addActivity(this);
	}
	
	
}
