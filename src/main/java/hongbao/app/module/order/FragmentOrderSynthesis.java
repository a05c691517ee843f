/*
 * Shows one tab's order list, filtered by the "key" argument that is passed to every myOrderList
 * call, in pages of 20 with pull-down refresh and pull-up paging. pageNumber holds the last
 * requested page: resume and refresh set it to 1, a pull-up adds one, and a failed pull-up
 * subtracts one. A reply under ORDER_LIST replaces the list when pageNumber is 1 and appends
 * otherwise; a reply under ORDER_LIST_MORE always appends. The public methods are row actions that
 * open dialogs or activities. A successful cancel, confirm or delete sets
 * FragmentOrder.instance.first to 0 and calls its onResume, which requests new counts and runs the
 * full pager setup again.
 */
package hongbao.app.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.common.logistics.Logistics;
import hongbao.app.module.order.activity.MyOrderDetail;
import hongbao.app.module.order.activity.PayPlatForm;
import hongbao.app.module.order.adapter.FragmentOrderAdapter;
import hongbao.app.module.order.bean.OrderBean;

import java.util.List;

/**
 * 商品订单列表
 */
public class FragmentOrderSynthesis extends BaseFragment {

    /**
     * 订单列表
     */
    private static final int ORDER_LIST = 0;
    /**
     * 订单列表加载更多
     */
    public static final int ORDER_LIST_MORE = 1;
    /**
     * 取消订单
     */
    public static final int CANCEL = 2;
    /**
     * 确认收货
     */
    public static final int CONFORM = 3;
    /**
     * 删除订单
     */
    private static final int REMOVE = 4;
    /**
     * 订单详情
     */
    public static final int TO_ORDER = 6;
    /**
     * 付款
     */
    public static final int TO_PAY = 7;

    /**
     * A 1-based page index that always goes with pageSize in each request.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    private FragmentOrderAdapter adapter;
    private ListView lv_orders;
    private PullToRefreshListView ptr;
    private LinearLayout v_null;
    /**
     * Set in getLayoutId, so it refers to whichever tab's fragment requested its layout last.
     */
    public static FragmentOrderSynthesis instance;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.home_page_to_community_item;
    }

    @Override
    protected void initView(View rootView) {

        v_null = (LinearLayout) findViewById(R.id.civ_user_pic);
        ptr = (PullToRefreshListView) findViewById(R.id.iv_group_first);
        lv_orders = ptr.getRefreshableView();
        adapter = new FragmentOrderAdapter(getActivity());
        lv_orders.setAdapter(adapter);
        lv_orders.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // A pull-down reloads page 1; a pull-up asks for the next page.
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoad();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, so the list is fresh after returning from the
        // detail or payment screen. This needs the "key" argument that the tab adapter sets.
        pageNumber = 1;
        OrderModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST), pageSize, pageNumber, getArguments().getString("key"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case ORDER_LIST:
                // pageNumber is above 1 here only if a pull-up raised it before this reply
                // arrived; in that case the rows are appended.
                if (pageNumber == 1) {
                    adapter.setList((List<OrderBean>) obj);
                } else {
                    adapter.addList((List<OrderBean>) obj);
                }

                // An empty adapter hides the list and shows v_null.
                if (adapter.getCount() <= 0) {
                    showNullViews(false);
                } else {
                    showNullViews(true);
                }

                dismissRefresh();
                break;
            // Appends the page, scrolls by 1 pixel over 10 ms, updates the empty view, then stops
            // the pull-up indicator.
            case ORDER_LIST_MORE:
                adapter.addList((List<OrderBean>) obj);
                lv_orders.smoothScrollBy(1, 10);
                setViewNull();
                ptr.onRefreshComplete();
                break;
            // Each of these three results shows a toast and then runs the parent's full rebuild in
            // onResume, which also requests new tab counts.
            case CANCEL:
                makeText("操作成功");
                FragmentOrder.instance.first = 0;
                FragmentOrder.instance.onResume();
                break;
            case CONFORM:
                showText("确认收货成功！");
                FragmentOrder.instance.first = 0;
                FragmentOrder.instance.onResume();
                break;
            case REMOVE:
                makeText("删除订单成功");
                FragmentOrder.instance.first = 0;
                FragmentOrder.instance.onResume();
                break;
        }
    }

    private void dismissRefresh() {
        ptr.onRefreshComplete();
    }

    private void setViewNull() {
        if (adapter.getCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }


    @Override
    protected void failedHandle(Object obj, int netNum) {
        switch (netNum) {
            case CANCEL:
            case CONFORM:
                VolleyError error = (VolleyError) obj;
                if (error.getCode() == 60000) {
                    checkError(error);
                    showText(error.getMessage());
                }
                break;
            case ORDER_LIST_MORE:
                // A failed page is asked for again on the next pull-up.
                pageNumber--;
            // ORDER_LIST_MORE falls through to here, so both list requests stop the refresh
            // indicator on failure.
            case ORDER_LIST:
                dismissRefresh();
                break;
        }
    }

    public void onLoad() {
        // The page number goes up before the request; for example, after the first page, this asks
        // for page 2 with the same size and key.
        pageNumber++;
        OrderModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST_MORE), pageSize, pageNumber, getArguments().getString("key"));
    }

    public void onRefresh() {
        pageNumber = 1;
        OrderModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST), pageSize, pageNumber, getArguments().getString("key"));
    }

    /**
     * 设置页面是否显示空白页面
     *
     * @param flag true是listview, false代表空白页面
     */
    private void showNullViews(boolean flag) {
        ptr.setVisibility(flag ? View.VISIBLE : View.GONE);
        v_null.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 取消订单，提示弹窗
     *
     * @param orderId 订单编号
     * @param status  取消状态
     */
    public void cancelOrder(String orderId, String status, String message) {
        // The status is passed unchanged to updatePersonOrder once the user confirms the dialog.
        cancelDialog(orderId, status, message);
    }

    /**
     * 付款
     */
    public void payOrder(String totalSum, String orderId, String type) { // 付款
        // Opens the payment screen with request code TO_PAY; ifList is always 1 and allOrderStatus
        // is always 3 from this list.
        Intent intent = new Intent(getActivity(), PayPlatForm.class);
        intent.putExtra("orderId", orderId);
        // totalSum must be a numeric string, e.g. "12.50" becomes 12.5; null or other text makes
        // parseDouble throw.
        intent.putExtra("total_price", Double.parseDouble(totalSum));
        intent.putExtra("ifList", 1);
        intent.putExtra("allOrderStatus", 3);
        startActivityForResult(intent, TO_PAY);
    }

    /**
     * OK sends status "4" for the order under CONFORM; Cancel only closes the dialog.
     */
    public void confirmDialog(final String orderId) {

        DialogCommon dialog = new DialogCommon(getActivity());
        dialog.setMessage("您确定要确认收货吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                OrderModule.getInstance().updatePersonOrder(new ResultHandler(
                        CONFORM), orderId, "4");
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    public void detailOrder(OrderBean bean) {
        // The order is passed whole as a Serializable extra under "bean", so OrderBean must be
        // Serializable.
        Intent intent = new Intent(getActivity(), MyOrderDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivityForResult(intent, TO_ORDER);
    }

    /**
     * 取消订单，提示弹窗
     *
     * @param orderId 订单编号
     * @param status  取消状态
     */
    private void cancelDialog(final String orderId, final String status, final String message) {
        DialogCommon dialog = new DialogCommon(getActivity());
        dialog.setMessage(message).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

            @Override
            public void okClick(DialogCommon dialog) {
                OrderModule.getInstance().updatePersonOrder(new ResultHandler(
                        CANCEL), orderId, status);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * This one-argument overload deletes the order: it opens the delete dialog, which calls
     * delOrder under REMOVE.
     */
    public void cancelOrder(String orderId) {
        cancelDialog(orderId);
    }


    /**
     * 删除订单，提示弹窗
     *
     * @param orderId 订单编号
     */
    private void cancelDialog(final String orderId) {
        DialogCommon dialog = new DialogCommon(getActivity());
        dialog.setMessage("您确定要删除订单吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                OrderModule.getInstance().delOrder(new ResultHandler(
                        REMOVE), orderId);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * 查看物流
     *
     * @param expressNumber 运单号
     * @param expressCompanyId  快递公司编号
     */
    public void checkExpress(String expressNumber, String expressCompanyId, String time) {
        // The company id is sent under the extra key "expressId"; all three values are passed as
        // they are.
        startActivity(new Intent(getActivity(), Logistics.class).putExtra("expressNumber", expressNumber)
                .putExtra("expressId", expressCompanyId).putExtra("time", time));
    }
}
