/*
 * Adapts exception records to list rows showing time, type, description, address, a clear button
 * and up to three photo thumbnails. getView inflates exception_item once per row, injects the
 * holder and wires the clear button to the caller's listener; setData then fills the row for each
 * position. The clear button carries the record's exception id as its tag and is enabled only
 * while the record has no handle time, so the outside listener can tell which record to clear.
 * Photo keys become download URLs through getPhotoPath and load through xUtils, and tapping one
 * opens a pager over that record's photos.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionBean;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.exception.E6OnClickListener;
import com.dradeno.yygk.app.driver.modules.views.exception.ViewPagerActivity;
import com.dradeno.yygk.app.driver.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NewApi")
public class ExceptionListAdapter extends BaseAdapter {
	private List<ExceptionBean> lst;
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Supplied by the caller and called for every clear-button tap; the view it receives carries
	 * the exception id set in setData.
	 */
	private E6OnClickListener mE6OnClickListener;

	public ExceptionListAdapter(Activity activity, List<ExceptionBean> lst, E6OnClickListener mE6OnClickListener) {
		this.activity = activity;
		this.lst = lst;
		this.mE6OnClickListener = mE6OnClickListener;
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public Object getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.exception_item, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			// Attached only when the row is created. Reuse needs no rewiring, because setData
			// changes only the button's tag.
			holder.clearTv.setOnClickListener(mOnClickListener);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	/**
	 * Forwards the tapped view unchanged to the caller's listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mE6OnClickListener.onClick(v);
		}
	};

	private void setData(int position, ViewHolder holder) {
		ExceptionBean bean = lst.get(position);
		holder.clearTv.setTag(bean.getExceptionId());
		// occurTime must be at least 16 characters; for a yyyy-MM-dd HH:mm:ss stamp, characters 5
		// to 15 give MM-dd HH:mm.
		holder.timeTv.setText(bean.getOccurTime().substring(5, 16));
		holder.exceptionTypeNameTv.setText(bean.getExceptionBTypeName()+"("+bean.getEventTypeName()+")");
		holder.exceptionDetailTv.setText(bean.getEventDesc());
		holder.addressTv.setText(bean.getAddress());

		// The status and upload labels are hidden on every row of this list.
		holder.statusTv.setVisibility(View.GONE);
		holder.uploadTv.setVisibility(View.GONE);

		// No handle time means the exception is still open, so the button is red and enabled; once
		// handled, it turns grey and disabled.
		if (StringUtils.isNull(bean.getHandleTime())) {
			holder.clearTv.setBackground(activity.getResources().getDrawable(R.drawable.fill_content_red_f96268));
			holder.clearTv.setEnabled(true);
		} else {
			holder.clearTv.setBackground(activity.getResources().getDrawable(R.drawable.fill_content_grey_d5d5d5));
			holder.clearTv.setEnabled(false);
		}
		// Both lines are reset to visible first. The first row then hides its upper line and the
		// last row its lower line, and a single row hides both. With three rows, row 0 hides
		// upper, row 2 hides lower and row 1 keeps both.
		holder.upperLine.setVisibility(View.VISIBLE);
		holder.lowLine.setVisibility(View.VISIBLE);
		if (position == 0) {
			if (getCount() == 1) {
				holder.lowLine.setVisibility(View.INVISIBLE);
			}
			
			holder.upperLine.setVisibility(View.INVISIBLE);

		} else if (getCount() - 1 == position) {
			holder.lowLine.setVisibility(View.INVISIBLE);
		} else {
			holder.upperLine.setVisibility(View.VISIBLE);
			holder.lowLine.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isNull(bean.getPhotoPath())) {
			holder.imageLay.setVisibility(View.VISIBLE);

			// Keys are separated by semicolons, so "a;b" gives two keys and fills imageView1 and
			// imageView2.
			final String[] paths = bean.getPhotoPath().split(";");
			final ArrayList<String> li = new ArrayList<String>();
			int len = paths.length;
			// A recycled row would keep its earlier record's photos and listeners in the views that
			// this record leaves unused.
			holder.imageView2.setImageDrawable(null);
			holder.imageView2.setOnClickListener(null);
			holder.imageView3.setImageDrawable(null);
			holder.imageView3.setOnClickListener(null);
			// Each pass appends one URL to li and then redraws every thumbnail for the full count
			// len. The click listeners keep li itself, so by the time of a tap it holds all len
			// URLs. With more than three keys no case matches and no thumbnail is set.
			for (int i = 0; i < len; i++) {
				li.add(getPhotoPath(paths[i]));
				switch (len) {
				case 1:
					display(holder.imageView1, getPhotoPath(paths[0]));
					displayBigPhoto(holder.imageView1, 0, li);
					break;
				case 2:
					display(holder.imageView1, getPhotoPath(paths[0]));
					display(holder.imageView2, getPhotoPath(paths[1]));
					displayBigPhoto(holder.imageView1, 0, li);
					displayBigPhoto(holder.imageView2, 1, li);
					break;
				case 3:
					display(holder.imageView1, getPhotoPath(paths[0]));
					display(holder.imageView2, getPhotoPath(paths[1]));
					display(holder.imageView3, getPhotoPath(paths[2]));
					displayBigPhoto(holder.imageView1, 0, li);
					displayBigPhoto(holder.imageView2, 1, li);
					displayBigPhoto(holder.imageView3, 2, li);
					break;

				}
			}

		} else {
			holder.imageLay.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens ViewPagerActivity with the record's full URL list as picUrls, type 2, and this
	 * thumbnail's index as position, so the pager starts on the tapped photo.
	 */
	private void displayBigPhoto(ImageView imageView, final int position, final ArrayList<String> paths) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(activity, ViewPagerActivity.class);
				intent.putStringArrayListExtra("picUrls", paths);
				intent.putExtra("type", 2);
				intent.putExtra("position", position);
				activity.startActivity(intent);

			}
		});
	}

	/**
	 * The key is appended as given after the download address returned by HttpUrlHelper.toServer.
	 */
	public String getPhotoPath(String key) {
		StringBuffer sb = new StringBuffer();
		// The token goes in the authorization header that display adds, not in the address.
		sb.append(HttpUrlHelper.toServer("http://203.0.113.19:7006/app_yzjsy/downPic?c_tpid="));
		sb.append(key);
		return sb.toString();
	}

	/**
	 * 显示网络图标
	 */
	public static void display(ImageView imageView, String iconUrl) {
		// img_default shows while loading and if the download fails; GIFs are not ignored, and
		// images are centre-cropped to the view.
		ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.drawable.img_default).setLoadingDrawableId(R.drawable.img_default)
				.setParamsBuilder(PubBaseParams.getHeaderParams(imageView.getContext())).build();
		x.image().bind(imageView, iconUrl, imageOptions);
	}

	/**
	 * Appends to the shared list; the row appears only after the caller notifies the adapter of
	 * the change.
	 */
	public void addNewItem(ExceptionBean bean) {
		lst.add(bean);
	}

	class ViewHolder {
		@ViewInject(R.id.tv_exceptionTypeName)
		TextView exceptionTypeNameTv;
		@ViewInject(R.id.tv_exceptionDetail)
		TextView exceptionDetailTv;
		@ViewInject(R.id.tv_address)
		TextView addressTv;
		@ViewInject(R.id.tv_time)
		TextView timeTv;
		@ViewInject(R.id.tv_clear)
		TextView clearTv;
		@ViewInject(R.id.tv_reportStatus)
		TextView statusTv;
		@ViewInject(R.id.tv_upload)
		TextView uploadTv;

		@ViewInject(R.id.tv_upperLine)
		View upperLine;
		@ViewInject(R.id.tv_lowLine)
		View lowLine;

		@ViewInject(R.id.lay_image)
		LinearLayout imageLay;
		@ViewInject(R.id.imageView1)
		ImageView imageView1;
		@ViewInject(R.id.imageView2)
		ImageView imageView2;
		@ViewInject(R.id.imageView3)
		ImageView imageView3;

	}

}
