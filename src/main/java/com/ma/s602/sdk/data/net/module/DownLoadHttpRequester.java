/*
 * Downloads the file at the body's URL on a new background thread and saves it in the body's save
 * directory under the URL's last path segment. request() returns at once, and results reach
 * callers only as messages on the inherited mHandler. Code 1005 is sent after each chunk, with a
 * Bundle of the total length and the bytes written so far. Then 1006 marks completion, 1002 a
 * response other than 200, 1003 a malformed URL and 1004 any I/O failure.
 */
package com.ma.s602.sdk.data.net.module;

import android.os.Bundle;
import android.os.Message;

import com.ma.s602.sdk.data.net.bean.HttpBody;
import com.ma.s602.sdk.data.net.bean.ICommCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadHttpRequester extends HttpRequester {

	public DownLoadHttpRequester(HttpBody mHttpBody,ICommCallback callback) {
		this.mHttpBody=mHttpBody;
		this.callback=callback;
	}
	
	@Override
	public void request() {
		new Thread(){
			
			public void run() {
				try {
					// 访问网络，获取服务端响应的文件数据
					URL url = new URL(mHttpBody.getUrl());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(mHttpBody.getReadTimeOut());
					conn.setConnectTimeout(mHttpBody.getConnTimeOut());
					// 获得服务端的相应码，响应码为200，那么说明客户端请求和服务端响应成功
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						

						byte[] buffer = new byte[1024 * 1024]; // 1M

						
						// 创建输出目录
						File dir = new File(mHttpBody.getFileSaveDir());
						
						if (!dir.exists()) {
							dir.mkdirs();
						}

						// 获得要下载的文件的总长度
						long total = conn.getContentLength();
						// 创建具体的文件
						File file = new File(dir,getFileName());
						FileOutputStream fos = new FileOutputStream(file);
						long curProgress = 0;

						int len = -1;

						// Each read returns at most 1 MB and posts one progress message; reads of
						// 1 MB, 1 MB and 0.5 MB report 1 MB, 2 MB and then 2.5 MB.
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len); // 写数据到文件

							curProgress += len;
							Message msg = mHandler.obtainMessage();
							msg.what = 1005;
							Bundle bd = new Bundle();
							bd.putLong("contentLength", total);
							bd.putLong("curProgress", curProgress);
							msg.obj = bd;

							mHandler.sendMessage(msg);
						}
						is.close();
						fos.close();
						mHandler.sendEmptyMessage(1006);
					} else {
						mHandler.sendEmptyMessage(1002);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1003);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1004);
				}
			};
		}.start();
	}
	
	/**
	 * Returns the last path segment of the download URL.
	 */
	private String getFileName() {
		String fileName = mHttpBody.getUrl().substring(mHttpBody.getUrl().lastIndexOf("/") + 1);
		return fileName;
	}
}
