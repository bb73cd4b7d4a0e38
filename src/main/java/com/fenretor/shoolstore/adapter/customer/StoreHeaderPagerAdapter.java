/*
 * Supplies the header image carousel, with one page per drawable resource id. Each page is
 * inflated when the pager asks for it and removed when it is destroyed. Tapping an image opens the
 * store goods screen if a school id is saved in preferences. Otherwise it shows a dialog on the
 * hosting MainActivity that leads to the school info setup screen.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.customer.StoreGoodsActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.SpUtil;

import java.util.List;

public class StoreHeaderPagerAdapter extends PagerAdapter {

	/**
	 * Drawable resource ids, passed straight to setImageResource.
	 */
	private List<Integer> headerImgs;
	private LayoutInflater inflater;
	private SpUtil spUtil;
	private Context context;

	/**
	 * For the click path, the context must be a MainActivity, as it is cast there when no school
	 * id is saved.
	 */
	public StoreHeaderPagerAdapter(Context context, List<Integer> headerImgs) {
		this.context = context;
		this.headerImgs = headerImgs;
		inflater = LayoutInflater.from(context);
		spUtil = MyApplication.getInstance().getSpUtil();
	}

	public void refreshList(List<Integer> headerImgs) {
		this.headerImgs = headerImgs;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view returned by instantiateItem, which is the page's key object.
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return headerImgs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// Inflating with the container as parent but not attached applies its layout params. The
		// view is then added by hand at index 0.
		View imageLayout = inflater.inflate(R.layout.pager_store_img_item, view, false);
		ImageView headerIV = (ImageView) imageLayout.findViewById(R.id.pager_img_item);
		headerIV.setImageResource(headerImgs.get(position));
		view.addView(imageLayout, 0);

		headerIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The school id is read at click time, not at creation, so a school saved later
				// takes effect without rebuilding the adapter.
				if (!TextUtils.isEmpty(spUtil.getSchoolId())) {
					Intent intent = new Intent(context, StoreGoodsActivity.class);
					context.startActivity(intent);
				} else {
					((MainActivity) context).showNoticDialog("添加校园信息，获取附近小铺", "不注册也能购买哦!",
							new DialogUtil.OnConfirmBtnCallBack() {

								@Override
								public void onConfirmBtnClick() {
									Intent intent = new Intent(context, SetSchoolInfoActivity.class);
									context.startActivity(intent);
								}
							});
				}
			}
		});
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view itself, so the two are
		// compared directly.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so pages are rebuilt from headerImgs after a restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
