/*
 * Builds and sends WeChat SDK requests for login and web-page sharing, and offers byte-conversion
 * and cookie helpers. inIntWx must run first: it stores the Activity and puts the registered
 * IWXAPI in Constants.api, which wxLogin, mustShare and wxShear all send through. wxShear either
 * shares at once with a bundled logo as thumbnail or first fetches an icon through NetServer. If
 * that fetch fails, it falls back to the logo share.
 */
package com.a602.game602sdk.wxtool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WxUtil {

	/**
	 * Lazily created single instance, so the Activity stored by inIntWx is seen by every later
	 * share call.
	 */
	private static WxUtil wxUtil;
	private Activity activity;
	private final String TAG = "string";

	/**
	 * Checks again inside the class lock so that two threads racing on first use still create only
	 * one instance.
	 */
	public static WxUtil getIntence(){
		if (wxUtil == null) {
			synchronized (WxUtil.class) {
				if (wxUtil == null) {
					wxUtil = new WxUtil();
				}
			}
		}
		return wxUtil;
	}

	private WxUtil(){};

	/**
	 * A type of "webpage" gives "webpage" followed by the current millisecond count, and a null
	 * type gives just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/***
	 * 把输入流转为字节数组
	 * 
	 * @param inputStream
	 * @return
	 */
	public static byte[] inputStreamToByte(InputStream inputStream) {
		// Stays null when reading fails, including a null stream, whose read throws and is caught,
		// so callers can get null.
		byte[] result = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int data = -1;
			// Copies one byte per read call until read returns -1 at end of stream.
			while ((data = inputStream.read()) != -1) {
				output.write(data);
			}
			result = output.toByteArray();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	};



	/**
	 * 默认的分享
	 */
	private void mustShare( String shearUrl,
			String title, String content) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shearUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// Needs inIntWx to have set activity; the logo drawable is looked up by its resource name.
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), CommonUtils.getDrawableId(activity, "s668wan_s602_logo"));
		// Scales to 150x150 before the original is recycled; bmpToByteArray then recycles the
		// scaled copy too.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = Constants.mTargetScene;
		Constants.api.sendReq(req);
	}

	/**
	 * 同步cookie
	 */
	@SuppressWarnings("deprecation")
	public static boolean syncCookie(Activity activity,String url, String cookie) {
		// Below API 21 the CookieSyncManager must exist before CookieManager is used.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(activity);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);

		String newCookie = cookieManager.getCookie(url);

		// True when any cookie at all is readable for the url afterwards, not only the one just
		// set.
		return !TextUtils.isEmpty(newCookie);
	}

	/**
	 * 
	 * @param bmp
	 * @param needRecycle
	 * @return 把Bitmap转成byte[]
	 */
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		// 分配内存
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect; compress finishes before recycle, so
		// the bytes are kept.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads in 512-byte chunks and closes the given stream. Closing a ByteArrayOutputStream has no
	 * effect, so toByteArray still works after it.
	 */
	public byte[] getBytesInputStream(InputStream iss) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int len = -1;
		while ((len = iss.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		iss.close();
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * 根据url转出图片
	 * 
	 * @param urlStr
	 * @return
	 */
	public byte[] getHtmlByteArray(final String urlStr) {
		final URL url;
		HttpURLConnection conn;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Only a 200 response yields a stream; other codes or exceptions leave it null, so the
			// result is null.
			if (conn.getResponseCode() == 200) {
				inputStream = conn.getInputStream();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return inputStreamToByte(inputStream);
	}

	/**
	 * 初始化
	 */
	public void inIntWx(Activity activity) {
		// Keeps the Activity for mustShare and publishes the API in Constants.api for later
		// requests.
		this.activity = activity;
		String appId = Constants.getWxAPPId(activity);
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
		api.registerApp(appId);
		Constants.api = api;
	}

	/**
	 * 微信登录
	 */
	public void wxLogin() {
		final SendAuth.Req req = new SendAuth.Req();
		// Asks for these scopes with a fixed state value.
		req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
		req.state = "none";
		Constants.api.sendReq(req);
	}
	
	/**
	 * 微信分享
	 * @param shearUrl
	 * @param title
	 * @param content
	 * @param iconUrl
	 */
	public void wxShear(final String shearUrl, final String title, final String content, String iconUrl) {
		Log.e(TAG, "shearUrl=" + shearUrl + "--title=" + title + "---content=" + content + "---iconUrl=" + iconUrl);
		// An empty or null icon url skips the download and shares with the default logo.
		if( TextUtils.isEmpty(iconUrl)||iconUrl==null ){
			mustShare(shearUrl, title, content);
		}else{
			Object object = new Object();
			// The download is asynchronous. The raw image bytes become the thumbnail without
			// scaling, and null data sends nothing.
			NetServer.getImageFileStream(iconUrl, object, new HttpCallBackListener() {
				@Override
				public void onSucsess(Object data) {
					if (data != null) {
						InputStream inputStream = (InputStream) data;
						try {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = shearUrl;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = title;
							msg.description = content;

							byte[] bytesInputStream = getBytesInputStream(inputStream);
							msg.thumbData = bytesInputStream; // 设置缩略图

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = Constants.mTargetScene;
							Constants.api.sendReq(req);
						} catch (IOException e) {
							e.printStackTrace();
							mustShare(shearUrl, title, content);
						}
					}
				}

				@Override
				public void onError(String code, String msg) {
					// A failed download still shares, using the bundled logo.
					mustShare(shearUrl, title, content);
				}
				@Override
				public void onLockOpen() {
				}
			}, true);
		}
	}
	
}
