/*
 * Fills a RecyclerView with community tiles, each a square image and a name. The adapter is the
 * click listener for every item view: onCreateViewHolder attaches it, onBindViewHolder stores the
 * position in the item's tag, and onClick reads that tag back and hands it to the listener set
 * through setOnItemClickListener. Tile size is computed once per view holder from the screen
 * width.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.homePage.bean.HomePageListBean;

import java.util.List;

/**
 * 智慧社区格子：社区图片（半屏宽的方块）和名称。点击把位置交给监听者。
 */
public class SmartCommunityAdapter extends RecyclerView.Adapter<SmartCommunityAdapter.ViewHolder>
        implements View.OnClickListener {
    private List<HomePageListBean.CommunityListBean> list;
    private Context context;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SmartCommunityAdapter(List<HomePageListBean.CommunityListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_community_item, parent, false);
        // One listener is shared by all rows; the row that was clicked is identified by the tag
        // set in onBindViewHolder.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomePageListBean.CommunityListBean bean = list.get(position);
        String pic = bean.getPic() == null ? "" : bean.getPic();
        ImageLoader.getInstance().displayImage(ImageLoaderUtils.imageUrl(pic),
                holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
        holder.tv_name.setText(bean.getName());
        // The tag must be refreshed on every bind, because a recycled view still carries the
        // position of the row it showed before.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Non-static so it can use the adapter's context for the dip conversion.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;

        ViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ViewGroup.LayoutParams para = iv_img.getLayoutParams();
            // Two columns share the screen width minus 30dp. For example, a 1080px screen at
            // density 3 gives (1080 − 90) / 2 = 495px by integer division. The height is set equal
            // to make a square.
            para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 30)) / 2;
            para.height = para.width;
            iv_img.setLayoutParams(para);
        }
    }
}
