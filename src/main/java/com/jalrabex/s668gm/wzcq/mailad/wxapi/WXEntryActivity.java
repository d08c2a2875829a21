/*
 * Subclasses S668WXEntryActivity unchanged, so that class's behavior is available as this
 * package's wxapi entry activity.
 */
package com.jalrabex.s668gm.wzcq.mailad.wxapi;

import com.a602.game602sdk.wxtool.S668WXEntryActivity;

public class WXEntryActivity extends S668WXEntryActivity {

}
