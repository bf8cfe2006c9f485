/*
 * The pages are prebuilt views held in a list. instantiateItem adds the view at a position to the
 * pager's container and returns that same view as the page key. destroyItem removes it again, and
 * isViewFromObject matches a page by identity.
 */
package com.cytalor.mobilesecurity.appmanager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the given page views in order; titles may be null.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private List<String> titles;

	public MyViewPagerAdapter(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles != null ? titles.get(position) : null;
	}
}
