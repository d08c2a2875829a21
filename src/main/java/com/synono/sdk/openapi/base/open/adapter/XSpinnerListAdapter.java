/*
 * Backs a dropdown list whose rows are maps holding a text under ITEM_CONTENT and a Boolean
 * selection flag under ITEM_SELECTED. getView binds each row through a cached XSpinnerListItemView
 * holder and attaches two click handlers: tapping the row runs selectItem, and tapping the delete
 * icon runs removeItem. Both handlers change the shared dataList in place, call
 * notifyDataSetChanged so the visible rows are rebound from the updated maps, and only then report
 * to their listener. The list is passed in by the caller and mutated here, so the caller's own
 * list reflects removals and selection changes.
 */
package com.synono.sdk.openapi.base.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下拉视图适配器
 */
public class XSpinnerListAdapter extends BaseAdapter {

    //条目内容
    public static final String ITEM_CONTENT = "item_content";
    //条目是否选中
    public static final String ITEM_SELECTED = "item_selected";

    public Context mContext;
    //数据列表
    public List<Map<String, Object>> dataList;
    //删除按钮是否显示
    public boolean deleteItemViewIsShowed = false;
    //删除按钮监听器
    public OnDeleteItemClickListener deleteItemClickListener;
    //选中监听器
    public OnSpinnerItemSelectedListener itemSelectedListener;

    /**
     * Stores the caller's list itself rather than a copy. Either listener may be null, in which
     * case the matching event is simply not reported.
     */
    public XSpinnerListAdapter(Context context,
                               List<Map<String, Object>> dataList,
                               boolean deleteItemViewIsShowed,
                               OnSpinnerItemSelectedListener spinnerItemSelectedListener, OnDeleteItemClickListener deleteItemClickListener) {
        this.mContext = context;
        this.dataList = dataList;
        this.deleteItemViewIsShowed = deleteItemViewIsShowed;
        this.itemSelectedListener = spinnerItemSelectedListener;
        this.deleteItemClickListener = deleteItemClickListener;
    }

    /**
     * 删除条目
     *
     * @param contentText 条目内容
     * @param position    条目位置
     * @param view        删除按钮
     */
    private void removeItem(String contentText, int position, View view) {
        // The entry is located by matching its content text, not by position. With duplicate
        // texts, the first match in list order is the one removed; if nothing matches, the list
        // stays as it is.
        Iterator<Map<String, Object>> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            if (map != null
                    && map.get(ITEM_CONTENT) != null
                    && map.get(ITEM_CONTENT).equals(contentText)) {
                iterator.remove();
                // Stops after the first removal, so at most one entry is removed per click.
                break;
            }
        }
        // Rebinds the list before the callback runs, so the listener sees a list that already
        // lacks the removed row. The count passed to it is the size after removal, for example 2
        // when one of 3 rows was deleted.
        notifyDataSetChanged();
        if (deleteItemClickListener != null) {
            deleteItemClickListener.onSpinnerDeleteClick(position, contentText, dataList.size());
        }
    }

    /**
     * 选中条目
     *
     * @param mapData     当前选中条目的map
     * @param itemView    当前选中的条目
     * @param position    当前选中条目的位置
     * @param contentText 当前选中条目的内容
     * @param view        被点击的条目视图
     */
    private void selectItem(Map<String, Object> mapData, View itemView, int position, String contentText, View view) {
        // Clears the flag on every non-null entry first, which keeps at most one entry selected at
        // any time.
        for (Map<String, Object> map : dataList) {
            if (map != null) {
                map.put(ITEM_SELECTED, false);
            }
        }
        // Sets the flag on the exact map captured when the row was bound, not on a lookup by
        // position.
        mapData.put(ITEM_SELECTED, true);
        // The rebind makes getView re-read ITEM_SELECTED, which moves the red dot from the old row
        // to the new one.
        notifyDataSetChanged();
        if (itemSelectedListener != null) {
            itemSelectedListener.onSpinnerItemSelected(itemView, position, contentText);
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty dropdown.
        return null != dataList ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XSpinnerListItemView listItemView = null;
        View contentView;

        //赋值
        if (convertView == null) {
            // A new row view is inflated only when there is no recycled view, and its holder is
            // stored as the tag so later binds skip the findViewById lookups.
            contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutId(mContext, "jy_sdk_spinner_view_listview_item_layout"), null);
            //赋值Holder
            listItemView = new XSpinnerListItemView().build(mContext, contentView);
            //保存赋值后的Holder
            contentView.setTag(listItemView);
        } else {
            contentView = convertView;
            // A recycled view always carries the holder set when it was first inflated, so the
            // cast holds.
            listItemView = (XSpinnerListItemView) contentView.getTag();
        }
        //获取当前条目的map
        Map<String, Object> mapData = dataList.get(position);
        //获取条目的内容
        String contentText = (String) mapData.get(ITEM_CONTENT);
        //获取当前条目是否被选中
        boolean selected = false;
        // A missing flag counts as not selected. A non-null value is unboxed as a boolean.
        if (mapData.get(ITEM_SELECTED) != null) {
            selected = (boolean) mapData.get(ITEM_SELECTED);
        }
        //给控件赋值
        listItemView.setContentText(contentText);
        // GONE removes the delete icon from the layout entirely, so the row's width changes with
        // this flag.
        listItemView.showDeleteView(deleteItemViewIsShowed);
        // INVISIBLE keeps the dot's space, so rows stay aligned whether or not they are selected.
        listItemView.showRedDotView(selected);
        //标签被点击
        View itemView = listItemView.getItemView();
        int finalPosition = position;
        String finalContentText1 = contentText;
        // Listeners are set again on every bind because recycled views would otherwise still hold
        // the previous row's map and position.
        contentView.setOnClickListener(view -> {
            //设置选中状态
            selectItem(mapData, itemView, finalPosition, finalContentText1, view);
        });
        //标签的删除按钮被点击
        String finalContentText = contentText;
        // The delete icon has its own listener, so a tap on the icon is not also handled as a row
        // selection.
        listItemView.addDeleteOnClickListener(view -> {
            //移除数据
            removeItem(finalContentText, finalPosition, view);
        });
        return contentView;
    }

    /**
     * 移除监听
     */
    public interface OnDeleteItemClickListener {

        /**
         * 删除按钮被点击
         *
         * @param position    条目位置
         * @param contentText 条目内容
         * @param count       还剩多少个条目
         */
        void onSpinnerDeleteClick(int position, String contentText, int count);

    }

    /**
     * 条目被选中监听
     */
    public interface OnSpinnerItemSelectedListener {

        /**
         * 条目选中
         *
         * @param itemView    条目View
         * @param position    条目位置
         * @param contentText 条目内容String
         */
        void onSpinnerItemSelected(View itemView, int position, String contentText);

    }

    /**
     * 标签ViewHolder
     * 借助ResourcesUtils工具类动态获取控件id
     */
    public static class XSpinnerListItemView {

        public View itemView;
        //文字标签
        public TextView contentTv;
        //删除标签Iv
        public ImageView deleteIv;
        //红点标签Iv
        public ImageView redDotIv;

        /**
         * Instances are created only by the adapter, through new
         * XSpinnerListItemView().build(...).
         */
        private XSpinnerListItemView() {
        }

        /**
         * 添加删除标签按或者钮的监听
         *
         * @param listener 删除按钮监听
         */
        public void addDeleteOnClickListener(View.OnClickListener listener) {
            // Each holder method checks for null because build can leave a view field null when
            // the layout lacks that id.
            if (deleteIv != null) {
                deleteIv.setOnClickListener(listener);
            }
        }

        /**
         * 构造标签ViewHolder
         *
         * @param itemView 父View
         * @return xSpinnerListItemView
         */
        public XSpinnerListItemView build(Context context, View itemView) {
            // Resolves the child ids by resource name at runtime through ResourcesUtils, so the
            // layout and ids must exist under these exact names.
            this.itemView = itemView;
            //contentTv控件
            contentTv = (TextView) itemView.findViewById(ResourcesUtils.getViewID(context, "jy_sdk_spinner_view_listview_item_contentTv"));
            //deleteIv控件
            deleteIv = (ImageView) itemView.findViewById(ResourcesUtils.getViewID(context, "jy_sdk_spinner_view_listview_item_deleteIv"));
            //redDotIv控件
            redDotIv = (ImageView) itemView.findViewById(ResourcesUtils.getViewID(context, "jy_sdk_spinner_view_listview_item_redDotIv"));
            return this;
        }

        /**
         * 获取标签视图
         *
         * @return view 标签视图
         */
        public View getItemView() {
            return itemView;
        }

        /**
         * 设置标签内容文字
         *
         * @param contentText 标签文字
         */
        public void setContentText(String contentText) {
            if (contentTv != null) {
                contentTv.setText(contentText);
            }
        }

        /**
         * 显示标签删除按钮
         *
         * @param isShow true是显示标签删除按钮，false反之
         */
        public void showDeleteView(boolean isShow) {
            if (deleteIv != null) {
                this.deleteIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * 显示标签选中的标注样式
         *
         * @param isShow true是显示标签红点，false反之
         */
        public void showRedDotView(boolean isShow) {
            if (redDotIv != null) {
                this.redDotIv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        }

    }

}
