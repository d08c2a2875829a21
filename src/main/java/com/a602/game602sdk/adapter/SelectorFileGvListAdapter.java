/*
 * Fills a grid with file entries, showing each entry's name and bitmap and marking video files
 * with an extra icon. Rows are recycled through a view holder cached in the view's tag, and their
 * IDs are resolved by resource name through CommonUtils.
 */
package com.a602.game602sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.bean.FileEntity;
import com.a602.game602sdk.utils.CommonUtils;

import java.util.List;

/**
 *
 * 描述　:文件选择网格的适配器
 */

public class SelectorFileGvListAdapter extends BaseAdapter {
    private final List<FileEntity> beanList;
    private final Context context;

    public SelectorFileGvListAdapter(Context context, List<FileEntity> beanList) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolder myHolder;
        // Inflates only when no recycled view is given and stores the holder so later binds reuse
        // it.
        if (convertView == null) {
            convertView = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_item_selector_gv_list_layout"), null);
            myHolder = new MyHolder(context, convertView);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        //获取item的bean对象数据
        FileEntity entity = beanList.get(position);

        // String concatenation turns a null name into the text "null" rather than failing.
        myHolder.tvListName.setText(""+entity.getName());
        myHolder.ivDeleteListName.setImageBitmap(entity.getImg());

        String path = entity.getPath();
        // The path must not be null, and the check is case-sensitive: "a.mp4" and "a.MP4" show the
        // marker, but "a.Mp4" does not.
        if(path.endsWith(".MP4")||path.endsWith(".mp4")){
            myHolder.ivTs.setVisibility(View.VISIBLE);
        }else{
            // Hidden again for other files so that a recycled cell does not keep the video marker.
            myHolder.ivTs.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the name text, the thumbnail and the video-marker views of one grid cell.
     */
    static class MyHolder {
        private final TextView tvListName;
        private final ImageView ivDeleteListName;
        private final ImageView ivTs;

        public MyHolder(Context context, View view) {
            tvListName = (TextView) view.findViewById(CommonUtils.getVId(context, "tv_selector_icon_name"));

            ivDeleteListName = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_selector_icon"));

            ivTs = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_icon_selector_child"));
        }
    }

}
