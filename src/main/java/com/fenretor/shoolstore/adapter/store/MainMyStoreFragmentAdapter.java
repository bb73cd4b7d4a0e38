/*
 * Feeds a view pager three fixed pages: the received-order, store-goods and add-goods fragments at
 * positions 0, 1 and 2. The fragments sit in static fields that each constructor overwrites with
 * new instances, so the most recently built adapter decides which instances getItem returns.
 */
package com.fenretor.shoolstore.adapter.store;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenretor.shoolstore.fragment.store.FragMyStoreAddGoods;
import com.fenretor.shoolstore.fragment.store.FragMyStoreGoods;
import com.fenretor.shoolstore.fragment.store.FragMyStoreRecOrder;

/**
 * 我的门店主界面滑动切换的Fragment适配器
 * 
 */
public class MainMyStoreFragmentAdapter extends FragmentPagerAdapter {
	private static FragMyStoreRecOrder fragMyStoreRecOrder;
	private static FragMyStoreGoods fragMyStoreGoods;
	private static FragMyStoreAddGoods fragMyStoreAddGoods;

	public MainMyStoreFragmentAdapter(FragmentManager fm) {
		super(fm);
		fragMyStoreRecOrder = new FragMyStoreRecOrder();
		fragMyStoreGoods = new FragMyStoreGoods();
		fragMyStoreAddGoods = new FragMyStoreAddGoods();
	}
	

	public MainMyStoreFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		fragMyStoreRecOrder = new FragMyStoreRecOrder();
		fragMyStoreGoods = new FragMyStoreGoods();
		fragMyStoreAddGoods = new FragMyStoreAddGoods();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Any position outside 0 to 2 matches no case and returns null.
		switch (position) {
		case 0:
			fragment = fragMyStoreRecOrder;
			break;
		case 1:
			fragment = fragMyStoreGoods;
			break;
		case 2:
			fragment = fragMyStoreAddGoods;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must stay in step with the cases in getItem.
		return 3;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every page as changed when
		// notifyDataSetChanged is called and rebuild the page views.
		return POSITION_NONE;
	}
}
