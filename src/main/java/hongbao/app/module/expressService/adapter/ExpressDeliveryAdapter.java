/*
 * Binds a list of ExpressDeliveryBean rows to a RecyclerView, showing the company, send time and
 * waybill number on each row. A row click goes through the adapter's single onClick, which reads
 * the row position from the view tag set in onBindViewHolder and passes it to the registered
 * listener. The delete icon appears only when ExpressDeliveryList.delete is nonzero. Its click
 * hands the row's id to the ExpressDeliveryList that is held as context.
 */
package hongbao.app.module.expressService.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.module.expressService.ExpressDeliveryList;
import hongbao.app.module.expressService.bean.ExpressDeliveryBean;
import hongbao.app.module.find.adapter.FindRWImageAdapter;

import java.util.List;

public class ExpressDeliveryAdapter extends RecyclerView.Adapter<ExpressDeliveryAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<ExpressDeliveryBean> list;
    /**
     * Must be an ExpressDeliveryList, because DeleteOrderListener casts it to call cancelDialog.
     */
    private Context context;
    private DisplayImageOptions options;
    private FindRWImageAdapter imageAdapter;

    public ExpressDeliveryAdapter(List<ExpressDeliveryBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ExpressDeliveryBean> dataList) {
        // Replaces the list reference instead of copying it, so later addData calls append to the
        // caller's list.
        this.list = dataList;
        notifyDataSetChanged();
    }

    public void addData(List<ExpressDeliveryBean> dataList) {
        // Appends to whichever list is held, then redraws every row rather than only the new
        // range.
        this.list.addAll(dataList);
        notifyDataSetChanged();
    }

    private ExpressDeliveryAdapter.OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // Clicks are dropped until setOnItemClickListener has been called.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public ExpressDeliveryAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.express_delivery_item, parent, false);
        ExpressDeliveryAdapter.SimpleAdapterViewHolder vh = new ExpressDeliveryAdapter.SimpleAdapterViewHolder(v, true);
        // One listener object serves every row; the row is identified later by its tag, not by a
        // captured position.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ExpressDeliveryAdapter.SimpleAdapterViewHolder viewHolder, int position) {
        ExpressDeliveryBean bean = list.get(position);
        viewHolder.tv_company.setText(bean.getExpressName());
        viewHolder.tv_time.setText("发件时间" + ":" + bean.getTime());
        viewHolder.tv_number.setText("运单号" + bean.getWaybillNum());

        // The flag is read at bind time, so toggling it takes effect only on rows rebound
        // afterwards, for example after notifyDataSetChanged.
        if (ExpressDeliveryList.delete == 0){
            viewHolder.iv_delete.setVisibility(View.GONE);
        } else {
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            // A new listener captures this row's bean, so recycled views always delete the row
            // they currently show.
            viewHolder.iv_delete.setOnClickListener(new DeleteOrderListener(bean));
        }

        // Re-set on every bind so that onClick reports the row the recycled view now shows.
        viewHolder.itemView.setTag(position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_delete;
        private TextView tv_company, tv_number, tv_time;
        /**
         * isItem is always true in onCreateViewHolder; when false, the view fields stay null and
         * onBindViewHolder would fail.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem){
                iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                tv_company = (TextView) view.findViewById(R.id.tv_company);
                tv_number = (TextView) view.findViewById(R.id.tv_number);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ViewHolder {
        private TextView tv_company, tv_number, tv_time;
        private ImageView iv_delete;
    }

    public ExpressDeliveryBean getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        /**
         * 我们需要position，所以接口方法的参数中需要添加position参数
         */
        void onItemClick(View view, int position);
    }

    /**
     * 在setOnItemClickListener函数调用时将mOnItemClickListener初始化
     */
    public void setOnItemClickListener(ExpressDeliveryAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private class DeleteOrderListener implements View.OnClickListener {
        private ExpressDeliveryBean bean;
        public DeleteOrderListener(ExpressDeliveryBean bean){
            this.bean = bean;
        }

        @Override
        public void onClick(View view){
            ((ExpressDeliveryList) context).cancelDialog(bean.getId());
        }
    }
}
