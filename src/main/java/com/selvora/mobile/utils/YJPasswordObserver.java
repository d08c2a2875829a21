/*
 * Pairs password EditText fields with tip ImageViews and keeps a pass/fail flag for each icon.
 * Text and focus events call the subclass hooks onTextEmpty and updateView. addEditText registers
 * a pair, attaches a watcher for that field and the shared focus listener, and starts the flag as
 * true. updateState stores a flag and shows a check or error icon, or hides the icon when the
 * field is empty. getInputState combines all flags into one result, and the tip strings come from
 * the resource store.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.game.sdk.base.IResourceStore;

import java.util.HashMap;
import java.util.Map;

public abstract class YJPasswordObserver {

    private Context mContext;
    private IResourceStore resource;
    private Map<EditText, ImageView> inputMap;
    /**
     * Keyed by the icon, not the field, so a field's flag is always reached through inputMap
     * first.
     */
    private Map<ImageView, Boolean> stateMap;

    /**
     * 初始化EditText与ImageView
     * */
    public abstract void initInputMap();

    /**
     * EditText输入的值不为空
     * */
    public abstract void updateView(EditText editText);

    /**
     * EditText输入的值为空
     * */
    public abstract void onTextEmpty(EditText editText);

    /**
     * EditText焦点变化事件
     * */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            // Only leaving a non-empty field triggers updateView; gaining focus or leaving an
            // empty field does nothing here.
            if (!hasFocus) {
                if (!TextUtils.isEmpty(editText.getText()))
                    updateView(editText);
            }
        }
    };

    /**
     * EditText输入监听事件
     * */
    private class EditTextWatcher implements TextWatcher {

        private EditText editText;
        private YJPasswordObserver passwordObserver;

        public EditTextWatcher(EditText editText, YJPasswordObserver passwordObserver) {
            this.editText = editText;
            this.passwordObserver = passwordObserver;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit goes to exactly one hook: onTextEmpty when the text is cleared, otherwise
            // updateView through the outer onTextChanged.
            if (TextUtils.isEmpty(s)) {
                passwordObserver.onTextEmpty(editText);
            } else {
                passwordObserver.onTextChanged(editText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void onTextChanged(EditText editText) {
        updateView(editText);
    }

    public YJPasswordObserver(Context mContext, IResourceStore resource) {
        this.mContext = mContext;
        this.resource = resource;
    }

    /**
     * 获取当前输入的EditText对应的图标
     * */
    public ImageView getCurrentTipView(EditText editText) {
        if (inputMap == null || inputMap.isEmpty()) {
            return null;
        }
        return inputMap.get(editText);
    }

    /**
     * 添加EditText和ImageView到集合中
     * */
    public void addEditText(EditText editText, ImageView imageView) {
        // Both maps are created together on the first registration. Until then the getters return
        // their defaults: null, false, or true for getInputState.
        if (inputMap == null) {
            inputMap = new HashMap<EditText, ImageView>();
            stateMap = new HashMap<ImageView, Boolean>();
        }
        inputMap.put(editText, imageView);
        // A new pair starts as passing, so a field that was never validated does not make
        // getInputState fail.
        stateMap.put(imageView, true);
        editText.addTextChangedListener(new EditTextWatcher(editText, this));
        // setOnFocusChangeListener replaces any focus listener the field already had.
        editText.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * 更新输入提示视图状态
     * */
    public void updateState(boolean state, EditText pwdInput) {
        // The flag is stored even when the field is empty. In that case the icon is only hidden,
        // so the stored flag still counts in getInputState.
        ImageView img = setEditState(pwdInput, state);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pwdInput.getText())) {
                img.setVisibility(View.GONE);
            } else {
                setTips(state, img);
            }
        }
    }

    private void setTips(boolean state, ImageView imgView) {
        if (state) {
            // loadDrawable must return a drawable resource id, because decodeResource takes one. A
            // new bitmap is decoded on every call.
            imgView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resource.loadDrawable("yj_icon_tip_true")));
        } else {
            imgView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resource.loadDrawable("yj_icon_tip_error")));
        }
    }

    public ImageView setEditState(EditText editText, boolean state) {
        if (inputMap == null || stateMap == null) {
            return null;
        }
        ImageView view = inputMap.get(editText);
        if (view != null) {
            stateMap.put(view, state);
        }
        return view;
    }

    /**
     * 获取图标状态
     * */
    public boolean getEditState(EditText editText) {
        if (inputMap == null || stateMap == null) {
            return false;
        }
        ImageView view = inputMap.get(editText);
        if (view != null) {
            return stateMap.get(view);
        }
        return false;
    }

    /**
     * 获取所有输入框的状态，任一为false则返回false
     * */
    public boolean getInputState() {
        // Returns true when no fields are registered. With flags {A: true, B: false} the loop
        // returns false as soon as it reaches B. HashMap order is unspecified, but the result is
        // the same.
        boolean state = true;
        if (inputMap == null || inputMap.isEmpty()) {
            return state;
        }
        for (EditText keyview : inputMap.keySet()) {
            state = getEditState(keyview);
            if (!state) {
                return state;
            }
        }
        return state;
    }

    public String getEmptyPasswordTips() {
        return resource.getString("hx_empty_pwd_tip_text");
    }

    public String getEnterPasswordAgainTips() {
        return resource.getString("yj_enter_password_again_text");
    }

    public String getPasswordNotIdenticalTips() {
        return resource.getString("yj_password_not_identical");
    }

    public String getPasswordShortNumericalTips() {
        // Passes 6 and 18, in that order, as the string's two format arguments. The resource text
        // must hold matching specifiers, or String.format throws.
        return String.format(resource.getString("yj_password_must_be_text"), 6, 18);
    }
}
