/*
 * Turns OrderBean rows into list cells with the first item's title and quantity, a count when the
 * order has more items, a status label from MyOrderDetail.STATUS, the time and the total. The
 * element type may be any OrderBean subtype, so a list of subclass orders can be shown without
 * copying it.
 */
package hongbao.app.module.theAgriculturalUnion.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.module.order.activity.MyOrderDetail;
import hongbao.app.module.order.bean.OrderBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 收入订单（FragmentIncome）和农户订单（FragmentOrderCenter）的行：第一件商品和件数、状态、下单时间、金额。
 * setList 留着调用者的表本身，调用者往表里加了再 notifyDataSetChanged。
 */
public class IncomeListAdapter<T extends OrderBean> extends BaseAdapter {
    private final Context context;
    private final DecimalFormat df = new DecimalFormat("0.00");
    private List<T> list;

    public IncomeListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.union_order_item, parent, false);
        }
        T item = getItem(position);
        // Needs a non-empty item list; an empty list throws here.
        OrderBean.OrderDetailListBean first = item.getOrderDetailList().get(0);
        int more = item.getOrderDetailList().size() - 1;
        // e.g. a first item Apple with quantity 2 in an order of 3 items gives Apple x2 等3件; a
        // single item gives only Apple x2.
        text(convertView, R.id.tv_union_order_title, first.getTitle() + " x" + first.getQuantity() + (more > 0 ? " 等" + (more + 1) + "件" : ""));
        int status = item.getStatus();
        // Only 1 to STATUS.length-1 map to a label; 0, negatives and larger values show nothing.
        text(convertView, R.id.tv_union_order_status, status > 0 && status < MyOrderDetail.STATUS.length ? MyOrderDetail.STATUS[status] : "");
        text(convertView, R.id.tv_union_order_time, item.getAdd_time());
        text(convertView, R.id.tv_union_order_money, "¥" + df.format(item.getOrder_sumPrice()));
        return convertView;
    }

    private static void text(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
