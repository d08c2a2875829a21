/*
 * Maps an integer type code to a concrete inner view, built from the activity and the given view,
 * or from the activity alone for code 604. A created view gets the operator's action listener and
 * orientation and is registered in ActionContainerSet. Unknown codes return null and nothing is
 * registered.
 */
package com.selvora.mobile.widget;

import android.app.Activity;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.widget.view.YJBaseInnerView;
import com.selvora.mobile.widget.view.YJInnerBindingPhone;
import com.selvora.mobile.widget.view.YJInnerChangePwdView;
import com.selvora.mobile.widget.view.YJInnerFcmView;
import com.selvora.mobile.widget.view.YJInnerForgetPwdView;
import com.selvora.mobile.widget.view.YJInnerPersonalCenterView;

/**
 * 这个类是专门用来生成子view的类
 */
class YJInnerViewFactory {

	public static YJBaseInnerView create(Activity context, int type, View view) {

		Log.i("create: "+type);
		YJBaseInnerView inst = null;
		switch (type) {
		case 602: // 修改密码
			inst = new YJInnerChangePwdView(context,view);
			break;
		case 603: // 绑定手机
			inst = new YJInnerBindingPhone(context,view);
			break;	
		case 600: // 个人中心
			inst = new YJInnerPersonalCenterView(context,view);
			break;	
		case 608: // 防沉迷
			inst = new YJInnerFcmView(context,view);
			break;		
		case 604: // 忘记密码
			inst = new YJInnerForgetPwdView(context);
			break;	
		default:
			break;

		}
		// The wiring happens only for a view that was created, so callers must handle a null
		// result.
		if (null != inst) {
			inst.setActionListener(YJInnerViewOperator.getInstance()
					.getActionListener());
			inst.setIsPortrait(YJInnerViewOperator.getInstance().isPortrait());
			ActionContainerSet.get().add(inst);
		}
		return inst;

	}

}
