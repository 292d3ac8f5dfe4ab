/*
 * Sets the device's JPush alias and pauses or resumes push, always through the application
 * context. setJPushAlias resumes push before registering the alias with no tags, so setting an
 * alias also re-enables a stopped push service. Its callback logs success, retries on 6002 and
 * logs any other code as a failure.
 */
package com.dradeno.yygk.app.driver.modules.views.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JpushUtil{
	private final String TAG = "msg";
    private Context context;

    public JpushUtil(Context context) {
        this.context = context;

    }
	public void setJPushAlias(final String alias){
			JPushInterface.resumePush(context.getApplicationContext());
		JPushInterface.setAliasAndTags(context.getApplicationContext(), alias, null, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, final String resultAlias, Set<String> tags) {
				if (responseCode == 0){
					Log.i(TAG,"Set alias is succesful."+resultAlias);
				}else if(responseCode == 6002){
					Log.w(TAG,"6002.Set alias again."+resultAlias);
					// Code 6002 (timeout) makes this method call itself again, 60 s later, with the
					// alias reported in the callback.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							setJPushAlias(resultAlias);
						}
					}, 60 * 1000);
				}else{
					Log.e(TAG,"Set alias is failure,the responseCode is "+responseCode);
				}

			}
		});
	}
	//恢复推送
	public void resumePush(){
		Log.i(TAG,"resumePush");
		// Unlike the synchronous resume at the top of setJPushAlias, this resume runs on a new
		// background thread.
		new Thread(){
			public void run(){
				JPushInterface.resumePush(context.getApplicationContext());
			};
		}.start();
	}
	//停止推送
	public void stopJpush(){
		JPushInterface.stopPush(context.getApplicationContext());
	}

}
