/*
 * Shows a payment sheet listing the app and product name, the price in yuan and a confirm row
 * whose label names the chosen method. Tapping WeChat or Alipay updates the check images, the row
 * backgrounds and the label, and confirming calls BasePayDialog.doPay. The constructor copies
 * ratio and the hide flags. setupView binds the views, adjusts the root's bottom margin and hides
 * disabled methods, and onClick routes taps through enterSelect. mPayType is the shared selection
 * and also indexes mPayTypeText, so 0 must stay WeChat (code 300) and 1 Alipay (code 301).
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.utils.Utils;

public class YJPayXiaomiDialog extends BasePayDialog
        implements View.OnClickListener {
    private static final String TAG = "YJPayXiaomiDialog";
    private ImageView mImageAlipay;
    private ImageView mImageWeicaht;
    private LinearLayout mLayoutAlipay;
    private LinearLayout mLayoutWeicaht;
    private LinearLayout mConfirmBtn;
    private TextView mConfirmBtnPrice;
    private TextView mGameCoin;
    private SDKOrderParams mParams;
    /**
     * Indexed by mPayType and by enterSelect's type, so the order must match the codes: index 0 is
     * WeChat and 1 is Alipay. A type outside 0 to 1 would throw ArrayIndexOutOfBoundsException
     * when the label is rebuilt.
     */
    private String[] mPayTypeText = { "微信", "支付宝" };
    private int mPayType = 0;
    private int mRatio;
    private int payMoney;
    private String serverId;
    private String orderid;
    private TextView mGameCoinPrice;
    private int hideAlipay = 0;
    private int hideWx = 0;

    /**
     * params must not be null, since ratio and both hide flags are read from it immediately.
     */
    public YJPayXiaomiDialog(Activity activity, SDKOrderParams params) {
        super(activity);
        this.mParams = params;
        this.mRatio = params.ratio;
        this.hideAlipay = params.hideAlipay;
        this.hideWx = params.hideWx;
    }

    /**
     * close calls the base dismiss directly.
     */
    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("Xiaomisdk"));
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View v) {
        // The root's layout params are cast to MarginLayoutParams to set an 8dp bottom margin,
        // converted to pixels for the device. If the root's params were not margin params, the
        // cast would throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.bottomMargin = Utils.dip2px(mContext, 8.0F);
        v.setLayoutParams(layoutParams);
        mImageAlipay = (ImageView) v.findViewById(loadId("gr_xiaomi_pay_select_iv_alipay"));
        mImageWeicaht = (ImageView) v.findViewById(loadId("gr_xiaomi_pay_select_iv_weichat"));
        mConfirmBtn = (LinearLayout) v.findViewById(loadId("gr_xiaomi_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);
        mLayoutWeicaht = (LinearLayout) v.findViewById(loadId("gr_xiaomi_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);
        mLayoutAlipay = (LinearLayout) v.findViewById(loadId("gr_xiaomi_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);
        mGameCoin = (TextView) v.findViewById(loadId("gr_xiaomi_pay_game_coin"));
        mGameCoinPrice = (TextView) v.findViewById(loadId("gr_xiaomi_pay_game_price"));
        mConfirmBtnPrice = (TextView) v.findViewById(loadId("gr_xiaomi_pay_comfirm_text"));
        if (mParams != null) {
            // The title is the app name joined to the product name with "-". The price line
            // appends ".00元" to the integer price, e.g. 6 gives "6.00元". The label uses paidAmount
            // and the method name at mPayType, which is still 0 here, giving "使用微信支付…元".
            mGameCoin.setText(Utils.getApplicationName((Activity) mContext) + "-" + mParams.getProductName());
            mGameCoinPrice.setText(mParams.getPrice() + ".00元");
            mConfirmBtnPrice.setText("使用" + mPayTypeText[mPayType] + "支付" + mParams.paidAmount + "元");
        }
        Log.i(TAG, "onCreate");
        // payMoney is the price that doPay receives, not paidAmount. A null server id becomes the
        // string "null" by concatenation until confirm replaces it with "1".
        payMoney = mParams.getPrice();
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;
        if (hideAlipay == 1) {
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            mLayoutWeicaht.setVisibility(View.GONE);
        }
        // When only one method remains, it is selected, and its mark, background and label are
        // updated. When both are hidden, no default is set.
        if (hideAlipay == 1 && hideWx == 0) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }
        if (hideAlipay == 0 && hideWx == 1) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }

        applyDialogCompat();
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Only the two method rows and the confirm row are handled here. Separate ifs suffice because
     * the views are distinct.
     */
    @Override
    public void onClick(View v) {
        if (v == mLayoutWeicaht) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }
        if (v == mLayoutAlipay) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }
        if (v == mConfirmBtn) {
            // With both methods hidden, a maintenance toast replaces the payment and enterSelect
            // is not reached.
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(mContext, "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }
    }

    /**
     * isSureType false shows the check image only on the chosen row, swaps the selected and
     * unselected backgrounds, and rewrites the confirm label. true fills in defaults and calls
     * doPay. Any type other than 1 selects the WeChat row visually.
     */
    private void enterSelect(int type, boolean isSureType) {
        if (!isSureType) {
            if (type == 1) {
                mImageAlipay.setVisibility(View.VISIBLE);
                mImageWeicaht.setVisibility(View.GONE);
                mLayoutAlipay
                        .setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_select_background")));
                mLayoutWeicaht
                        .setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_unselected_background")));
            } else {
                mImageAlipay.setVisibility(View.GONE);
                mImageWeicaht.setVisibility(View.VISIBLE);
                mLayoutAlipay
                        .setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_unselected_background")));
                mLayoutWeicaht
                        .setBackground(mContext.getResources().getDrawable(loadDrawable("yj_xiaomi_pay_select_background")));
            }
            // The label follows type, e.g. type 1 and paidAmount 6 give "使用支付宝支付6元".
            mConfirmBtnPrice.setText("使用" + mPayTypeText[type] + "支付" + mParams.paidAmount + "元");
        } else {
            if (mParams == null) {
                Log.i(TAG, "toPay WdToBuyInfo is null");
            } else {
                // The defaults are applied to mParams, and a default server id is also copied
                // into the field passed to doPay.
                if (TextUtils.isEmpty(mParams.getServerId())) {
                    mParams.setServerId("1");
                    serverId = mParams.getServerId();
                }
                if (mParams.getProductDesc() == null) {
                    mParams.setProductDesc("商品");
                }
                // 0 sends code 300 with "微信" and 1 sends 301 with "支付宝", together with serverId,
                // payMoney and orderid. The floats 0.55 and 0.35 pass through unchanged, and other
                // types start no payment.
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
