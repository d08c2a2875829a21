/*
 * Application subclass that, on start, stores itself in a static field, builds a channel info map
 * with an added version entry and hands it to the crash handler. It also offers a call that
 * finishes every task of the app, and two readers for manifest meta-data that fall back to an
 * empty string or zero on any failure.
 */
package com.ma.s602.sdk.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.utils.CrashHandler;
import com.ma.s602.sdk.utils.ChannelUtils;

import java.util.HashMap;
import java.util.List;

public class S6Application extends Game602Application {
	
		/**
		 * 提供给sdk内部使用的application
		 */
		public static S6Application s6Application;
		
		@Override
		public void onCreate() {
			super.onCreate();
			// Assigned first, so the static field points at this instance before any of the
			// following calls run.
			s6Application = this;
			HashMap<String, String> map = ChannelUtils.getChanInfor(getApplicationContext());
			// The map returned by getChanInfor is changed in place, so this extra version entry
			// reaches init together with the channel data.
			map.put("渠道SDK_version", Game602Sdk.getIntence().getVersion());
			CrashHandler.getInstence().init(this, map);
		}
	
	
	
	
	/**
	 * 关闭游戏的所有任务
	 */
	@TargetApi(21)
	public void exitAPP(){
			
			ActivityManager activityManager=(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	        // getAppTasks needs API 21, which is why the method carries TargetApi(21); each
	        // returned task is finished and removed from the recents list.
	        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
	        for (ActivityManager.AppTask task:appTasks){
	        	task.finishAndRemoveTask();
	        }
		
	}
	
	/**
	 * 获取配置在androidManifest中string类型数据
	 * @param name
	 * @return
	 */
	public String getAppMetaStringData(String name){
		String value = "";
        try {
            String pkName = getPackageName();
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    pkName, PackageManager.GET_META_DATA);
            // Any exception, such as a missing package or an absent meta-data bundle, is swallowed
            // and leaves the empty starting value.
            value += info.metaData.getString(name);
        } catch (Exception e) {
        }
        return value;
	}

	/**
	 * 获取配置在androidManifest中int类型数据
	 * @param name
	 * @return
	 */
	public int getAppMetaIntData(String name){
		int value = 0;
        try {
            String pkName = getPackageName();
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    pkName, PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 when the key is absent or not an int, and any exception also
            // leaves 0, so a stored 0 can't be told apart from a missing entry.
            value = info.metaData.getInt(name);
        } catch (Exception e) {
        }
        return value;
	}
	
	
	
}
