/*
 * Lists the user's orders 20 at a time in a RecyclerView and carries out the row actions that
 * OrderAdapter calls back into. Every onResume reloads page 1, and scrolling to the last row
 * fetches pageNumber + 1; both replies come back to successHandle, told apart by request code. The
 * loading and hasMore flags are shared between the scroll listener and the handlers. They keep one
 * list request in flight at a time and stop paging after a short page. Confirm, cancel and delete
 * each pass through a confirm dialog; confirm and cancel reload the list, while delete drops only
 * the row saved in removePosition.
 */
package hongbao.app.module.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.module.common.logistics.Logistics;
import hongbao.app.module.manager.adapter.OrderAdapter;
import hongbao.app.module.order.activity.MyOrderDetail;
import hongbao.app.module.order.activity.PayPlatForm;
import hongbao.app.module.order.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：按 extra "orderStatus"（"" 全部、"8" 待成团、"1" 待付款、"2" 待发货、"3" 待收货）分页列出订单，
 * 行内按钮（OrderAdapter）调用这里的方法。
 */
public class Order extends BaseActivity {
    /**
     * Request codes handed to ResultHandler; successHandle and failedHandle switch on them to tell
     * the replies apart.
     */
    private static final int ORDER_LIST = 0;
    private static final int ORDER_LIST_MORE = 1;
    private static final int CANCEL = 2;
    private static final int CONFORM = 3;
    private static final int REMOVE = 4;
    /**
     * Rows asked for in every list request; a reply with fewer rows than this marks the last page.
     */
    private static final int PAGE_SIZE = 20;

    private String orderStatus;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private OrderAdapter adapter;
    private List<OrderBean> list = new ArrayList<>();
    /**
     * Last page loaded. It only advances when a "more" reply succeeds, so a failed load asks for
     * the same page again on the next scroll.
     */
    private int pageNumber = 1;
    private boolean loading;// 请求进行中
    private boolean hasMore;// 上一页是满的
    /**
     * Adapter position of the row being deleted. It is set just before delOrder so the REMOVE
     * reply knows which row to drop, and a second delete confirmed before the first reply
     * overwrites it.
     */
    private int removePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list);
        // With no extra the screen lists all orders, and "" is also the status sent to the server.
        orderStatus = getIntent().getStringExtra("orderStatus");
        if (orderStatus == null) {
            orderStatus = "";
        }
        String[] titles = {"待付款", "待发货", "待收货"};
        // "" and "8" have their own titles, and "1" to "3" index the array, e.g. "2" → titles[1] =
        // "待发货".
        setTitleImg(0, "".equals(orderStatus) ? "我的订单" : "8".equals(orderStatus) ? "待成团"
                : titles[Integer.parseInt(orderStatus) - 1], 0);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new OrderAdapter(list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 最后一项可见时加载下一页
                if (!loading && hasMore && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    OrderModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST_MORE), PAGE_SIZE, pageNumber + 1, orderStatus);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list on return from the detail,
        // payment or logistics screens, where an order's status may have changed.
        onFresh();
    }

    private void onFresh() {
        // Set for a refresh too, so scrolling can't start a "more" request while page 1 is still
        // loading.
        loading = true;
        OrderModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST), PAGE_SIZE, 1, orderStatus);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case ORDER_LIST:
            case ORDER_LIST_MORE:
                loading = false;
                List<OrderBean> page = (List<OrderBean>) obj;
                // E.g. 20 rows → another page may follow; 7 rows → paging stops.
                hasMore = page.size() >= PAGE_SIZE;
                if (netNum == ORDER_LIST) {
                    pageNumber = 1;
                    // A refresh replaces the list field with the new page, dropping any pages
                    // loaded before.
                    list = page;
                    adapter.setData(list);
                } else {
                    pageNumber++;
                    adapter.addData(page);
                }
                // The empty-state text shows only when nothing at all is loaded.
                findViewById(R.id.tv_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            case CANCEL:
                makeText("操作成功");
                onFresh();
                break;
            case CONFORM:
                showText("确认收货成功！");
                onFresh();
                break;
            case REMOVE:
                makeText("删除订单成功");
                // The row is removed locally instead of reloading, so later pages already loaded
                // stay in place.
                adapter.removeItem(removePosition);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Only list requests clear loading; a failed action leaves the paging state untouched.
        if (netNum == ORDER_LIST || netNum == ORDER_LIST_MORE) {
            loading = false;
        }
        VolleyError error = (VolleyError) obj;
        checkError(error);
        showText(error.getMessage());
    }

    /** 查看物流 */
    public void checkExpress(String expressNumber, String expressCompanyId, String time) {
        startActivity(new Intent(this, Logistics.class).putExtra("expressNumber", expressNumber)
                .putExtra("expressId", expressCompanyId).putExtra("time", time));
    }

    /** 确认收货（status "4"） */
    public void confirmDialog(final String orderId, final String status) {
        dialog("您确定要确认收货吗?", new Runnable() {
            @Override
            public void run() {
                OrderModule.getInstance().updatePersonOrder(new ResultHandler(CONFORM), orderId, status);
            }
        });
    }

    /** 付款：其余参数是拼团分享用的商品信息，付款只要订单 */
    public void payOrder(OrderBean bean, String joinNo, String title, String itemId, String img) {
        // Only the order id and total go to the payment screen, together with ifList 1 and
        // allOrderStatus 4, which the payment flow reads.
        startActivity(new Intent(this, PayPlatForm.class).putExtra("orderId", bean.getOrderId())
                .putExtra("total_price", bean.getOrder_sumPrice()).putExtra("ifList", 1).putExtra("allOrderStatus", 4));
    }

    /** 订单详情 */
    public void detailOrder(String orderId, OrderBean bean) {
        startActivity(new Intent(this, MyOrderDetail.class).putExtra("bean", bean));
    }

    /** 取消订单 "5"、申请取消 "6"、申请退款 "7" */
    public void cancelOrder(final String orderId, final String status, int position, String message) {
        dialog(message, new Runnable() {
            @Override
            public void run() {
                OrderModule.getInstance().updatePersonOrder(new ResultHandler(CANCEL), orderId, status);
            }
        });
    }

    /** 删除订单 */
    public void cancelOrder(final String orderId, final int position) {
        dialog("您确定要删除订单吗?", new Runnable() {
            @Override
            public void run() {
                // The position is saved when the user confirms, not when the dialog opens.
                removePosition = position;
                OrderModule.getInstance().delOrder(new ResultHandler(REMOVE), orderId);
            }
        });
    }

    /**
     * Shared confirm dialog: OK runs the action and then dismisses, while cancel only dismisses
     * and sends nothing.
     */
    private void dialog(String message, final Runnable ok) {
        new DialogCommon(this).setMessage(message).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                ok.run();
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }
}
