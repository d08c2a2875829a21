/*
 * A process-wide singleton that UI code calls to navigate the panel. It forwards back, forward,
 * reset and exit requests to the YJInnerViewManager registered through init, and it hides the soft
 * keyboard first for back, initCenterView and toShowNextView. It also holds YJTransferInfo objects
 * keyed by their id, so data passed with a navigation call can be fetched later with
 * getTransferInfo. Until init receives a non-null manager, each manager-backed call returns early
 * or returns a default value.
 */
package com.selvora.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.activity.ControlCenterActivity;

import java.util.HashMap;

public class YJInnerViewOperator {
    
    public static final String INTENT_CATEGORY = "intent_category";
    public static final String INTENT_VIEW = "intent_view";
    public static final String INTENT_ACCOUNT = "intent_account";
    public static final String INTENT_CONTROL_CENTER = "intent_control_center";
    
    private static final String TAG = "YJInnerViewOperator";
    
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static YJInnerViewOperator instance;
    
    protected YJInnerViewManager mManager;
    
    /**
     * Created on the first non-null addTransferInfo and dropped when init receives null.
     */
    protected HashMap<Integer, YJTransferInfo> mHashMap;
    
    /**
     * Changed only by setPageIndex; it is separate from the manager's index returned by
     * getStackIndex.
     */
    private int pageIndex;
    private IActionListener mActionListener;
    
    private YJInnerViewOperator() {
    }

    public static YJInnerViewOperator getInstance() {
        // Locking on the class object stops two threads from each creating an instance.
        synchronized (YJInnerViewOperator.class) {
            if (instance == null) {
                instance = new YJInnerViewOperator();
            }
        }
        return instance;
    }
    
    public YJTransferInfo addTransferInfo(YJTransferInfo info) {
        if (info == null) {
            // A null info is returned unchanged, and the map is not created.
            return info;
        } 
        if (mHashMap == null) {
            mHashMap = new HashMap<Integer, YJTransferInfo>();
        }
        // A later info with the same id replaces the earlier one.
        mHashMap.put(info.getInfoId(), info);
        return info;
    }
    
    public void back(Context context) {
        if (mManager == null) {
            return;
        }
        initSoftInput();
        mManager.showBackView();
    }
    
    public void exitPlatform() {
        if (mManager == null) {
            Log.i(TAG, "mManager= null");
            return;
        } 
        mManager.exit();
    }

    public IActionListener getActionListener() {
        return mActionListener;
    }

    public Activity getActivity() {
        if (mManager == null) {
            return null;
        }
        return mManager.getActivity();
    }

    /**
     * The view on top of the open panel; null when no panel is open.
     */
    public YJFrameInnerView getCurrentView() {
        if (mManager == null) {
            return null;
        }
        return mManager.getCurrentContentView();
    }
    
    public Intent getIntent() {
        if (mManager == null) {
            return null;
        }
        return mManager.getActivity().getIntent();
    }
    
    public int getPageIndex() {
        return pageIndex;
    }

    public int getStackIndex() {
        if (mManager == null) {
            return -1;
        }
        return mManager.getIndex();
    }
    
    public YJTransferInfo getTransferInfo(int infoId) {
        if (mHashMap == null) {
            return null;
        }
        YJTransferInfo info = mHashMap.get(infoId);
        return info;
    }
    
    public void init(YJInnerViewManager manager) {
        mManager = manager;
        // Passing null detaches the manager and discards all stored transfer infos.
        if (mManager == null) {
            if (mHashMap != null) {
                mHashMap.clear();
                mHashMap = null;
            }
        }
    }
    
    public void initCenterView(int indexOfView, int viewId, YJTransferInfo info) {
        if (mManager == null) {
            return;
        }
        initSoftInput();
        this.addTransferInfo(info);
        mManager.initCenterView(indexOfView, viewId);
    }
    
    public void initShowView(int viewId) {
        if (mManager == null) {
            return;
        }
        mManager.initView(viewId);
    }
    
    public void initSoftInput() {
        if (mManager == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) 
            mManager.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the frame view's window token, so the helper's frame view must already exist.
        manager.hideSoftInputFromWindow(mManager.getHelper().getFrameView().getWindowToken(), 0);
    }
    
    public boolean isPortrait() {
        if (mManager == null) {
            return true;
        }
        // Compares the raw display size: 1080 wide by 1920 high gives true, and a square display
        // gives false.
        Display display = mManager.getActivity().getWindow().getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        Log.i(TAG, "isPortrait: h->" + height + "|w->" + width);
        return (height > width);
    }
    
    public YJTransferInfo removeTransferInfo(int infoId) {
        if (mHashMap == null) {
            return null;
        }
        YJTransferInfo info = mHashMap.get(infoId);
        if (info != null) {
            // The info's own map is cleared before removal, so any other holder of the same object
            // sees it emptied.
            info.clearMap();
            return mHashMap.remove(infoId);
        }
        Log.i(TAG, "removeTransferInfo: remove null");
        return null;
    }  
    
    public void setActionListener(IActionListener listener) {
        mActionListener = listener;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void toShowNextView(int viewId, YJTransferInfo info) {
        if (mManager == null) {
            return;
        }
        initSoftInput();
        this.addTransferInfo(info);
        mManager.showNextInnerView(viewId);
    }
    
    public void toShowView(Context context, int categoryId, int viewId, YJTransferInfo info) {
        // Stored before the launch so the opened screen can read it back by id.
        this.addTransferInfo(info);
    
        Intent intent = new Intent();
        intent.setClass(context, ControlCenterActivity.class);
        intent.putExtra(INTENT_CATEGORY, categoryId);
        intent.putExtra(INTENT_VIEW, viewId);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not itself an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        
    }
    
}
