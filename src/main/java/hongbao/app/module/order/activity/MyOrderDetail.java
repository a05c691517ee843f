/*
 * Shows one order: header fields, a row per item, group members, and buttons that depend on
 * status. The order id comes from a passed OrderBean, which is drawn at once, or from an "id"
 * extra. Each onResume fetches the order again and redraws it through show(), so changes made on
 * the payment or logistics screens appear on return. show() keeps the latest bean for onClick,
 * which ignores taps until a bean exists.
 */
package hongbao.app.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.common.logistics.Logistics;
import hongbao.app.module.find.activity.SLFightGroups;
import hongbao.app.module.order.adapter.GroupHorizonListViewAdapter;
import hongbao.app.module.order.bean.OrderBean;

import java.text.DecimalFormat;

/**
 * 订单详情（extra "bean" = OrderBean，或 "id" = 订单号）：每次显示时按订单号重新读取。
 * 拼团订单显示成员；已发货的可查看物流；待付款的可去付款。
 */
public class MyOrderDetail extends BaseActivity implements View.OnClickListener {
    private static final int ORDER_DETAIL = 0;
    /**
     * Indexed directly by the numeric status 1 to 8; index 0 is a blank filler.
     */
    public static final String[] STATUS = {"", "待付款", "待发货", "待收货", "已完成", "已取消", "取消订单审核中", "申请退款审核中", "待成团"};

    /** 微信支付结果页（拼团，allOrderStatus 5）关闭它 */
    public static MyOrderDetail instance;

    /**
     * Two decimals for every amount, e.g. 12.5 → "12.50".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");
    private String orderId;
    private OrderBean bean;
    private LinearLayout ll_items;
    private GroupHorizonListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a plain MyOrderDetail registers itself, so a subclass such as ShopToOrderDetail
        // never replaces it.
        if (getClass() == MyOrderDetail.class) {
            instance = this;
        }
        setContentView(R.layout.my_order_detail);
        setTitleImg(0, "订单详情", 0);
        ll_items = (LinearLayout) findViewById(R.id.ll_items);
        adapter = new GroupHorizonListViewAdapter(this);
        ((GridView) findViewById(R.id.gv_group)).setAdapter(adapter);
        findViewById(R.id.tv_logistics).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        // With a bean the page draws at once; with only an id it stays empty until the onResume
        // fetch returns.
        OrderBean extra = (OrderBean) getIntent().getSerializableExtra("bean");
        orderId = extra != null ? extra.getOrderId() : getIntent().getStringExtra("id");
        if (extra != null) {
            show(extra);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrderModule.getInstance().getOrderDetail(new ResultHandler(ORDER_DETAIL), orderId);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        show((OrderBean) obj);
    }

    private void show(OrderBean bean) {
        this.bean = bean;
        int status = bean.getStatus();
        // A status outside 1 to 8, e.g. 0 or 9, shows blank instead of throwing.
        text(R.id.tv_status, status > 0 && status < STATUS.length ? STATUS[status] : "");
        text(R.id.tv_store_name, bean.getStoreName());
        text(R.id.tv_order_id, "订单编号：" + bean.getOrderId());
        text(R.id.tv_add_time, "下单时间：" + bean.getAdd_time());
        // With no pay time the whole line is blank rather than showing a bare label.
        text(R.id.tv_pay_time, bean.getPayTime() == null ? "" : "付款时间：" + bean.getPayTime());
        text(R.id.tv_support, "支付方式：" + bean.getSupportmethod());
        // Zero or less shows 免运费; e.g. 8 → "运费：￥8.00".
        text(R.id.tv_freight, bean.getFreight() > 0 ? "运费：￥" + df.format(bean.getFreight()) : "免运费");
        text(R.id.tv_total, "实付款：￥" + df.format(bean.getOrder_sumPrice()));
        // Cleared first because show() runs again on every resume, and without this the item rows
        // would repeat.
        ll_items.removeAllViews();
        for (OrderBean.OrderDetailListBean item : bean.getOrderDetailList()) {
            View row = LayoutInflater.from(this).inflate(R.layout.my_order_detail_item, ll_items, false);
            // Item image paths are always prefixed with IMG_SERVE, with no http check as the
            // avatar has.
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item.getImg(),
                    (ImageView) row.findViewById(R.id.iv_goods_img), ImageLoaderUtils.createOptions(R.drawable.detail_phone));
            ((TextView) row.findViewById(R.id.tv_goods_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.tv_goods_price)).setText("￥" + df.format(item.getPrice()));
            ((TextView) row.findViewById(R.id.tv_goods_count)).setText("x" + item.getQuantity());
            ((TextView) row.findViewById(R.id.tv_goods_cate)).setText(item.getCategory() == null || item.getCategory().isEmpty() ? "" : "种类:" + item.getCategory());
            ll_items.addView(row);
        }
        // The group section shows only for a non-empty member list; the column count equals the
        // member count so all fit in one row, e.g. 3 members → 3 columns.
        boolean group = bean.getJoinUserList() != null && !bean.getJoinUserList().isEmpty();
        findViewById(R.id.ll_group_members).setVisibility(group ? View.VISIBLE : View.GONE);
        if (group) {
            ((GridView) findViewById(R.id.gv_group)).setNumColumns(bean.getJoinUserList().size());
            adapter.setList(bean.getJoinUserList());
        }
        // A non-empty logistics id is what marks the order as shipped.
        boolean sent = bean.getLogisticsId() != null && !bean.getLogisticsId().isEmpty();
        findViewById(R.id.tv_logistics).setVisibility(sent ? View.VISIBLE : View.GONE);
        // The pay button shows only for status 1 and the invite button only for 8.
        findViewById(R.id.tv_pay).setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_invite).setVisibility(status == 8 ? View.VISIBLE : View.GONE);
    }

    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View v) {
        // Taps that come before any bean exists, e.g. opened by id while the fetch is pending, do
        // nothing.
        if (bean == null) {
            return;
        }
        if (v.getId() == R.id.tv_logistics) {
            // Same extras as Order.checkExpress, with the order's add_time as "time".
            startActivity(new Intent(this, Logistics.class).putExtra("expressNumber", bean.getLogisticsId())
                    .putExtra("expressId", bean.getExpress_company_id()).putExtra("time", bean.getAdd_time()));
        } else if (v.getId() == R.id.tv_pay) {
            // 微信支付结果页按 allOrderStatus 关闭付款页和本页：5 本页，6 支付后进入的详情页
            startActivity(new Intent(this, PayPlatForm.class).putExtra("orderId", bean.getOrderId())
                    .putExtra("total_price", bean.getOrder_sumPrice()).putExtra("ifList", 0)
                    .putExtra("allOrderStatus", this instanceof ShopToOrderDetail ? 6 : 5));
        } else if (v.getId() == R.id.tv_invite) {// 待成团：邀请好友拼团
            // The group screen gets the order id under the key "id".
            startActivity(new Intent(this, SLFightGroups.class).putExtra("id", bean.getOrderId()));
        }
    }
}
