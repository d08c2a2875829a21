/*
 * Routes password-field handling for subclasses through a YJPasswordObserver created in onAttach.
 * The observer is an anonymous subclass whose initInputMap, onTextEmpty and updateView callbacks
 * forward to this fragment's abstract methods. Subclasses implement those three and use the
 * protected helpers, each of which delegates to the observer. The helpers must not be called
 * before onAttach, because the observer field is null until then.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.mobile.utils.YJPasswordObserver;

public abstract class YJBasePasswordFragment extends YJBaseFragment {
    /**
     * A new observer is built on every attach and is bound to the activity of that attach.
     */
    private YJPasswordObserver passwordObserver;

    protected void addEditText(EditText edit, ImageView view) {
        passwordObserver.addEditText(edit, view);
    }

    protected ImageView getCurrentTipView(EditText edit) {
        return passwordObserver.getCurrentTipView(edit);
    }

    protected boolean getEditState(EditText edit) {
        return passwordObserver.getEditState(edit);
    }

    protected String getEnterPasswordAgainTips() {
        return passwordObserver.getEnterPasswordAgainTips();
    }

    protected boolean getInputState() {
        return passwordObserver.getInputState();
    }

    protected String getPasswordEmptyTips() {
        return passwordObserver.getEmptyPasswordTips();
    }

    protected String getPasswordNotIdenticalTips() {
        return passwordObserver.getPasswordNotIdenticalTips();
    }

    protected String getPasswordShortNumericalTips() {
        return passwordObserver.getPasswordShortNumericalTips();
    }

    protected abstract void initInputMap();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callbacks call through YJBasePasswordFragment.this because, inside the anonymous
        // class, a plain call would resolve to the observer's own method of the same name.
        passwordObserver = new YJPasswordObserver(activity, this) {
            @Override
            public void initInputMap() {
                YJBasePasswordFragment.this.initInputMap();
            }
            @Override
            public void onTextEmpty(EditText edit) {
                YJBasePasswordFragment.this.onTextEmpty(edit);
            }
            @Override
            public void updateView(EditText edit) {
                YJBasePasswordFragment.this.updateView(edit);
            }
        };
    }

    protected abstract void onTextEmpty(EditText edit);

    protected ImageView setEditState(EditText edit, boolean state) {
        return passwordObserver.setEditState(edit, state);
    }

    protected void updateState(boolean clickable, EditText edit) {
        passwordObserver.updateState(clickable, edit);
    }

    protected abstract void updateView(EditText edit);
}
