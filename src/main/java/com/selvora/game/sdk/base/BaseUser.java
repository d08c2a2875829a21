/*
 * Base user plugin that passes login, logout, exit, reset, account switch and extra-data
 * submission straight to the ISDK from getSDK. call invokes other SDK methods by name through
 * reflection. It accepts only names listed by the subclass's getSupportMethods, coerces the
 * arguments to the parameter types of a public method with that name, and invokes it. The activity
 * listener, the UI and the login notification work only when the SDK is a BaseSDK.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseUser extends BasePlugin implements IUser {

    /**
     * Returns the parameter types of the first public method, inherited ones included, whose name
     * matches in getMethods order. Argument count is not considered. Returns null when no method
     * matches.
     */
    private Class[] getMethodParameterTypes(Class sdkClazz, String name) {
        // 获取所有方法
        Method[] methods = sdkClazz.getMethods();
        if (methods != null && methods.length > 0) {
            for (Method m : methods) {
                // 查找同名方法
                if (m.getName().equals(name)) {
                    // 获取该方法参数类型
                    return m.getParameterTypes();
                }
            }
        }
        return null;
    }

    /**
     * 参数强制类型转化
     *
     * @param args
     * @param classes
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    private void typeCast(Object[] args, Class[] classes)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Does nothing if either array is null. Only indexes below both lengths are processed, and
        // null arguments are left as they are.
        if (args == null || classes == null)
            return;
        for (int i = 0; i < classes.length && i < args.length; ++i) {
            Object obj = args[i];
            if (obj == null)
                continue;
            Class clazz = obj.getClass();
            Class cls = classes[i];
            // 如果类型相同则跳过转换
            if (clazz != cls) {
                // For a primitive parameter, the unboxing method is named from the type. An int
                // parameter gives "intValue", so a Long 5 becomes 5 through Long.intValue. A
                // non-numeric value, such as a String "12", is first converted by
                // StringUtils.string2Type and then unboxed the same way.
                if (cls.isPrimitive()) {
                    // 如果是基础类型，需要调用强制类型转换方法
                    String methodName = cls.getName() + "Value";
                    if ((obj instanceof Number)
                            || (obj instanceof Boolean)) {
                        // 直接换成基础数据类型
                        args[i] = clazz.getMethod(methodName).invoke(obj);
                    } else {
                        // 先转换成字符串，然后成基础数据类型，重新赋值给参数
                        Object temp = StringUtils.string2Type(String.valueOf(obj),
                                (cls).getName());
                        args[i] = temp.getClass().getMethod(methodName)
                                .invoke(temp);
                    }
                } else {
                    // A non-primitive parameter is cast in place. A mismatch throws
                    // ClassCastException, which call catches.
                    args[i] = cls.cast(obj);
                }
            }
        }
    }

    public Object call(String method, Object... param) {
        // Unsupported names are rejected before any reflection, with a logged error and a null
        // result.
        if (!Utils.contain(getSupportMethods(), method)) {
            Log.e("The " + method + " method is not supported!");
            return null;
        }
        ISDK sdk = getSDK();
        Class sdkClazz = sdk.getClass();
        try {
            // With no arguments, only a zero-parameter public method with this name is looked up.
            if (param == null || param.length == 0) {
                Method m = sdkClazz.getMethod(method);
                return m.invoke(sdk);
            } else {
                // The types come from the first method with the matching name. The arguments are
                // coerced in place into the caller's array, and the method is then looked up by
                // exactly those types.
                Class[] classes = getMethodParameterTypes(sdkClazz, method);
                // 对参数进行强制类型转换
                typeCast(param, classes);
                Method m = sdkClazz.getMethod(method, classes);
                return m.invoke(sdk, param);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException
                | IllegalArgumentException e) {
            // Reflection or conversion failures are printed and call returns null. A null result
            // can therefore mean failure, an unsupported name, or a void method.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void exit(Activity activity) {
        getSDK().exit(activity);
    }

    @Override
    public IActivityListener getActivityListener() {
        // Only a BaseSDK acts as the activity listener. Any other ISDK yields null.
        if (getSDK() instanceof BaseSDK) {
            return (BaseSDK) getSDK();
        }
        return null;
    }

    @Override
    public String getCustomVersion() {
        return null;
    }

    @Override
    public IUI getOwnerUI() {
        if (getSDK() instanceof BaseSDK) {
            return ((BaseSDK) getSDK()).getUI();
        }
        return null;
    }

    @Override
    public String getPluginName() {
        return "O";
    }

    protected abstract String[] getSupportMethods();

    @Override
    public boolean isSupportMethod(String method) {
        return Utils.contain(getSupportMethods(), method);
    }

    @Override
    public void login(Activity activity) {
        getSDK().login(activity);
    }

    @Override
    public void loginCustom(String extras) {
    }

    @Override
    public void logout(Activity activity) {
        getSDK().logout(activity);
    }

    /**
     * The login result reaches the SDK only when it is a BaseSDK. Otherwise the call does nothing.
     */
    public void onPostLogin(final boolean isLogin) {
        if (getSDK() instanceof BaseSDK) {
            final BaseSDK baseSDK = (BaseSDK) getSDK();
            baseSDK.onLogged(isLogin);
        }
    }

    @Override
    public void postGiftCode(String str) {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void reset() {
        getSDK().reset();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
        getSDK().submitExtraData(activity, extraData);
    }

    @Override
    public void switchLogin(Activity activity) {
        // Account switching is delegated to the SDK's switchAccount.
        getSDK().switchAccount(activity);
    }
}
