/*
 * Pages through a fixed list of fragments given at construction and can label each page with a
 * title.
 */
package com.norvidor.school.literacy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvidor.school.literacy.base.BaseFragment;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<BaseFragment> fragments;
	private ArrayList<String> titles;

	public PagerFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
		super(fm);
		fragments = fragmentList;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (fragments == null) {
			fragments = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are used only when there is exactly one per fragment; otherwise the base class
		// title is returned.
		if (titles != null && titles.size() == fragments.size()) {
			return titles.get(position);
		} else {
			return super.getPageTitle(position);
		}
	}
}
