/*
 * Backs a list of orders with one row per order, showing the store, the first ordered item, a
 * totals line, and a status label with up to three action buttons. Rows are recycled through a
 * holder stored as the view's tag, so getView rewrites every field on each bind. setStatusView
 * picks each button's text, style, visibility and click listener from the order's status code.
 * setList replaces the data, addList appends to it and removeItem drops a row; each refreshes the
 * list when it changes something. Every click listener captures its order when the row is bound
 * and forwards to a method on the static FragmentOrderSynthesis.instance.
 */
package hongbao.app.module.order.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.order.FragmentOrderSynthesis;
import hongbao.app.module.order.bean.OrderBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until setList or addList runs; getCount treats null as an empty list.
     */
    private List<OrderBean> list;
    /**
     * Formats prices with exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    public FragmentOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reporting zero rows while the list is null means the ListView never calls getItem or
        // getView before data arrives.
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes appear after the
     * next refresh; passing null empties the view.
     */
    public void setList(List<OrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<OrderBean> list) {
        // Creates the backing list even when nothing is appended, so later appends always have a
        // list to add to.
        if (this.list == null)
            this.list = new ArrayList<OrderBean>();
        // Null or empty input returns here without a refresh, since nothing changed.
        if (list == null || list.isEmpty()) return;

        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public OrderBean getItem(int position) {
        // Throws if the list is null or the position is out of range, so callers must stay within
        // getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are inflated and looked up only when no recycled row is offered; the holder saved
        // as the tag skips findViewById on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_web_view, null);
            vh = new ViewHolder();
            vh.ll_parent = (LinearLayout) convertView.findViewById(R.id.tv_send_time);
            vh.store_icon = (CircleImageView) convertView.findViewById(R.id.end_padder);
            // Store icon and product image are drawn as rectangles with a corner radius of 5
            // rather than as circles.
            vh.store_icon.setIsCircle(false);
            vh.store_icon.setRoundRect(5);
            vh.tv_title = (TextView) convertView.findViewById(R.id.header_bar_photo_browse);
            vh.status = (TextView) convertView.findViewById(R.id.tv_center);
            vh.imageView = (CircleImageView) convertView.findViewById(R.id.iv_order_img);
            vh.imageView.setIsCircle(false);
            vh.imageView.setRoundRect(5);//圆角度
            vh.tv_context = (TextView) convertView.findViewById(R.id.map);
            vh.tv_price_shop = (TextView) convertView.findViewById(R.id.tv_right);
            vh.tv_count = (TextView) convertView.findViewById(R.id.tv_logistics_time);
            vh.tv_cate = (TextView) convertView.findViewById(R.id.tv_logistics_info);
            vh.price = (TextView) convertView.findViewById(R.id.ll_four);
            vh.tv_freight = (TextView) convertView.findViewById(R.id.ll_group);
            vh.ll_bottom = (LinearLayout) convertView.findViewById(R.id.smallLabel);
            vh.left = (TextView) convertView.findViewById(R.id.tv_pay_time);
            //center
            vh.center = (TextView) convertView.findViewById(R.id.tv_pay_style);
            //right
            vh.right = (TextView) convertView.findViewById(R.id.tv_create_time);

            convertView.setTag(vh);
        } else vh = (ViewHolder) convertView.getTag();

        // Only the first entry of the order's detail list is shown, so an order with an empty
        // detail list throws IndexOutOfBoundsException here.
        final OrderBean item = getItem(position);
        //图片
        OrderBean.OrderDetailListBean orderDetailListBean = item.getOrderDetailList().get(0);
        // The image path from the detail is appended to NetworkConstants.IMG_SERVE to form the
        // address loaded into the product image.
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + orderDetailListBean.getImg(), vh.imageView, ImageLoaderUtils.createOptions(R.drawable.detail_phone));
        //图片后内容
        vh.tv_context.setText(orderDetailListBean.getTitle());
        //价格
        vh.tv_price_shop.setText("￥" + df.format(orderDetailListBean.getPrice()));
        //多少件
        vh.tv_count.setText("x" + orderDetailListBean.getQuantity());
        //类别
        if (orderDetailListBean.getCategory() != null && orderDetailListBean.getCategory().length() > 0) {
            vh.tv_cate.setText("种类:" + orderDetailListBean.getCategory());
        } else {
            // Clearing the text matters because a recycled row may still show the previous order's
            // category.
            vh.tv_cate.setText("");
        }

        // The count is the first item's quantity, not a sum over all items; e.g. quantity 2 and a
        // sum of 25.5 give "共2件商品 实付款:￥25.50".
        Spannable span = new SpannableString("共" + item.getOrderDetailList().get(0).getQuantity() + "件商品 实付款:￥" + new DecimalFormat("0.00").format(item.getOrder_sumPrice()));

        // Indices 4 to 5 cover one character: with quantity 3, 共 is at 0, 3 at 1, 件 at 2, 商 at 3
        // and 品 at 4; a two-digit quantity shifts this onto 商. A factor of 1.0 leaves the size
        // unchanged.
        span.setSpan(new RelativeSizeSpan(1.0f), 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        vh.price.setText(span);
        // Freight appears only when positive and is concatenated as-is, without the two-decimal
        // format; otherwise the text is cleared for recycled rows.
        if (item.getFreight() > 0) //快递
            vh.tv_freight.setText("(含运费" + item.getFreight() + "元)");
        else
            vh.tv_freight.setText("");
        //图标
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item.getStorePic(), vh.store_icon, ImageLoaderUtils.createOptions(R.drawable.detail_phone));
        vh.tv_title.setText(item.getStoreName());
        //订单状态及底部
        setStatusView(vh.status, vh.left, vh.center, vh.right, item, position);
        // A new listener is set on each bind so a recycled row opens the order it now shows, not
        // the one it showed before.
        vh.ll_parent.setOnClickListener(new DetailOrderListener(item));
        return convertView;
    }

    /**
     * 根据订单状态设置状态文字及底部按钮
     * left center right
     */
    private void setStatusView(TextView status, TextView left, TextView center, TextView right, OrderBean item, int position) {
        // Each branch sets the visibility of left, center and right itself because rows are
        // recycled; left is hidden in every branch. Any status outside 1 to 8 changes nothing, so
        // the row keeps the status text and buttons from its previous bind.
        if (item.getStatus() == 8) {//好友拼团
            status.setText("待成团");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("邀请好友拼团");
            right.setBackgroundResource(R.drawable.order_staus_wait_send);
            right.setTextColor(context.getResources().getColor(R.color.project_vice_color));
            // Status 8 has a single invite button, which opens the order's details.
            right.setOnClickListener(new DetailOrderListener(item));
            right.setEnabled(true);
        } else if (item.getStatus() == 1) {//1
            status.setText("待付款");
            //底部显示
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            //取消订单
            center.setText("取消订单");
            center.setBackgroundResource(R.drawable.order_status_wait_pay);
            center.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            // The status strings passed to cancelOrder match codes handled below: "5" labelled
            // cancelled, "6" cancel under review and "7" refund under review.
            center.setOnClickListener(new CancelOrderListener(item, position, "5", "您确定要取消订单吗？"));
            center.setEnabled(true);
            //付款
            right.setText("付款");
            right.setBackgroundResource(R.drawable.order_staus_wait_send);
            right.setTextColor(context.getResources().getColor(R.color.project_vice_color));
            // The order total goes to payOrder as a string produced by String.valueOf, together
            // with the order id and type.
            right.setOnClickListener(new PayOrderListener(item));
        } else if (item.getStatus() == 2) {//2
            status.setText("待发货");
            //底部显示
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            //查看详情
            right.setText("查看详情");
            right.setOnClickListener(new DetailOrderListener(item));
            right.setBackgroundResource(R.drawable.order_status_wait_pay);
            right.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            right.setEnabled(true);
            // Putting the literal first makes a null payment method fall through to the refund
            // branch instead of throwing.
            if ("货到付款".equals(item.getSupportmethod())) {
                //提示 申请取消
                center.setText("申请取消");
                center.setOnClickListener(new CancelOrderListener(item, position, "6", "您确定要申请取消该订单吗？"));
                center.setBackgroundResource(R.drawable.order_status_wait_pay);
                center.setTextColor(context.getResources().getColor(R.color.text_color_gray));
                center.setEnabled(true);
            } else {
                //提示 申请退款
                center.setText("申请退款");
                // Any other payment method requests a refund with status "7" instead of a
                // cancellation.
                center.setOnClickListener(new CancelOrderListener(item, position, "7", "您确定要申请退款该订单吗？"));
                center.setBackgroundResource(R.drawable.order_status_wait_pay);
                center.setTextColor(context.getResources().getColor(R.color.text_color_gray));
                center.setEnabled(true);
            }
        } else if (item.getStatus() == 3) {//3
            status.setText("待收货");
            //底部显示
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);// 查看物流
            center.setText("查看物流");
            center.setBackgroundResource(R.drawable.order_status_wait_pay);
            center.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            center.setOnClickListener(new CheckExpressListener(item));
            //提示 确认收货
            right.setText("确认收货");
            right.setBackgroundResource(R.drawable.order_staus_wait_send);
            right.setTextColor(context.getResources().getColor(R.color.project_vice_color));
            right.setEnabled(true);
            // Confirming receipt passes only the order id, to confirmDialog.
            right.setOnClickListener(new GetGoodOrderListener(item));
        } else if (item.getStatus() == 4) {//4
            status.setText("已完成");
            //底部显示
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            //查看详情
            center.setText("查看详情");
            center.setBackgroundResource(R.drawable.order_status_wait_pay);
            center.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            center.setOnClickListener(new DetailOrderListener(item));
            //提示 删除订单
            right.setText("删除订单");
            right.setBackgroundResource(R.drawable.order_status_wait_pay);
            right.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            // Deleting calls the one-argument cancelOrder overload with just the order id.
            right.setOnClickListener(new DeleteOrderListener(item, position));
            right.setEnabled(true);
        } else if (item.getStatus() == 5) {//5
            status.setText("已取消");
            //底部显示
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            //查看详情
            right.setText("查看详情");
            right.setBackgroundResource(R.drawable.order_status_wait_pay);
            right.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            right.setOnClickListener(new DetailOrderListener(item));
            //提示 删除订单
            center.setText("删除订单");
            // Cancelled orders put delete on the center button and details on the right, the
            // reverse of completed orders.
            center.setOnClickListener(new DeleteOrderListener(item, position));
            center.setBackgroundResource(R.drawable.order_status_wait_pay);
            center.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            center.setEnabled(true);
        } else if (item.getStatus() == 6) {//6
            // Orders under cancel review show only the details button.
            status.setText("取消订单审核中");
            //底部显示
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            //查看详情
            right.setText("查看详情");
            right.setVisibility(View.VISIBLE);
            right.setBackgroundResource(R.drawable.order_status_wait_pay);
            right.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            right.setEnabled(true);
            right.setOnClickListener(new DetailOrderListener(item));
        } else if (item.getStatus() == 7) {//7
            // Orders under refund review also show only the details button.
            status.setText("申请退款审核中");
            //底部显示
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            //查看详情
            right.setText("查看详情");
            right.setVisibility(View.VISIBLE);
            right.setBackgroundResource(R.drawable.order_status_wait_pay);
            right.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            right.setEnabled(true);
            right.setOnClickListener(new DetailOrderListener(item));
        }
    }

    public void removeItem(int position) {
        // A null list or an out-of-range position is caught and printed, and then no refresh
        // happens.
        try {
            this.list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without looking them up again.
     */
    private class ViewHolder {
        TextView center;
        TextView left;
        TextView right;
        TextView tv_title;
        TextView status;
        CircleImageView imageView;
        TextView tv_context;
        TextView tv_price_shop;
        TextView tv_count;
        TextView tv_cate;
        TextView price;
        TextView tv_freight;
        LinearLayout ll_parent;
        CircleImageView store_icon;
        LinearLayout ll_bottom;
    }

    /**
     * 查看详情
     */
    private class DetailOrderListener implements View.OnClickListener {
        /**
         * Holds the order captured when the row was bound.
         */
        private OrderBean item;

        public DetailOrderListener(OrderBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Reads the static instance field at click time, so it must be set whenever a row can
            // be clicked.
            FragmentOrderSynthesis.instance.detailOrder(item);
        }
    }

    /**
     * 去付款
     */
    private class PayOrderListener implements View.OnClickListener {
        private OrderBean item;

        public PayOrderListener(OrderBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            FragmentOrderSynthesis.instance.payOrder(String.valueOf(item.getOrder_sumPrice()), item.getOrderId(), item.getType());
        }
    }

    /**
     * 取消订单
     */
    private class CancelOrderListener implements View.OnClickListener {
        private OrderBean item;
        private int position;
        private String status;
        private String message;

        public CancelOrderListener(OrderBean item, int position, String status, String message) {
            this.item = item;
            this.position = position;
            this.status = status;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Sends the order id, the requested status string and the confirmation message chosen
            // in setStatusView.
            FragmentOrderSynthesis.instance.cancelOrder(item.getOrderId(), status, message);
        }
    }

    /**
     * 删除订单
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private OrderBean item;
        private int position;

        public DeleteOrderListener(OrderBean item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Uses the one-argument cancelOrder overload, passing only the order id.
            FragmentOrderSynthesis.instance.cancelOrder(item.getOrderId());
        }
    }

    /**
     * 查看物流跟踪
     */
    private class CheckExpressListener implements View.OnClickListener {
        private OrderBean item;

        public CheckExpressListener(OrderBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Passes the logistics id, courier company id and the order's add time for tracking.
            FragmentOrderSynthesis.instance.checkExpress(item.getLogisticsId(), item.getExpress_company_id(), item.getAdd_time());
        }
    }

    /**
     * 确认收货
     */
    private class GetGoodOrderListener implements View.OnClickListener {
        private OrderBean item;

        public GetGoodOrderListener(OrderBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Hands the order id to confirmDialog, which handles the receipt confirmation.
            FragmentOrderSynthesis.instance.confirmDialog(item.getOrderId());
        }
    }
}
