/*
 * Reloads the whole shopping cart on every resume when a token is present, and otherwise shows the
 * empty view. Replies come back through successHandle by request code: GET_LIST rebuilds the
 * ParentAdapter and shows the list or the empty view, UPDATE_SHOP_CART_NUM refreshes the adapter
 * through freshBottomData, SHOP_CART_DELETE triggers a fresh GET_LIST, and ADDRESS_LIST opens an
 * address screen with the order fields. Those fields are built by pay, which joins one shop's
 * selected items into comma-terminated strings. It then either requests the address list or
 * deletes the items, depending on the shop's edit flag.
 */
package hongbao.app.module.shopCart;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.widgets.wzRecycleView.OnLoadMoreListener;
import hongbao.app.common.widgets.wzRecycleView.OnRefreshListener;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.common.address.AddressAllShopCartList;
import hongbao.app.module.common.address.AddressAllShopCartModify;
import hongbao.app.module.common.address.bean.AddressListBean;
import hongbao.app.module.shopCart.adapter.ParentAdapter;
import hongbao.app.module.shopCart.bean.ShopCartAllListBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FragmentShoppingTrolley extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Request codes handed to ResultHandler; each case in successHandle matches one of them.
     */
    private static final int GET_LIST = 0;

    /**
     * Assigned in getLayoutId, so it holds whichever fragment most recently requested this layout;
     * nothing here clears it.
     */
    public static FragmentShoppingTrolley instance = null;

    private static final int UPDATE_SHOP_CART_NUM = 1;
    private static final int SHOP_CART_DELETE = 2;
    private static final int ADDRESS_LIST = 3;

    //订单确认
    private String[] cartIdList;
    /**
     * Each array is re-created with one slot per shop on every non-empty GET_LIST reply.
     */
    private String[] idConformList;
    private String[] numConformList;
    private String[] cateConformList;
    private String[] sermanagerIdList;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private ParentAdapter shopAdapter;

    private ArrayList<ShopCartAllListBean> productsBeanList = new ArrayList<>();


    public int first = 0;

    public boolean isAll = false;
    /**
     * Static, so this list is shared by every instance of the fragment.
     */
    public static List<ShopCartAllListBean.CartListBean> selectMap = new ArrayList<ShopCartAllListBean.CartListBean>();
    /**
     * Comma-terminated lists built by pay. For example, two selected items with product ids 5 and
     * 9 give idConform "5,9,", and their cart ids fill cartId in the same form.
     */
    private String cartId = "";
    private String idConform = "";
    private String numConform = "";
    private String cateConform = "";
    private String sermanagerId = "";
    private LinearLayout ll_order_null;
    private BigDecimal bd;
    private String orderPrice;
    private String stationId;
    private boolean isEdit = false;
    /**
     * The selected items of the shop being paid, sent as the "bean" extra; it is an ArrayList
     * instance, so the Serializable cast in successHandle succeeds.
     */
    List<ShopCartAllListBean.CartListBean> cart_list = new ArrayList<>();
    private List<AddressListBean> addressList = new ArrayList<>();
    private int oederConfirm = 0;

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume means changes made on the order or address screens show when
        // the user returns; with no token, no request is sent.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            HomePageModule.getInstance().catALLList(new ResultHandler(GET_LIST));
        } else {
            swipeToLoadLayout.setVisibility(View.GONE);
            ll_order_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after each list load so the select-all and edit flags start cleared for the new data.
     */
    private void initResumeData() {
        isAll = false;
        isEdit = false;

        freshChooseAll(isAll, 0);

    }

    @Override
    public int getLayoutId() {
        instance = this;

        return R.layout.shopping_trolley;
    }

    @Override
    protected void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) view.findViewById(R.id.ll_order_null);
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Both indicators are cleared because this reply answers pull-to-refresh, resume
                // and the reload after a delete.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                productsBeanList.clear();
                productsBeanList = (ArrayList<ShopCartAllListBean>) obj;

                if (productsBeanList.size() > 0) {
                    // Constants.INIT_NUM takes the shop count only for a non-empty cart; an empty
                    // reply leaves its earlier value in place.
                    Constants.INIT_NUM = productsBeanList.size();
                    cartIdList = new String[productsBeanList.size()];
                    cateConformList = new String[productsBeanList.size()];
                    numConformList = new String[productsBeanList.size()];
                    idConformList = new String[productsBeanList.size()];
                    sermanagerIdList = new String[productsBeanList.size()];
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_order_null.setVisibility(View.GONE);
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_order_null.setVisibility(View.VISIBLE);
                }
                // The adapter is rebuilt for an empty cart too, so the hidden list does not keep
                // stale rows.
                initListData();
                initResumeData();
                break;
            case UPDATE_SHOP_CART_NUM:
                freshBottomData(1);// 店铺合计和结算数跟着新数量
                break;
            case SHOP_CART_DELETE:
                // The delete reply carries no list, so the cart is requested again to show what
                // remains.
                HomePageModule.getInstance().catALLList(new ResultHandler(GET_LIST));
                break;
            case ADDRESS_LIST:
                addressList.clear();
                addressList = (List<AddressListBean>) obj;

                System.out.println("0321--------->>>>>>>list:::11111::"+idConform);
                System.out.println("0321--------->>>>>>>list:::22222::"+numConform);
                System.out.println("0321--------->>>>>>>list:::33333::"+cateConform);
                System.out.println("0321--------->>>>>>>list:::444444::"+orderPrice);
                System.out.println("0321--------->>>>>>>list:::555555::"+stationId);
                System.out.println("0321--------->>>>>>>list:::666666::"+sermanagerId);


                // With at least one saved address the user picks from AddressAllShopCartList
                // ("from" 3); with none, AddressAllShopCartModify opens to add one ("from" 2,
                // "type" 2). Both receive the same order extras that pay prepared.
                if (addressList.size() > 0) {
                    Intent select = new Intent(getActivity(), AddressAllShopCartList.class);
                    select.putExtra("from", 3);
                    select.putExtra("ifAddress", 0);
                    select.putExtra("bean", (Serializable) cart_list);
                    select.putExtra("id", idConform);
                    select.putExtra("num", numConform);
                    select.putExtra("cate", cateConform);
                    select.putExtra("orderPrice", orderPrice);
                    select.putExtra("stationId", stationId);
                    select.putExtra("sermanagerId", sermanagerId);
                    startActivity(select);
                } else {
                    Intent select = new Intent(getActivity(), AddressAllShopCartModify.class);
                    select.putExtra("modify", 0);
                    select.putExtra("type", 2);
                    select.putExtra("from", 2);
                    select.putExtra("bean", (Serializable) cart_list);
                    select.putExtra("id", idConform);
                    select.putExtra("num", numConform);
                    select.putExtra("cate", cateConform);
                    select.putExtra("orderPrice", orderPrice);
                    select.putExtra("stationId", stationId);
                    select.putExtra("sermanagerId", sermanagerId);
                    startActivity(select);
                }

                break;
            default:
                break;
        }
    }

    private void initListData() {
        // Runs on every GET_LIST reply, replacing the adapter, layout manager and listeners.
        shopAdapter = new ParentAdapter(productsBeanList, getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(shopAdapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops at the bottom, the layout enters its load-more state;
                    // the cart has no further pages, so onLoad only clears that state.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // The layout field is null until initView runs.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_chooseAll:
                // Flips the stored flag and passes it on with position 0.
                isAll = !isAll;
                freshChooseAll(isAll, 0);
                break;
            case R.id.bt_pay:
                //去订单确认页面
                oederConfirm = 0;
                selectMap.clear();
                if (selectMap.size() == 0) {
                    showText("请选择商品");
                } else {
                    if (!isEdit) {
                        // The address lookup uses the first shop's id.
                        CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST), productsBeanList.get(0).getId());
                    } else {
                        HomePageModule.getInstance().deleteCart(new ResultHandler(SHOP_CART_DELETE), cartId.substring(0, cartId.length() - 1));
                    }
                }
                break;
            default:
                break;
        }
    }


    //底部数据刷新
    public void freshBottomData(int ifCheck) {
        // Requires shopAdapter, which exists only after a GET_LIST response.
        shopAdapter.freshList(ifCheck);
    }

    //修改购物车内商品数量
    public void updateShopCartNum(String id, String num, String cate) {
        // A successful update recomputes the shop totals (UPDATE_SHOP_CART_NUM). The list is not
        // reloaded.
        HomePageModule.getInstance().updateShopCartNum(new ResultHandler(UPDATE_SHOP_CART_NUM), id, num);
    }

    //全选按钮操作
    public void freshChooseAll(boolean isAll, int position) {

        System.out.println("0321------->>>>>positionpositionposition>" + position);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {

        onFresh();
    }

    /**
     * Reloads the whole cart with GET_LIST, whose reply also resets the select-all and edit flags
     * through initResumeData.
     */
    public void onFresh() {
        HomePageModule.getInstance().catALLList(new ResultHandler(GET_LIST));
    }

    /**
     * The cart comes back whole in one reply, so load-more only ends the indicator.
     */
    private void onLoad() {
        swipeToLoadLayout.setLoadingMore(false);
    }


    /**
     * Every order field is cleared first so nothing from an earlier shop carries over. A shop
     * total of zero or less means there is nothing to order, and a toast is shown instead.
     */
    public void pay(ShopCartAllListBean bean, int position) {
        cart_list.clear();
        idConform = "";
        numConform = "";
        cateConform = "";
        cartId = "";
        sermanagerId = "";
        if (bean.getTotalPrice() <= 0) {
            showText("请选择商品");
        } else {

            // The order price is the shop's total as a string, and stationId is the shop id; both
            // travel later as extras to the address screen.
            orderPrice = String.valueOf(bean.getTotalPrice());
            stationId = bean.getId();


            for (int i = 0; i < bean.getCartList().size(); i++) {

                // Only items with ifSelect == 1 are taken. Each adds one comma-terminated entry to
                // all five strings and is kept in cart_list, so entries line up by index.
                if (bean.getCartList().get(i).getIfSelect() == 1) {

                    idConform = idConform + bean.getCartList().get(i).getProductId() + ",";
                    numConform = numConform + bean.getCartList().get(i).getNum() + ",";
                    cateConform = cateConform + bean.getCartList().get(i).getCate() + ",";
                    cartId = cartId + bean.getCartList().get(i).getId() + ",";
                    sermanagerId = sermanagerId + bean.getCartList().get(i).getProduct().getSermanagerId() + ",";

                    cart_list.add(bean.getCartList().get(i));
                }
            }

            // Outside edit mode, the address list is fetched for this shop and the ADDRESS_LIST
            // reply opens the next screen. In edit mode the selected items are deleted instead:
            // cartId "12,15," is sent as "12,15", and it must be non-empty or substring(0, -1)
            // throws.
            if (!bean.isEdit()) {
                CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST), bean.getId());
            } else {
                HomePageModule.getInstance().deleteCart(new ResultHandler(SHOP_CART_DELETE), cartId.substring(0, cartId.length() - 1));
            }
        }
    }

}
