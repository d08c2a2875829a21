/*
 * Base class for the inner screens shown inside a host activity. It keeps the context, an optional
 * group view, the arguments, a parent container and an action listener. It resolves every resource
 * by name through ResLoader, looked up from the activity. Subclasses supply their content through
 * getBaseView, which the final getParentView calls only after locking the drawer found in the
 * group view. User actions leave through sendAction to the listener, results arrive through
 * notifyDataChanged (empty here), and close removes the view from ActionContainerSet and finishes
 * the activity.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IResourceStore;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.widget.YJFrameInnerView;

public abstract class YJBaseInnerView extends YJFrameInnerView
		implements IActionContainer, IResourceStore {

	/**
	 * getActivity casts this context to Activity, so every resource lookup and isShowing expect
	 * the view to be built with an Activity.
	 */
	private Context mContext;

	protected IActionListener actionListener;

	private IActionContainer parentContainer;
	/**
	 * Root view that contains the drawer layout. It is null when a constructor without a view is
	 * used, and then every drawer method does nothing.
	 */
	protected View groupView;

	/**
	 * 抽屉
	 */
	private DrawerLayout drawerLayout;

	private Bundle mArguments;

	public YJBaseInnerView(Context context) {
		super(context);
		this.mContext = context;
	}

	public YJBaseInnerView(Context context, Bundle bundle) {
		this(context, bundle, null);
	}

	/**
	 * All other constructors lead here; both the bundle and the view may be null.
	 */
	public YJBaseInnerView(Context context, Bundle bundle, View view) {
		this(context);
		this.setArguments(bundle);
		this.groupView = view;
	}

	public YJBaseInnerView(Context context, View view) {
		this(context, null, view);
	}

	/**
	 * Finds the drawer on first use and caches it. While groupView is null, or while no child has
	 * the id, the field stays null and the lookup is retried on the next call.
	 */
	private DrawerLayout getDrawerLayout() {
		if (groupView != null && drawerLayout == null) {
			drawerLayout = (DrawerLayout) groupView.findViewById(loadId("main_drawer_layout"));
		}
		return drawerLayout;
	}


	@Override
	public boolean allowAccess() {
		return false;
	}

	@Override
	public void close() {
		remove();
		getActivity().finish();
	}

	/**
	 * 关闭抽屉
	 */
	protected void closeDrawer() {
		if (getDrawerLayout() != null) {
			// The check above has filled the cached field, so the field is used directly.
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	@Override
	public Activity getActivity() {
		return (Activity) this.mContext;
	}

	protected Bundle getArguments() {
		return mArguments;
	}

	protected abstract View getBaseView(LayoutInflater inflater);

	@Override
	public IActionContainer getParentContainer() {
		return this.parentContainer;
	}

	/**
	 * Final, so every subclass has the drawer locked closed (no swipe opening) before its own
	 * content is built.
	 */
	@Override
	protected final View getParentView(LayoutInflater inflater) {
		//锁定抽屉
		lockDrawer();
		return getBaseView(inflater);
	}

	@Override
	public final String getString(String id) {
		return ResLoader.get(getActivity()).getString(id);
	}

	@Override
	public int getType() {
		return -12;
	}

	@Override
	protected void initChildView(View view) {
	}

	@Override
	protected void initVariable() {
	}

	/**
	 * Returns false without an activity, and otherwise true only while the activity is neither
	 * finishing nor destroyed.
	 */
	@Override
	public boolean isShowing() {
		Activity activity = getActivity();
		if (activity == null) {
			return false;
		} else {
			return !getActivity().isFinishing() &&
					!getActivity().isDestroyed();
		}
	}

	@Override
	public final int loadAnim(String animName) {
		return ResLoader.get(getActivity()).anim(animName);
	}

	@Override
	public final int loadColor(String colorName) {
		return ResLoader.get(getActivity()).color(colorName);
	}

	@Override
	public final int loadDimen(String dimenName) {
		return ResLoader.get(getActivity()).dimen(dimenName);
	}

	@Override
	public final int loadDrawable(String drawableName) {
		return ResLoader.get(getActivity()).drawable(drawableName);
	}

	@Override
	public final int loadId(String idName) {
		return ResLoader.get(getActivity()).id(idName);
	}

	@Override
	public final int loadLayout(String layoutName) {
		return ResLoader.get(getActivity()).layout(layoutName);
	}

	@Override
	public final int loadString(String stringName) {
		return ResLoader.get(getActivity()).string(stringName);
	}

	@Override
	public final int loadStyle(String styleName) {
		return ResLoader.get(getActivity()).style(styleName);
	}

	/**
	 * 锁定抽屉
	 */
	protected void lockDrawer() {
		if (getDrawerLayout() != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	@Override
	public void notifyDataChanged(int type, Object object) {
	}

	/**
	 * 打开抽屉
	 */
	protected void openDrawer() {
		if (getDrawerLayout() != null) {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	protected void remove() {
		ActionContainerSet.get().remove(this);
	}

	@Override
	protected void resume(boolean isNewFrameView, int mode) {
	}


	@Override
	public void sendAction(int actionCode, Bundle params) {
		if (actionListener != null) {
			actionListener.handleAction(actionCode, this, params);
		}
	}

	public void setActionListener(IActionListener listener) {
		this.actionListener = listener;
	}

	public void setArguments(Bundle mArguments) {
		this.mArguments = mArguments;
	}

	@Override
	public void setParentContainer(IActionContainer container) {
		this.parentContainer = container;
	}

	/**
	 * 解锁抽屉
	 */
	protected void unlockDrawer() {
		if (getDrawerLayout() != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

}
