/*
 * Feeds a RecyclerView of find products, each row holding its own horizontal RecyclerView of
 * pictures. The row position is stored in the row view's tag on bind, and the adapter itself is
 * the click listener of every row, so onClick reads that tag and passes it to the registered
 * OnItemClickListener. Picture taps are routed to the row through performClick, giving the same
 * callback and position. The list is the caller's own, so addData grows it for both.
 */
package hongbao.app.module.find.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.module.find.bean.FindBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 发现列表（FragmentFindRW）的行：标题、价格、介绍和一排商品图片；点一行（或它的图片）交给 OnItemClickListener。
 */
public class FindRWAdapter extends RecyclerView.Adapter<FindRWAdapter.ViewHolder> implements View.OnClickListener {
    private final List<FindBean> list;
    private final Context context;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public FindRWAdapter(List<FindBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** 接在构造时给的表后面，调用者的表也跟着变长 */
    public void addData(List<FindBean> more) {
        list.addAll(more);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the position from the latest bind, so it stays correct after a row is
            // recycled.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.find_rw_item, parent, false);
        // Set once per created row; the position is refreshed on each bind through the tag
        // instead.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FindBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        holder.price.setText("¥" + new DecimalFormat("0.00").format(bean.getPrice()));
        holder.content.setText(bean.getContent());
        holder.group.setText(FindAdapter.groupText(bean));
        holder.group.setVisibility("1".equals(bean.getType()) ? View.VISIBLE : View.GONE);
        // A new picture adapter per bind; its listener forwards to the row so a picture tap
        // reports the row's position.
        FindRWImageAdapter imageAdapter = new FindRWImageAdapter(bean.getPicList());
        imageAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.performClick();
            }
        });
        holder.pics.setAdapter(imageAdapter);
        // Must be set on every bind, since onClick casts this tag to int.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, price, content, group;
        RecyclerView pics;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_find_title);
            price = (TextView) view.findViewById(R.id.tv_find_price);
            content = (TextView) view.findViewById(R.id.tv_find_content);
            group = (TextView) view.findViewById(R.id.tv_find_group);
            pics = (RecyclerView) view.findViewById(R.id.rv_find_pics);
            // Set once when the holder is made; each bind only swaps the adapter.
            pics.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
