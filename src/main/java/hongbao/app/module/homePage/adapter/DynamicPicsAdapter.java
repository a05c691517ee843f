/*
 * Shows the pictures of an AdLifeDetailBean as square image cells, three of them across the screen
 * width less a margin, loaded through Universal Image Loader. onBindViewHolder loads each picture
 * and stores the row position as the item view's tag. The adapter itself is the click listener of
 * every item view and hands that tag to the OnItemClickListener set with setOnItemClickListener.
 * setData replaces the list and redraws all cells.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.module.homePage.bean.AdLifeDetailBean;

import java.util.List;

public class DynamicPicsAdapter extends RecyclerView.Adapter<DynamicPicsAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener{
    private List<AdLifeDetailBean.PicListBean> list;
    private Context context ;
    private DisplayImageOptions options;

    public DynamicPicsAdapter(List<AdLifeDetailBean.PicListBean> list, Context context) {
        this.list = list;
        this.context = context ;
        // One set of options is shared by every cell: bitmaps are cached in memory and on disk,
        // and considerExifParams lets the loader apply the photo's EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<AdLifeDetailBean.PicListBean>  list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_pics_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        AdLifeDetailBean.PicListBean bean = list.get(position);
        // A path not starting with "http" is taken as relative and prefixed with IMG_SERVE; the
        // same test lets "https" addresses through unchanged.
        if ((!bean.getPic().startsWith("http"))) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, options);
        }
        // The tag must be set on every bind, since a recycled view still carries the tag of its
        // previous position and onClick casts it straight to int.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public AdLifeDetailBean.PicListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_img;
        ImageView iv_img_one;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if(isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);
                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                // Cell side is (display width - DipToPx's value for 35) / 3 with integer division;
                // for a 1080px display and 105px of margin that is 975 / 3 = 325px, and the height
                // is set equal to keep the cell square. The holder reads the adapter's context
                // here, which the constructor sets before any holder exists.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,35)) / 3;
                para.height = para.width;
                iv_img.setLayoutParams(para);
            }
        }
    }

    private class HometownHolder {
        ImageView iv_img;
        ImageView iv_img_one;
    }
}
