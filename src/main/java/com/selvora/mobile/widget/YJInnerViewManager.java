/*
 * Keeps per-page stacks of inner views for a panel activity and decides which view is shown in the
 * frame supplied by YJPlatformPanelHelper. The current page is mIndex, set by initCenterView or
 * setIndex. Every navigation call resolves that page's stack through getInnerViewStack, changes
 * it, and hands the new top to showView, which posts the swap onto the frame view. initView resets
 * the stack to one view, showNextInnerView pushes a view, showBackView pops one, and exit tears
 * everything down and finishes the activity.
 */
package com.selvora.mobile.widget;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.mobile.widget.view.YJBaseInnerView;

import java.util.HashMap;
import java.util.Stack;

public class YJInnerViewManager {
    
    private static final String TAG = "YJInnerViewManager";

    protected Activity mActivity;
    protected YJPlatformPanelHelper mHelper;
    
    /**
     * Maps a page index to the key of its stack in mInnerViewStackMap.
     */
    protected HashMap<Integer, Integer> mIntMap;
    protected HashMap<Integer, Stack<YJStackInnerViewData>> mInnerViewStackMap;
    /**
     * Fallback stack used whenever a page has no stack of its own.
     */
    protected Stack<YJStackInnerViewData> mInnerViewStack;

    protected int mIndex = -1;
    
    public YJInnerViewManager(Activity activity, YJPlatformPanelHelper helper) {
        mActivity = activity;
        mHelper = helper;
        mIntMap = new HashMap<Integer, Integer>();
        mInnerViewStackMap = new HashMap<Integer, Stack<YJStackInnerViewData>>();
        mInnerViewStack = new Stack<YJStackInnerViewData>();
    }
    
    public void addElement(int pageIndex, int stackIndex) {
        mIntMap.put(pageIndex, stackIndex);
        // Each call puts a new empty stack for the page, so adding the same page again drops the
        // views it held.
        mInnerViewStackMap.put(pageIndex, new Stack<YJStackInnerViewData>());
    }

    protected YJStackInnerViewData createInnerViewData(int viewId) {
        YJBaseInnerView baseView = 
            YJInnerViewFactory.create(mActivity, viewId, mHelper.getFrameView());
        if (baseView == null) {
            return null;
        }
        return new YJStackInnerViewData(viewId, baseView);
    }
    
    public void exit() {
        Stack<YJStackInnerViewData> stack = getInnerViewStack(mIndex);
        // Only the top view is notified and paused; views lower in the stack are dropped with the
        // maps without any callback.
        if (stack != null && !stack.isEmpty() ) {
            YJStackInnerViewData stackData = stack.peek();
            stackData.getFrameInnerView().executeListener(1);
            stackData.getFrameInnerView().pause();
        }
        if (mIntMap != null) {
            mIntMap.clear();
        }
        // Once these fields are null, getInnerViewStack returns null, so later navigation calls
        // return early.
        mIntMap = null;
        if (mInnerViewStackMap != null) {
            mInnerViewStackMap.clear();
        }
        mInnerViewStackMap = null;
        if (mInnerViewStack != null) {
            mInnerViewStack.clear();
        }
        mInnerViewStack = null;
        mActivity.finish();
    }
    
    public Activity getActivity() {
        return mActivity;
    }
    
    public YJFrameInnerView getCurrentContentView() {
        Stack<YJStackInnerViewData> stack = getInnerViewStack(mIndex);
        if (stack != null && !stack.isEmpty() ) {
            return stack.peek().getFrameInnerView();
        }
        return null;
    }
    
    public YJPlatformPanelHelper getHelper() {
        return mHelper;
    }
    
    public int getIndex() {
        return mIndex;
    }

    protected Stack<YJStackInnerViewData> getInnerViewStack(int pageIndex) {
        // Two-step lookup: page index to stack key through mIntMap, then key to stack; a miss at
        // either step falls back to the shared mInnerViewStack.
        if (mInnerViewStackMap == null || mIntMap.get(pageIndex) == null) {
            return mInnerViewStack;
        }
        int stackIndex = mIntMap.get(pageIndex);
        Stack<YJStackInnerViewData> stack = mInnerViewStackMap.get(stackIndex);
        if (stack == null) {
            return mInnerViewStack;
        }
        return stack;
    }
        
    public void initCenterView(int index, int showViewId) {
        // Set before building because initView resolves its stack from mIndex.
        mIndex = index;
        initView(showViewId);
    }
    
    public void initView(int viewId) {
        Stack<YJStackInnerViewData> stack = getInnerViewStack(mIndex);
        if (stack == null) {
            Log.i(TAG, "initView getStackData null");
            return;
        }
        
        // Created before the stack is touched, so a failed creation leaves the current views in
        // place.
        YJStackInnerViewData stackData = createInnerViewData(viewId);
        if (stackData == null) {
            return;
        }

        int leavingViewId = -1;
        // Every view is popped and notified with executeListener(1). leavingViewId ends as the
        // bottom view's id: for A under B, B is popped first and A's id is what showView receives.
        while (!stack.isEmpty()) {
            YJStackInnerViewData poppedData = stack.pop();
            leavingViewId = poppedData.getViewId();
            poppedData.getFrameInnerView().executeListener(1);
        }
        stack.clear();
        stack.push(stackData);
        
        showView(stackData, leavingViewId, true, 0);
    }
    
    public void setIndex(int index) {
        mIndex = index;
    }
    
    public void showBackView() {
        Stack<YJStackInnerViewData> stack = getInnerViewStack(mIndex);
        // With more than one view, the top is dropped and the one beneath is shown again without
        // animation; with exactly one, the page closes by finishing the activity; an empty stack
        // does nothing.
        if (stack != null && stack.size() > 1) {
            stack.pop();
            YJStackInnerViewData stackData = stack.peek();

            if (stackData != null) {
                showView(stackData, -1, false, 0);
            }
        } else if (stack != null && stack.size() == 1) {
            stack.pop();
            mActivity.finish();
        }
    }

    public void showNextInnerView(int viewId) {
        Stack<YJStackInnerViewData> stack = getInnerViewStack(mIndex);
        if (stack == null) {
            Log.i(TAG, "initView getStackData null");
            return;
        }
        
        YJStackInnerViewData stackData = createInnerViewData(viewId);
        if (stackData == null) {
            return;
        }

        // The outgoing view is paused before the push, because after it getCurrentContentView
        // would return the new view.
        if (getCurrentContentView() != null){
            getCurrentContentView().pause();
        }
        stack.push(stackData);
        showView(stackData, -1, true, 0);
    }
    
    protected void showView(final YJStackInnerViewData data, 
            final int viewId, final boolean needAnim, int delay) {
        
        // Each guard returns silently, so a view already pushed onto the stack can stay
        // undisplayed if the activity or frame is missing.
        if (YJInnerViewOperator.getInstance().getActivity() == null) {
            return;
        }
        
        if (mHelper == null || mHelper.getFrameView() == null) {
            return;
        }

        if (data == null || data.getFrameInnerView() == null) {
            return;
        }
        
        // The swap runs 10 ms later on the frame view's handler, and the activity check is
        // repeated inside because it can be null by then.
        mHelper.getFrameView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YJInnerViewOperator.getInstance().getActivity() == null) {
                    return;
                }
                mHelper.replaceFrameInnerContentView(data.getFrameInnerView(), 
                        needAnim, viewId);
            }
        }, 10);
     }
    
}
