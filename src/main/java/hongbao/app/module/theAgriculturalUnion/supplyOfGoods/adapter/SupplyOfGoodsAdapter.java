/*
 * Binds each FindBean of the list to a row with its title, price, content, group text and a
 * horizontal strip of pictures, and sends each row's share tap to the page that holds the list.
 * The list passed in is kept by reference, so addData grows the caller's own list and then redraws
 * every row. The page that handles a share is chosen by comparing the RecyclerView this adapter
 * was attached to with the forwarded page's swipe_target list.
 */
package hongbao.app.module.theAgriculturalUnion.supplyOfGoods.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.module.find.adapter.FindAdapter;
import hongbao.app.module.find.adapter.FindRWImageAdapter;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.theAgriculturalUnion.supplyOfGoods.FragmentForwarded;
import hongbao.app.module.theAgriculturalUnion.supplyOfGoods.FragmentSupply;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 货源和已转发列表的行：标题、价格、介绍和一排图片，下面是“朋友圈转发”，交给这一行所在那页
 * （FragmentForwarded 或 FragmentSupply）的 shareCircle。
 */
public class SupplyOfGoodsAdapter extends RecyclerView.Adapter<SupplyOfGoodsAdapter.ViewHolder> {
    private final List<FindBean> list;
    private final Context context;
    /**
     * Null until onAttachedToRecyclerView runs; the share tap compares it with the forwarded
     * page's list.
     */
    private RecyclerView recyclerView;

    public SupplyOfGoodsAdapter(List<FindBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** 接在构造时给的表后面 */
    public void addData(List<FindBean> more) {
        list.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.union_supply_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FindBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        // Always two decimals: a price of 47.9 shows as ¥47.90, and 0 shows as ¥0.00.
        holder.price.setText("¥" + new DecimalFormat("0.00").format(bean.getPrice()));
        holder.content.setText(bean.getContent());
        holder.group.setText(FindAdapter.groupText(bean));
        // The group text is filled for every row but shown only when type is "1"; a null type
        // compares false and hides it.
        holder.group.setVisibility("1".equals(bean.getType()) ? View.VISIBLE : View.GONE);
        holder.pics.setAdapter(new FindRWImageAdapter(bean.getPicList()));
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentForwarded forwarded = FragmentForwarded.instance;
                // The forwarded page handles the share only when it exists, still has a view, and
                // its swipe_target list is the one this adapter feeds; in every other case the
                // supply page gets it.
                if (forwarded != null && forwarded.getView() != null
                        && forwarded.getView().findViewById(R.id.swipe_target) == recyclerView) {
                    forwarded.shareCircle(bean.getPicList(), bean.getContent(), bean);
                } else {
                    FragmentSupply.instance.shareCircle(bean.getPicList(), bean.getContent(), bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, price, content, group, share;
        RecyclerView pics;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_find_title);
            price = (TextView) view.findViewById(R.id.tv_find_price);
            content = (TextView) view.findViewById(R.id.tv_find_content);
            group = (TextView) view.findViewById(R.id.tv_find_group);
            share = (TextView) view.findViewById(R.id.tv_union_share);
            pics = (RecyclerView) view.findViewById(R.id.rv_find_pics);
            // Set once per holder, so a recycled row keeps its horizontal picture strip, and only
            // the strip's adapter is swapped on each bind.
            pics.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
