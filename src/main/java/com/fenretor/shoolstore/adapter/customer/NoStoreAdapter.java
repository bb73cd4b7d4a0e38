/*
 * Fills a sticky-header list with a fixed set of four rows under one shared header and has no
 * backing data. Each row gets a title character, a background color and three product images, all
 * chosen by position in getView. refreshList only triggers a redraw, since there is nothing to
 * replace.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretor.shoolstore.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("InflateParams")
public class NoStoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater inflater;


	public NoStoreAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}


	public void refreshList() {
		notifyDataSetChanged();
	}

	public int getCount() {
		// Four rows match the four cases in getView's switch, so the count and the cases must stay
		// in step.
		return 4;
	}

	public Object getItem(int position) {
		// No backing items exist, so every position returns null.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The header is inflated anew on each call rather than reusing convertView; with id 0 for
		// every row, only one header is ever shown.
		convertView = inflater.inflate(
				R.layout.header_nostore_stickylist, parent, false);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// all rows share one header
		return 0;
	}

	class HeaderViewHolder {

		TextView headTitle;

	}

	/**
	 * Rows are recycled through a holder kept as the row tag, so the title and image views are
	 * looked up only on first inflation.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewNoStoreInfos viewInfos;
		if (convertView == null) {
			viewInfos = new ViewNoStoreInfos();
			convertView = inflater.inflate(
					R.layout.list_no_store_item, null);
			viewInfos.nostore_title_tv = (TextView) convertView
					.findViewById(R.id.nostore_title_tv);
			viewInfos.good_img_item0_iv = (ImageView) convertView
					.findViewById(R.id.good_img_item0_iv);
			viewInfos.good_img_item1_iv = (ImageView) convertView
					.findViewById(R.id.good_img_item1_iv);
			viewInfos.good_img_item2_iv = (ImageView) convertView
					.findViewById(R.id.good_img_item2_iv);

			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewNoStoreInfos) convertView.getTag();
		}

		// Each case sets the title, its background and all three images, so a recycled row from
		// another position is fully overwritten.
		switch (position) {
		case 0:
			viewInfos.nostore_title_tv.setText("饿");
			// The background is given as a color resource, which fills the title view with that
			// solid color.
			viewInfos.nostore_title_tv.setBackgroundResource(R.color.light_red);
			viewInfos.good_img_item0_iv.setImageResource(R.drawable.paomian);
			viewInfos.good_img_item1_iv.setImageResource(R.drawable.huotui);
			viewInfos.good_img_item2_iv.setImageResource(R.drawable.mianbao);
			break;
		case 1:
			viewInfos.nostore_title_tv.setText("馋");
			viewInfos.nostore_title_tv.setBackgroundResource(R.color.yellow);
			viewInfos.good_img_item0_iv.setImageResource(R.drawable.guazi);
			viewInfos.good_img_item1_iv.setImageResource(R.drawable.shupian);
			viewInfos.good_img_item2_iv.setImageResource(R.drawable.lawei);
			break;
		case 2:
			viewInfos.nostore_title_tv.setText("渴");
			viewInfos.nostore_title_tv.setBackgroundResource(R.color.blue);
			viewInfos.good_img_item0_iv.setImageResource(R.drawable.kuangquanshui);
			viewInfos.good_img_item1_iv.setImageResource(R.drawable.kele);
			viewInfos.good_img_item2_iv.setImageResource(R.drawable.jiaduobao);
			break;
		case 3:
			viewInfos.nostore_title_tv.setText("用");
			viewInfos.nostore_title_tv.setBackgroundResource(R.color.green);
			viewInfos.good_img_item0_iv.setImageResource(R.drawable.weishengzhi);
			viewInfos.good_img_item1_iv.setImageResource(R.drawable.muyulu);
			viewInfos.good_img_item2_iv.setImageResource(R.drawable.pen);
			break;
		}

		return convertView;
	}

	class ViewNoStoreInfos {
		TextView nostore_title_tv;
		ImageView good_img_item0_iv;
		ImageView good_img_item1_iv;
		ImageView good_img_item2_iv;

	}

}
