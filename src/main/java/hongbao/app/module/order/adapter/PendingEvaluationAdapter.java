/*
 * Binds PendingEvaluationBean items to reusable list rows: image, title, price and an evaluate
 * button. The list is replaced as a whole through setList. Each row's button opens Evaluate with
 * that item's product id, order detail id and title.
 */
package hongbao.app.module.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.order.activity.Evaluate;
import hongbao.app.module.order.bean.PendingEvaluationBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 待评价商品列表：每行一件已完成订单中的商品，"评价"打开 Evaluate。
 */
public class PendingEvaluationAdapter extends BaseAdapter {
    private Context context;
    private List<PendingEvaluationBean> list;
    private final DecimalFormat df = new DecimalFormat("0.00");

    public PendingEvaluationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and refreshes the view.
     */
    public void setList(List<PendingEvaluationBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There are no rows until setList is called with a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public PendingEvaluationBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view in the row, including the button
        // listener, is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pending_evaluation_item, parent, false);
        }
        // df shows a price of 5 as ￥5.00.
        final PendingEvaluationBean bean = getItem(position);
        // The item's img is appended to the IMG_SERVE prefix to form the image address.
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getImg(),
                (ImageView) convertView.findViewById(R.id.iv_goods_img), ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
        ((TextView) convertView.findViewById(R.id.tv_goods_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + df.format(bean.getPrice()));
        // A new listener replaces the old one on each bind, so a recycled row opens the item it
        // now shows, not the one it held before.
        convertView.findViewById(R.id.tv_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, Evaluate.class).putExtra("id", bean.getProductId())
                        .putExtra("orderDetailId", bean.getOrderDetailId()).putExtra("title", bean.getTitle()));
            }
        });
        return convertView;
    }
}
