package com.dalvetia.watercleaners.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, its width in pixels and an icon resource (0 for
 * none).
 */
public class SwipeMenuItem {

	private Context context;
	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon == 0 ? null : context.getResources().getDrawable(icon);
	}
}
