/*
 * Builds and shows a bottom-anchored popup holding a grid of share icons and a cancel button.
 * create inflates the layout, fills the grid from an array of drawable ids, hands grid clicks to
 * the caller's listener and configures the PopupWindow. show then attaches the popup to the bottom
 * of the window that holds parentView. The calls must run in that order, because popupWindow is
 * only assigned in create. A private helper sizes a ListView from its children, and an inner click
 * listener swaps buttonLayout's background before showing the same popup.
 */
package com.dalvetia.watercleaners.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.dalvetia.watercleaners.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareThirdPartyPopwindow {
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Height limit for setListViewHeightBasedOnChildren; a clamped height becomes this value minus
	 * 75.
	 */
	private int screenHeight;
	public static final String ITEM_TEXT = "text";
	public static final String ITEM_ICON = "icon";
	private View parentView;
	/**
	 * Only the four-argument constructor sets this, and only ShowPopupWindowListener reads it.
	 */
	private LinearLayout buttonLayout;
	public ShareThirdPartyPopwindow(Context context, int screenHeight, View parentView) {
		super();
		this.context=context;
		this.screenHeight=screenHeight;
		this.parentView = parentView;
	}
	public ShareThirdPartyPopwindow(Context context, int screenHeight, View parentView, LinearLayout buttonLayout) {
		super();
		this.context=context;
		this.screenHeight=screenHeight;
		this.parentView = parentView;
		this.buttonLayout=buttonLayout;
	}
	/**创建POPUPWINDOW**/
	@SuppressWarnings("deprecation")
	public ShareThirdPartyPopwindow create(int[] itemIconIds,AdapterView.OnItemClickListener responseListener) {
		
		View view=null;
		LayoutInflater inflater=null;
		inflater=LayoutInflater.from(context);
		// The layout is inflated with no parent, so the popup's size comes from the PopupWindow
		// constructor below rather than from the layout's root params.
		view = inflater.inflate(R.layout.share_third_party_popwindow, null);
		GridView gridView = (GridView) view.findViewById(R.id.path_popupwindow_gridview);
		Button btnCancel = (Button) view.findViewById(R.id.btn_share_third_part_cancel);
		setGridViewParameters(gridView,itemIconIds,responseListener);
		// The popup is full width and as tall as its content, and it is focusable so it receives
		// key events. popupWindow stays null until this line, so calling show before create throws
		// a NullPointerException.
		popupWindow =new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);	
		// This replaces the BitmapDrawable set two lines up. A non-null background is what lets
		// setOutsideTouchable close the popup when the user touches outside it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));//点击空白处，消失
		
		// The key listener sits on the grid, so back only dismisses while the grid holds focus,
		// which setGridViewParameters requests.
		setBackListener(gridView);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
				
		// Returns this so a caller can chain create(...).show().
		return this;
	}

	private void setGridViewParameters(GridView gridView,int[] itemIconIds,AdapterView.OnItemClickListener responseListener) {
		List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String,Object>>();
		// Builds one map per id, keyed only by ITEM_ICON, so grid position i is itemIconIds[i].
		// The listener's position argument therefore indexes the caller's array.
		for (int i = 0; i < itemIconIds.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(ITEM_ICON, itemIconIds[i]);
			itemList.add(map);
		}
		// SimpleAdapter binds each Integer stored under ITEM_ICON to the item's icon view as a
		// drawable resource.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, itemList, 
				R.layout.p_trends_option_popup_item2, new String[]{ITEM_ICON},
				new int[]{R.id.path_dynamic_popu_item_icon});
		gridView.setFocusable(true);
		gridView.requestFocus();
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(responseListener); 
	}

	/**显示POPUPWINDOW**/
	public void show() {  
		// Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window that
		// holds parentView; update then applies the flags set in create.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();  	
    }  

	private void setBackListener(View view){   
		view.setOnKeyListener(new View.OnKeyListener() {   
		  public boolean onKey(View v, int keyCode, KeyEvent event) {  
		    if ((event.getAction() == KeyEvent.ACTION_DOWN)  
		      && (keyCode == KeyEvent.KEYCODE_BACK)) {      
		    	popupWindow.dismiss();   
		    }   
		    // Returning false leaves the key event unconsumed, so other handlers still see it
		    // after the dismiss.
		    return false;   
		  }   
		 });   
	}
	/**根据子项高度设置ListView的高度，超过屏幕高度时加以限制**/
	private void setListViewHeightBasedOnChildren(ListView listView, int screenHeigh) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Sums each child's measured height. measure(0,0) passes an unspecified spec, so each row
		// reports its natural height.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		// listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three 100px rows with 2px dividers give 300
		// + 2*2 = 304.
		int listViewHeight = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// Compares against the screenHeight field set in the constructor. When the list is taller,
		// the height becomes that field minus 75; for example, 1920 gives 1845.
		if (listViewHeight > screenHeight)
			params.height = screenHeight - 75;
		else
			params.height = listViewHeight ;
		listView.setLayoutParams(params);
	}

	/**
	 * Needs the four-argument constructor so buttonLayout is set, and create must already have
	 * run.
	 */
	private class ShowPopupWindowListener implements View.OnClickListener {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Swaps buttonLayout's background to icon_add, then shows the popup the same way show
			// does.
			Resources resources = context.getResources();
			Drawable addIcon = resources.getDrawable(R.drawable.icon_add);
			buttonLayout.setBackgroundDrawable(addIcon);
			
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			popupWindow.update();  

		}
	}
}
