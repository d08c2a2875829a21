/*
 * Base class for pages shown inside the floating menu. It holds a title text, the owning menu, the
 * view built by the subclass and a fallback activity. The final getContentView hands view creation
 * to onCreateContentView and stores the result in contentView, so subclasses can reach that view
 * later.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJBaseFragment;

public abstract class BaseMenuChildPage extends YJBaseFragment implements View.OnClickListener {
    protected String titleBarText;
    protected IMenu menu;
    protected View contentView;
    protected Activity activity;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected final View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = onCreateContentView(inflater, container, savedInstanceState);
        return contentView;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The early return only ends this method. An override that calls super still runs its own code
     * afterwards, so it must make its own checks.
     */
    public void refreshView() {
        if (!isAdded()) {
            return;
        }
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    public void setTitleBarText(String titleBarText) {
        this.titleBarText = titleBarText;
    }

    public void setMenu(IMenu menu) {
        this.menu = menu;
    }

    /**
     * Prefers the activity the fragment is attached to. When it is detached, getActivity returns
     * null and the activity given to setActivity is used, which may also be null.
     */
    protected Activity getCurrentActivity(){
        Activity currentActivity=getActivity();
        return currentActivity!=null?currentActivity:activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
