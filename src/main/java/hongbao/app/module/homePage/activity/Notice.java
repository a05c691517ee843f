/*
 * Fetches the manager notices once through HomePageModule.managerNotice and shows them in a
 * RecyclerView. A GET_LIST result builds a new NoticeAdapter on the returned list and attaches it.
 * A GET_LIST_MORE result is appended through the existing adapter. No paging arguments are sent
 * with the request.
 */
package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.module.homePage.adapter.NoticeAdapter;
import hongbao.app.module.homePage.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class Notice extends BaseActivity {
	public static final int GET_LIST = 0;// 第一加载和刷新
	public static final int GET_LIST_MORE = 1;
	private RecyclerView recyclerView;
	private NoticeAdapter adapter;
	private List<NoticeBean> noticeList=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		initView();
		initData();
	}

	private void initData() {
		// The request takes no page arguments, so the whole notice set comes back in one result.
		HomePageModule.getInstance().managerNotice(new ResultHandler(GET_LIST));
	}

	private void initView() {
		setTitleContent(R.drawable.back_button,"示例公告","");
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
	}
	private void onFresh() {
		HomePageModule.getInstance().managerNotice(new ResultHandler(GET_LIST));
	}

	private void onLoad() {
		HomePageModule.getInstance().managerNotice(new ResultHandler(GET_LIST_MORE));
	}
	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum){
			case GET_LIST:
				noticeList.clear();
				// The returned list replaces the field, and the new adapter is built on it.
				noticeList = (List<NoticeBean>) obj;
				adapter = new NoticeAdapter(noticeList, this);
				refreshViewSetting();
				break;
			case GET_LIST_MORE:
				ArrayList<NoticeBean> listBeanMore = (ArrayList<NoticeBean>) obj;
				// Needs the adapter created by an earlier GET_LIST result.
				adapter.addData(listBeanMore);
				break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
	}
	private void refreshViewSetting() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}
}
