/*
 * Drives a payment center dialog that shows the amount to pay, any discount and a service phone,
 * and starts a payment by WeChat, Alipay or a balance-style option. updateView copies price,
 * server id and order id from mParams into fields, and startPay and expandPay send those fields to
 * the listener. Tapping a WeChat or Alipay row pays at once; the pay button instead uses payType,
 * which the radio group keeps current, and sends the balance options through a confirmation dialog
 * that ends in action 401. Each constructor call overwrites the static instance that getInstance
 * returns.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJPayDialog extends BasePayDialog implements View.OnClickListener {

    private static final String TAG = "YJPayDialog";

    /**
     * Null until the first dialog is built; afterwards the newest one, which the close branch of
     * onClick also uses.
     */
    private static YJPayDialog instance;
    private TextView tvPhone;
    private Button payBtn;
    private ImageView ivClose;
    private RelativeLayout layoutWeicaht;
    private RelativeLayout layoutAlipay;
    private TextView tvGameMoney;
    private TextView tvPaidAmount;
    private TextView tvWechatDiscount;
    private TextView tvAlipayDiscount;
    private RadioGroup payGroup;
    private RadioButton wechatRb;
    private RadioButton alipayRb;
    private RadioButton balanceRb;

    /**
     * Holds one of the base constants; the WECHAT default means the pay button pays by WeChat if
     * no radio button was changed.
     */
    private int payType = WECHAT;

    private String serverId;
    /**
     * These three are filled by updateView and sent as serverId, payCount and order.
     */
    private int payMoney;
    private String orderid;

    private SDKOrderParams mParams;

    //游戏币支付
    private int expandPay;
    /**
     * Both are read only in setupView, which fills empty ones with defaults, so values set after
     * setupView runs are not shown.
     */
    private String paymentDesc;
    private String paymentIconName;

    public YJPayDialog(Activity activity, SDKOrderParams wdOrderParams) {
        // An expandPay of zero leaves the balance option as the layout defines it.
        this(activity, wdOrderParams, 0);
    }

    /**
     * expandPay decides the balance option: 101 maps it to BALANCE, 102 to PLATFORM_COIN, and the
     * same code is sent as payType in action 401.
     */
    public YJPayDialog(Activity activity, SDKOrderParams wdOrderParams, int expandPay) {
        super(activity);
        instance = this;
        this.mParams = wdOrderParams;
        this.expandPay = expandPay;
    }

    public static YJPayDialog getInstance(){
        return instance;
    }

    /**
     * Defaults are written into mParams, and a default server id is also copied into the field
     * passed to doPay. Landscape uses larger ratios; with height 1080 the popup is 702x486.
     */
    private boolean startPay(int payType, String title) {
        if (mParams == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return false;
        }
        // Otherwise serverId keeps the value updateView copied in.
        if (TextUtils.isEmpty(mParams.getServerId())) {
            mParams.setServerId("1");
            serverId = mParams.getServerId();
        }
        if (mParams.getProductDesc() == null) {
            mParams.setProductDesc("商品");
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthFactor;
        float heightFactor;
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            widthFactor = 0.65f;
            heightFactor = 0.45f;
        } else {
            widthFactor = 0.35f;
            heightFactor = 0.25f;
        }
        // False when the app is missing or no listener is set; the calls in onClick ignore this
        // result.
        return doPay(payType, title, serverId, payMoney, orderid, widthFactor, heightFactor);
    }

    @Override
    public void close() {
        // Closing this dialog only dismisses it.
        super.dismiss();
    }

    @Override
    protected int getContentLayoutId() {
        // Passes null where the other pay dialog passes a layout name.
        return loadLayout(getSDKTheme().payLayout(null));
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // The checks aren't chained with else, but each compares against a different view, so one
        // click matches at most one branch.
        if (v == ivClose) {
            if (instance != null) {
                instance.dismiss();
            }
        }
        if (v == layoutWeicaht) {
            // 300 is the WeChat channel code and 301 the Alipay one; tapping a row pays
            // immediately without the pay button.
            startPay(300, "微信");
        }
        if (v == layoutAlipay) {
            startPay(301, "支付宝");
        }
        if (v == payBtn) {
            if (payType == WECHAT) {
                startPay(300, "微信");
            } else if (payType == ALIPAY) {
                startPay(301, "支付宝");
            } else if (payType == BALANCE || payType == PLATFORM_COIN) {
                // payMoney fills the %s, so a price of 6 reads 确认支付6元？.
                YJMessageTipsDialog messageTipsDialog = new YJMessageTipsDialog(getActivity(), "提示", String.format("确认支付%s元？", payMoney),"确认","取消");
                messageTipsDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandPay(payType);
                    }
                });
                messageTipsDialog.show();
            }
        }
    }

    /**
     * Only the reference changes; the shown amounts and the sent fields follow it after the next
     * updateView.
     */
    public void setPayParams(SDKOrderParams wdOrderParams) {
        this.mParams = wdOrderParams;
    }

    /**
     * 透传参数
     * 设置支付方式显示的内容
     *
     * @param paymentDesc 如：美团余额/支付宝/微信
     */
    public void setPaymentDesc(String paymentDesc) {
        this.paymentDesc = paymentDesc;
    }

    /**
     * 透传参数
     * 设置支付方式显示的图标
     *
     * @param icon 如：hx_icon_platform_coin
     */
    public void setPaymentIcon(String icon) {
        this.paymentIconName = icon;
    }

    private void expandPay(int payTyep) {
        // Without a listener nothing is sent and no message is shown.
        if (actionListener != null) {
            Bundle args = new Bundle();
            args.putString("ActionCode.Argument.serverId", serverId);
            args.putString("ActionCode.Argument.payCount", String.valueOf(payMoney));
            args.putString("ActionCode.Argument.order", orderid);
            args.putString("ActionCode.Argument.ext", mParams.getExtension());
            args.putString("ActionCode.Argument.roleId", mParams.getRoleId());
            // This is the code given to the constructor, such as 101 or 102, not the payType
            // constant.
            args.putInt("ActionCode.Argument.payType", expandPay);
            // 401 is the action code for balance payments, separate from the 300 and 301 channel
            // codes.
            actionListener.handleAction(401, this, args);
        }
    }

    @Override
    protected void setupView(final View contentView) {
        // The close button may be missing from the layout; the two pay rows below are used without
        // checks, so the layout must hold them.
        ivClose = (ImageView) getCloseButton(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (ivClose != null) {
            ivClose.setOnClickListener(this);
        }
        layoutWeicaht = (RelativeLayout) contentView.findViewById(loadId("gr_pay_gaore_layout_wechat"));
        layoutWeicaht.setOnClickListener(this);

        layoutAlipay = (RelativeLayout) contentView.findViewById(loadId("gr_pay_gaore_layout_alipay"));
        layoutAlipay.setOnClickListener(this);

        tvGameMoney = (TextView) contentView.findViewById(loadId("gr_pay_paymoney_gaore"));
        tvPaidAmount = (TextView) contentView.findViewById(loadId("df_tv_paid_amount"));
        tvPhone = (TextView) contentView.findViewById(loadId("gr_pay_gaore_kf_phone"));

        tvWechatDiscount = (TextView) contentView.findViewById(loadId("gr_pay_gaore_layout_wechat_discount"));
        tvAlipayDiscount = (TextView) contentView.findViewById(loadId("gr_pay_gaore_layout_alipay_discount"));

        payGroup = (RadioGroup) contentView.findViewById(loadId("yj_pay_radio_group"));
        wechatRb = (RadioButton) contentView.findViewById(loadId("yj_pay_wechat_rb"));
        alipayRb = (RadioButton) contentView.findViewById(loadId("yj_pay_alipay_rb"));
        balanceRb = (RadioButton) contentView.findViewById(loadId("yj_pay_balance_rb"));

        payBtn = (Button) contentView.findViewById(loadId("gr_pay_gaore_pay_btn"));
        // The pay button is optional; without it only the row taps start a payment.
        if (payBtn != null) {
            payBtn.setOnClickListener(this);
        }

        if (payGroup != null) {
            payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int radioButtonId) {

                    // The id is read back from the group; a checked button other than the three,
                    // or no check at all, leaves payType unchanged.
                    int checkedId = group.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) contentView.findViewById(checkedId);
                    if (radioButton == wechatRb) {
                        payType = WECHAT;
                    } else if (radioButton == alipayRb) {
                        payType = ALIPAY;
                    } else if (radioButton == balanceRb) {
                        payType = (expandPay == 101) ? BALANCE : PLATFORM_COIN;
                    }
                }
            });
        }

        // The option starts hidden and reappears only for codes 101 and 102, so any other positive
        // code keeps it hidden.
        if (expandPay > 0 && balanceRb != null) {
            balanceRb.setVisibility(View.GONE);
            try {

                if (expandPay == 101 || expandPay == 102) {
                    balanceRb.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(paymentDesc)) {
                        paymentDesc = "平台币";
                    }

                    if (TextUtils.isEmpty(paymentIconName)) {
                        paymentIconName = "hx_icon_platform_coin";
                    }

                    // loadDrawable turns the name into a resource id; if loading fails with an
                    // exception, the catch below hides the option again.
                    Drawable drawLeft = getContext().getResources().getDrawable(loadDrawable(paymentIconName));

                    Drawable drawRight = getContext().getResources().getDrawable(loadDrawable("mh_payment_sel"));

                    balanceRb.setCompoundDrawablesWithIntrinsicBounds(drawLeft, null, drawRight, null);
                    balanceRb.setText(paymentDesc);
                }
            } catch (Exception ex) {
                Log.e("设置支付方式失败");
                balanceRb.setVisibility(View.GONE);
            }
        }

        // The service phone comes from shared preferences; when it is empty the label is hidden
        // instead of showing a bare prefix.
        String kfPhoneNum = YJSharePreferences.getString(mContext, "yj_customer_phonenum");
        if (tvPhone != null) {
            if (!TextUtils.isEmpty(kfPhoneNum)) {
                tvPhone.setText("客服电话：" + kfPhoneNum);
            } else {
                tvPhone.setVisibility(View.GONE);
            }
        }

        setTitleText("支付中心");
        Log.i(TAG, "onCreate");
        // Fields are filled here so that a tap right after the dialog opens sends the current
        // order.
        updateView();

        applyDialogCompat();
    }

    @Override
    public void show() {
        super.show();

    }

    public void updateView() {
        if (mParams != null) {
            tvGameMoney.setText("" + mParams.paidAmount);
            if (tvPaidAmount != null) {
                String last = mParams.paidAmount;
                //由于先前支持中文和数字混合 数字后面带中文 例如 1元
                float f = StringUtils.string2Num(last.replace("元",""), 0.0f).floatValue();
                // If the parse yields 12.5 the label reads 12.50; with the 0.0 fallback it reads
                // 0.00.
                tvPaidAmount.setText(String.format("%.2f", f));
            }
            payMoney = mParams.getPrice();
            // String concatenation turns a null server id into the text null, so this field is
            // never null.
            serverId = "" + mParams.getServerId();
            orderid = mParams.orderID;

                // One discount text is shown on both channels, or both discount labels are hidden.
                if(TextUtils.isEmpty(mParams.discount)){
                    tvWechatDiscount.setVisibility(View.GONE);
                    tvAlipayDiscount.setVisibility(View.GONE);
                }else{
                    tvWechatDiscount.setVisibility(View.VISIBLE);
                    tvAlipayDiscount.setVisibility(View.VISIBLE);
                    tvWechatDiscount.setText("" + mParams.discount);
                    tvAlipayDiscount.setText("" + mParams.discount);
                }

                // Only the value 1 hides a row, and nothing here shows it again, so a later call
                // with 0 keeps it hidden; the radio buttons are not affected.
                if (mParams.hideAlipay == 1) {
                    layoutAlipay.setVisibility(View.GONE);
                }
                if (mParams.hideWx == 1) {
                    layoutWeicaht.setVisibility(View.GONE);
                }
        }
    }
}
