/*
 * Hosts the SDK panel screen: it picks the screen orientation, builds the panel frame through
 * YJPlatformPanelHelper and registers a YJInnerViewManager with the shared YJInnerViewOperator
 * singleton, which then shows the view chosen by the launching intent. Key presses go to the
 * current inner view first. Teardown runs in onPause when finishing and again in onDestroy, so
 * each step checks for null. A payment result that returns to this activity is shown in a dialog
 * that closes the activity.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.widget.YJFrameInnerView;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJPlatformPanelHelper;

/**
 * sdk面板管理中心
 */
public class ControlCenterActivity extends Activity {

    private static final String TAG = "ControlCenterActivity";

    /**
     * Set to null once destroyed, so the second of the onPause and onDestroy teardowns skips it.
     */
    protected YJPlatformPanelHelper mHelper;

    protected YJInnerViewManager mViewManager;

    // 销毁Activity时的回调函数处理
    private void callbackListener() {
    }

    //设置屏幕旋转
    private void setScreenOrientation() {
        // A stored portrait value is requested as it is; any other value gives sensor-driven
        // landscape.
        if (YJState.get().getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(YJState.get().getScreenOrientation());
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    // 支付宝返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result intent, no dialog is shown and the activity stays open.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String str = bundle == null ? null : bundle.getString("resultCode");

        // 支付宝是否成功结果
        String result = "支付取消";
        // Only "success", in any letter case, counts as paid; missing extras or any other code
        // report a cancellation.
        if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")) {
            result = "支付成功";
        }

        final String msg = result;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // The dialog can't be cancelled, so the Close button is the only way out, and it finishes
        // the activity.
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before the content view exists.
        setScreenOrientation();

        super.onCreate(savedInstanceState);

        mHelper = new YJPlatformPanelHelper();
        mHelper.init(this);

        setContentView(mHelper.getFrameView());

        // The helper must already be initialised, since the manager is built on it.
        mViewManager = new YJInnerViewManager(this, mHelper);
        YJInnerViewOperator.getInstance().init(mViewManager);


        // Both default to -1 when the intent lacks these extras.
        int category = getIntent().getIntExtra("intent_category", -1);
        int viewId = getIntent().getIntExtra("intent_view", -1);

        // 把要显示的view加入面板
        YJInnerViewOperator.getInstance().initCenterView(category, viewId, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }

        // Clears the singleton's manager reference.
        YJInnerViewOperator.getInstance().init(null);
        callbackListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mViewManager != null) {
            YJFrameInnerView innerView = mViewManager.getCurrentContentView();
            if (innerView != null) {
                // The current inner view gets the key first; if it consumes the key, nothing else
                // runs.
                if (innerView.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            // Back is consumed here, so the activity doesn't finish through the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                YJInnerViewOperator.getInstance().addTransferInfo(null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // 离开了activity时，做一些回调
        if (isFinishing()) {
            if (mHelper != null) {
                mHelper.destroy();
                mHelper = null;
            }
            YJInnerViewOperator.getInstance().exitPlatform();
            YJInnerViewOperator.getInstance().addTransferInfo(null);
            callbackListener();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Registers this manager again on every resume, because onDestroy resets the shared
        // operator to null.
        YJInnerViewOperator.getInstance().init(mViewManager);
    }


}
