/*
 * Binds a list of saved user accounts to rows of a list view, reusing inflated rows through a view
 * holder that caches the name text, the account-type icon and the delete icon. Layout, view and
 * drawable IDs are looked up by resource name through CommonUtils at run time. A tap on a row's
 * delete icon is passed on to the listener set with setOnDelete as the row's position.
 */
package com.a602.game602sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.interf.OnAcctountCheseListener;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.utils.CommonUtils;

import java.util.List;

/**
 *
 * 描述　:账号列表的适配器
 */

public class AccountListAdapter extends BaseAdapter {
    /**
     * Held by reference, so the rows reflect the caller's list as it is when the view next asks
     * for them.
     */
    private final List<UserInforBean> beanList;
    private final Context context;
    private OnAcctountCheseListener choese;
    private OnAcctountDeleteBackListener onDelete;

    public AccountListAdapter(Context context, List<UserInforBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolder myHolder;
        // A new row is inflated only when there is no recycled view, and its holder is stored as
        // the tag so later binds skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_item_account_list_layout"), null);
            myHolder = new MyHolder(context, convertView);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        //获取item的bean对象数据
        UserInforBean bean = beanList.get(position);
        String user_name = bean.getUser_name();
        String telephone_number = bean.getTelephone_number();

        //把数据刷新到item上
        if (!TextUtils.isEmpty(user_name)) {
            myHolder.tvListName.setText(user_name);
        } else {
            // Set explicitly so that a recycled row does not keep the previous account's name.
            myHolder.tvListName.setText( "");
        }

        // The alternate icon is used only when the phone number is non-empty and equals the user
        // name, for example user name "abc" with phone "abc"; any other case gets the default
        // icon.
        if(!TextUtils.isEmpty(telephone_number)&&TextUtils.equals(telephone_number, user_name)){
            myHolder.ivType.setImageResource(CommonUtils.getDrawableId(context,"s668wan_username_black"));
        }else{
            myHolder.ivType.setImageResource(CommonUtils.getDrawableId(context,"s668wan_user_icon"));
        }

        // A listener is set on every bind, so a recycled row reports its current position and not
        // the one it had before.
        myHolder.ivDeleteListName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing until setOnDelete has supplied a listener.
                if (onDelete != null) {
                    onDelete.onDelete(position);
                }

            }
        });

        return convertView;
    }

    public void setOnDelete(OnAcctountDeleteBackListener listener) {
        this.onDelete = listener;
    }

    /**
     * Caches the three child views of one row, found by ID name.
     */
    static class MyHolder {
        private final TextView tvListName;
        private final ImageView ivDeleteListName;
        private final ImageView ivType;

        public MyHolder(Context context, View view) {
            tvListName = (TextView) view.findViewById(CommonUtils.getVId(context, "tv_list_name"));

            ivDeleteListName = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_delete_list_name"));

            ivType = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_name_list_icon_type"));

        }
    }

}
