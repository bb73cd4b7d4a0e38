/*
 * Fills a grid of selectable store logos, whose entries are drawable resource names. Each name is
 * turned into a resource id when its cell is drawn. Cell size is derived from the screen width,
 * read once in the constructor.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenretor.shoolstore.R;

/**
 * 店铺Logo选择适配器
 *
 */
@SuppressLint("InflateParams")
public class StoreLogoGvAdapter extends BaseAdapter {

	/**
	 * Each entry must name a drawable in this app's package, since getView looks it up by name.
	 */
	private String[] storeLogos;
	private LayoutInflater mInflater;
	private int screenW;
	private Context ctx;

	/**
	 * The context must be an Activity, as its window manager supplies the screen width in pixels.
	 */
	public StoreLogoGvAdapter(Context context, String[] imgs) {
		mInflater = LayoutInflater.from(context);
		this.storeLogos = imgs;
		this.ctx = context;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenW = dm.widthPixels;
	}

	public void refreshList(String[] imgs) {
		this.storeLogos = imgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return storeLogos.length;
	}

	@Override
	public Object getItem(int position) {
		return storeLogos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViews contactViews = null;
		if (convertView == null) {
			contactViews = new ContactViews();
			convertView = mInflater.inflate(R.layout.list_store_logo_gv_item, null);
			contactViews.shoreLogo = (ImageView) convertView.findViewById(R.id.store_create_logo_iv);
			// Square cells are a quarter of the screen width minus 60 px; for example, a 1080 px
			// screen gives 270 − 60 = 210 px. They are sized only at inflation, and recycled cells
			// keep that size.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenW / 4 - 60,screenW / 4 - 60);
			contactViews.shoreLogo.setLayoutParams(layoutParams);
			convertView.setTag(contactViews);
		} else {
			contactViews = (ContactViews) convertView.getTag();
		}
		// The name is resolved to a drawable id in the app's package, and getIdentifier returns 0
		// when no such drawable exists.
		int imgId = ctx.getResources().getIdentifier((String) getItem(position),   
				"drawable", ctx.getApplicationInfo().packageName); 
		contactViews.shoreLogo.setImageResource(imgId);
		return convertView;
	}

	static final class ContactViews {
		ImageView shoreLogo;
	}
}
