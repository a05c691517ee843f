/*
 * Binds a list of notices to rows of R.layout.notice_item for a RecyclerView, and starts
 * NoticeDetail with the clicked notice as an Intent extra. The adapter keeps the caller's list
 * itself rather than a copy, so addData appends into that same list and reports only the new
 * range.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.module.homePage.activity.NoticeDetail;
import hongbao.app.module.homePage.bean.NoticeBean;

import java.util.List;

/**
 * 公告列表：标题和时间，点一条打开它的详情（NoticeDetail，"bean"）。
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    private List<NoticeBean> list;
    private Context context;

    public NoticeAdapter(List<NoticeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Appends a page to the end. start is read before addAll, so the inserted range begins at the
     * old size; for example, 10 rows plus 5 more reports positions 10 to 14.
     */
    public void addData(List<NoticeBean> more) {
        int start = list.size();
        list.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bean is final so the click listener captures this row's notice. The listener is replaced
        // on every bind, so a recycled row opens the notice it now shows.
        final NoticeBean bean = list.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_time.setText(bean.getCreateTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole notice can be passed because NoticeBean implements Serializable; it
                // travels under the key "bean".
                context.startActivity(new Intent(context, NoticeDetail.class).putExtra("bean", bean));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_time;

        ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
