/*
 * Presents a payment-method picker for one order described by SDKOrderParams. setupView binds the
 * method rows, fills in the coin and price labels, picks between the Alipay and phone-card rows,
 * and caches price, server id and order id from the params. A click on the WeChat or Alipay row
 * goes through enterSelect, which writes defaults into the params and calls doPay with method code
 * 300 or 301 and a popup size from getPopSize. The other method rows only show an intercept
 * notice. close puts the screen back to portrait when the orientation flag is set, then dismisses
 * the dialog.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.ScreenUtils;

public class YJPayYsdkDialog extends BasePayDialog implements View.OnClickListener {
    private static final String TAG = "YJPayYsdkDialog";
    private ImageView mCloseBtn;
    private RelativeLayout mLayoutWeicaht;
    private RelativeLayout mLayoutAlipay;
    private RelativeLayout mLayoutQQWallet;
    private RelativeLayout mLayoutQQCoin;
    private RelativeLayout mLayoutQQCard;
    private RelativeLayout mLayoutPhoneCard;
    private TextView mTitleText;

    private TextView mGameCoin;
    private TextView mRmbCoin;
    private int payMoney;
    private String serverId;
    private String orderid;
    private boolean isPaying = false;
    private int mPayType = 0;
    private int hideAlipay;
    private int mRatio;//元宝比例
    /**
     * Read by close: when this is true and the saved SDK orientation is portrait, close requests
     * portrait again and resets the flag.
     */
    private boolean isChangeScreenOrientation = false;
    private SDKOrderParams mParams;

    /**
     * params must not be null, since its Alipay flag and ratio are read here. Both values stay
     * fixed for the life of the dialog.
     */
    public YJPayYsdkDialog(Activity context, SDKOrderParams params) {
        super(context, ResLoader.get(context).style("yj_PayDialog_ysdk"));
        mParams = params;
        hideAlipay = mParams.hideAlipay;
        mRatio = mParams.ratio;

    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().payLayout("YSDK"));
    }

    @Override
    protected void setupView(View contentView) {
        mCloseBtn = contentView.findViewById(loadId("gr_ysdk_dialog_title_bar_button_close"));
        mCloseBtn.setOnClickListener(this);
        mTitleText = contentView.findViewById(loadId("gr_ysdk_dialog_title_bar_titletext"));

        //初始化支付方式view对象
        mLayoutWeicaht = contentView.findViewById(loadId("gr_ysdk_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);

        mLayoutAlipay = contentView.findViewById(loadId("gr_ysdk_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);

        mLayoutQQWallet = contentView.findViewById(loadId("gr_ysdk_pay_part_layout_qqwallet"));
        mLayoutQQWallet.setOnClickListener(this);

        mLayoutQQCoin = contentView.findViewById(loadId("gr_ysdk_pay_part_layout_qqcoin"));
        mLayoutQQCoin.setOnClickListener(this);

        mLayoutQQCard = contentView.findViewById(loadId("gr_ysdk_pay_part_layout_qqcard"));
        mLayoutQQCard.setOnClickListener(this);

        mLayoutPhoneCard = contentView.findViewById(loadId("gr_ysdk_pay_part_layout_phonecard"));
        mLayoutPhoneCard.setOnClickListener(this);

        mGameCoin = contentView.findViewById(loadId("gr_ysdk_pay_game_coin"));
        mRmbCoin = contentView.findViewById(loadId("gr_ysdk_pay_rmb_coin"));
        if (mParams.getProductName() != null) {
            // The coin count is price times mRatio: a price of 6 with a ratio of 10 shows "元宝 ×
            // 60". Both labels are filled only when a product name is set.
            mGameCoin.setText("元宝 × " + mParams.getPrice() * mRatio);
        }
        if (mParams.getProductName() != null) {
            mRmbCoin.setText("￥" + mParams.paidAmount);
        }
        mTitleText.setText("确认支付方式");


        // A nonzero hideAlipay shows the Alipay row and hides the phone-card row, and zero does
        // the opposite, so exactly one of the two rows is visible.
        if (hideAlipay != 0) {
            mLayoutAlipay.setVisibility(View.VISIBLE);
            mLayoutPhoneCard.setVisibility(View.GONE);
        } else {
            mLayoutAlipay.setVisibility(View.GONE);
            mLayoutPhoneCard.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "onCreate");

        // These values are copied once here; enterSelect refreshes serverId when it fills in the
        // default, so doPay sees that default on the same click.
        payMoney = mParams.getPrice();
        serverId = mParams.getServerId() + "";
        orderid = mParams.orderID;
        applyDialogCompat();
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getWindowAnimationsId() {
        return loadStyle("yj_dialogWindowAnim");
    }


    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            dismiss();
        } else {
            // The popup size is worked out on every click other than close, before the code knows
            // which row was hit.
            int[] size = getPopSize(getActivity());
            if (v == mLayoutWeicaht) { //微信
                mPayType = 0;
                enterSelect(0, size[0], size[1]);
            }
            if (v == mLayoutAlipay) { //支付宝
                mPayType = 1;
                enterSelect(1, size[0], size[1]);
            }
            // These rows start no payment. They only open a notice that points the user to WeChat,
            // sized like the payment popup.
            if (v == mLayoutQQWallet || v == mLayoutQQCoin || v == mLayoutQQCard || v == mLayoutPhoneCard) {
                showPayInterceptDialog(getActivity(), "该支付方式暂未开通，请选择微信支付！", size[0], size[1]);
            }
        }
    }

    private void enterSelect(int i, int w, int h) {
        // With no params nothing is paid, and the click only writes a log line.
        if (mParams == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }

        // Defaults are written back into the shared params object, so they stay in place for later
        // clicks and for any other holder of these params.
        if (TextUtils.isEmpty(mParams.getServerId())) {
            mParams.setServerId("1");
            serverId = mParams.getServerId();
        }
        if (mParams.getProductDesc() == null) {
            mParams.setProductDesc("商品");
        }
        // Code 300 goes with the WeChat label and 301 with Alipay. Any other index pays nothing.
        switch (i) {
            case 0: //微信
                doPay(300, "微信", serverId, payMoney, orderid, w, h);
                break;
            case 1: //支付宝
                doPay(301, "支付宝", serverId, payMoney, orderid, w, h);

                break;
        }
    }


    // width is half of the longer screen side, height 0.4 of the shorter one
    private int[] getPopSize(Context mActivity){

        int with = ScreenUtils.getScreenWidth(mActivity);
        int hight = ScreenUtils.getScreenHeight(mActivity);
        boolean isH = with > hight;
        // The scale is 0.4 in either orientation.
        float scale = isH ? 0.4f : 0.4f;
        // In portrait the three arithmetic steps swap the sides without a temporary variable, so
        // with ends up as the longer side. For example, 1080x1920 becomes 1920x1080, which gives
        // {960, 432}.
        if(!isH){
            with += hight;
            hight = with - hight;
            with = with - hight;
        }
        int w = (int) (with * 0.5f);
        int h = (int) (hight * scale);

        return new int[]{w, h};
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void close() {
        // Orientation is restored only when the flag is set and the saved state is portrait.
        // Otherwise the flag keeps its value, and the dialog is dismissed either way.
        if (isChangeScreenOrientation) {
            if (YJState.get().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isChangeScreenOrientation = false;
            }
        }
        super.dismiss();
    }
}
