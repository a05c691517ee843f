/*
 * Shows a list of ProductsBean goods with picture, title and spec, price and sold count, loading
 * pictures through Universal Image Loader. Each bound item view carries its position as its tag,
 * and the adapter, registered as every item view's click listener, passes it to the
 * OnItemClickListener. setData replaces the list and addData appends to it. getContext lets
 * CallConfirmClick in this package use the same context for the call permission check and the dial
 * intent.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.module.find.adapter.FindRWImageAdapter;
import hongbao.app.module.homePage.bean.ProductsBean;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsDetailListAdapter extends RecyclerView.Adapter<GoodsDetailListAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener{
    private List<ProductsBean> list;
    private Context context;
    private FindRWImageAdapter imageAdapter ;
    private DisplayImageOptions options;

    public GoodsDetailListAdapter(List<ProductsBean> list, Context context) {
        this.list = list;
        this.context = context;
        // The display options are built once and shared by every row: memory and disk caching,
        // with EXIF orientation applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ProductsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adds to the current list in place, so that list must be mutable, and then redraws every row
     * rather than only the new ones.
     */
    public void addData(List<ProductsBean> lists) {
        this.list.addAll(lists);
        notifyDataSetChanged();
    }

    // Lets the call confirmation dialog in this package reach the adapter's context
    Context getContext() {
        return context;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{

        public TextView phone;
        public ImageView image;
        public TextView title;
        public TextView address;
        public TextView iv_sale;
        public ImageView iv_finish;

        /**
         * onCreateViewHolder always passes true, so these lookups run for every holder.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if(isItem) {
                image = (ImageView) view.findViewById(R.id.iv_pic);
                title = (TextView) view.findViewById(R.id.tv_title);
                address = (TextView) view.findViewById(R.id.tv_address);
                iv_sale = (TextView) view.findViewById(R.id.iv_sale);
                iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    private class ViewHolder {
        /**
         * 商品照片
         */
        public ImageView image;
        /**
         * 商品标题
         */
        public TextView title;
        /**
         * 商品价格
         */
        public TextView address;
        /**
         * 拨打电话的
         */
        public TextView phone;
        /**
         * 已销售的数量
         */
        public TextView iv_sale;
        public ImageView iv_finish;
        /**
         * 整个Items
         */
        LinearLayout root_layout;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ProductsBean bean = getItem(position);
        // Title and spec are joined with no separator between them.
        holder.title.setText(bean.getTitle()+bean.getSpec());
        // The price string is parsed to a double and formatted with two decimals: "12.5" gives
        // ¥12.50 and "0.5" gives ¥0.50. A non-numeric price throws NumberFormatException and a
        // null one NullPointerException, ending the bind.
        holder.address.setText("¥" +  new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        holder.iv_sale.setText("已售"+bean.getSale_num()+"笔");
        // Image paths without an "http" prefix are relative and get IMG_SERVE in front.
        if ((!bean.getImg().startsWith("http"))) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getImg(), holder.image, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getImg(), holder.image, options);
        }
        // Set on every bind so a recycled view reports its new position; onClick casts the tag
        // straight to int.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ProductsBean getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
