/*
 * Shows a paged list of newspaper topics for the category named by the "key" fragment argument.
 * initData and nullClick request page one with an empty publish date. Pull-to-refresh, the to-top
 * button and load-more go through onFresh and onLoad, which send the publishDate captured from an
 * earlier first-page reply. Every reply lands in successHandle by request code: GET_LIST builds a
 * new adapter and rebinds the RecyclerView, while GET_LIST_MORE appends to the current adapter. A
 * row click records its position in a static field, and onResume writes read_num into that row
 * when both static fields hold non-default values.
 */
package hongbao.app.module.readNewspaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.mode.intercepter.UserPrivacy;
import hongbao.app.common.widgets.wzRecycleView.OnLoadMoreListener;
import hongbao.app.common.widgets.wzRecycleView.OnRefreshListener;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.common.webView.WebView;
import hongbao.app.module.readNewspaper.adapter.ReadNewspaperAdapter;
import hongbao.app.module.readNewspaper.bean.ReadNewspaperBean;

import java.util.ArrayList;
import java.util.List;

public class EntertainmentFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Request codes given to ResultHandler; successHandle switches on them to tell a page-one
     * reply (replace the list) from a load-more reply (append).
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<ReadNewspaperBean.TopicListBean> topicList = new ArrayList<>();
    private String userId;
    private ImageView iv_to_top;
    /**
     * pageNum goes back to 1 on each page-one request and is raised by onLoad, but the page number
     * onLoad sends is read from App.getInstance().getPageNumber(). pageCount is the page size,
     * sent as the string "10".
     */
    int pageNum = 1;
    int pageCount = 10;

    private ReadNewspaperAdapter adapter;
    private String publishDate;


    /**
     * Static, so shared by every instance; -1 and 0 mean no read-count update is pending.
     */
    public static int oprate_position = -1;
    public static int read_num = 0;

    @Override
    public int getLayoutId() {

        return R.layout.read_newspaper_list;
    }

    @Override
    protected void initView(View rootView) {
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);

        // A non-empty token counts as logged in, and the id then comes from the stored privacy
        // data; otherwise userId is "0".
        if (!App.getInstance().getToken().isEmpty() && App.getInstance().getToken().length() != 0) {
            UserPrivacyModule modle = new UserPrivacyModule(new Handler());
            UserPrivacy user = modle.Load();
            userId = user.getId();
        } else {
            userId = "0";
        }

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        iv_to_top = (ImageView) findViewById(R.id.iv_to_top);

        // The to-top button reloads page one exactly as pull-to-refresh does.
        iv_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onFresh();

            }
        });
    }

    @Override
    protected void initData() {
        pageNum = 1;

        // Page one is sent as "1" with an empty publish date; getArguments() must hold a "key"
        // entry before this runs.
        HomePageModule.getInstance().getCommunityIndexNewList(new ResultHandler(GET_LIST),
                "1",
                String.valueOf(pageCount), "", getArguments().getString("key"));
    }

    @Override
    protected void nullClick() {
        super.nullClick();
        pageNum = 1;
        HomePageModule.getInstance().getCommunityIndexNewList(new ResultHandler(GET_LIST),
                "1",
                String.valueOf(pageCount), "", getArguments().getString("key"));
    }

    /**
     * Unlike initData, this sends the stored publishDate, which stays null until a GET_LIST reply
     * arrives while the current page is "2".
     */
    private void onFresh() {
        pageNum = 1;
        HomePageModule.getInstance().getCommunityIndexNewList(new ResultHandler(GET_LIST),
                "1",
                String.valueOf(pageCount), publishDate, getArguments().getString("key"));
    }


    private void onLoad() {
        pageNum++;
        HomePageModule.getInstance().getCommunityIndexNewList(new ResultHandler(GET_LIST_MORE),

                App.getInstance().getPageNumber(),
                String.valueOf(pageCount), publishDate, getArguments().getString("key"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter must already exist and hold at least oprate_position + 1 rows, since the index
        // is applied to adapter.list directly. Example: after row 3 is clicked, if read_num is 120
        // on resume, row 3 shows 120 and the fields return to -1 and 0.
        if (oprate_position != -1 && read_num != 0) {

            adapter.list.get(oprate_position).setReadnum(read_num);

            adapter.notifyDataSetChanged();

            oprate_position = -1;
            read_num = 0;

        }

    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:

                swipeToLoadLayout.setRefreshing(false);
                topicList.clear();

                // The response list replaces topicList rather than filling it. The click
                // listener below reads topicList, so positions map onto this latest list.
                topicList = (List<ReadNewspaperBean.TopicListBean>) obj;
                // A new adapter for each page-one reply, so rows appended by earlier load-more
                // replies are dropped; refreshViewSetting then binds it.
                adapter = new ReadNewspaperAdapter(topicList, getActivity());

                refreshViewSetting();
                adapter.setOnItemClickListener(new ReadNewspaperAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ReadNewspaperBean.TopicListBean bean = topicList.get(position);
                        // The position is stored for every clicked row, but only topicType "2"
                        // opens the web page. Its URL is READ_NEWSPAPER_SHARE followed by the
                        // topic id, so id "57" yields that prefix plus "57".
                        oprate_position = position;
                        if ("2".equals(bean.getTopicType())) {

                            Intent intent = new Intent(getActivity(), WebView.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            intent.putExtras(bundle);

                            intent.putExtra("title", "");
                            intent.putExtra("webUrl", 3);
                            intent.putExtra("url", Constants.READ_NEWSPAPER_SHARE + bean.getId());
                            intent.putExtra("type", 3);
                            getActivity().startActivity(intent);

                        }
                    }
                });

                // publishDate is taken from the first item only when the current page is "2" and
                // the page has items.
                // Refresh and load-more then send it, while initData and nullClick always send "".
                if ("2".equals(App.getInstance().getPageNow()) && topicList.size() > 0) {
                    publishDate = topicList.get(0).getPublishDate();

                }

                break;
            case GET_LIST_MORE:

                // Needs the adapter from an earlier GET_LIST reply; the new rows are added through
                // addData.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ReadNewspaperBean.TopicListBean> listBeanMore = (ArrayList<ReadNewspaperBean.TopicListBean>) obj;
                adapter.addData(listBeanMore);

                break;

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // The layout field is null until initView runs, so an earlier failure skips the indicator
        // reset.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Runs on every page-one reply, so a new layout manager, both listeners and another scroll
     * listener are set each time.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 is downward: once scrolling stops and the list cannot move
                    // further down, the layout is put into its load-more state.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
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
    public void onPause() {
        super.onPause();
        // Both indicators are switched off on pause; a reply arriving later also clears them in
        // successHandle or failedHandle.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }
}
