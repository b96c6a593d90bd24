/*
 * Builds and starts app-update checks. The static setters hold an app key and a test flag, and
 * newRequest turns them into an UpdateRequest whose constructor fixes the target URL and the JSON
 * body. execute then throttles repeated calls and hands the URL, the flags, a body-backed parser
 * and any listeners to an UpdateTask. Set the key and test mode before calling newRequest, because
 * the constructor copies them at that moment.
 */
package com.torrelix.update;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本检测，更新检测类，{@link UpdateChecker#newRequest(Context)} 实现。
 * 
 */
public class UpdateChecker {
	
	// 重写的URL地址
	private static String overrideUrl;
	// 默认的AppKey
	private static String appKey;
	/**
	 * Copied into each new request's testMode by newRequest; setTestMode is what changes it.
	 */
	private static boolean forceCheck;
	
	/**
	 * 初始化设置AppKey
	 */
	public static void setAppKey(String appKey) {
		UpdateChecker.appKey = appKey;
	}
	
	/**
	 * 设置测试模式
	 * 使用服务器测试地址时使用true，线上发布时使用false
	 */
	public static void setTestMode(boolean test) {
		// One value drives two flags: the shared config flag, which picks the test or live server
		// in the constructor, and the per-request flag.
		UpdateConfig.testMode = test;
		forceCheck = test;
	}
	

	/**
	 * 适用于高级自定义请求
	 */
	public static UpdateRequest newRequest(Context context) {
		// Initialises the config before the constructor reads the server and app version from it.
		UpdateConfig.init(context);
		return new UpdateRequest(context).setTestMode(forceCheck);
	}
	
	public static class UpdateRequest {
		
		private Context context;
		
		private String url; 
		private byte[] body;
		private boolean forceRefresh;
		private boolean testMode;
		private boolean alwaysNotify;
		private int retryCount = 0;
		private StateListener cancelListener; 
		private ResponseParser responseParser;
		private ResultHandler resultHandler;
		private UpdateListener stateListener;
		private UpdateListener downloadListener;
		private DownloadListener2 updateListener;
		private ErrorListener errorListener;
		
		/**
		 * Static, so the throttle is shared by every request in the process, not kept per
		 * instance.
		 */
		private static long lastRequestTime;

		@SuppressWarnings("Convert2Diamond")
		public UpdateRequest(Context context) {
			super();
			this.context = context;
			
			// With no override URL, the default endpoint gets a JSON body of appKey and
			// appVersion. With an override, body stays null, and that null is what the default
			// parser receives.
			if (TextUtils.isEmpty(UpdateChecker.overrideUrl)) {
				if (UpdateConfig.testMode) {
					url = UpdateConfig.getServer("https://update-test.example/") + "common/getAppVersion";
				} else {
					url = UpdateConfig.getServer("https://update.example/") + "common/getAppVersion";
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appKey", UpdateChecker.appKey);
				// Concatenating with an empty string sends the version as a JSON string, not a
				// number.
				params.put("appVersion", UpdateConfig.getAppVersion(context)+"");
				body = new JSONObject(params).toString().getBytes(Charset.forName("UTF-8"));
			}else{
				url = UpdateChecker.overrideUrl;
			}
		}

		public UpdateRequest setForceRefresh(boolean forceRefresh) {
			this.forceRefresh = forceRefresh;
			return this;
		}
		public UpdateRequest setTestMode(boolean testMode) {
			this.testMode = testMode;
			return this;
		}
		
		public void execute() {
			long now = System.currentTimeMillis();
			// 3秒内重复调用直接忽略
			if ((now - lastRequestTime) < 3000) return;
			// Only accepted calls move the timestamp. A call at 10000 ms runs; one at 12500 ms is
			// dropped (2500 < 3000) without resetting the window; one at 13000 ms runs.
			lastRequestTime = now;
			
			UpdateTask updateTask = new UpdateTask(context, url, forceRefresh, testMode, alwaysNotify, retryCount);
			
			if (stateListener != null) 
				updateTask.setStateListener(stateListener);
			if (downloadListener != null) 
				updateTask.setDownloadListener(downloadListener);
			
			if (errorListener != null) 
				updateTask.setErrorListener(errorListener);
			if (responseParser != null) 
				updateTask.setResponseParser(responseParser);
			else {
				// Without a custom parser, the default one is given the request body built in the
				// constructor.
				updateTask.setResponseParser(new DefaultResponseParser(body));
			}
			
			if (cancelListener != null) 
				updateTask.setCancelListener(cancelListener);
			if (resultHandler != null) 
				updateTask.setResultHandler(resultHandler);
			
			if (updateListener != null) 
				updateTask.setUpdateListener(updateListener);
			
			// The task starts only after every non-null listener and handler has been attached.
			updateTask.start();
		}
		
		
	}
	
}
