/*
 * Shows one picture full-screen inside a pager page, in either a zoomable touch view or a plain
 * image view depending on the "type" argument. For type 1 the fragment decodes the bitmap itself.
 * It tries the given path first and then a copy in a "DynamicPic" cache folder. When the picture
 * is a web address not yet cached, it downloads it into that folder with an authorization header
 * and decodes the saved file. For type 2 the URL goes to the xUtils image loader. The last decoded
 * bitmap is held in a field and recycled in onDestroy.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.imagezoom.graphics.ImageViewTouch;
import com.android.imagezoom.graphics.ImageViewTouchBase;
import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.utils.ImageUtil;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.e6gps.common.utils.file.FileUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 查看大图
 */
public class ImageViewFragment extends Fragment{
	private Activity activity;
	private Bitmap bitmap;
	private ImageViewTouch dragImgView;             /** 带拖拽放大功能 */
	private ImageView imgView;
	/**
	 * While this matrix is the identity, loadDynamicImg passes null in its place, leaving the
	 * starting layout to the view's fit-to-screen display type.
	 */
	private Matrix imageMatrix = new Matrix();
	
	private String picUrl = "";
	private int type;
	private ProgressBar progressBar;
	private LinearLayout lay_loading;               /** 显示下载信息 */
	private TextView tv_loading;					/** 显示下载进度信息 */
	private File localDir;                          /** 文件本地保存目录 */
	/**
	 * Absolute path of the cache folder; downloads are written here under the URL's file name, so
	 * opening the same URL again finds the cached copy and skips the download.
	 */
	private String picCachPath;
	private String picName = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view =inflater.inflate(R.layout.pageritem, null);
		lay_loading=(LinearLayout) view.findViewById(R.id.lay_loading);
		dragImgView = (ImageViewTouch) view.findViewById(R.id.dynamicImgView);
		imgView=(ImageView)view.findViewById(R.id.imgView);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		tv_loading=(TextView) view.findViewById(R.id.tv_loading);
		lay_loading.setVisibility(View.GONE);
		activity = getActivity();

		/** 本地缓存路径 */
		picCachPath = FileUtils.getCachePath(getActivity())+File.separator+"DynamicPic";
		localDir = new File(picCachPath);
		// Created before any download so the folder FinalHttp writes into already exists.
		if(!localDir.exists()){
			localDir.mkdirs();
		}
		
		/** 显示方式 1、可拖拽缩放的图片  2、普通图片 */
		type=getArguments().getInt("type");
		picUrl=getArguments().getString("picUrl");
		if(!StringUtils.isNull(picUrl)){
			// The cache file is keyed only by this name, so two URLs that yield the same name
			// share one cached file.
			picName = FileUtils.getFileName(picUrl);
			File picfile = new File(picCachPath, picName);
			if(1==type){
				dragImgView.setVisibility(View.VISIBLE);
				imgView.setVisibility(View.GONE);
				// Two attempts in order: the URL first, then the cached file under the same name.
				// The view keeps the last image that decoded, because a null result leaves it
				// untouched. A server address not yet in the cache is downloaded into it.
				loadDynamicImg(picUrl);
				loadDynamicImg(picfile.getAbsolutePath());
				if(picUrl.startsWith("http") && !picfile.exists()) downLoadPic();
			}else if(2==type){
				dragImgView.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
				ImageViewFragment.display(imgView, picUrl);
			}
		}
		
		
		return view;
	}
	
	/**
     * 加载网络图片
     * @param imageView
     * @param iconUrl
     */
    public static void display(ImageView imageView, String iconUrl){
        // Loading and failure both show the default drawable, GIFs are not ignored, and the shared
        // header params are attached to the image request.
        ImageOptions imageOptions = new ImageOptions.Builder()
        		.setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.img_default).setLoadingDrawableId(R.drawable.img_default)
                .setParamsBuilder(PubBaseParams.getHeaderParams(imageView.getContext()))
                .build();
        x.image().bind(imageView, iconUrl, imageOptions);
    }
	
	/**
	 * 加载动态点图片
	 */
	private void loadDynamicImg(String filePath){
		// Passes 800 and 600 as size arguments to ImageUtil; the field takes this call's result
		// even when it is null.
		bitmap = ImageUtil.getPathBitMap(filePath, 800, 600);
		if (this.bitmap != null) {
			dragImgView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			dragImgView.setImageBitmap(this.bitmap, this.imageMatrix.isIdentity() ? null : this.imageMatrix, -1.0F, -1.0F);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles only a non-null, not yet recycled bitmap and then clears the field, so a
		// repeated destroy cannot recycle it twice.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 下载图片---下载成功后加载图像
	 */
	private void downLoadPic() {
		/** 加载时显示下载信息 */
		lay_loading.setVisibility(View.VISIBLE);
		if(isAdded()) tv_loading.setText(activity.getResources().getString(R.string.str_photo_load));
		tv_loading.setTextColor(activity.getResources().getColor(R.color.white));
		// A new client per download; the authorization header comes from the same header map the
		// app uses for its other requests.
		FinalHttp fh = new FinalHttp();
		fh.addHeader("authorization", PubBaseParams.getHeaderMap(activity).get("authorization"));
		// Writes straight to the path checked in onCreateView, so the existence test there stops a
		// second download of this URL.
		fh.download(picUrl, picCachPath+File.separator+picName, new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// The callback can arrive after the fragment has left its activity; getActivity()
				// is then null and no view is touched.
				if(getActivity()==null) return;
				progressBar.setVisibility(View.GONE);
				dragImgView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_default));
				tv_loading.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				if(activity==null) return;
				/** 图片下载成功，隐藏加载信息，加载图片 */
				lay_loading.setVisibility(View.GONE);
				// Decodes the file FinalHttp just saved and shows it in the zoomable view.
				loadDynamicImg(t.getAbsolutePath());
			}
		});
	}
}
