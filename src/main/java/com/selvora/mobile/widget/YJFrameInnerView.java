/*
 * An abstract LinearLayout base for inner panel screens. initView builds the content once:
 * getParentView creates the root, then initVariable runs, then the root is added (wrapped in a
 * ScrollView when isScrollView), then initChildView runs. resumeView forwards to resume and forces
 * isFirst on the first resume. A Vector of tagged callback listeners can be added to, looked up,
 * removed by tag or destroyed all at once, and executeListener clears that vector for ACTION_SHOW
 * before notifying the invisible listener.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selvora.common.Log;

import java.util.Vector;

public abstract class YJFrameInnerView extends LinearLayout {
	/**
	 * Several constants share a value: UNKNOWN, DEFAULT and NONE are 0, and RESUME equals SHOW at
	 * 1.
	 */
	public static final int ACTION_UNKNOWN = 0;
	public static final int ACTION_DEFAULT = 0;
	
	public static final int ACTION_NONE = 0;
	public static final int ACTION_SHOW = 1;
	public static final int ACTION_HIDE = 2;
	public static final int ACTION_BACK = 3;
	public static final int ACTION_REFRESH = 4;
	public static final int ACTION_CLOSE = 5;
	public static final int ACTION_RESUME = 1;

	private static String TAG = "GrFrameInnerView";

	public interface OnUpdateContentOuterFrameListener {
		void onContentRefresh();

		void onContentUpdate();
		
		void onContentChanged(boolean showBack);
	}

	public interface OnViewAttachedToWindowListener {
		void onviewattachedtowindowlistener(boolean isAttachedToWindow);
	}

	public interface OnInvisibleListener {
		void onInvisible(int action);
	}

	protected YJPlatformPanelHelper mHelper;
	private boolean mIsPortrait;

	protected int state = 0;
	protected String mTitleText;
	protected String mTitleLeftBtnText;
	protected String mTitleRightBtnText;
	protected boolean isTitleVisible = false;
	protected boolean isTitleLeftVisible = false;
	protected boolean isTitleRightVisible = false;
	protected View.OnClickListener mOnclickListener;
	protected boolean isScrollView = true;

	private boolean initialized = false;
	private boolean resumed = false; 
	
	/**
	 * Created lazily by the first non-null add; every lookup treats null as empty.
	 */
	private Vector<YJCallback> mCallbackVector;
	
	private OnInvisibleListener mOnInvisibleListener;

	private OnViewAttachedToWindowListener mOnViewAttachedToWindowListener;

	
	/**
	 * With singleTag, any existing entries for the tag are destroyed first, so the tag holds only
	 * this listener. Otherwise the entry is simply appended.
	 */
	public final YJCallbackListener<?> addCallBackListener(int tag,
			YJCallbackListener<?> listener, boolean singleTag) {
		if (singleTag) {
			// 设置到数组，并查看该tag是否已经存在
			if (listener == null) {
				// A null listener returns null and leaves the vector untouched.
				return null;
			}
			// Duplicates of the tag are destroyed and dropped before adding; the list is
			// walked backward so indices stay valid after each removal.
			if (mCallbackVector == null) {
				mCallbackVector = new Vector<YJCallback>();
			}
			int size = mCallbackVector.size();
			for (int i = size - 1; i >= 0; i--) {
				YJCallback d = mCallbackVector.elementAt(i);
				if (d.mTag == tag) {
					d.mCallbackListener.destroy();
					mCallbackVector.remove(i);
				}
			}
			mCallbackVector.add(new YJCallback(tag, listener));
		} else {
			// 直接设置到数组中
			return AddCallBackListenerNoSingle(tag, listener);
		}

		return listener;
	}

	public final YJCallbackListener<?> AddCallBackListenerNoSingle(int tag,
			YJCallbackListener<?> listener) {
		if (listener == null) {
			return null;
		}
		// Like the single-tag path, this creates the vector when it does not exist yet.
		if (mCallbackVector == null) {
			mCallbackVector = new Vector<YJCallback>();
		}
		mCallbackVector.add(new YJCallback(tag, listener));

		return listener;
	}


	
	/**
	 * Destroys listeners from the newest to the oldest, then empties the vector, which stays
	 * allocated for later adds.
	 */
	public final void executeCallback() {
		if (mCallbackVector == null) {
			return;
		}
		for (int i = mCallbackVector.size() - 1; i >= 0; i--) {
			YJCallback dn = mCallbackVector.get(i);
			dn.mCallbackListener.destroy();
		}
		mCallbackVector.clear();
	}
	
	
	/**
	 * Searches backward, so when non-single adds leave duplicates, the most recently added
	 * listener for the tag is returned.
	 */
	public final YJCallbackListener<?> getCallBackListenerByTag(int tag) {
		YJCallbackListener<?> listener = null;
		if (mCallbackVector == null) {
			return null;
		}
		int size = mCallbackVector.size();
		for (int i = size - 1; i >= 0; i--) {
			YJCallback dn = mCallbackVector.elementAt(i);
			if (dn.mTag == tag) {
				listener = mCallbackVector.get(i).mCallbackListener;
				break;
			}
		}
		return listener;
	}



	/**
	 * Destroys and removes every entry with the tag and returns the newest one's listener, or null
	 * if none matched.
	 */
	public final YJCallbackListener<?> removeCallBackListenerByTag(int tag) {
		YJCallbackListener<?> listener = null;
		if (mCallbackVector == null) {
			return null;
		}
		int size = mCallbackVector.size();
		for (int i = size - 1; i >= 0; i--) {
			YJCallback dn = mCallbackVector.elementAt(i);
			if (dn.mTag == tag) {
				if (null == listener) {
					listener = mCallbackVector.get(i).mCallbackListener;
				}
				mCallbackVector.get(i).mCallbackListener.destroy();
				mCallbackVector.remove(i);
			}
		}

		return listener;
	}

	
	/**
	 * Ignores actionId and always returns this view.
	 */
	public YJFrameInnerView getInstance(int actionId) {
		return this;
	}

	public View getInstanceView() {
		return this;
	}

	/**
	 * 创建view
	 */
	protected abstract View getParentView(LayoutInflater inflater);

	/**
	 * 初始化view
	 */
	protected abstract void initChildView(View v);

	/**
	 * 初始化参数
	 */
	protected abstract void initVariable();

	/**
	 * 恢复ui resume属性
	 */
	protected abstract void resume(boolean isFirst, int actionId);

	public YJFrameInnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YJFrameInnerView(Context context) {
		super(context);
	}

	public void initView() {
		if (initialized) {
			return;
		}
		// Set before getParentView, so if that returns null, later calls still return early and
		// never retry.
		initialized = true;
		Context context = super.getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = getParentView(inflater);
		if (v == null) {
			return;
		}
		initVariable();
		// Fills the parent with weight 1; the same params are given to the ScrollView when one is
		// used.
		LinearLayout.LayoutParams layoutparamsTemp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		v.setLayoutParams(layoutparamsTemp);
		if (!isScrollView) {
			addView(v);
		} else {
			ScrollView sv = new ScrollView(context);
			sv.setFillViewport(true);
			sv.setFadingEdgeLength(0);
			sv.setLayoutParams(layoutparamsTemp);
			addView(sv);
			sv.addView(v);
		}
		// Runs after the content is in this layout, so subclasses can find their child views.
		initChildView(v);
	}

	/**
	 * For example, a fresh view given resumeView(false, 1) calls resume(true, 1), and the next
	 * call passes false through.
	 */
	public void resumeView(boolean isFirst, int actionId) {
		if (!isFirst && !resumed) {
			isFirst = true;
		}
		resumed = true;
		resume(isFirst, actionId);
	}

	protected void pause() {
		Log.i("WdFrameInnerContent", "pause");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("on resume onAttachedToWindow");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("on pause onDetachedFromWindow");
	}

	public YJPlatformPanelHelper getmHelper() {
		return mHelper;
	}

	public void setmHelper(YJPlatformPanelHelper mHelper) {
		this.mHelper = mHelper;
	}

	public boolean getIsPortrait() {
		return mIsPortrait;
	}

	public void setIsPortrait(boolean mIsPortrait) {
		this.mIsPortrait = mIsPortrait;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			YJInnerViewOperator.getInstance();
			YJInnerViewOperator.getInstance().back(getContext());
		}
		Log.i("WdFrameInnerContent", "onKeyDown-----");
		// Returns true for every key, so all key events stop here, not only Back.
		return true;
	}

	/**
	 * Because ACTION_RESUME equals ACTION_SHOW, passing ACTION_RESUME also destroys all callbacks.
	 */
	public void executeListener(int actionId) {
		if (actionId == ACTION_SHOW) {
			executeCallback();
		}
		if (mOnInvisibleListener != null) {
			mOnInvisibleListener.onInvisible(actionId);
		}
	}
	

	
}
