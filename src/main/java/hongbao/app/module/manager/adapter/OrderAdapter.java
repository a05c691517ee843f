/*
 * Binds store orders to RecyclerView rows. Each row shows the first order-detail entry (picture,
 * title, price, quantity, category), a total line, freight, and the store icon and name. It also
 * shows a status label and up to three action buttons, chosen by the order's status code. Button
 * taps go through small listener classes that hold the bean and bound position and call methods on
 * the hosting Order activity, so the Context must be an Order. Taps on a whole row go to the
 * registered OnItemClickListener, which gets the position that binding stored in the row's tag.
 */
package hongbao.app.module.manager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.module.order.bean.OrderBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @Description 店铺订单
 */

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    /**
     * Stays null until setOnItemClickListener is called; row clicks are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Holds the caller's list object; it must not be null, because getItemCount calls size on it.
     */
    private List<OrderBean> list;
    private Context context;
    /**
     * Formats prices with exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private final DecimalFormat df;

    public OrderAdapter(List<OrderBean> list, Context context) {

        this.list = list;
        this.context = context;
        df = new DecimalFormat("0.00");
    }

    /**
     * Stores the given list itself rather than a copy and redraws every row.
     */
    public void setData(List<OrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list currently held, so the list first passed in by the caller grows as
     * well.
     */
    public void addData(List<OrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //点击接口
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position set in onBindViewHolder; a row not yet bound has a
            // null tag, and the int cast would throw.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params, while
        // RecyclerView itself attaches the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
        // With true, the holder looks up every child view once, when the row is created.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One adapter instance serves as click listener for every row root and tells rows apart by
        // their tags.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // RecyclerView binds only positions below getItemCount, so getItem returns a bean here
        // rather than null.
        OrderBean bean = getItem(position);


        // Only the first detail entry is displayed, so each order's detail list must have at least
        // one entry or get(0) throws.
        OrderBean.OrderDetailListBean first = bean.getOrderDetailList().get(0);
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + first.getImg(), holder.imageView, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
        holder.tv_context.setText(first.getTitle());
        holder.tv_price_shop.setText("¥" + df.format(first.getPrice()));
        holder.tv_count.setText("x" + first.getQuantity());
        // Category text is shown only when it is non-null and non-empty; otherwise it is cleared,
        // so a recycled row does not keep old text.
        if (first.getCategory() != null && first.getCategory().length() > 0) {
            holder.tv_cate.setText("种类:" + first.getCategory());
        } else {
            holder.tv_cate.setText("");
        }


        // Quantity comes from the first detail entry only. For example, quantity 2 and sum 30 give
        // "共2件商品 实付款:¥30.00".
        Spannable span = new SpannableString("共" + bean.getOrderDetailList().get(0).getQuantity() + "件商品 实付款:¥" + new DecimalFormat("0.00").format(bean.getOrder_sumPrice()));
        // The span covers the single character at index 4, and its factor of 1 leaves that
        // character's size as it is.
        span.setSpan(new RelativeSizeSpan(1f), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText(span);
        // Freight above zero is shown with Double.toString, e.g. 5.0 gives "(含运费5.0元)"; zero or a
        // negative amount shows the free-shipping label.
        if (bean.getOrderDetailList().get(0).getFreight() > 0.0) {
            holder.tv_freight.setText("(含运费" + String.valueOf(bean.getOrderDetailList().get(0).getFreight()) + "元)");
        } else {
            holder.tv_freight.setText("(免运费)");
        }

        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getStorePic(), holder.store_icon, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
        holder.tv_title.setText(bean.getStoreName());

        // Status label and buttons are set last, after the shared fields, and depend only on the
        // bean's status and the position.
        setStatusView(holder.status, holder.left, holder.center, holder.right, bean, position);

        // The inner ll_parent opens order details; clicks on it do not reach the itemView listener
        // registered in onCreateViewHolder.
        holder.ll_parent.setOnClickListener(new DetailOrderListener(bean));

        // The position tag is rewritten on every bind, so after notifyDataSetChanged the row
        // clicks report current positions.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end of the list; a negative position still throws
     * from get.
     */
    public OrderBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    //点击接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //点击接口变量设置
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Each status code sets the label and configures the left, center and right buttons. Status 8
     * and 1 both read "待成团". Status 2 is in delivery, 3 awaits receipt, 4 is done, and 5 is
     * cancelled. Status 6 is cancel review and status 7 is refund review. Every branch hides left.
     * A status outside 1 to 8 changes nothing, so a recycled holder keeps whatever it showed
     * before.
     */
    private void setStatusView(TextView status, TextView left, TextView center, TextView right, OrderBean bean, final int position) {
        if (bean.getStatus() == 8) {
            status.setText("待成团");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("邀请好友拼团");
            right.setBackgroundResource(R.drawable.order_button_main_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            // For status 8 the invite button opens the order details.
            right.setOnClickListener(new DetailOrderListener(bean));
            right.setEnabled(true);

        } else if (bean.getStatus() == 1) {
            status.setText("待成团");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);

            center.setText("取消订单");
            center.setBackgroundResource(R.drawable.order_button_black);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new CancelOrderListener(bean, position, "5", "您确定要取消订单吗？"));
            center.setEnabled(true);
            right.setText("邀请好友拼团");
            right.setBackgroundResource(R.drawable.order_button_main_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            // For status 1 the invite button goes through payOrder with the order's join number.
            right.setOnClickListener(new PayOrderListener(bean));

        } else if (bean.getStatus() == 2) {
            status.setText("配送中");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);

            right.setText("查看详情");

            right.setOnClickListener(new DetailOrderListener(bean));
            right.setBackgroundResource(R.drawable.order_button_black);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
            // Cash-on-delivery orders ("货到付款") get a cancel request that sends status "6"; other
            // payment methods get a refund request that sends "7".
            if ("货到付款".equals(bean.getSupportmethod())) {
                center.setText("申请取消");
                center.setOnClickListener(new CancelOrderListener(bean, position, "6", "您确定要申请取消该订单吗？"));
                center.setBackgroundResource(R.drawable.order_button_black);
                center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
                center.setEnabled(true);
            } else {
                center.setText("申请退款");
                center.setOnClickListener(new CancelOrderListener(bean, position, "7", "您确定要申请退款该订单吗？"));
                center.setBackgroundResource(R.drawable.order_button_black);
                center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
                center.setEnabled(true);
            }

        } else if (bean.getStatus() == 3) {
            status.setText("待收货");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);

            center.setText("查看物流");
            center.setBackgroundResource(R.drawable.order_button_black);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new CheckExpressListener(bean));

            right.setText("确认收货");
            right.setBackgroundResource(R.drawable.order_button_main_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            right.setEnabled(true);
            // Confirming receipt asks Order to move the order to status "4", the code labelled
            // completed above.
            right.setOnClickListener(new GetGoodOrderListener(bean));
        } else if (bean.getStatus() == 4) {
            status.setText("已完成");
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);


            center.setText("查看详情");
            center.setBackgroundResource(R.drawable.order_button_black);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new DetailOrderListener(bean));
            right.setText("删除订单");
            right.setBackgroundResource(R.drawable.order_button_black);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            // Completed orders can be deleted; cancelled ones below put delete on the center
            // button and details on the right.
            right.setOnClickListener(new DeleteOrderListener(bean, position));
            right.setEnabled(true);
        } else if (bean.getStatus() == 5) {
            status.setText("已取消");
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            right.setText("查看详情");
            right.setBackgroundResource(R.drawable.order_button_black);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setOnClickListener(new DetailOrderListener(bean));

            center.setText("删除订单");
            center.setOnClickListener(new DeleteOrderListener(bean, position));
            center.setBackgroundResource(R.drawable.order_button_black);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setEnabled(true);
        } else if (bean.getStatus() == 6) {
            status.setText("取消订单审核中");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setText("查看详情");
            right.setVisibility(View.VISIBLE);

            right.setBackgroundResource(R.drawable.order_button_black);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
            right.setOnClickListener(new DetailOrderListener(bean));
        } else if (bean.getStatus() == 7) {
            status.setText("申请退款审核中");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setText("查看详情");
            right.setVisibility(View.VISIBLE);

            right.setBackgroundResource(R.drawable.order_button_black);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
            right.setOnClickListener(new DetailOrderListener(bean));
        }
    }


    /**
     * Passes the order's logistics id, express company id and add time to Order.checkExpress.
     */
    private class CheckExpressListener implements View.OnClickListener {
        private OrderBean bean;

        public CheckExpressListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).checkExpress(bean.getLogisticsId(), bean.getExpress_company_id(), bean.getAdd_time());
        }
    }

    /**
     * Always sends the target status "4" together with the order id to confirmDialog.
     */
    private class GetGoodOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public GetGoodOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).confirmDialog(bean.getOrderId(), "4");
        }
    }

    /**
     * Sends the bean, its join number, and the first detail entry's title, item id as a string,
     * and image path to Order.payOrder.
     */
    private class PayOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public PayOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).payOrder(bean, bean.getJoinNo(), bean.getOrderDetailList().get(0).getTitle(),
                    String.valueOf(bean.getOrderDetailList().get(0).getItemId()),
                    bean.getOrderDetailList().get(0).getImg());
        }
    }

    /**
     * Opens details through Order.detailOrder, passing the order id and the whole bean.
     */
    private class DetailOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public DetailOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).detailOrder(bean.getOrderId(), bean);
        }
    }

    /**
     * The status string is the code the order should move to. "5", "6" and "7" match the
     * cancelled, cancel-review and refund-review labels in setStatusView. The message is the
     * confirmation text passed along with it.
     */
    private class CancelOrderListener implements View.OnClickListener {
        private OrderBean bean;
        private String status;
        private int position;
        private String message;

        public CancelOrderListener(OrderBean bean, int position, String status, String message) {
            this.bean = bean;
            this.position = position;
            this.status = status;
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).cancelOrder(bean.getOrderId(), status, position, message);
        }
    }

    /**
     * Calls the two-argument cancelOrder with the order id and the bound position; the position is
     * refreshed on each bind.
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private OrderBean bean;
        private int position;

        public DeleteOrderListener(OrderBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).cancelOrder(bean.getOrderId(), position);
        }
    }

    private class ViewHolder {
        TextView status;
        CircleImageView imageView;
        TextView tv_context;
        TextView tv_price_shop;//物品价格
        TextView tv_count;//购买数量
        TextView tv_cate;//物品属性
        TextView price;//物品实际付款价格
        TextView tv_freight;//是否包邮
        TextView left;
        TextView center;
        TextView right;
        LinearLayout ll_bottom;
        LinearLayout ll_parent;
        CircleImageView store_icon;
        TextView tv_title;
    }


    /**
     * When isItem is false, no views are looked up and every field stays null; this adapter always
     * creates holders with true.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView status;
        CircleImageView imageView;
        TextView tv_context;
        TextView tv_price_shop;//物品价格
        TextView tv_count;//购买数量
        TextView tv_cate;//物品属性
        TextView price;//物品实际付款价格
        TextView tv_freight;//是否包邮
        TextView left;
        TextView center;
        TextView right;
        LinearLayout ll_bottom;
        LinearLayout ll_parent;
        CircleImageView store_icon;
        TextView tv_title;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
                store_icon = (CircleImageView) view.findViewById(R.id.store_icon);
                // The store icon and item picture both get corners rounded by 5 instead of a
                // circle, set once per created holder.
                store_icon.setIsCircle(false);
                store_icon.setRoundRect(5f);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                status = (TextView) view.findViewById(R.id.tv_status);
                imageView = (CircleImageView) view.findViewById(R.id.img_icon);
                imageView.setIsCircle(false);
                imageView.setRoundRect(5f);
                tv_context = (TextView) view.findViewById(R.id.tv_content);
                tv_price_shop = (TextView) view.findViewById(R.id.tv_price_shop);
                tv_count = (TextView) view.findViewById(R.id.tv_count);//购买数量
                tv_cate = (TextView) view.findViewById(R.id.tv_cate);//物品属性
                price = (TextView) view.findViewById(R.id.tv_price);//物品实际付款价格
                tv_freight = (TextView) view.findViewById(R.id.tv_freight);//是否包邮
                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                left = (TextView) view.findViewById(R.id.tv_left);
                center = (TextView) view.findViewById(R.id.tv_center);
                right = (TextView) view.findViewById(R.id.tv_right);
            }
        }
    }

    /**
     * An out-of-range position throws inside the try and is printed and skipped, so the list stays
     * unchanged and no redraw happens.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
