/*
 * Lists the accounts bound to a phone number. setupView shows a progress view, hides the list and
 * the empty view, and then sends action 217 with the phone. notifyDataChanged handles only 217: it
 * swaps the progress view for the list, and it either fills a fresh adapter from result.data when
 * ret is 1 or shows the empty view. Tapping an account row sends 106 with that account name. Back
 * and confirm both just dismiss, and the customer link opens the customer dialog before
 * dismissing.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;

import java.util.List;

public class YJBoundAccountDialog extends YJBaseDialog implements View.OnClickListener {

	private View btnBack;
	private View progressView;
	private View emptyView;
	private ListView lvAccount;
	private Button btnConfirm;
	private TextView tvCustomer;
	private String phone;
	/**
	 * Stays null until a successful 217 reply arrives, and the adapter treats null as zero rows.
	 */
	private List<AccountInfo> accountInfoList;

	public YJBoundAccountDialog(Context context,String phone) {
		super(context);
		this.phone = phone;
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().bindAccountLayout());
	}

	@Override
	public void notifyDataChanged(int action, Object data) {
		if(action == 217){
			progressView.setVisibility(View.GONE);
			lvAccount.setVisibility(View.VISIBLE);
			HistoryLoginResultBean result = (HistoryLoginResultBean) data;
			if (result != null && result.ret == 1) {
				accountInfoList = result.data;
				AccountAdapter adapter = new AccountAdapter();
				// A new adapter is set on each successful reply instead of refreshing an existing
				// one.
				lvAccount.setAdapter(adapter);
			}else{
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack || v == btnConfirm){
			dismiss();
		}else if(v == tvCustomer){
			showCustomerDialog();
			dismiss();
		}
	}

	@Override
	protected void setupView(View root) {
		setTitleText(loadString("yj_bound_account_title_text"));
		btnBack = getCloseButton(root, -1);
		btnBack.setOnClickListener(this);
		progressView = root.findViewById(loadId("yj_pv_bound_progress"));
		emptyView = root.findViewById(loadId("yj_view_bound_account_empty"));
		lvAccount = root.findViewById(loadId("yj_lv_bound_account"));
		tvCustomer = root.findViewById(loadId("yj_tv_bound_account_customer"));
		// Wraps the layout's existing text in a u tag so it renders underlined.
		tvCustomer.setText(Html.fromHtml("<u>"+tvCustomer.getText().toString()+"</u>"));
		tvCustomer.setOnClickListener(this);

		btnConfirm = root.findViewById(loadId("yj_btn_bound_account_confirm"));
		btnConfirm.setOnClickListener(this);
		// Once an adapter is set, ListView itself toggles between the list and emptyView by row
		// count. The explicit visibility calls below show only the progress view until the reply
		// arrives.
		lvAccount.setEmptyView(emptyView);
		progressView.setVisibility(View.VISIBLE);
		lvAccount.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		showLogo(!isHideLogo());
		applyDialogCompat();
		Bundle bundle = new Bundle();
		bundle.putString("ActionCode.Argument.phone", phone);
		// The request goes out only after every view is bound, because notifyDataChanged touches
		// progressView, lvAccount and emptyView.
		sendAction(217, bundle);
	}

	private class AccountAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return accountInfoList == null ? 0 : accountInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountInfoList == null ? null : accountInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Each row view is inflated once, and its Holder is cached in the tag so recycled
			// views skip findViewById.
			if (convertView == null) {
				LayoutInflater inflate = LayoutInflater.from(getContext());
				convertView = inflate.inflate(loadLayout(getSDKTheme().findPwdAccountItemLayout()), null);
				holder = new Holder();
				holder.tvAccount = convertView.findViewById(loadId("yj_tv_item_bound_account"));
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.tvAccount.setText(accountInfoList.get(position).getName());
			// The listener is set again on every bind, so a recycled view sends the name at its
			// current position.
			holder.tvAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ActionCode.Argument.account", accountInfoList.get(position).getName());
					sendAction(106, bundle);
				}
			});
			return convertView;
		}

		class Holder{
			TextView tvAccount;
		}
	}
}
