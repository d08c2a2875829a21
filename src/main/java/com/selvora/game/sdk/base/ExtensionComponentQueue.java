/*
 * Combines every extension component built by ExtensionFactory into one singleton that itself
 * implements the component and menu-view interfaces, so the SDK can treat the whole set as a
 * single extension. The constructor loads the components, reorders them by descending getOrder,
 * hands them the context and takes a snapshot of their menu-open listeners; every later call walks
 * that ordered map. Most calls are plain broadcasts, but the payment getters pick one winner,
 * boolean results are merged, the float-view extra bundle is chained, and onLoginFinished and
 * beforePay report completion only after the components have called back. If the factory throws,
 * the map stays null and the guarded methods return a default without doing anything.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The private constructor means the one instance is reached only through init and get; getOrder of
 * 0 and getFloatWinMenuView returning itself let it stand in for a single component.
 */
final class ExtensionComponentQueue implements IExtensionComponent, IExtensionMenuView {

    /**
     * Fans a menu-open event out to the listeners collected at construction; stays null when the
     * factory produced no map.
     */
    private IMenu.OnMenuOpenListener menuOpenListener;

    /**
     * Shared instance created once by init; get returns null until init has run.
     */
    private static ExtensionComponentQueue extensionSet;
    /**
     * Components under the factory's String keys, replaced by sortExtComponent with a
     * LinkedHashMap so that iteration follows descending getOrder.
     */
    private Map<String, IExtensionComponent> extensions;

    static IExtensionComponent get() {
        return extensionSet;
    }

    /**
     * Creation is locked on the class so two threads cannot build two queues; the Context from the
     * first call wins, and later calls get the existing instance back with their context ignored.
     */
    static ExtensionComponentQueue init(Context context) {
        synchronized (ExtensionComponentQueue.class) {
            if (extensionSet == null) {
                extensionSet = new ExtensionComponentQueue(context);
            }
        }
        return extensionSet;
    }

    private ExtensionComponentQueue(final Context context) {
        // A factory failure is only printed, which leaves extensions null so the guarded methods
        // below fall back to their defaults.
        try {
            extensions = ExtensionFactory.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(extensions != null){
            // Sorting comes first so that setContext and the listener snapshot, like all later
            // calls, visit components from highest to lowest order.
            sortExtComponent();
            setContext(context);
            Log.d("current extension size:" + extensions.size());
            // Listeners are gathered once here, so menuOpenListener never reaches a component
            // whose menu view or listener only appears later.
            final List<IMenu.OnMenuOpenListener> listeners = new ArrayList<IMenu.OnMenuOpenListener>();
            for(IExtensionComponent component:extensions.values()){
                if(component != null && component.getFloatWinMenuView() != null &&
                        component.getFloatWinMenuView().getFloatViewMenuOpenListener() != null){
                    listeners.add(component.getFloatWinMenuView().getFloatViewMenuOpenListener());
                }
            }
            // The anonymous listener keeps the final list; each onMenuOpen runs the snapshot in
            // sorted order, and an empty snapshot makes it a no-op.
            menuOpenListener = new IMenu.OnMenuOpenListener() {
                @Override
                public void onMenuOpen(IMenu menu) {
                    for(IMenu.OnMenuOpenListener listener:listeners){
                        listener.onMenuOpen(menu);
                    }
                }
            };
        }
    }
    /**
     * Copies the entries into a list, sorts them by getOrder highest first, and rebuilds the map
     * as a LinkedHashMap so that order survives: for orders 5, 1 and 3 the map iterates 5, 3, 1.
     * Collections.sort is stable, so equal orders keep the factory map's iteration order.
     */
    private Map<String, IExtensionComponent> sortExtComponent(){
        if(extensions == null)return null;
        List<Map.Entry<String,IExtensionComponent>> mapForSort = new ArrayList<Map.Entry<String, IExtensionComponent>>(extensions.entrySet());
        Collections.sort(mapForSort, new Comparator<Map.Entry<String, IExtensionComponent>>() {
            @Override
            public int compare(Map.Entry<String, IExtensionComponent> o1, Map.Entry<String, IExtensionComponent> o2) {
                //降序
                return o2.getValue().getOrder() - o1.getValue().getOrder();
            }
        });
        extensions = new LinkedHashMap<String, IExtensionComponent>();
        for(Map.Entry<String,IExtensionComponent> entry:mapForSort){
            extensions.put(entry.getKey(),entry.getValue());
        }
        return extensions;
    }
    /**
     * Despite the name, runs the components one after another on the calling thread; what it adds
     * is a shared counter, so callback fires once completion has been reported as many times as
     * there are entries, which lets a component finish asynchronously.
     */
    private void executeParallel(final OnExecuteCallback callback, ParallelRunnable runnable){
        // With nothing to run, the caller's callback fires at once and on the calling thread.
        if(extensions == null || extensions.isEmpty()){
            if(callback != null){
                callback.onCallback();
            }
            return ;
        }
        // Size is fixed before the loop; with three components, the first two counting calls do
        // nothing, the third fires callback, and any calls after that do not fire it again.
        final int size = extensions.size();
        // One-element array so the anonymous callback can increment a count owned by this method.
        final int index[] = {0};
        final OnExecuteCallback<Void> countingCallback = new OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                index[0] ++;
                if(index[0] == size){
                    if(callback != null){
                        callback.onCallback();
                    }
                }
                return null;
            }
        };
        for(IExtensionComponent component:extensions.values()){
            // A null component or runnable counts as already finished, so it never holds back the
            // final callback.
            if(component == null || runnable == null){
                countingCallback.onCallback();
                continue;
            }
            runnable.run(component, countingCallback);
        }
    }
    @Override
    public void setContext(Context context) {
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.setContext(context);
            }
        }
    }

    @Override
    public void clear() {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.clear();
            }
        }
    }

    @Override
    public void onLoginFinished(final boolean success, OnExecuteCallback callback) {
        executeParallel(callback, new ParallelRunnable() {
            @Override
            public void run(IExtensionComponent component, OnExecuteCallback callback) {
                component.onLoginFinished(success,callback);
            }
        });
    }

    @Override
    public void setSDKUI(IUI sdkUI) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.setSDKUI(sdkUI);
            }
        }
    }

    @Override
    public void init(IPresenter presenter, ISDK sdk) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.init(presenter,sdk);
            }
        }
    }

    @Override
    public String getPaymentDesc() {
        if(extensions == null)return null;
        int weight = 0;
        String paymentDesc = null;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                String desc = component.getPaymentDesc();
                if(!TextUtils.isEmpty(desc) && component.getOrder() >= weight){
                    weight = component.getOrder();
                    paymentDesc = desc;
                }
            }
        }
        return paymentDesc;
    }

    @Override
    public String getPaymentIcon() {
        if(extensions == null)return null;
        String paymentIcon = null;
        int weight = 0;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                String icon = component.getPaymentIcon();
                if(!TextUtils.isEmpty(icon) && component.getOrder() >= weight){
                    weight = component.getOrder();
                    paymentIcon = icon;
                }
            }
        }
        return paymentIcon;
    }

    @Override
    public int getPaymentType() {
        if(extensions == null)return 0;
        int weight = 0;
        int paymentType = 0;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                int type = component.getPaymentType();
                if(type != 0 && component.getOrder() >= weight){
                    weight = component.getOrder();
                    paymentType = type;
                }
            }
        }
        return paymentType;
    }

    @Override
    public void submitUserData(Activity activity, YJUserExtraData data) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.submitUserData(activity,data);
            }
        }
    }

    @Override
    public void beforePay(final Activity act, final SDKOrderParams params, OnExecuteCallback callback) {
        executeParallel(callback, new ParallelRunnable() {
            @Override
            public void run(IExtensionComponent component, OnExecuteCallback callback) {
                component.beforePay(act, params, callback);
            }
        });
    }

    /**
     * This and the other activity lifecycle forwarders below pass the activity to every non-null
     * component in descending order and do nothing without a map.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.onActivityCreated(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.onActivityNewIntent(activity, intent);
            }
        }
    }

    @Override
    public void handleExtensionAction(int actionId, IActionContainer actionContainer, Bundle extras) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.handleExtensionAction(actionId,actionContainer,extras);
            }
        }
    }

    @Override
    public boolean onPayResult(IActionContainer actionContainer,int payType, boolean success, BaseResultBean baseResultBean) {
        if(extensions == null)return false;
        boolean handle = false;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                boolean result = component.onPayResult(actionContainer,payType, success, baseResultBean);
                if(!handle)handle = result;
            }
        }

        return handle;
    }

    @Override
    public boolean changeFloatViewTip(IUI ui, boolean isFirst) {
        if(extensions == null)return false;
        boolean needShowFloatTip = isFirst;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                boolean result = component.getFloatWinMenuView().changeFloatViewTip(ui,needShowFloatTip);
                if(!needShowFloatTip)needShowFloatTip = result;
            }
        }
        return needShowFloatTip;
    }

    @Override
    public Bundle putFloatViewExtra(Bundle extra) {
        if(extensions == null)return extra;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                Bundle cutExtra = component.getFloatWinMenuView().putFloatViewExtra(extra);
                if(cutExtra != null){
                    extra = cutExtra;
                }
            }
        }
        return extra;
    }

    @Override
    public IMenu.OnMenuOpenListener getFloatViewMenuOpenListener() {
        return menuOpenListener;
    }

    @Override
    public void onMenuViewClick(View itemView, IActionContainer actionContainer) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().onMenuViewClick(itemView,actionContainer);
            }
        }
    }

    @Override
    public void onLoadedFloatView(Activity activity, View itemView) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().onLoadedFloatView(activity,itemView);
            }
        }
    }

    @Override
    public void initMenuVisible(IFloatView floatView) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().initMenuVisible(floatView);
            }
        }
    }

    @Override
    public void setupMenuView(View menuView, View.OnClickListener onClickListener) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().setupMenuView(menuView,onClickListener);
            }
        }
    }

    @Override
    public void disposeMenuItems(IFloatView floatView, IMenu menu) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().disposeMenuItems(floatView,menu);
            }
        }
    }

    @Override
    public void putMenuItem(IMenu menu, Map itemMap) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().putMenuItem(menu,itemMap);
            }
        }
    }

    @Override
    public void onDrawnMenuLayout(int id, int menuId) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().onDrawnMenuLayout(id,menuId);
            }
        }
    }

    @Override
    public boolean onFloatViewIconChanged(int oldIconResId, int getIconResId) {
        if(extensions == null)return false;
        boolean result = false;
        boolean handle = false;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                result = component.getFloatWinMenuView().onFloatViewIconChanged(oldIconResId,getIconResId);
                if(result){
                    handle = result;
                    break;
                }
            }
        }
        return handle;
    }

    @Override
    public void addNotAutoChangeStatusItems(List notAutoChangeStatusIds) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null && component.getFloatWinMenuView() != null){
                component.getFloatWinMenuView().addNotAutoChangeStatusItems(notAutoChangeStatusIds);
            }
        }
    }

    @Override
    public void setActionListener(IActionListener listener) {
        if(extensions == null)return ;
        for(IExtensionComponent component:extensions.values()){
            if(component != null){
                component.setActionListener(listener);
            }
        }
    }

    @Override
    public IExtensionMenuView getFloatWinMenuView() {
        return this;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    /**
     * Adapter that lets executeParallel call one component method while passing the counting
     * callback in place of the caller's.
     */
    interface ParallelRunnable{
        void run(IExtensionComponent component,OnExecuteCallback callback);
    }
}
