/*
 * Renders a poster's posts through a BaseAdapter. Each row shows text, time, a three-column grid
 * of pictures through DynamicPicsAdapter, and a delete button that is visible only when isOwner
 * was true at construction. A delete click goes to the static FragmentServiceDynamic.instance with
 * the post id, so that field must be set before a row is tapped. Rows are recycled through a
 * Holder kept in the view tag.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.module.homePage.FragmentServiceDynamic;
import hongbao.app.module.homePage.bean.AdLifeDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布者的动态：内容、时间、图片（每行三张）；看自己的动态时每条可删除。
 */
public class ServiceDynamicAdapter<T extends AdLifeDetailBean> extends BaseAdapter {
    private Context context;
    /**
     * Fixed at construction; decides for every row whether tv_delete is visible.
     */
    private boolean isOwner;
    /**
     * Starts empty, so getCount returns 0 before setList is called.
     */
    private List<T> list = new ArrayList<>();

    public ServiceDynamicAdapter(Context context, boolean isOwner) {
        this.context = context;
        this.isOwner = isOwner;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows, so later addList calls append
     * into the caller's list.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** 加载更多 */
    public void addList(List<T> list) {
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.service_dynamic_item, parent, false);
            holder = new Holder();
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            holder.rv_pics = (RecyclerView) view.findViewById(R.id.rv_pics);
            // The grid layout manager is set once per inflated row; later binds only swap the
            // adapter.
            holder.rv_pics.setLayoutManager(new GridLayoutManager(context, 3));
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final T bean = list.get(position);
        holder.tv_content.setText(bean.getContent());
        holder.tv_time.setText(bean.getCreateTime());
        // A null picture list is treated as empty, which lets the grid be hidden instead of
        // failing.
        List<AdLifeDetailBean.PicListBean> pics = bean.getPicList() == null
                ? new ArrayList<AdLifeDetailBean.PicListBean>() : bean.getPicList();
        holder.rv_pics.setVisibility(pics.isEmpty() ? View.GONE : View.VISIBLE);
        // A fresh pictures adapter is made on every bind, because the row may have been recycled
        // from another post.
        holder.rv_pics.setAdapter(new DynamicPicsAdapter(pics, context));
        holder.tv_delete.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // The listener is reset on every bind so it deletes the post this row now shows. It is set
        // even when the button is hidden.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentServiceDynamic.instance.delete(bean.getId());
            }
        });
        return view;
    }

    private static class Holder {
        TextView tv_content, tv_time, tv_delete;
        RecyclerView rv_pics;
    }
}
