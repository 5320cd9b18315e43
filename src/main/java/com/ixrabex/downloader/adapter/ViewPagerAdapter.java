package com.ixrabex.downloader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

/**
 * The main screen's pages; getPageTitle gives the tab strip its titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<SherlockFragment> fragments;
	private String[] titles;

	public ViewPagerAdapter(FragmentManager fm, List<SherlockFragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
