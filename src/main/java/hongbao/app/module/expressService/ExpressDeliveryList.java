/*
 * Paged list of the user's parcels. onFresh fetches page 1, and scrolling to the last row calls
 * onLoad for the next page while a guard blocks overlapping requests. The title's right button
 * toggles the static delete flag that the adapter reads when binding. A confirmed delete reloads
 * from page 1, and every list reply updates the empty-state text.
 */
package hongbao.app.module.expressService;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.expressModule.ExpressModule;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.module.expressService.adapter.ExpressDeliveryAdapter;
import hongbao.app.module.expressService.bean.ExpressDeliveryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 快件查询：分页列出用户的快件，"编辑"后可删除。
 */
public class ExpressDeliveryList extends BaseActivity {
    /**
     * Reply tags for ResultHandler; successHandle and failedHandle branch on them.
     */
    public static final int GET_LIST = 0;// 第一页和刷新
    public static final int GET_LIST_MORE = 1;// 下一页
    public static final int DELETE = 2;// 删除
    /**
     * Also decides hasMore: a page at least this long means another page may follow.
     */
    private static final int PAGE_SIZE = 10;

    /** 0：不显示删除图标，1：显示（适配器绑定时读取） */
    public static int delete = 0;

    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private TextView tv_empty;
    private TextView titleRight;
    private ExpressDeliveryAdapter adapter;
    private List<ExpressDeliveryBean> list = new ArrayList<>();
    private int pageNumber = 1;
    /**
     * loading blocks a second page request while one is pending, and hasMore stops requests once a
     * short page arrives.
     */
    private boolean loading;// 请求进行中
    private boolean hasMore;// 上一页是满的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delete = 0;
        setContentView(R.layout.express_delivery_list);
        initView();
        initData();
    }

    private void initView() {
        setTitleContent(R.drawable.back_button, "快件查询", "编辑");
        titleRight = (TextView) findViewById(R.id.title_right);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new ExpressDeliveryAdapter(list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 最后一项可见时加载下一页
                if (!loading && hasMore && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    onLoad();
                }
            }
        });
    }

    private void initData() {
        onFresh();
    }

    private void onFresh() {
        loading = true;
        // Always page 1; pageNumber is set back to 1 only when the reply arrives.
        ExpressModule.getInstance().getUserExpressList(new ResultHandler(GET_LIST), 1, PAGE_SIZE);
    }

    private void onLoad() {
        loading = true;
        // pageNumber grows only on success, so after a failure the next scroll asks for the same
        // page again.
        ExpressModule.getInstance().getUserExpressList(new ResultHandler(GET_LIST_MORE), pageNumber + 1, PAGE_SIZE);
    }

    @Override
    protected void rightClick() {
        // 切换编辑状态
        delete = delete == 0 ? 1 : 0;
        titleRight.setText(delete == 0 ? "编辑" : "完成");
        // Rebinds every row so the adapter picks up the new delete flag.
        adapter.notifyDataSetChanged();
    }

    /** 确认后删除快件（适配器的删除图标调用） */
    public void cancelDialog(final String id) {
        new DialogCommon(this).setTitle("删除快件").setMessage("确定删除该快件？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                // A null id is sent as "".
                ExpressModule.getInstance().deleteExpress(new ResultHandler(DELETE), id == null ? "" : id);
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        List<ExpressDeliveryBean> page;
        switch (netNum) {
            case GET_LIST:
                loading = false;
                page = obj == null ? new ArrayList<ExpressDeliveryBean>() : (List<ExpressDeliveryBean>) obj;
                pageNumber = 1;
                // Example: a page of 10 sets hasMore true, while a page of 7 sets it false and
                // stops further loads.
                hasMore = page.size() >= PAGE_SIZE;
                // The reply replaces the field and is handed to the adapter with setData.
                list = page;
                adapter.setData(list);
                showEmpty();
                break;
            case GET_LIST_MORE:
                loading = false;
                page = obj == null ? new ArrayList<ExpressDeliveryBean>() : (List<ExpressDeliveryBean>) obj;
                pageNumber++;
                hasMore = page.size() >= PAGE_SIZE;
                // Later pages go only to the adapter, which appends them.
                adapter.addData(page);
                showEmpty();
                break;
            case DELETE:
                showText("删除成功");
                // Rebuilds from page 1, dropping pages loaded later, so the list matches the
                // server after the delete.
                onFresh();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // A failed delete leaves loading unchanged; only list requests set it.
        if (netNum == GET_LIST || netNum == GET_LIST_MORE) {
            loading = false;
        }
        super.failedHandle(obj, netNum);
    }

    private void showEmpty() {
        // Uses the adapter's count because later pages are added through the adapter, not through
        // the list field.
        tv_empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
