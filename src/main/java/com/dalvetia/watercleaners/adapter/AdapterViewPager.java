/*
 * Serves a caller-owned list of FragmentBase pages. Position indexes that list directly, so list
 * order is tab order and list size is the page count.
 */
package com.dalvetia.watercleaners.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvetia.watercleaners.base.FragmentBase;

import java.util.ArrayList;

/**
 * Pages of the main screen: one fragment per tab, in list order.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied.
	 */
	private ArrayList<FragmentBase> fragmentBases;

	public AdapterViewPager(FragmentManager fm, ArrayList<FragmentBase> fragmentBases) {
		super(fm);
		this.fragmentBases = fragmentBases;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentBases.get(position);
	}

	@Override
	public int getCount() {
		return fragmentBases.size();
	}
}
