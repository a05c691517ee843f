/*
 * Lists the items waiting to be evaluated, shown as the fifth order tab. Each resume with a token
 * fetches the whole list; without a token it opens LoginAndRegister instead. A pull-down and a
 * pull-up both call getEvaluateList, and only the result code tells the two apart. Both replies
 * stop the refresh indicator, replace allListBeans with the reply, rebind the adapter, and show
 * v_null instead of the list when it is empty.
 */
package hongbao.app.module.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.login.LoginAndRegister;
import hongbao.app.module.order.adapter.PendingEvaluationAdapter;
import hongbao.app.module.order.bean.PendingEvaluationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价列表
 */
public class FragmentPendingEvaluation extends BaseFragment implements View.OnClickListener{

    /**
     * Result codes for the pull-down and pull-up requests; successHandle treats both the same way.
     */
    public static final int EVALUATION_LIST = 0;
    public static final int EVALUATION_LOAD = 1;

    private View v_null;
    private PullToRefreshListView ptr;
    private ListView lv_orders;
    private PendingEvaluationAdapter adapter;
    private List<PendingEvaluationBean> evaluateListBeans,evaluateMoreListBeans;
    /**
     * Holds the loaded items. getEvaluateList takes no page argument and returns the whole list, so
     * both EVALUATION_LIST and EVALUATION_LOAD clear it before adding the reply.
     */
    private List<PendingEvaluationBean> allListBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.read_newspaper_list;
    }

    @Override
    protected void initView(View rootView) {
        v_null = rootView.findViewById(R.id.civ_user_pic);
        ptr = (PullToRefreshListView) rootView.findViewById(R.id.iv_group_first);
        lv_orders = ptr.getRefreshableView();
        adapter = new PendingEvaluationAdapter(getActivity());
        lv_orders.setAdapter(adapter);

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
        // The login screen opens on every resume while there is no token, so coming back without
        // logging in opens it again.
        if (App.getInstance().getToken() == null || App.getInstance().getToken().length() <= 0) {
            startActivity(new Intent(getActivity(), LoginAndRegister.class));
        } else {
            OrderModule.getInstance().getEvaluateList(new ResultHandler(EVALUATION_LIST));
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum){
            case EVALUATION_LIST:
                ptr.onRefreshComplete();
                allListBeans.clear();
                evaluateListBeans = (List<PendingEvaluationBean>) obj;
                allListBeans.addAll(evaluateListBeans);
                adapter.setList(allListBeans);
                setViewNull();
                break;
            case EVALUATION_LOAD:
                ptr.onRefreshComplete();
                evaluateMoreListBeans = (List<PendingEvaluationBean>) obj;
                allListBeans.clear();
                allListBeans.addAll(evaluateMoreListBeans);
                adapter.setList(allListBeans);
                setViewNull();
                break;

        }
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
        super.failedHandle(obj, netNum);
        ptr.onRefreshComplete();
    }

    public void onLoad() {
        OrderModule.getInstance().getEvaluateList(new ResultHandler(EVALUATION_LOAD));
    }

    public void onRefresh() {
        OrderModule.getInstance().getEvaluateList(new ResultHandler(EVALUATION_LIST));

    }

    private void showNullViews(boolean flag) {
        ptr.setVisibility(flag ? View.VISIBLE : View.GONE);
        v_null.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }
}
