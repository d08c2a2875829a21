/*
 * Full-screen payment page that reads the pay URL, order id, background type and referer from the
 * launching intent. It shows a loading dialog and a chosen background, then loads the page with a
 * Referer header. When a page finishes, injected scripts bind the page's first link, and for the
 * weixin type its first button, to the AndroidCallBack interface. URLs with alipay, weixin or
 * mqqwpa prefixes are handed to another app, and a successful hand-off finishes this activity on
 * resume. Finishing reports the order as action 303 when an order id is present.
 */
package com.selvora.mobile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.FileUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.WebViewKeyBoard;
import com.selvora.mobile.web.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class YJWebReActivity extends WebViewActivity {
	public final static String EXTRA_PAY_URL = "pay_url";
	public final static String EXTRA_BACKGROUND = "bg";
	public final static String EXTRA_ORDER_ID = "order_id";
	public final static String EXTRA_REFERER = "referer";

	public final static String BACKGROUND_UPMP = "upmp";
	public final static String BACKGROUND_WX = "weixin";
	public final static String BACKGROUND_ALIPAY = "alipay";

	private RelativeLayout mRelativeLayout;

	private TextView mTextBtnClose;

	private String mPath;

	/**
	 * Overwritten from EXTRA_BACKGROUND and null when that extra is absent; its emptiness decides
	 * whether scripts are injected.
	 */
	private String selectBgStr = "";

	private String mOrderId;

	private Dialog mProgressdialog = null;

	/**
	 * Set when another app accepted a redirected URL, so that coming back to this page through
	 * onResume finishes it.
	 */
	private boolean isLoadedUri = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getRes().layout("yj_web_recharge"));

		WebViewKeyBoard.assistActivity(this);
		Intent intent = getIntent();
		mPath = intent.getStringExtra(EXTRA_PAY_URL);
		mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);

		selectBgStr = intent.getStringExtra(EXTRA_BACKGROUND);

		webView = (WebView) findViewById(getRes().id("gr_web_recharge"));
		mRelativeLayout = (RelativeLayout) findViewById(getRes().id("gr_web_recharge_layout"));
		mTextBtnClose = (TextView) findViewById(getRes().id("gr_web_recharge_close"));

		webView.setBackgroundColor(0x00000000);
		mTextBtnClose.setVisibility(View.VISIBLE);

		// 加载窗口
		mProgressdialog = ProgressDialog.show(YJWebReActivity.this, "", "加载中...",
				false, true);

		// Zero means no drawable, which happens for an empty, weixin or unknown type, so the
		// layout falls back to the black color.
		int bg = getDrawableId(selectBgStr);
		if (bg == 0) {
			Log.i("bg", "enter ");
			mRelativeLayout.setBackgroundResource(getRes().color("yj_black"));
		} else {
			mRelativeLayout.setBackgroundResource(bg);
			mRelativeLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
		}

		WebSettings webSettings = defaultSetting();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setAppCachePath(FileUtils.getCachePath(this));
		webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
		Map<String, String> header = new HashMap<String, String>();
		String referer = intent.getStringExtra(EXTRA_REFERER);
		// Uses the referer extra when given, otherwise the domain from YJState.
		header.put("Referer", TextUtils.isEmpty(referer) ? YJState.get().getDomain() : referer);
		webView.loadUrl(mPath, header);

		// Registers the activity itself under the name the injected scripts call, so openImage and
		// pay_success can be reached from page JavaScript.
		webView.addJavascriptInterface(this, "AndroidCallBack");

		webView.setWebViewClient(new SampleWebViewClient());

		mTextBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YJWebReActivity.this.finish();
			}
		});
	}

	private int getDrawableId(String type) {
		if (TextUtils.isEmpty(type)) {
			return 0;
		}

		webView.setVisibility(View.VISIBLE);
		int drawableId = 0;
		// For alipay, portrait gives yj_alipay_port and any other requested orientation gives
		// yj_alipay_land; the weixin type instead hides the web view and returns zero.
		boolean isPortrait = getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT;
		if (type.equals(BACKGROUND_ALIPAY) && isPortrait) {
			drawableId = getRes().drawable("yj_alipay_port");
		} else if (type.equals(BACKGROUND_ALIPAY) && !isPortrait) {
			drawableId = getRes().drawable("yj_alipay_land");
		} else if (type.equals(BACKGROUND_WX)) {
			webView.setVisibility(View.GONE);
		}
		return drawableId;
	}

	private class SampleWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!TextUtils.isEmpty(selectBgStr)) {
				loadOpenImageJS();
				if (selectBgStr.equals(BACKGROUND_WX)) {
					loadCloseJS();
				}
			}
			mRelativeLayout.setVisibility(View.GONE);
			cancelProgressdialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("url : " + url);
			// Only URLs starting with alipay, weixin or mqqwpa leave the WebView; everything else
			// loads normally.
			if (!url.startsWith(BACKGROUND_ALIPAY) && !url.startsWith(BACKGROUND_WX) && !url.startsWith("mqqwpa")) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			// If no app takes the URL the page is closed; returning true keeps the WebView from
			// loading it either way.
			isLoadedUri = Utils.jumpUri(
					YJWebReActivity.this, url, null);
			if (!isLoadedUri) {
				YJWebReActivity.this.close();
			}
			return true;
		}
	}

	@JavascriptInterface
	public void openImage(String img) {
		// Clicking the page's first link reports the payment through payCallback; the image
		// argument is ignored.
		payCallback();
	}


	@JavascriptInterface
	public void pay_success() {
		Log.d("JavascriptInterface pay_success");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("OnKeyDown:" + keyCode);
		// Back goes through onBackPressed, and every other key is consumed as well, since both
		// paths return true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return true;
	}

	@Override
	public void finish() {
		// Every finish, whether from the close button, back or a returning hand-off, reports the
		// order before closing.
		cancelProgressdialog();
		payCallback();
		super.finish();
	}

	private void cancelProgressdialog() {
		try {
			if (mProgressdialog != null && mProgressdialog.isShowing()) {
				mProgressdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		setBackground();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadedUri) {
			finish();
		}
	}

	private void setBackground() {
		if (Build.VERSION.SDK_INT > 16) {
			webView.setBackground(null);
		} else {
			webView.setBackgroundDrawable(null);
		}
	}

	private void loadCloseJS() {
		String js = String
				.format("(function(){var objs = document.getElementsByTagName(\"button\");objs[0].onclick=function(){window.%s.close();"
						+ "}})()", "AndroidCallBack");
		loadJs(js);
	}

	private void loadOpenImageJS() {
		String js = String
				.format("(function(){var objs = document.getElementsByTagName(\"a\");objs[0].onclick=function(){window.%s.openImage(this.src); "
						+ " }})()", "AndroidCallBack");
		loadJs(js);
	}

	private void payCallback() {
		// Nothing is sent without an order id; otherwise the order and the background type go out
		// as action 303 with no response listener.
		if (!TextUtils.isEmpty(mOrderId)) {
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.order", mOrderId);
			bundle.putString("ActionCode.Argument.payType", selectBgStr);
			sendAction(303, bundle);
		}
	}
}
