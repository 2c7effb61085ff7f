/*
 * Shows the user agreement as a web page in a WebView under the app's title bar, with a progress
 * dialog over the first page load. onPageStarted shows the dialog, onPageFinished dismisses it and
 * drops the reference, and onDestroy dismisses it if the activity closes mid-load. The back icon
 * simply finishes the activity.
 */
package com.dalvetia.watercleaners.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.controlor.CustomProgressDialog;
import com.dalvetia.watercleaners.controlor.CustomTitleView;
import com.dalvetia.watercleaners.utils.MyActivityManager;

/**
 * UserAgreementActivity.java 描述: 用户协议
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class UserAgreementActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitleView customTitleView;
	/**
	 * Becomes null once the first page has finished, so later page loads in the WebView show no
	 * dialog; every use checks for null.
	 */
	private CustomProgressDialog loadDataProgDialog = null;
	private ImageView iv_back;
	private WebView detailWebView;
	private TextView tv_activity_title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		MyActivityManager.getInstance().addActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		MyActivityManager.getInstance().addActivity(this);
		setTitleLeftEnable(true);
		setTitleMiddleText("用户协议");
		setTitleRightEnable(false);
		requestTitleRightType(1);
		setTitleRightText("注册");
		
		iv_back.setOnClickListener(this);
		
		tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_activity_title.setText(R.string.user_clause);
		loadDataProgDialog = new CustomProgressDialog(UserAgreementActivity.this);
		detailWebView = (WebView) findViewById(R.id.detailWebView);
		// JavaScript is enabled for the page; zoom works by gesture without on-screen controls,
		// and the page opens at an initial scale of 39 percent with a wide viewport.
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.getSettings().setBuiltInZoomControls(false);
		detailWebView.getSettings().setSupportZoom(true);
		detailWebView.setInitialScale(39);
		detailWebView.getSettings().setUseWideViewPort(true);
		detailWebView.setWebViewClient(new WebViewClient() {
            @Override 
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(loadDataProgDialog!= null)loadDataProgDialog.show();
                super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadDataProgDialog != null) {
                    loadDataProgDialog.dismiss();
                    loadDataProgDialog = null;
                }
                super.onPageFinished(view, url);
            }
		} );
		detailWebView.loadUrl("http://www.watercleaner.example/phone/service.html");
	}

	@Override
	protected void onDestroy() {
        // Dismissing here keeps a dialog that is still loading from outliving its activity's
        // window.
        if (loadDataProgDialog != null) {
            loadDataProgDialog.dismiss();
            loadDataProgDialog = null;
        }
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}
}
