/*
 * Pages articles in a ViewPager with one intro fragment per article. Each fragment is built with
 * the shared click listener and is given its article when the page is instantiated.
 */
package com.garlabex.sondict.activity.biz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.garlabex.sondict.activity.ArticleIntroFragment;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;

import java.util.List;

public class ArticleIntroFragmentAdapter extends FragmentStatePagerAdapter {
	private List<ArticleInfoEntity> mData;
	private OnFragmentClickListener listener;

	public ArticleIntroFragmentAdapter(FragmentManager fm,
			List<ArticleInfoEntity> data, OnFragmentClickListener l) {
		super(fm);
		mData = data;
		this.listener = l;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment carries only the listener; its article is attached in instantiateItem.
		return new ArticleIntroFragment(listener);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super may return a fragment restored from saved state instead of calling getItem, so the
		// article is set here to cover both paths. A null entry leaves the fragment without one.
		ArticleIntroFragment fragment = (ArticleIntroFragment) super
				.instantiateItem(container, position);
		if (mData.get(position) != null) {
			fragment.setmEntity(mData.get(position));
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// changed article data reaches pages already created.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Adds no methods; it lets callers pass the fragment's click listener through the adapter.
	 */
	public interface OnFragmentClickListener extends ArticleIntroFragment.OnItemClickListener {
	}
}
