/*
 * Supplies a two-page ViewPager, with a nearby-stores fragment at position 0 and a shop-record
 * fragment at position 1. Each constructor creates fresh fragments and stores them in static
 * fields, so a new adapter replaces the instances that any earlier adapter held.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenretor.shoolstore.fragment.customer.FragArroundStore;
import com.fenretor.shoolstore.fragment.customer.FragShopRecord;

public class MainFragmentAdapter extends FragmentPagerAdapter {
	
	private static FragArroundStore fragArroundStore;
	private static FragShopRecord   fragShopRecord;
	
	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
		fragShopRecord = new FragShopRecord();
		fragArroundStore = new FragArroundStore();

	}
	
	public MainFragmentAdapter(FragmentManager fm,Context ctx) {
		super(fm);
		fragShopRecord = new FragShopRecord();
		fragArroundStore = new FragArroundStore();
		
	}

	@Override
	public int getCount() { 
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Only positions 0 and 1 are requested because getCount is 2.
		switch (position) {  
        case 0: 
        	fragment = fragArroundStore;
        	break;  
        case 1: 
        	fragment = fragShopRecord;
        	break;  
    }
		return fragment;
	}
	  @Override   
	  public int getItemPosition(Object object) {   
	      // POSITION_NONE tells the pager that every page is gone after notifyDataSetChanged, so
	      // it rebuilds the pages instead of keeping the existing ones.
	      return POSITION_NONE;   
	  }   
  
}
