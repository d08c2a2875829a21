/*
 * Runs a menu action by reflectively calling, inside the constructor, the no-argument method named
 * by the given string.
 */
package com.a602.game602sdk.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToastUtils;

import java.lang.reflect.Method;

public class NativeObject {
    private Context context;
    private String menuItemEntity;


    public NativeObject(Context context, String menuItemEntity) {
        this.context = context;
        this.menuItemEntity = menuItemEntity;
        Log.e(NativeObject.class.getSimpleName(), "jj:" + menuItemEntity);
        // 按菜单名反射调用同名方法
        try {
            // Only methods declared in this class match; a name like "foo" throws
            // NoSuchMethodException and lands in the catch.
            Method method = this.getClass().getDeclaredMethod(menuItemEntity);
            method.invoke(this);
        } catch (Exception e) {
            ToastUtils.showText(CommonUtils.getStringId(context,"w668_zwkf"));
            e.printStackTrace();
        }
    }

    public void accountSecurity() {
    }

    /**
     * The context must be an Activity; otherwise the cast fails, invoke rethrows it wrapped, and
     * the constructor shows the toast.
     */
    public void closeView() {
        ((Activity) context).finish();
    }

    public void customerService() {
    }

    public void setting() {
    }

    public void userCenter() {
    }

}
