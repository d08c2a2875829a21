package com.selvora.mobile.widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed from one inner view to the next, kept by YJInnerViewOperator under their id.
 */
public class YJTransferInfo {
    private final int infoId;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public YJTransferInfo(int infoId) {
        this.infoId = infoId;
    }

    public int getInfoId() {
        return infoId;
    }

    /**
     * Empties the values but keeps infoId, so the object stays under the same id.
     */
    public void clearMap() {
        values.clear();
    }
}
