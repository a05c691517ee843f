/*
 * Shows the same paged product list in a RecyclerView inside a SwipeToLoadLayout, and the fragment
 * itself acts as the refresh and load-more listener. Each page-1 reply builds a new FindRWAdapter
 * around the reply list and calls refreshViewSetting to attach the layout manager, adapter and
 * listeners. A click listener set on that adapter opens FindDetail. Later pages go to
 * adapter.addData. Swipe listeners are attached only after the first successful page-1 reply, so
 * refresh and load-more gestures start requests only after that. onPause turns off any running
 * indicator.
 */
package hongbao.app.module.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.widgets.wzRecycleView.OnLoadMoreListener;
import hongbao.app.common.widgets.wzRecycleView.OnRefreshListener;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.find.activity.FindDetail;
import hongbao.app.module.find.adapter.FindRWAdapter;
import hongbao.app.module.find.bean.FindBean;

import java.util.ArrayList;

public class FragmentFindRW extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {


    /**
     * 用来获取最新的数据
     */
    private static final int GET_LIST=0;
    /**
     * 当获取更多是时候
     */
    private static final int GET_LIST_MORE=1;
    /**
     * 更新数据
     */
    private static final int GET_LIST_REFRESH=2;
    //recyclview
    FindRWAdapter adapter;
    LinearLayoutManager layoutManager;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;


    public static FragmentFind instance = null;
    int pageNum=1;
    int pageCount=10;

    ArrayList<Object> mDatas=new ArrayList<>();
    /**
     * Replaced by each page-1 reply; item clicks look up the bean by position in this list.
     */
    private ArrayList<FindBean> productsBeanList=new ArrayList<>();

    /**
     * 0 需要首次加载数据
     * 1 视图销毁过，不再重新加载
     */
    public int first=0;

    @Override
    public int getLayoutId() {
        first = 0;

        return R.layout.goods_detail_list_item;
    }

    @Override
    protected void initView(View rootView) {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.ll_not_logged_in);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Tells RecyclerView that adapter content changes do not change its own size.
        recyclerView.setHasFixedSize(true);

    }

    /**
     * recycleview的设置
     */
    private void refreshViewSetting() {
        // A local manager, separate from the layoutManager field, is created on every call.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // These route refresh to onRefresh and onFresh, and load-more to onLoadMore and onLoad.
        swipeToLoadLayout.setOnRefreshListener(FragmentFindRW.this);
        swipeToLoadLayout.setOnLoadMoreListener(FragmentFindRW.this);


       // setOnScrollListener replaces any earlier listener, so repeated calls from page-1 replies
       // do not stack listeners.
       recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 在RecyclerView滚动到底部时要做的事情

                //如果是RecyclerView 调用 canScrollVertically(1)的话，已经到底部了，无法下拉
                //   RecyclerView 调用 canScrollVertically(-1)的话，已经到顶部了，无法上拉
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {//到达底部改变更多状态
                    // When scrolling stops and the list cannot move further down, the layout is
                    // switched into its load-more state without a pull gesture.
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Swipe listeners are not attached yet at this point, so this request is the only way the
        // first page arrives.
        if(first==0) {
            pageNum=1;
            FindModule.getInstance().findProductList(new ResultHandler(GET_LIST), pageNum, pageCount);

        }
    }
    /**
     * 下拉刷新
     */
    private void onFresh(){
        /**
         * 恢复原初始状态
         */
        pageNum=1;
        FindModule.getInstance().findProductList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * 上拉加载
     */
    private void onLoad() {
        // For example, from page 1 this asks for page 2; failedHandle restores 1 if the request
        // fails.
        pageNum++;
        FindModule.getInstance().findProductList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
           case GET_LIST:
               swipeToLoadLayout.setRefreshing(false);
                productsBeanList.clear();
                // obj is expected to be an ArrayList of FindBean, and it becomes the list the new
                // adapter and the click handler share.
                productsBeanList=(ArrayList<FindBean>)obj;
               // A new adapter replaces the whole list on each page-1 reply, and
               // refreshViewSetting installs it on the RecyclerView.
               adapter=new FindRWAdapter(productsBeanList,getActivity());
               refreshViewSetting();
               adapter.setOnItemClickListener(new FindRWAdapter.OnItemClickListener() {
                   @Override
                   public void onItemClick(View view, int position) {
                       Intent intent=new Intent(getActivity(), FindDetail.class);
                       Bundle bundle = new Bundle();
                       // The detail screen receives both the bean and its id.
                       bundle.putSerializable("bean",productsBeanList.get(position));
                       intent.putExtras(bundle);
                       intent.putExtra("id", productsBeanList.get(position).getId());
                       getActivity().startActivity(intent);
                   }
               });
                break;
            case GET_LIST_MORE://获取更多
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<FindBean> listBeanMore=(ArrayList<FindBean>)obj;
               // addData needs an adapter, which exists only after a page-1 reply has succeeded.
               adapter.addData(listBeanMore);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // The indicators stop, and a failed page is asked for again on the next load-more.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        // Only load-more rolls back, because refresh always requests page 1.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks that the view was destroyed, so initData skips its first fetch until getLayoutId
        // clears the flag again.
        first=1;
    }


    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Both indicators are stopped on pause if they are running; pageNum and any pending
        // request are left unchanged.
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
