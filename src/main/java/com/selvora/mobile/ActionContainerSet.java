/*
 * Holds one process-wide registry of IActionContainer objects, keyed by each container's simple
 * class name. add and remove use that key. take hands back a container only when the container's
 * allowAccess agrees. closeAll closes every registered container and empties the registry.
 */
package com.selvora.mobile;

import com.selvora.game.sdk.base.IActionContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Action容器管理类
 */
public final class ActionContainerSet {

    private static ActionContainerSet actionContainerSet;

    private Map<String, IActionContainer> actionContainers = new HashMap<String, IActionContainer>();

    private ActionContainerSet() {
    }

    /**
     * The class lock makes sure concurrent first calls create only one instance.
     */
    public static ActionContainerSet get() {
        synchronized (ActionContainerSet.class) {
            if (actionContainerSet == null) {
                actionContainerSet = new ActionContainerSet();
            }
        }
        return actionContainerSet;
    }

    public void add(IActionContainer container) {
        // The key is the simple class name, so adding a second container of the same class, or of
        // a same-named class in another package, replaces the first.
        actionContainers.put(container.getClass().getSimpleName(), container);
    }

    public void closeAll() {

        if (actionContainers == null) {
            return;
        }
        // Iterating over a copy lets a container's close() call add or remove on this set without
        // a ConcurrentModificationException.
        Map<String, IActionContainer> containers = new HashMap<String, IActionContainer>(actionContainers);
        for (Map.Entry<String, IActionContainer> kv : containers.entrySet()) {
            IActionContainer container = kv.getValue();
            if (container != null) {
                // A close that throws is printed and the loop goes on with the remaining
                // containers.
                try {
                    container.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        actionContainers.clear();
    }

    public void remove(IActionContainer container) {
        actionContainers.remove(container.getClass().getSimpleName());
    }

    /**
     * className must be the simple class name used by add. Returns null when nothing is registered
     * or allowAccess is false. The unchecked cast fails at the caller with ClassCastException if T
     * does not match.
     */
    public <T extends IActionContainer> T take(String className) {
        IActionContainer container = actionContainers.get(className);
        if (container != null) {
            if (container.allowAccess()){
                return (T) container;
            }
        }
        return null;
    }
}
