/*
 * Lists communities in a two-column grid and opens the settled-businesses list for the one tapped.
 * onCreate sets the layout, binds the back button and the RecyclerView, then shows a loading
 * dialog and requests the list tagged GET_LIST. successHandle closes the dialog, keeps the result
 * in communityList, builds the adapter over it, attaches the grid and adapter, and registers the
 * click handler.
 */
package hongbao.app.module.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.utils.ProgressDialogUtil;
import hongbao.app.common.widgets.SpacesItemDecoration;
import hongbao.app.common.widgets.wzRecycleView.ScrollGridLayoutManager;
import hongbao.app.module.homePage.activity.CommunitySettledBusinessesList;
import hongbao.app.module.homePage.adapter.SmartCommunityAdapter;
import hongbao.app.module.homePage.bean.HomePageListBean;

import java.util.ArrayList;
import java.util.List;

public class SmartCommunity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RecyclerView recyclerView;
    private SmartCommunityAdapter adapter;
    private List<HomePageListBean.CommunityListBean> communityList = new ArrayList<>();
    public final static int GET_LIST = 0, GET_LIST_MORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_community);
        // initView binds recyclerView, which successHandle uses, so it runs before initData makes
        // the request.
        initView();
        initData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
        // Tells RecyclerView that adapter changes do not change its own size.
        recyclerView.setHasFixedSize(true);
    }
    private void initData() {
        ProgressDialogUtil.showLoading(this);
        HomePageModule.getInstance().communityList(new ResultHandler(GET_LIST));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                SmartCommunity.this.finish();
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Closes the loading dialog that initData opened before the result is handled.
                ProgressDialogUtil.dismiss(SmartCommunity.this);
                communityList.clear();
                // The item click handler indexes communityList by position, so it must be the same
                // list passed to the adapter.
                communityList = (ArrayList<HomePageListBean.CommunityListBean>) obj;
                // refreshViewSetting attaches this adapter, so the adapter is built first; the
                // click listener is then set on the same object.
                adapter = new SmartCommunityAdapter(communityList, SmartCommunity.this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new SmartCommunityAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Both "id" and "communityId" carry the same community id, and the
                        // community's name goes under "name".
                        startActivity(new Intent(SmartCommunity.this, CommunitySettledBusinessesList.class).putExtra("id", communityList.get(position).getId()).putExtra("communityId", communityList.get(position).getId()).putExtra("name", communityList.get(position).getName()));
                    }
                });
                break;
        }
    }

    private void refreshViewSetting() {
        // Two columns with SpacesItemDecoration(10) spacing; this runs on every GET_LIST success.
        ScrollGridLayoutManager mgr = new ScrollGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mgr);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        recyclerView.setAdapter(adapter);
    }
}
