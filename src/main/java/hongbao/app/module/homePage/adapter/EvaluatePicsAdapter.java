/*
 * Shows a list of picture paths as square cells sized for a four-column grid and loaded by Glide
 * with a loading placeholder. onBindViewHolder sizes and loads each cell and tags its item view
 * with the position, which onClick passes to the OnItemClickListener. EvaluateItemAdapter uses
 * that callback to open the picture preview.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.DipToPx;

import java.util.List;

public class EvaluatePicsAdapter extends RecyclerView.Adapter<EvaluatePicsAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener{
    private List<String> list;
    private Context context;
    private int totalWidth;
    public EvaluatePicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        // The display width is read once here and reused for every cell.
        totalWidth = App.getInstance().getDisplayWidth();
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_pics, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String picItem = getItem(position);
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        // Cell side is (display width - DipToPx's value for 50) / 4 with integer division; for a
        // 1080px display and 150px of padding that is 930 / 4 = 232px, and the height matches it.
        // CENTER_CROP fills the square and cuts off what overflows.
        int grid_padding = DipToPx.dip2px(App.getInstance().getApplicationContext(), 50);
        lp.width = (totalWidth - grid_padding) / 4;
        lp.height = lp.width;
        holder.imageView.setLayoutParams(lp);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Paths without an "http" prefix are relative and get IMG_SERVE in front;
        // DiskCacheStrategy.ALL caches both the original and the resized image on disk.
        if ((!picItem.startsWith("http"))) {
            Glide.with(context).load(NetworkConstants.IMG_SERVE + picItem)
                    .placeholder(R.drawable.default_loading_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        } else {
            Glide.with(context).load(picItem)
                    .placeholder(R.drawable.default_loading_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        // Returns null rather than throwing for a position at or past the end of the list.
        return position < list.size() ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set; the position comes from the tag set in
        // onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if(isItem) {
                imageView = (ImageView) view.findViewById(R.id.iv_img);
            }
        }
    }


    class ViewHolder {
        ImageView imageView; //图片展示

    }
}
