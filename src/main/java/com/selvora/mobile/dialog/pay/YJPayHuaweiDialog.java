/*
 * Shows a full-screen pay dialog on a white background where the user marks WeChat or Alipay and
 * then confirms. Tapping a row only swaps the check images through enterSelect with isGdt false;
 * the confirm button calls enterSelect again with isGdt true, which fills a default server id and
 * pays through doPay. The hide flags from the order params hide rows, preselect the only remaining
 * channel, and block payment when both are hidden.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;

public class YJPayHuaweiDialog extends BasePayDialog implements View.OnClickListener {

    private TextView mProductMoney;

    private TextView mPayMoney;

    private ImageView mBackBtn;

    private ImageView mImageAlipay;

    private ImageView mImageWeicaht;

    private RelativeLayout mLayoutWeicaht;

    private LinearLayout mLayoutAlipay;

    private Button mComfirmBtn;

    private int mPayType = 0;//1 支付宝 ；其他数字 微信

    private int mRatio; // 通道

    private int payMoney;
    private String serverId;
    private String orderid;
    private String userName;
    private String agentId;

    private int hideAlipay = 0;
    private int hideWx = 0;

    private SDKOrderParams mParams;

    public YJPayHuaweiDialog(Activity activity, SDKOrderParams orderParams) {
        super(activity);
        // orderParams is read right away, so it must not be null.
        this.mParams = orderParams;
        mRatio = orderParams.ratio;
        hideAlipay = orderParams.hideAlipay;
        hideWx = orderParams.hideWx;
    }

    @Override
    protected int getBackgroundDrawableId() {
        return android.R.color.white;
    }

    @Override
    protected void setupView(View contentView) {

        // These views are used without null checks, so this layout must contain each of them.
        mBackBtn = (ImageView) contentView.findViewById(loadId("gr_huawei_dialog_title_bar_button_back"));

        mProductMoney = (TextView) contentView.findViewById(loadId("gr_huawei_dialog_pay_money"));

        mPayMoney = (TextView) contentView.findViewById(loadId("gr_huawei_dialog_will_pay_money"));

        mImageAlipay = (ImageView) contentView.findViewById(loadId("gr_huawei_select_alipay"));

        mImageWeicaht = (ImageView) contentView.findViewById(loadId("gr_huawei_select_wechat"));

        mLayoutAlipay = (LinearLayout) contentView.findViewById(loadId("gr_huawei_pay_part_layout_alipay"));

        mLayoutWeicaht = (RelativeLayout) contentView.findViewById(loadId("gr_huawei_pay_part_layout_wechat"));

        mComfirmBtn = (Button) contentView.findViewById(loadId("gr_huawei_pay_comfirm"));

        mBackBtn.setVisibility(View.VISIBLE);

        //监听
        mBackBtn.setOnClickListener(this);

        mLayoutAlipay.setOnClickListener(this);

        mLayoutWeicaht.setOnClickListener(this);

        mComfirmBtn.setOnClickListener(this);


        if (mParams != null) {
            // Shows the list price and the amount actually paid side by side.
            mProductMoney.setText("¥" + mParams.getPrice());
            mPayMoney.setText("¥" + mParams.paidAmount);
        }

        // These fields are what enterSelect sends; they are set once here and not refreshed.
        payMoney = mParams.getPrice();
        serverId = "" + mParams.getServerId();
        orderid = mParams.orderID;


        if (hideAlipay == 1) {
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            mLayoutWeicaht.setVisibility(View.GONE);
        }

        //只剩一种支付方式时默认选中它
        if (hideAlipay == 1 && hideWx == 0) {
            // Only WeChat is left here; when neither flag is set no image is changed and mPayType
            // keeps its 0, so confirming pays by WeChat.
            mPayType = 0;
            enterSelect(0, false);
        }
        if (hideAlipay == 0 && hideWx == 1) {
            mPayType = 1;
            enterSelect(1, false);
        }
    }

    @Override
    public void onClick(View v) {

        // Back only dismisses; the checks below compare other views, so nothing else runs for it.
        if (v == mBackBtn) {
            dismiss();
        }

        //微信
        if (v == mLayoutWeicaht) {
            mPayType = 0;
            enterSelect(0, false);
        }
        //支付宝
        if (v == mLayoutAlipay) {
            mPayType = 1;
            enterSelect(1, false);
        }

        if (v == mComfirmBtn) {
            //确认支付
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(getActivity(), "支付系统正在维护");
                return;
            }
            // mPayType is the row last tapped or preselected.
            enterSelect(mPayType, true);
        }
    }

    /**
     * 选择支付方式
     *
     * @param type  1 支付宝 ；其他数字 微信
     * @param isGdt 是否为立即购买
     */
    private void enterSelect(int type, boolean isGdt) {

        if (!isGdt) { //首次点击
            if (type == 1) {
                // Exactly one of the two images shows the selected state.
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_huawei"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_huawei"));

            } else {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_huawei"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_huawei"));

            }

        } else { //再次进入对应支付方式
            if (mParams == null) {
                Log.i(YJPayHuaweiDialog.class.getName() + "", "toPay WdToBuyInfo is null");
                return;
            }

            // A default server id is also copied into the field that is sent.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
                serverId = mParams.getServerId();
            }

            // Only 0 and 1 reach a payment, and mPayType is never set to anything else in this
            // class.
            switch (type) {

                case 0: //微信

                    // The 0.6 and 0.4 ratios both scale the screen height, so on a 1080-pixel-high
                    // screen the install prompt is 648 by 432.
                    doPay(300, "微信", serverId, payMoney, orderid,
                            0.6f, 0.4f);

                    break;
                case 1: //支付宝

                    doPay(301, "支付宝", serverId, payMoney, orderid,
                            0.6f, 0.4f);

                    break;
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Asks the theme for a named pay layout, where YJPayDialog passes null.
        return loadLayout(getSDKTheme().payLayout("Huaweisdk"));
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
