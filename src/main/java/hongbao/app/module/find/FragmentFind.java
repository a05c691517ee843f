/*
 * Shows a paged product list in a pull-to-refresh ListView and fetches pages of pageCount items
 * through FindModule. Each request carries a request code, and successHandle and failedHandle act
 * on the code they get back. Pull-down resets pageNum to 1 and replaces the list, while pull-up
 * advances pageNum and appends. A GET_LIST_RESUME reply also replaces the list and shows a notice
 * when it is empty. The first flag is cleared in getLayoutId and set in onDestroyView, and
 * initData only fetches while it is 0.
 */
package hongbao.app.module.find;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.find.adapter.FindAdapter;
import hongbao.app.module.find.bean.FindBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentFind extends BaseFragment {


    /**
     * 用来获取最新的数据
     */
    private static final int GET_LIST=0;
    /**
     * 当获取更多是时候
     */
    private static final int GET_LIST_MORE=1;
    /**
     * 当用户查询时的 结果 回调
     */
    private static final int GET_LIST_RESUME=4;
    private ListView listView;


    private FindAdapter<FindBean> adapter;

    private PullToRefreshListView ptr;
    /**
     * Static reference set in getLayoutId to the most recently laid-out instance.
     */
    public static FragmentFind instance = null;
    /**
     * One-based page index sent with each request, with page size pageCount; for example, a
     * pull-up from page 1 requests page 2.
     */
    int pageNum=1;
    int pageCount=10;
    /**
     * productsBeanList and productsBeanListResume hold the last replacing reply, and
     * listProductsBean is the list handed to adapter.setList.
     */
    private List<FindBean> productsBeanList=new ArrayList<>();
    private List<FindBean> listProductsBean=new ArrayList<>();
    private List<FindBean> productsBeanListResume=new ArrayList<>();
    /**
     * 0 需要首次加载数据
     * 1 视图销毁过，不再重新加载
     */
    public int first=0;

    @Override
    public int getLayoutId() {
        first = 0;
        instance = this;

        return R.layout.find_pay_order;
    }

    @Override
    protected void initView(View rootView) {
        ptr = (PullToRefreshListView) rootView.findViewById(R.id.tv_title);
        listView=ptr.getRefreshableView();
        listView.setDivider(null);
        //去除拖动时候的阴影效果
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // BOTH enables pull-down and pull-up, which the listener below routes to onFresh and
        // onLoad.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    private void onFresh(){
        /**
         * 恢复原初始状态
         */
        pageNum=1;
        FindModule.getInstance().findProductList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }
    private void onLoad() {
        // pageNum advances before the reply arrives, and failedHandle undoes this on failure.
        pageNum++;
        FindModule.getInstance().findProductList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }


    @Override
    protected void initData() {
        // The adapter is created only here, and every success branch uses it, so replies must
        // follow an initData call made while first was 0.
        if(first==0) {
            adapter = new FindAdapter(getActivity());

            pageNum=1;
            FindModule.getInstance().findProductList(new ResultHandler(GET_LIST), pageNum, pageCount);
        }
    }



    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                ptr.onRefreshComplete();
                listProductsBean.clear();
                // obj is expected to be a List of FindBean; the reply list is copied into
                // listProductsBean after the clear.
                productsBeanList=(List<FindBean>)obj;
                System.out.println("0321----->>>"+productsBeanList.size());
                listProductsBean.addAll(productsBeanList);
                // The adapter is set on the ListView again on every replacing reply, then given
                // the combined list.
                listView.setAdapter(adapter);
                adapter.setList(listProductsBean);
                break;
            case GET_LIST_MORE://获取更多
                ptr.onRefreshComplete();
                List<FindBean> listBeanMore=(List<FindBean>)obj;
                // An empty page appends nothing but leaves pageNum advanced.
                if(listBeanMore.size()>0){
                    adapter.addList(listBeanMore);
                }
                adapter.notifyDataSetChanged();
                // Scrolls by one pixel over 10 ms after the data change.
                listView.smoothScrollBy(1, 10);
                break;
            case GET_LIST_RESUME:
                ptr.onRefreshComplete();
                listProductsBean.clear();

                productsBeanListResume=(List<FindBean>)obj;
                listProductsBean.addAll(productsBeanListResume);
                listView.setAdapter(adapter);
                adapter.setList(listProductsBean);
                // The list is cleared even when the search finds nothing, so the notice appears
                // over an empty list.
                if(productsBeanListResume.size()==0){
                    showText("没有搜到结果哦");
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // The indicator stops, and a failed page is asked for again on the next pull-up.
        ptr.onRefreshComplete();
        // Only load-more rolls back, because refresh always requests page 1.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        first=1;
    }


}
