/*
 * Shows a paged list of AdLifeDetailBean entries in a pull-to-refresh list, with a bottom bar
 * whose buttons act on the list's first entry. initData and a pull-down both fetch page 1 tagged
 * GET_LIST, and a pull-up fetches the next page tagged GET_LIST_MORE. successHandle switches on
 * that tag to replace or append the adapter's data. adLifeList, pageNum and the adapter are shared
 * by these paths, so a pull-up relies on an earlier GET_LIST result having built the adapter.
 * Calling goes through a confirmation dialog and a CALL_PHONE permission request, and deleting
 * goes through a confirmation dialog and then reloads page 1 on success.
 */
package hongbao.app.module.homePage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.mode.intercepter.UserPrivacy;
import hongbao.app.common.widgets.autofitTextView.AutoFitTextView;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.homePage.adapter.ServiceDynamicAdapter;
import hongbao.app.module.homePage.bean.AdLifeDetailBean;
import hongbao.app.module.order.activity.Evaluate;

import java.util.ArrayList;
import java.util.List;

public class FragmentServiceDynamic extends BaseFragment {
    /**
     * Set each time getLayoutId runs, so it holds the most recently laid-out instance of this
     * fragment for static access.
     */
    public static FragmentServiceDynamic instance;
    private PullToRefreshListView ptr;
    private ListView listView;
    /**
     * pageNum is the 1-based page last requested, and pageCount, 10, is sent with it in every
     * adlifeDetail call.
     */
    int pageNum = 1, pageCount = 10;
    /**
     * Tags that a ResultHandler carries back into successHandle, telling it which request a result
     * belongs to.
     */
    public final static int GET_LIST = 0, GET_LIST_MORE = 1, DELETE = 2;
    /**
     * Holds the current full load; the bottom-bar handlers and the permission callback read its
     * first entry, so they need it to be non-empty.
     */
    private List<AdLifeDetailBean> adLifeList = new ArrayList<>();
    private RelativeLayout rl_service, rl_phone, rl_online;
    private LinearLayout ll_bottom;
    private AutoFitTextView messageNum;
    private ServiceDynamicAdapter<AdLifeDetailBean> adapter;
    private UserPrivacy userPrivacy;
    @Override
    public int getLayoutId() {
        instance = FragmentServiceDynamic.this;
        return R.layout.shop_cart_item;
    }

    @Override
    protected void initView(View rootView) {
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        // Loaded once here; its id is compared with the first entry's uid in successHandle to
        // decide ownership.
        userPrivacy = userPrivacyModule.Load();
        ptr = (PullToRefreshListView) rootView.findViewById(R.id.lv_service_dynamic);
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.smallLabel);
        messageNum = (AutoFitTextView) rootView.findViewById(R.id.rl_service);
        listView = ptr.getRefreshableView();
        listView.setDivider(null);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // BOTH enables pull-down, routed to onFresh, and pull-up, routed to onLoad.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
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

        rl_service = (RelativeLayout) rootView.findViewById(R.id.iv_img_station);
        rl_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(getActivity(), Evaluate.class);
                // Opens Evaluate for the first entry's uid with type 111; with an empty list,
                // get(0) would throw.
                intents.putExtra("id",adLifeList.get(0).getUid());
                intents.putExtra("type", 111);
                getActivity().startActivity(intents);
            }
        });
        rl_phone = (RelativeLayout) rootView.findViewById(R.id.ll_root_layout);
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(adLifeList.get(0).getPhone());
            }
        });
        rl_online = (RelativeLayout) rootView.findViewById(R.id.aftv_get_message_num);
        rl_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adLifeList.get(0).getAccountId() != null && adLifeList.get(0).getAccountId().length()>0)
                {
                    adLifeList.get(0).getAccountId();
                }

            }
        });

    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // The counter advances before the request, so after an initial load the first pull-up asks
        // for page 2 with pageCount 10 and the next one asks for page 3.
        pageNum++;
        // getArguments must be set and must hold "key"; that string is passed to adlifeDetail as
        // is.
        HomePageModule.getInstance().adlifeDetail(new ResultHandler(GET_LIST_MORE),getArguments().getString("key"), pageNum, pageCount,"");//广告
    }

    /**
     * 刷新
     */
    private void onFresh() {
        // Back to page 1, so a later pull-up continues from page 2.
        pageNum = 1;
        HomePageModule.getInstance().adlifeDetail(new ResultHandler(GET_LIST),getArguments().getString("key"), pageNum, pageCount,"");//广告
    }

    @Override
    protected void initData() {
        pageNum = 1;
        // Same request as onFresh; it also runs again after a successful delete.
        HomePageModule.getInstance().adlifeDetail(new ResultHandler(GET_LIST),getArguments().getString("key"), pageNum, pageCount,"");//广告
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Empties the previous list object before the field is pointed at the new result.
                adLifeList.clear();
                ptr.onRefreshComplete();
                adLifeList = (List<AdLifeDetailBean>) obj;
                // A new adapter is built on every full load, an empty one too, so that a later
                // page has one to go into. It is told whether the current user's id equals the
                // first entry's uid, meaning the viewer owns this list.
                adapter = new ServiceDynamicAdapter<AdLifeDetailBean>(getActivity(),adLifeList.size() != 0 && userPrivacy.getId().equals(adLifeList.get(0).getUid()));
                listView.setAdapter(adapter);
                adapter.setList(adLifeList);
                // The bottom bar acts on the first entry, so it is hidden for an empty result and
                // when the viewer owns the list. It is visible for other users' entries.
                if(adLifeList.size() == 0 || userPrivacy.getId().equals(adLifeList.get(0).getUid()))
                {
                    ll_bottom.setVisibility(View.GONE);
                }else {
                    ll_bottom.setVisibility(View.VISIBLE);
                }
                break;

            case GET_LIST_MORE:
                ptr.onRefreshComplete();
                List<AdLifeDetailBean> nextPage = (List<AdLifeDetailBean>) obj;
                // An empty page leaves the adapter's data as it was; the refresh indicator has
                // already been stopped above.
                if (nextPage.size() > 0) {
                    adapter.addList(nextPage);
                }
                adapter.notifyDataSetChanged();
                // Scrolls the list by one pixel over 10 ms after the data change.
                listView.smoothScrollBy(1, 10);
                break;
            case DELETE:
                showText("删除成功");
                // The list is fetched again from page 1 once the delete succeeds.
                initData();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void callPhone(final String tel) {
        // A null or empty number returns at once, so no dialog is shown.
        if (tel == null || TextUtils.isEmpty(tel))
            return;
        DialogCommon dialog = new DialogCommon(getActivity());
        dialog.setMessage(tel);
        dialog.setTitle("拨打电话");
        dialog.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

            @Override
            public void okClick(DialogCommon dialogCommon) {
                if (tel != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE, the permission is requested and the method returns
                    // without dialing or dismissing the dialog. Both branches make the same
                    // request with REQUEST_CODE, through this fragment, so that its
                    // onRequestPermissionsResult gets the answer.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CALL_PHONE)) {
                            requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CODE);
                        } else {
                            requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CODE);
                        }
                        return;
                    }
                    // Dials directly with ACTION_CALL only once the permission is held; the dialog
                    // is then dismissed.
                    startActivity(intent);
                }
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }

    /**
     * Ties the CALL_PHONE request made in callPhone to its answer in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, callPhone runs again with the first entry's number, so a new
                    // confirmation dialog opens; a denial or an empty result does nothing.
                    callPhone(adLifeList.get(0).getPhone());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 消息数量
     */
    public void setRedNum(AutoFitTextView view, String num) {
        // For example, "7" shows 7, "150" shows "···", and "0", "-3" or a non-number such as "abc"
        // leave the count at or below 0 and hide the view.
        int mRedNum = 0;
        try {
            // If parsing fails, mRedNum stays 0, so the view is hidden below.
            mRedNum = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A null view means nothing is shown or hidden; the string is still parsed first.
        if (null != view) {
            if (mRedNum <= 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (mRedNum > 99) {
                    view.setText("···");
                } else {
                    view.setText(mRedNum + "");
                }
            }
        }
    }

    /**
     * On OK, sends delAdlife for id tagged DELETE and closes the dialog at once without waiting
     * for the reply, which arrives in successHandle.
     */
    public void delete(String id){
        DialogCommon dialog = new DialogCommon(getActivity());
        dialog.setMessage("确定要删除吗?");
        dialog.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

            @Override
            public void okClick(DialogCommon dialogCommon) {
                HomePageModule.getInstance().delAdlife(new ResultHandler(DELETE),id);
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }

}
