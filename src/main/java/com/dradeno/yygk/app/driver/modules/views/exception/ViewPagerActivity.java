/*
 * Pages through a list of pictures full-screen, with one ImageViewFragment per URL, starting at a
 * chosen index. The URLs, start position and display type come from the "picUrls", "position" and
 * "type" extras, and each fragment receives a URL and the type as its arguments. A row of dots
 * under the pager marks the current page and is drawn only when there are two or more pictures.
 * The activity joins the shared activity stack on create and leaves it on destroy.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.R;

import java.util.ArrayList;

/**
 * <p>
 * Title: 动态点图片预览
 * </p>
 */
@SuppressLint("NewApi")
public class ViewPagerActivity extends FragmentActivity {

	private Activity activity;

	private RadioButton back;

	private ViewPager viewpager;

	private ArrayList<String> picList;
	private int position = 0;
	private int type;

	/**
	 * Filled once in init in URL order, so a fragment's index equals its URL's index and
	 * "position" selects the same picture.
	 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

	private LinearLayout lay_view_group;
	private ImageView[] imgViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);

		activity = this;
		ActivityManager.getScreenManager().pushActivity(activity);
		back = (RadioButton) findViewById(R.id.back);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		lay_view_group=(LinearLayout) findViewById(R.id.lay_view_group);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

		init();
	}

	/**
	 * Empty and does not call super, so no view or fragment state is written to the Bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void init() {
		picList = getIntent().getStringArrayListExtra("picUrls");
		position = getIntent().getIntExtra("position", 0);
		// A missing extra gives 0, which matches neither display type in ImageViewFragment, so the
		// pages load no image.
		type=getIntent().getIntExtra("type", 0);

		// Without the "picUrls" extra nothing is set up, not even the pager adapter.
		if (picList != null) {
			for (String Url : picList) {
				Fragment fragment = new ImageViewFragment();

				Bundle bundle = new Bundle();

				bundle.putString("picUrl", Url);
				bundle.putInt("type", type);

				fragment.setArguments(bundle);

				fragmentsList.add(fragment);
			}
			
			//导航点  
			imgViews = new ImageView[fragmentsList.size()];
            LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
            // These margins are in pixels, not density-independent units.
            layParam.setMargins(5, 5, 5, 5);  
            
            if(fragmentsList.size()>1){
            	for (int i=0;i<fragmentsList.size();i++) {
                    ImageView imv = new ImageView(this);  
                    imv.setLayoutParams(layParam);  
                    imgViews[i] = imv;  
                    if(i==0){  
                        imv.setImageResource(R.drawable.ad_dot_now);  
                    }else{  
                        imv.setImageResource(R.drawable.ad_dot);  
                    }  
                    lay_view_group.addView(imgViews[i]);  
                }
            }

			viewpager.setAdapter(new MyFragmentStatePagerAdapter(
					getSupportFragmentManager(), fragmentsList));
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					//如果只有一个View  就不显示导航点  
	                if(imgViews.length>1){
	                	for (int i = 0; i < imgViews.length; i++) {
	                        // Every dot is first set to current and then all but arg0 are reset,
	                        // leaving one highlighted.
	                        imgViews[i].setImageResource(R.drawable.ad_dot_now);  
	                        if (arg0 != i) {  
	                            imgViews[i].setImageResource(R.drawable.ad_dot);
	                        }  
	                    }  
		            }
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			// Called after the listener is attached, so a start position other than 0 can move the
			// highlight off the first dot.
			viewpager.setCurrentItem(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Finishes on the back key and still passes the event on to super.
			activity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
