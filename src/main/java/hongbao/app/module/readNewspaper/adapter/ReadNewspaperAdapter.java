/*
 * Adapts a list of topics to RecyclerView rows and reports taps through OnItemClickListener. The
 * adapter itself is the click listener for every row. Each bind stores the row's position as its
 * tag, and onClick reads that tag back and passes it to the listener.
 */
package hongbao.app.module.readNewspaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.module.readNewspaper.bean.ReadNewspaperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 读报列表：每行标题、发布时间和阅读数。list 是调用者的列表，addData 往里追加。
 */
public class ReadNewspaperAdapter extends RecyclerView.Adapter<ReadNewspaperAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * This is the same list object the caller passed, so changes on either side show on the other.
     * It must not be null, since getItemCount calls size() on it.
     */
    public List<ReadNewspaperBean.TopicListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public ReadNewspaperAdapter(List<ReadNewspaperBean.TopicListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void addData(ArrayList<ReadNewspaperBean.TopicListBean> dataList) {
        // Appends at the end and rebinds every row; e.g. 20 items plus 10 new give positions 0–29,
        // and the old rows keep their positions.
        list.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.read_newspaper_item, parent, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReadNewspaperBean.TopicListBean bean = list.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_date.setText(bean.getPublishDate());
        // A read count of 12 shows as 阅读 12.
        holder.tv_read.setText("阅读 " + bean.getReadnum());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Taps before any listener is set are ignored; the tag holds an Integer, unboxed here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_date, tv_read;

        ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_read = (TextView) view.findViewById(R.id.tv_read);
        }
    }
}
