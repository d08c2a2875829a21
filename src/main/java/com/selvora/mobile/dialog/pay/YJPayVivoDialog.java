/*
 * Shows a top-up-then-pay sheet titled "请先充值" where the user chooses WeChat or Alipay and
 * confirms, and the choice is passed to BasePayDialog.doPay. Construction copies ratio and the
 * hide flags. setupView binds the views, fills the coin and button texts, hides disabled methods
 * and calls applyDialogCompat last. onClick funnels taps into enterSelect, and mPayType carries
 * the selection between taps: 0 for WeChat (code 300), 1 for Alipay (code 301). Before paying,
 * enterSelect fills in a missing server id and product description on the shared SDKOrderParams.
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

public class YJPayVivoDialog extends BasePayDialog
        implements View.OnClickListener {
    private static final String TAG = "YJPayVivoDialog";
    private ImageView mCloseBtn;
    private TextView mTitleText;
    private TextView mGameCoin;
    private ImageView mImageAlipay;
    private ImageView mImageWeicaht;
    private LinearLayout mLayoutAlipay;
    private LinearLayout mLayoutWeicaht;
    private Button mConfirmBtn;
    private int payMoney;
    private String serverId;
    private String orderid;
    /**
     * Current method, 0 for WeChat or 1 for Alipay. It starts at 0 without repainting, so the
     * layout's own marks show until a tap or a single remaining method sets them.
     */
    private int mPayType = 0;
    private SDKOrderParams mParams;
    private int mRatio;
    private int hideAlipay = 0;
    private int hideWx = 0;

    /**
     * params must not be null, because ratio and both hide flags are read from it at once.
     */
    public YJPayVivoDialog(Activity activity, SDKOrderParams params) {
        super(activity);
        this.mParams = params;
        this.mRatio = params.ratio;
        this.hideAlipay = params.hideAlipay;
        this.hideWx = params.hideWx;
    }

    /**
     * close skips this class's own handling and calls the base dismiss directly.
     */
    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Vivosdk"));
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("yj_dialogWindowAnim");
    }

    @Override
    protected void setupView(View v) {
        mTitleText = (TextView)v.findViewById(loadId("gr_vivo_dialog_title_bar_titletext"));
        mImageAlipay = (ImageView)v.findViewById(loadId("gr_vivo_select_alipay"));
        mImageWeicaht = (ImageView)v.findViewById(loadId("gr_vivo_select_weichat"));
        mCloseBtn = (ImageView)v.findViewById(loadId("gr_vivo_dialog_title_bar_button_close"));
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn = (Button)v.findViewById(loadId("gr_vivo_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);
        mLayoutWeicaht = (LinearLayout)v.findViewById(loadId("gr_vivo_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);
        mLayoutAlipay = (LinearLayout)v.findViewById(loadId("gr_vivo_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);
        mGameCoin = (TextView)v.findViewById(loadId("gr_vivo_pay_game_coin"));
        if (mParams != null) {
            // The coin text is price times ratio, e.g. price 30 and ratio 10 give "300元宝". The
            // confirm button shows paidAmount instead.
            mGameCoin.setText((mParams.getPrice() * mRatio) + "元宝");
            mConfirmBtn.setText("去充值" + mParams.paidAmount + "元并支付");
        }
        mTitleText.setText("请先充值");
        Log.i(TAG, "onCreate");
        // payMoney stores the price, which is the amount later given to doPay. Concatenation turns
        // a null server id into the string "null" here, and it is swapped for "1" only on confirm.
        payMoney = mParams.getPrice();
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;
        if (hideAlipay == 1) {
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            mLayoutWeicaht.setVisibility(View.GONE);
        }
        // If just one method remains, it is selected and marked. With both hidden no default is
        // chosen, and confirm is refused.
        if (hideAlipay == 1 && hideWx == 0) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }
        if (hideAlipay == 0 && hideWx == 1) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }

        // Runs as the final step of setup, after every view is bound, filled and shown or hidden.
        applyDialogCompat();
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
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
        // Confirming with both methods hidden shows a maintenance toast through mContext and
        // returns before enterSelect.
        if (v == mConfirmBtn) {
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(mContext, "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }
    }

    /**
     * isSureType false repaints the two marks with the _vivo drawables, and true checks mParams
     * and calls doPay. Any type other than 1 marks WeChat when repainting, and only 0 or 1 start a
     * payment.
     */
    private void enterSelect(int type, boolean isSureType) {
        if (!isSureType) {
            if (type == 1) {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_vivo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_vivo"));
            } else {
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_vivo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_vivo"));
            }
        } else {
            if (mParams == null) {
                Log.i(TAG, "toPay WdToBuyInfo is null");
            } else {
                // Defaults are written into mParams itself. That includes the "1" server id and
                // the "商品" description. A default server id is also copied into the field
                // passed below.
                if (TextUtils.isEmpty(mParams.getServerId())) {
                    mParams.setServerId("1");
                    serverId = mParams.getServerId();
                }
                if (mParams.getProductDesc() == null) {
                    mParams.setProductDesc("商品");
                }
                // The codes follow the selection: 0 sends 300 with "微信", and 1 sends 301 with
                // "支付宝". The floats 0.55 and 0.35 are passed as given.
                switch (type) {
                    case 0:
                        doPay(300, "微信", serverId, payMoney, orderid, 0.55f, 0.35f);
                        break;
                    case 1:
                        doPay(301, "支付宝", serverId, payMoney, orderid, 0.55f, 0.35f);
                        break;
                }
            }
        }
    }
}
