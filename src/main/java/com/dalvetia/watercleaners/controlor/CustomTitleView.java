package com.dalvetia.watercleaners.controlor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Title bar view. Only declared as a field (UserAgreementActivity); BaseActivity draws the title
 * bar itself.
 */
public class CustomTitleView extends View {

	public CustomTitleView(Context context) {
		super(context);
	}

	public CustomTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
