/*
 * Shows the user's income: a header with the balance and withdraw controls sits above a
 * pull-to-refresh list of income orders, fetched page by page through FindModule. Each request
 * carries one of the request-code constants, and successHandle and failedHandle switch on that
 * code to update the list, the balance header or the key panel. Pull-down reloads page 1 and
 * replaces the list; pull-up requests the next page and appends it. onResume fetches the balance
 * every time, and loads page 1 only when first is 0 or ifLogin is 1.
 */
package hongbao.app.module.theAgriculturalUnion.income;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.order.bean.OrderBean;
import hongbao.app.module.theAgriculturalUnion.income.activity.WithdrawCash;
import hongbao.app.module.theAgriculturalUnion.income.adapter.IncomeListAdapter;
import hongbao.app.module.theAgriculturalUnion.income.bean.IncomeMoneyBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FragmentIncome extends BaseFragment implements View.OnClickListener {
    private PullToRefreshListView ptr;
    private ListView listView;
    private IncomeListAdapter<OrderBean> adapter;
    private List<OrderBean> orderBeanListMore;

    /**
     * pageNum is the 1-based page last requested. pageCount is the page size sent with every order
     * request, so page 3 asks for items 21 to 30.
     */
    int pageNum = 1;
    int pageCount = 10;

    private View header;

    private TextView tv_money;
    private TextView tv_up,tv_yes,tv_withdraw_cash,tv_tx_text,tv_message;
    private ImageView iv_close;
    private Button btn_pending,btn_withdraw;

    /**
     * Request codes that tag each FindModule call. GET_LIST and GET_LIST_FIRST share the branch
     * that replaces the list; GET_LIST_MORE appends to it.
     */
    public static final int GET_LIST = 0x000;
    public static final int GET_LIST_MORE = 0x001;
    public static final int GET_LIST_FIRST = 0x002;
    public static final int GET_KEY = 0x003;
    public static final int WITHDRAWALS = 0x004;
    public static final int INCOME_MONEY = 0x005;
    /**
     * Static, so it can be set before this fragment resumes. onResume shows it once and then
     * empties it.
     */
    public static String volleyMessage = "";
    private String dayOfMonth;

    private String getKey;

    private DecimalFormat df;

    private LinearLayout ll_get_key;
    private TextView tv_key;

    /**
     * 0 while the view is being built; set to 1 once onResume has requested the first page, and in
     * onDestroyView. It gates the one-time setup in initView and the first-page load in onResume.
     */
    private int first =0;

    /**
     * When 1, onResume reloads page 1 even after the first load. The list-replacing branch in
     * successHandle sets it back to 0.
     */
    public static int ifLogin = 0;

    private List<OrderBean> orderBeanList = new ArrayList<OrderBean>();

    @Override
    public int getLayoutId() {
        // Resets first to 0 along with fetching the day. This lets initView's one-time setup and
        // onResume's first-page load run again.
        getData();
        first = 0;
        return R.layout.group_horizon_list_view_item;
    }
    private void getData() {
        // dayOfMonth gets the day of the month in GMT+08 as two digits, e.g. "07" on the seventh.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        // 使用东八区时间，只取日期
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        dayOfMonth= dayFormat.format(new Date());
    }

    @Override
    protected void initView(View rootView) {
        // When first is not 0 this block is skipped, and only the close listener is attached
        // again, to the iv_close found earlier.
        if(first==0) {
            getResources().getDisplayMetrics();
            // Two fixed decimals for the balance, so "12.5" becomes "12.50" and "3" becomes
            // "3.00".
            df = new DecimalFormat("0.00");


            ptr = (PullToRefreshListView) rootView.findViewById(R.id.tv_title);
            listView = ptr.getRefreshableView();
            // The header is added here, before successHandle first calls setAdapter on this list.
            initHeadView();
            listView.setDivider(null);
            // 禁用越界滚动效果
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // BOTH enables pull-down, which calls onFresh, and pull-up, which calls onLoad.
            ptr.setMode(PullToRefreshBase.Mode.BOTH);

            ll_get_key = (LinearLayout) rootView.findViewById(R.id.button_register);
            iv_close = (ImageView) rootView.findViewById(R.id.button_login);
            tv_key = (TextView) rootView.findViewById(R.id.alphaIndicator);

            // 设置下拉刷新或上拉加载更多监听
            ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // 下拉刷新
                    onFresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // 上拉加载
                    onLoad();
                }
            });

            // Created once, but attached to the list only when the first page arrives in
            // successHandle.
            adapter = new IncomeListAdapter<OrderBean>(getActivity());
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the key panel that the GET_KEY branch makes visible.
                ll_get_key.setVisibility(View.GONE);
            }
        });
    }

    private void initHeadView() {
        header = getActivity().getLayoutInflater().inflate(R.layout.loading_view_final_footer_default,  null);
        tv_withdraw_cash = (TextView) header.findViewById(R.id.tv_group_phone);
        tv_tx_text = (TextView) header.findViewById(R.id.ll_group_phone);
        tv_message = (TextView) header.findViewById(R.id.ll_fight_groups);
        btn_withdraw = (Button) header.findViewById(R.id.ll_join_group);
        btn_pending = (Button) header.findViewById(R.id.tv_join_group);
        // Does nothing until the INCOME_MONEY response has set incomeMoneyBean. A cash status of
        // "1" means a withdrawal is pending, so only the pending button shows.
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (incomeMoneyBean == null) return;
                if ("1".equals(incomeMoneyBean.getCashStatus())){
                    btn_pending.setVisibility(View.VISIBLE);
                    btn_withdraw.setVisibility(View.GONE);
                }else{
                    btn_pending.setVisibility(View.GONE);
                    btn_withdraw.setVisibility(View.VISIBLE);
                    // The balance string is parsed here. A value of "0.00" shows the no-balance
                    // message, while "12.5" opens WithdrawCash with the raw string as the "money"
                    // extra. A non-numeric string throws NumberFormatException.
                    if ( Double.parseDouble(incomeMoneyBean.getMoney()) > 0)
                    {
                        startActivity(new Intent(getActivity(),WithdrawCash.class).putExtra("money",incomeMoneyBean.getMoney()));
                    }else {
                        showText("没有余额待提现");
                    }
                }
            }
        });
        tv_money = (TextView) header.findViewById(R.id.tv_description);
        tv_up = (TextView) header.findViewById(R.id.ll_open_group);
        tv_yes = (TextView) header.findViewById(R.id.tv_open_group);
        listView.addHeaderView(header);
    }
    private IncomeMoneyBean incomeMoneyBean;

    private void onFresh() {
        pageNum = 1;
        // Uses GET_LIST rather than GET_LIST_MORE, so the response replaces the list instead of
        // being appended.
        FindModule.getInstance().myIncomeOrder(new ResultHandler(GET_LIST),pageNum,pageCount);
    }

    private void onLoad() {
        // pageNum is advanced before the request; failedHandle rolls it back, an empty page does
        // not.
        pageNum++;
        FindModule.getInstance().myIncomeOrder(new ResultHandler(GET_LIST_MORE),pageNum,pageCount);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if(volleyMessage.length()>0){
            showText(volleyMessage);
            volleyMessage = "";
        }
        // Runs on every resume, so the header balance and the pending state are refreshed each
        // time the fragment returns.
        FindModule.getInstance().myIncomeMoney(new ResultHandler(INCOME_MONEY));
        if (first == 0) {
            pageNum = 1;
            FindModule.getInstance().myIncomeOrder(new ResultHandler(GET_LIST_FIRST),pageNum,pageCount);
            first = 1;
        }else if(ifLogin==1){
            pageNum = 1;
            FindModule.getInstance().myIncomeOrder(new ResultHandler(GET_LIST_FIRST),pageNum,pageCount);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
            case GET_LIST_FIRST:
                ifLogin=0;
                ptr.onRefreshComplete();
                orderBeanList.clear();
                // orderBeanList becomes the response list itself. Later GET_LIST_MORE pages are
                // added to this same object, and the adapter is only notified.
                orderBeanList = (List<OrderBean>) obj;
                listView.setAdapter(adapter);
                adapter.setList(orderBeanList);
                break;
            case GET_LIST_MORE:
                ptr.onRefreshComplete();
                orderBeanListMore = (List<OrderBean>) obj;
                if(orderBeanListMore.size() > 0){
                    orderBeanList.addAll(orderBeanListMore);
                }
                adapter.notifyDataSetChanged();
                listView.smoothScrollBy(1,10);
                break;
            case GET_KEY:
                // A response of exactly "success" opens WithdrawCash with the current balance. Any
                // other text is shown in the key panel, so "abc" displays "口令号:abc".
                getKey = obj.toString();
                if(!"success".equals(getKey)){
                    ll_get_key.setVisibility(View.VISIBLE);
                    tv_key.setText("口令号:"+getKey);
                }else{
                    System.out.println("0321------->>>>>到达");
                    startActivity(new Intent(getActivity(),WithdrawCash.class).putExtra("money",incomeMoneyBean.getMoney()));
                }
                break;
            case WITHDRAWALS:
                showText("提现成功");
                break;
            case INCOME_MONEY:
                // Formats the balance as in the header, so "12.5" shows "￥12.50". It also applies
                // the same cash-status rule as the withdraw button: "1" shows only the pending
                // button.
                incomeMoneyBean = (IncomeMoneyBean) obj;
                tv_message.setText("已申请提现¥"+incomeMoneyBean.getCash()+"，商家处理中");
                tv_money.setText("￥"+df.format(Double.parseDouble(incomeMoneyBean.getMoney())));
                if ("1".equals(incomeMoneyBean.getCashStatus())){
                    btn_pending.setVisibility(View.VISIBLE);
                    btn_withdraw.setVisibility(View.GONE);
                }else{
                    btn_pending.setVisibility(View.GONE);
                    btn_withdraw.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Ends the refresh indicator for every failed request, and takes back the page a failed
        // load-more advanced to. Only WITHDRAWALS reaches super.failedHandle and shows a message.
        ptr.onRefreshComplete();
        switch (netNum) {
            case GET_LIST_MORE:
                pageNum--;
                break;
            case WITHDRAWALS:
                super.failedHandle(obj, netNum);
                VolleyError volleyError = new VolleyError();
                showText(volleyError.getMessage());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        first = 1;
    }
}
