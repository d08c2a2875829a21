/*
 * Shows a full-screen payment sheet where the user picks WeChat or Alipay and confirms, then hands
 * the order to doPay from BasePayDialog. The constructor copies ratio and the two hide flags from
 * SDKOrderParams. setupView binds the views, fills the amount texts and hides disabled methods,
 * and onClick routes taps through enterSelect. enterSelect either repaints the selection marks
 * (isSureType false) or starts payment (true). mPayType carries the choice between taps: 0 means
 * WeChat and code 300, 1 means Alipay and code 301.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;

public class YJPayOppoDialog extends BasePayDialog
        implements View.OnClickListener {

    private ImageView mBackBtn;
    private TextView mPayMoney;
    private ImageView mImageAlipay;
    private ImageView mImageWeicaht;
    private RelativeLayout mLayoutAlipay;
    private LinearLayout mLayoutWeicaht;
    private Button mComfirmBtn;
    private SDKOrderParams mParams;
    /**
     * Selected method, 0 for WeChat and 1 for Alipay. It starts at 0 with no mark repainted, so
     * the layout's own marks show until a tap or a single remaining method sets them.
     */
    private int mPayType = 0;
    private int payMoney;
    private String serverId;
    private String orderid;
    private int mRatio;
    /**
     * Both hide flags are compared only with 1: a value of 1 hides that method, and any other
     * value leaves it shown.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;

    /**
     * params must not be null, since ratio and both hide flags are read from it here, before
     * setupView runs.
     */
    public YJPayOppoDialog(Activity activity, SDKOrderParams params) {
        super(activity);
        this.mParams = params;
        this.mRatio = params.ratio;
        this.hideAlipay = params.hideAlipay;
        this.hideWx = params.hideWx;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getBackgroundDrawableId() {
        return android.R.color.white;
    }

    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("yj_dialogWindowAnim");
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getContentLayoutId() {
        // The layout name comes from the SDK theme's payLayout for the key "Opposdk" and is then
        // resolved to an id.
        return loadLayout(getSDKTheme().payLayout("Opposdk"));
    }

    @Override
    protected void setupView(View v) {
        mBackBtn = (ImageView) v
                .findViewById(loadId("gr_oppo_dialog_title_bar_button_back"));
        mPayMoney = (TextView) v.findViewById(loadId("gr_oppo_dialog_pay_money"));
        mImageAlipay = (ImageView) v.findViewById(loadId("gr_oppo_select_alipay"));
        mImageWeicaht = (ImageView) v.findViewById(loadId("gr_oppo_select_weichat"));
        mLayoutAlipay = (RelativeLayout) v.findViewById(loadId("gr_oppo_pay_part_layout_alipay"));
        mLayoutWeicaht = (LinearLayout) v.findViewById(loadId("gr_oppo_pay_part_layout_weichat"));
        mComfirmBtn = (Button) v.findViewById(loadId("gr_oppo_pay_comfirm"));

        mBackBtn.setOnClickListener(this);
        mLayoutAlipay.setOnClickListener(this);
        mLayoutWeicaht.setOnClickListener(this);
        mComfirmBtn.setOnClickListener(this);

        if (mParams != null) {
            // The coin label is price times ratio, e.g. price 6 and ratio 10 show "60元宝". The
            // button shows paidAmount, a separate field from the price later sent to doPay.
            mPayMoney.setText((mParams.getPrice() * mRatio) + "元宝");
            mComfirmBtn.setText("支付" + mParams.paidAmount + "元");
        }
        // payMoney keeps the price, not paidAmount, and it is what doPay receives. serverId is
        // built by string concatenation, so a null id becomes the text "null" until enterSelect
        // replaces it at confirm time.
        payMoney = mParams.getPrice();
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;
        if (hideAlipay == 1) {
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            mLayoutWeicaht.setVisibility(View.GONE);
        }
        // When exactly one method is left it is preselected and marked: WeChat (0) if Alipay is
        // hidden, Alipay (1) if WeChat is hidden. With both hidden neither branch runs, and
        // confirm later shows a toast.
        if (hideAlipay == 1 && hideWx == 0) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }
        if (hideAlipay == 0 && hideWx == 1) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-if, but the four views are distinct, so at most
        // one branch matches a tap.
        if (v == mBackBtn) {
            dismiss();
        }
        if (v == mLayoutWeicaht) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }
        if (v == mLayoutAlipay) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }
        if (v == mComfirmBtn) {
            // With both methods hidden, the payment system is reported as under maintenance and no
            // payment starts.
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(getActivity(), "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }
    }

    /**
     * isSureType false only swaps the two selection drawables, and true checks mParams and calls
     * doPay with the code for type. A type other than 1 paints the WeChat mark, and on confirm
     * only 0 or 1 match a case, so other values pay nothing.
     */
    private void enterSelect(int type, boolean isSureType) {
        if (!isSureType) {
            if (type == 1) {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_oppo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_oppo"));
            } else {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_oppo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_oppo"));
            }
        } else {
            if (mParams == null) {
                Log.i(YJPayOppoDialog.class.getName(), "toPay WdToBuyInfo is null");
            } else {
                // A default id is set on mParams and copied into the serverId field that is sent.
                if (TextUtils.isEmpty(mParams.getServerId())) {
                    mParams.setServerId("1");
                    serverId = mParams.getServerId();
                }
                // Code 300 or 301 and its label go to doPay together with serverId, payMoney and
                // orderid. The floats 0.6 and 0.4 are passed through unchanged.
                switch (type) {
                    case 0:
                        doPay(300, "微信", serverId, payMoney, orderid, 0.6f, 0.4f);
                        break;
                    case 1:
                        doPay(301, "支付宝", serverId, payMoney, orderid, 0.6f, 0.4f);
                        break;
                }
            }
        }
    }
}
