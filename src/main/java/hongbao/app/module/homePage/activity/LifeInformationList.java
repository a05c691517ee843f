/*
 * Lists life-information posts for the community "id" passed in the launching intent, ten per
 * page, in a PullToRefreshListView. Pulling down reloads page 1 under GET_LIST, and pulling up
 * asks for the next page under GET_LIST_MORE, which successHandle appends. A floating send button
 * is shown only when the intent's "communityId" is among the comma-separated admin ids from the
 * stored UserPrivacy. The button can be dragged within the screen and opens SendNewLifeMessage on
 * a short tap. The static flag first makes onResume reload page 1 while it is 1, and every
 * first-page success sets it back to 0.
 */
package hongbao.app.module.homePage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.mode.intercepter.UserPrivacy;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.homePage.adapter.AdLifeListAdapter;
import hongbao.app.module.homePage.bean.AdLifeListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifeInformationList extends BaseActivity {
	public static final int GET_LIST = 0;// 第一加载和刷新
	public static final int GET_LIST_MORE = 1;
	public static final int TO_EDIT = 2;
	private ListView listView;
	private AdLifeListAdapter<AdLifeListBean> adapter;
	private PullToRefreshListView ptr;
	int pageNum = 1;
	int pageCount = 10;
	private ImageView iv_send;
	/**
	 * Static, so it is shared across instances. Only a value of 1 triggers the reload in onResume.
	 */
	public static int first = 0;
	/**
	 * Admin ids split on commas. Only an exact string match with "communityId" shows the send
	 * button.
	 */
	private List<String> adAdminIds;
	private UserPrivacy userPrivacy;//管理员权限
	/**
	 * Press start and end times, used to tell a drag from a tap.
	 */
	private long mDownTime;
	private long mUpTime;
	/**
	 * Drag bounds, read again on every ACTION_DOWN.
	 */
	private int screenWidth;
	private int screenHeight;

	private List<AdLifeListBean> adLifeList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_center_upper_half);
		// Loads the stored privacy data before initView, which needs adAdminIds to decide the
		// button's visibility.
		userPrivacy = new UserPrivacyModule(new Handler()).Load();
		adAdminIds = Arrays.asList(userPrivacy.getAdAdmin().split(","));
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on return while first is 1, for example to show a newly sent post.
		if (first == 1) {
			pageNum = 1;
			HomePageModule.getInstance().adlifeList(new ResultHandler(GET_LIST),
					pageNum, pageCount, getIntent().getStringExtra("id"));
		}
	}

	private void initData() {
		pageNum = 1;
		HomePageModule.getInstance().adlifeList(new ResultHandler(GET_LIST),
				pageNum, pageCount, getIntent().getStringExtra("id"));
	}

	private void initView() {
		setTitleContent(R.drawable.button_text_color,
				getIntent().getStringExtra("name"), "");
		ptr = (PullToRefreshListView) findViewById(R.id.tv_title);
		listView = ptr.getRefreshableView();
		listView.setDivider(null);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(LifeInformationList.this, WisdomCommunityDetail.class);
					// The list has no header row, so the position is the adLifeList index. A tap
					// with no matching item throws and is caught here.
					intent.putExtra("id", adLifeList.get(position).getUid());
					intent.putExtra("pic", adLifeList.get(position).getPic());
					intent.putExtra("title", adLifeList.get(position).getTitle());
					intent.putExtra("communityId", getIntent().getStringExtra("id"));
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
		iv_send = (ImageView) findViewById(R.id.iv_forwarded);
		iv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same community "id" used for the list requests.
				startActivity(new Intent(LifeInformationList.this, SendNewLifeMessage.class).putExtra("id",getIntent().getStringExtra("id")));
			}
		});
		if(adAdminIds.contains(getIntent().getStringExtra("communityId"))){
			iv_send.setVisibility(View.VISIBLE);
		}else {
			iv_send.setVisibility(View.GONE);
		}
		iv_send.setOnTouchListener(new View.OnTouchListener() {
			private int lastX;
			private int lastY;

			private int btnHeight;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// Records the press time and the raw screen position. The usable height is the
					// display height minus 20dp.
					case MotionEvent.ACTION_DOWN:
						mDownTime = System.currentTimeMillis();
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						screenWidth = App.getInstance().getDisplayWidth();
						screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(LifeInformationList.this, 20);
						btnHeight = iv_send.getHeight();
						break;
					case MotionEvent.ACTION_MOVE:
						// Moves the view by the distance since the last event, then clamps each
						// edge. For example, with a width of 100, a left of -5 becomes left 0 and
						// right 100.
						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						// 设置不能出界
						if (left < 0) {
							left = 0;
							right = left + v.getWidth();
						}

						if (right > screenWidth) {
							right = screenWidth;
							left = right - v.getWidth();
						}

						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}

						if (bottom > screenHeight) {
							bottom = screenHeight;
							top = bottom - v.getHeight();
						}
						// Positions the view directly, then stores this event as the base for the
						// next move.
						v.layout(left, top, right, bottom);
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						int endx = (int) event.getRawX() - lastX;
						int endy = (int) event.getRawY() - lastY;
						mUpTime = System.currentTimeMillis();
						// A press held longer than 200 ms is treated as a drag and consumed, so no
						// click follows. Shorter presses fall through and return false.
						if ((mUpTime - mDownTime) > 200) { // 非点击事件
							return true;
						}
						break;
				}
				return false; // 此处必须返回false，否则OnClickListener获取不到监听
			}
		});
	}

	private void onFresh() {
		pageNum = 1;
		HomePageModule.getInstance().adlifeList(new ResultHandler(GET_LIST),
				pageNum, pageCount, getIntent().getStringExtra("id"));
	}

	private void onLoad() {
		pageNum++;
		HomePageModule.getInstance().adlifeList(new ResultHandler(GET_LIST_MORE),
				pageNum, pageCount, getIntent().getStringExtra("id"));
	}

	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
			case TO_EDIT:
				startActivity(new Intent(LifeInformationList.this,
						SendNewLifeMessage.class));
			case GET_LIST:
				// Clears the reload flag so onResume does not fetch again.
				first = 0;
				ptr.onRefreshComplete();
				adLifeList.clear();
				adLifeList = (List<AdLifeListBean>) obj;
				// Every first page, an empty one too, gets a new adapter on the new list, which load
				// more then appends to.
				adapter = new AdLifeListAdapter<>(LifeInformationList.this);
				listView.setAdapter(adapter);
				adapter.setList(adLifeList);
				break;

			case GET_LIST_MORE:
				ptr.onRefreshComplete();
				List<AdLifeListBean> moreList = (List<AdLifeListBean>) obj;
				// An empty page adds nothing, but the adapter is still refreshed.
				if (moreList.size() > 0) {
					adLifeList.addAll(moreList);
				}
				adapter.notifyDataSetChanged();
				// Scrolls the list by 1 pixel over 10 ms.
				listView.smoothScrollBy(1, 10);
				break;
		}
	}


	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
		// Ends the pull indicator for either kind of request. A failed next page steps pageNum
		// back so the same page is asked for again.
		ptr.onRefreshComplete();
		if (netNum == GET_LIST_MORE) {
			pageNum--;
		}
	}
}
