/*
 * Shows a paged product list for the category "id" and "serstationId" passed in the launching
 * intent, filtered by the search box and ordered by one of three tabs. Every tab tap, search,
 * pull-to-refresh and the first load asks HomePageModule.productList for page 1 under GET_LIST.
 * Load-more raises pageNum and asks under GET_LIST_MORE. successHandle and failedHandle switch on
 * that tag to replace or extend the list. sortType and pageNum are the state shared between taps,
 * refresh and paging, so a refresh or next page keeps the order last chosen. The swipe listeners
 * are attached only in refreshViewSetting, so refresh and load-more start working after a first
 * page has arrived.
 */
package hongbao.app.module.homePage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.utils.ProgressDialogUtil;
import hongbao.app.common.widgets.wzRecycleView.OnLoadMoreListener;
import hongbao.app.common.widgets.wzRecycleView.OnRefreshListener;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.homePage.adapter.GoodsDetailListAdapter;
import hongbao.app.module.homePage.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

public class HomePageToHomeGoodsList extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {
    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_choice;
    private TextView tv_sales;
    private TextView tv_price;
    private ImageView backButton;
    private ImageView iv_choice;
    private ImageView iv_sales;
    private ImageView iv_price;
    private RecyclerView recyclerView;
    private GoodsDetailListAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_choice;
    private LinearLayout ll_sales;
    private LinearLayout ll_price;
    /**
     * Sort code sent with each request: "" for the default (choice) tab, "1" for sales, and "3" or
     * "2" for the two price directions. onFresh and onLoad read it back through getSortType.
     */
    private String sortType = "";
    /**
     * Price tab toggle. At 0 the next tap sends "3" with the top arrow; at 1 it sends "2" with the
     * bottom arrow. The choice and sales tabs reset it to 0, so coming back to price always starts
     * with "3"; so does a search.
     */
    private int select = 0;
    /**
     * Tags for the result handlers: GET_LIST results replace the whole list, GET_LIST_MORE results
     * are appended to it.
     */
    public static final int GET_LIST = 0;//第一加载和刷新
    public static final int GET_LIST_MORE = 1;
    /**
     * Page numbers start at 1, and each request asks for pageCount (10) items.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Replaced by the returned list on every first page. The item click listener reads from it, so
     * it must stay the list that the current adapter was built on.
     */
    private List<ProductsBean> productsList = new ArrayList<>();

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_to_home_goods_list);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.project_main_color),true);
        initView();
        initData();

    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        tv_choice = (TextView) findViewById(R.id.tv_choice);
        tv_choice.setOnClickListener(this);
        tv_sales = (TextView) findViewById(R.id.tv_sales);
        tv_sales.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setOnClickListener(this);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        iv_price.setOnClickListener(this);

        iv_choice = (ImageView) findViewById(R.id.iv_choice);
        iv_sales = (ImageView) findViewById(R.id.iv_sales);

        ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
        ll_choice.setOnClickListener(this);
        ll_sales = (LinearLayout) findViewById(R.id.ll_sales);
        ll_sales.setOnClickListener(this);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_price.setOnClickListener(this);

        // The default tab starts highlighted to match the empty sortType used by initData.
        tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
        tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
        tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));


        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    private void initData() {
        // The dialog is dismissed in successHandle or failedHandle, whichever answers.
        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        // The first request uses the default sort and the search text as it stands, trimmed.
        HomePageModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                "", getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                getIntent().getStringExtra("serstationId"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // A search resets the page, the sort and the price toggle, so a new query always
                // starts on page 1 in the default order. The tab colours and icons are reset to
                // match.
                pageNum = 1;
                setSortType("");
                select = 0;

                tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                iv_choice.setImageResource(R.drawable.goods_blue);
                iv_sales.setImageResource(R.drawable.goods_black);
                iv_price.setImageResource(R.drawable.choices_normal);
                HomePageModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                        "", getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                        getIntent().getStringExtra("serstationId"));
                break;
            // The label and its surrounding layout share one case, so tapping either behaves the
            // same.
            case R.id.tv_price:
            case R.id.ll_price:
                tv_choice.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_price.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                iv_choice.setImageResource(R.drawable.goods_black);
                iv_sales.setImageResource(R.drawable.goods_black);
                // The arrow icon and the code sent follow the toggle. From select 0, the first tap
                // sends "3" with choices_top and a second tap sends "2" with choices_bottom.
                if (select == 0) {
                    setSortType("3");
                    iv_price.setImageResource(R.drawable.choices_top);
                    pageNum = 1;
                    select = 1;
                    HomePageModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                            "3", getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                            getIntent().getStringExtra("serstationId"));
                } else {
                    setSortType("2");
                    iv_price.setImageResource(R.drawable.choices_bottom);
                    pageNum = 1;
                    select = 0;
                    HomePageModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                            "2", getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                            getIntent().getStringExtra("serstationId"));
                }
                break;
            // Back simply closes the screen.
            case R.id.iv_back:
                finish();
                break;
            // The choice tab clears the sort and resets the price toggle before reloading page 1.
            case R.id.ll_choice:
            case R.id.tv_choice:

                tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

                iv_choice.setImageResource(R.drawable.goods_blue);
                iv_sales.setImageResource(R.drawable.goods_black);
                iv_price.setImageResource(R.drawable.choices_normal);
                setSortType("");
                select = 0;
                pageNum = 1;
                HomePageModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                        "", getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                        getIntent().getStringExtra("serstationId"));
                break;
            // The sales tab always sends "1" and has no second direction. It still resets the
            // price toggle so a later price tap starts from "3".
            case R.id.ll_sales:
            case R.id.tv_sales:

                tv_choice.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                setSortType("1");
                iv_choice.setImageResource(R.drawable.goods_black);
                iv_sales.setImageResource(R.drawable.goods_blue);
                iv_price.setImageResource(R.drawable.choices_normal);
                select = 0;
                pageNum = 1;
                HomePageModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                        "1", getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                        getIntent().getStringExtra("serstationId"));
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh reloads page 1 with the current sortType and search text instead of
     * resetting them.
     */
    private void onFresh() {
        pageNum = 1;
        HomePageModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                getSortType(), getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                getIntent().getStringExtra("serstationId"));
    }

    /**
     * Asks for the next page with the current sort and search text. The result arrives as
     * GET_LIST_MORE and is appended; a failure steps pageNum back, so the next pull asks again.
     */
    private void onLoad() {
        pageNum++;
        HomePageModule.getInstance().productList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount,
                getSortType(), getIntent().getStringExtra("id"), et_search.getText().toString().trim(),
                getIntent().getStringExtra("serstationId"));
    }

    /**
     * Dispatches on the tag given to ResultHandler. GET_LIST rebuilds the adapter; GET_LIST_MORE
     * appends through the existing one.
     */
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                // Stops the pull-down indicator in case this page came from a refresh.
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                // The cast expects obj to be an ArrayList of ProductsBean.
                productsList = (ArrayList<ProductsBean>) obj;
                // A new adapter is built for every first page, and refreshViewSetting attaches it
                // and the listeners again.
                adapter = new GoodsDetailListAdapter(productsList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new GoodsDetailListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Passes the tapped product's id plus the same service station id.
                        // mallType is fixed at 2 and ifGroup at "0".
                        Intent intent = new Intent(HomePageToHomeGoodsList.this, HomepageToHomeGoodsDetail.class);
                        intent.putExtra("id", productsList.get(position).getId());
                        intent.putExtra("mallType", 2);
                        intent.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
                        intent.putExtra("ifGroup", "0");
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                // Ends the load-more indicator, then adds the new page after the items already
                // shown.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ProductsBean> listBeanMore = (ArrayList<ProductsBean>) obj;
                adapter.addData(listBeanMore);
                break;
        }
    }

    /**
     * Runs for either tag, so both indicators are cleared no matter which request failed.
     */
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // Guards against a failure arriving while the layout field is still unset.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * Called on each first page, so the layout manager, adapter and listeners are set again every
     * time. Refresh and load-more listeners only exist from the first successful page on.
     */
    private void refreshViewSetting() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        //刷新加载
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        //滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 checks downward. When scrolling stops and the list cannot move
                    // further down, the layout is put into its loading-more state.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * Called by SwipeToLoadLayout; it forwards to onLoad.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Called by SwipeToLoadLayout; it forwards to onFresh.
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears whichever indicator is still on when the screen is left. Any request in flight will
     * still reach the handlers later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


}
