/*
 * Backs a horizontal strip of group-buy members: each cell shows an avatar, a leader badge for the
 * host, and an arrow after the last member. Rows are recycled through a holder kept in the view's
 * tag.
 */
package hongbao.app.module.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.order.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团信息横向列表
 */
public class GroupHorizonListViewAdapter<T> extends BaseAdapter {
    //请求码
    public static final int REQUEST_CODE = 0;
    /**
     * Starts empty but setList may replace it with null, which getCount handles as zero members.
     */
    public List<OrderBean.JoinUserListBean> list = new ArrayList<OrderBean.JoinUserListBean>();
    private Context context;
    //设置图片
    private final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_loading_img).showImageOnFail(R.drawable.default_loading_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    private final int width;

    public GroupHorizonListViewAdapter(Context context) {
        this.context = context;
        // The display width is read once, when the adapter is built.
        width = App.getInstance().getDisplayWidth();
    }

    public void setList(List<OrderBean.JoinUserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public OrderBean.JoinUserListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A member's id is its position in the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OrderBean.JoinUserListBean orderJoinBean = getItem(position);
        ViewHolder holder;
        //这里面开始加载数据
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_horizon_list_view_item, null);
            holder = new ViewHolder();
            //小头像
            holder.image = (CircleImageView) view.findViewById(R.id.civ_user_pic);
            // Avatars are clipped to circles.
            holder.image.setIsCircle(true);
            //箭头
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            //团长标识
            holder.iv_group_first = (ImageView) view.findViewById(R.id.iv_group_first);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        // The placeholder is set before loading starts so a recycled cell does not show the
        // previous member's avatar while the new one loads.
        holder.image.setTag(list.get(position));
        holder.image.setImageResource(R.drawable.default_loading_img);
        // Addresses that start with "http" load as given; others are appended to
        // NetworkConstants.IMG_SERVE. A null picture path throws here.
        if (holder.image.getTag() != null && holder.image.getTag().equals(list.get(position))) {
            //相对路径拼接图片服务器地址
            if (!orderJoinBean.getPic().startsWith("http"))
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + orderJoinBean.getPic(), holder.image, options);
            else ImageLoader.getInstance().displayImage(orderJoinBean.getPic(), holder.image, options);
        }
        // Comparing from the literal lets a null host flag count as not the leader.
        if ("1".equals(orderJoinBean.getIfHost())) {//团长判断
            holder.iv_group_first.setVisibility(View.VISIBLE);
        } else {
            holder.iv_group_first.setVisibility(View.GONE);
        }
        // Only the last cell shows the arrow; with three members, only position 2 shows it.
        if (position == list.size() - 1) {//箭头图标
            holder.iv_img.setVisibility(View.VISIBLE);
        } else {
            holder.iv_img.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        public CircleImageView image;
        public ImageView iv_img;
        public ImageView iv_group_first;
    }
}
