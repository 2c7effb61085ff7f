package com.dalvetia.watercleaners.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dalvetia.watercleaners.utils.ProgDialogTool;

/**
 * 基础Fragment
 *
 * The fragment twin of BaseActivity. A subclass either overrides onCreateView, or builds its view
 * in initView() by calling setContentView(layout), after which its @Bind fields are bound.
 */
public class FragmentBase extends Fragment implements View.OnClickListener {
	/**
	 * The host activity, set when the fragment is attached, so it is ready in onCreateView.
	 */
	public Context context;

	private LayoutInflater inflater;
	private ViewGroup container;
	private View contentView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		contentView = null;
		initView();
		return contentView;
	}

	public void initView() {
	}

	/**
	 * Inflates the fragment's view and binds the subclass's @Bind fields to it. Only valid while
	 * initView runs from onCreateView.
	 */
	public void setContentView(int layoutResID) {
		contentView = inflater.inflate(layoutResID, container, false);
		ButterKnife.bind(this, contentView);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 等待UI通知
	 */
	protected void waitUI() {
		ProgDialogTool.showDialog(getActivity());
	}

	/**
	 * 继续UI通知
	 */
	protected void notifyUI() {
		ProgDialogTool.dismissDialog();
	}
}
