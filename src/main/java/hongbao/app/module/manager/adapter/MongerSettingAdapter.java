/*
 * Shows each classification bean's name in a one-line row. setDataList replaces the data wholesale
 * and triggers a redraw.
 */
package hongbao.app.module.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.module.manager.bean.CommunityMerchantsClassificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 入驻商家适配器
 */
public class MongerSettingAdapter extends BaseAdapter {


    /**
     * Begins as an empty list so getCount returns 0 before any data arrives; setDataList keeps the
     * passed list object, and a null one makes getCount throw.
     */
    private List<CommunityMerchantsClassificationBean> beanList;
    private Context context;

    /**
     * 获取Context
     */
    public MongerSettingAdapter(Context context) {
        beanList = new ArrayList<>();
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setDataList(List<CommunityMerchantsClassificationBean> beanList) {
        // Stores the caller's list itself, so later changes to it show up on the next redraw.
        this.beanList = beanList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public CommunityMerchantsClassificationBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HometownHolder holder = null;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The row is inflated and its text view looked up only for new rows; recycled rows reuse
        // the holder kept in their tag.
        if (convertView == null) {
            holder = new HometownHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_settled_businesses, null);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_county);
            convertView.setTag(holder);
        } else {
            holder = (HometownHolder) convertView.getTag();
        }
        CommunityMerchantsClassificationBean bean = beanList.get(position);
        holder.tv_text.setText(bean.getName());

        return convertView;
    }

    private class HometownHolder {
        TextView tv_text;
    }

}
