/*
 * Lists community merchants in a pull-to-refresh list, from which the user opens a merchant's
 * details, adds a merchant or cancels one. Each onResume and each pull-down resets pageNum to 1
 * and requests the whole list with tag GET_LIST. successHandle then replaces merchantList with the
 * reply and binds a new adapter to it, or shows tv_tip when the reply is empty. A pull-up only
 * ends the refresh animation. cancelMerchant stores the row position and opens a confirm dialog,
 * which sends the delete request with tag DELETE; the reply handler then removes that stored row
 * from the adapter.
 */
package hongbao.app.module.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.manageModule.ManageModule;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.manager.adapter.CommunityMerchantsAdapter;
import hongbao.app.module.manager.bean.CommunityMerchantsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区商家
 */
public class CommunityMerchants extends BaseActivity {
    private TextView tv_tip;
    /**
     * Set to 1 before each full load and raised by one on each pull-up.
     */
    int pageNum = 1;
    int pageCount = 10;

    private PullToRefreshListView ptr;
    private ListView listView;
    /**
     * A new instance is created and bound to merchantList on every non-empty GET_LIST reply.
     */
    private CommunityMerchantsAdapter<CommunityMerchantsBean> adapter;
    private List<CommunityMerchantsBean> listBean;
    private List<CommunityMerchantsBean> listBeanMore;

    /**
     * 记录服务信息
     */
    private List<CommunityMerchantsBean> merchantList = new ArrayList<>();

    /**
     * 进行获取
     */
    public final static int GET_LIST = 0;
    /**
     * 更新获取
     */
    public final static int GET_LIST_MORE = 1;
    /**
     * 删除取消
     */
    public final static int DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collapsible_textview);
        initView();
    }

    private void initView() {
        // The title comes from the caller's "title" extra, and the right-hand button "新增" leads to
        // rightClick, which opens CommunityMerchantsEdit.
        setTitleContent(R.drawable.button_text_color, getIntent().getStringExtra("title"), "新增");
        tv_tip = (TextView) findViewById(R.id.tv_title_right);

        ptr = (PullToRefreshListView) findViewById(R.id.tv_title);
        listView = ptr.getRefreshableView();
        listView.setDivider(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // BOTH enables pull-down and pull-up; the listener below routes them to onFresh and
        // onLoad.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    Intent intent = new Intent(CommunityMerchants.this, CommunityMerchantsDetail.class);
                    Bundle bundle = new Bundle();
                    // position indexes merchantList. It is the same list the adapter was given, so
                    // a row and its bean stay in step.
                    bundle.putSerializable("bean", merchantList.get(position));
                    intent.putExtras(bundle);
                    // The "type" extra is passed on unchanged, because the detail screen uses it
                    // to choose which phone number to call.
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onFresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoad();
            }
        });
    }

    @Override
    protected void rightClick() {
        super.rightClick();
        startActivity(new Intent(this, CommunityMerchantsEdit.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on return from the edit or detail screens, so the
        // list reloads on first show and after a merchant is added.
        pageNum = 1;
        ManageModule.getInstance().fwyxList(new ResultHandler(GET_LIST));
    }

    private void onFresh() {
        pageNum = 1;
        ManageModule.getInstance().fwyxList(new ResultHandler(GET_LIST));
    }

    private void onLoad() {
        pageNum += 1;
        ptr.onRefreshComplete();// 列表一次取全，上拉无更多
    }

    /**
     * 取消条目
     */
    private int cancelItem;

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Ends the refresh animation whether the reply is empty or not.
                ptr.onRefreshComplete();
                // Clearing before addAll makes the list match the reply exactly, with no rows left
                // over from earlier loads.
                merchantList.clear();
                listBean = (List<CommunityMerchantsBean>) obj;
                merchantList.addAll(listBean);
                if (merchantList.size() != 0) {
                    ptr.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.GONE);

                    adapter = new CommunityMerchantsAdapter<>(this);
                    listView.setAdapter(adapter);
                    adapter.setList(merchantList);
                } else {
                    ptr.setVisibility(View.GONE);
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST_MORE:
                ptr.onRefreshComplete();
                listBeanMore = (List<CommunityMerchantsBean>) obj;
                if (listBeanMore.size() != 0) {
                    merchantList.addAll(listBeanMore);
                }
                adapter.notifyDataSetChanged();
                // Scrolls the list by 1 pixel over 10 ms after new rows are appended.
                listView.smoothScrollBy(1, 10);
                break;
            // The row removed is cancelItem, the position saved in cancelMerchant when the dialog was
            // opened, not anything in the reply.
            case DELETE:
                showText("注销成功");
                adapter.removeItem(cancelItem);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
    }

    /**
     * 关闭广告  确定取消 且走下线接口
     */
    public void cancelMerchant(final String merchantId, int position) {
        // position must be the row's index in the adapter when the dialog opens, since that index
        // is what removeItem gets later.
        this.cancelItem = position;
        cancelDialog(merchantId);
    }

    private void cancelDialog(final String merchantId) {
        new DialogCommon(CommunityMerchants.this).setMessage("确定注销吗？")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        // The dialog closes as soon as the request is sent; the row is removed
                        // only when the success reply arrives.
                        ManageModule.getInstance().delAdIm(new ResultHandler(DELETE), merchantId);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        // Cancelling sends nothing, but cancelItem keeps the stored position.
                        dialogCommon.dismiss();
                    }
                }).show();
    }
}
