/*
 * Builds the order-confirmation screen for a cart checkout. On create it asks HomePageModule to
 * confirm an order built from the intent's id, num, cate and serstationId extras, and each resume
 * reloads the address list. Replies arrive in successHandle or failedHandle under the id given to
 * ResultHandler, and they fill the address block, the prices and two goods lists. The submit
 * button needs a chosen address and the confirm reply before it places the order and opens the
 * Order list. Separate payment helpers map the checked box to a pay type and request payment data,
 * which goes to Alipay on a worker thread or to WeChat; the Alipay result comes back through
 * mHandler.
 */
package hongbao.app.module.homePage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.alipay.PayResult;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.view.ExpandListView;
import hongbao.app.module.common.address.AddressList;
import hongbao.app.module.common.address.AddressModify;
import hongbao.app.module.common.address.bean.AddressListBean;
import hongbao.app.module.homePage.adapter.ShopCartPayOrderGoodsAdapter;
import hongbao.app.module.homePage.adapter.ShopCartPayOrderGoodsTwoAdapter;
import hongbao.app.module.homePage.bean.DoConfirmBean;
import hongbao.app.module.homePage.bean.ShopCartListBean;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.wxapi.WXPayInfoBean;
import hongbao.app.wxapi.WXPayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartPayOrder extends BaseActivity implements View.OnClickListener {

	private TextView nameAndMobile, addressDetail, addAddress;
	private RelativeLayout address;
	/** 选择地址 */
	private static final int TO_SELECT_ADDRESS = 0x01;
	/** 地址列表 */
	private static final int ADDRESS_LIST = 0x08;
	private static final int ADD_NOW_ORDER_EXCHANGE = 0x03;
	/**
	 * Network id for the order sent by the pay button. On success it opens the Order list and
	 * finishes this screen; on failure it shows the error text.
	 */
	private static final int ADD_NOW_ORDER_ZY = 0x04;

	/**
	 * Id of the shown address. Empty means none is chosen, which blocks submission. setAddress and
	 * the DO_CONFIRM reply write it, and each address list reply checks it.
	 */
	private String addressId = "";

	/**
	 * Points at the most recently created instance of this screen; cleared when that one is
	 * destroyed.
	 */
	public static ShopCartPayOrder instance;

	/***************** 支付相关 ********************/

	/** 赊欠 */
	private LinearLayout ll_sl;
	/** 微信支付 */
	private LinearLayout ll_wx_pay;
	/** 支付宝支付 */
	private LinearLayout ll_ali_pay;

	private CheckBox cb_sl;
	private CheckBox cb_wx_pay;
	private CheckBox cb_ali_pay;

	private TextView totalPrice;

	private TextView payButton;
	/** 是否删除地址 */
	public boolean ifDelete = false;
	/** 支付宝支付 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Message code for a check result posted to mHandler. handleSwitch re-enables the pay button
	 * and shows msg.obj.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	private EditText et_text;

	/** 兑换类型 */
	private TextView tv_by, tv_bby, tv_all_num, tv_pay_price, tv_order_freight;
	private ExpandListView lv_goods_list, lv_goods_list_two;
	private ShopCartPayOrderGoodsAdapter adapter;
	private ShopCartPayOrderGoodsTwoAdapter adapterTwo;
	private DecimalFormat df, df1;
	/**
	 * Confirm-order reply. It stays null until DO_CONFIRM succeeds, so onClick refuses to submit
	 * before then; once set, it supplies the order price.
	 */
	private DoConfirmBean bean;
	private static final int DO_CONFIRM = 10;
	private LinearLayout ll_by,ll_bby;
	private List<ShopCartListBean> beanDetail;
	/**
	 * Order id needed by startPay and pay2Step. While it is null or empty, no payment request is
	 * sent.
	 */
	private String orderId;
	/**
	 * Pay type code: "2" WeChat, "1" Alipay, "3" cash on delivery, "" none. goPay sets it,
	 * pay2Step picks the request by it, and payMode reads it again when the reply arrives.
	 */
	private String payType = "";
	/**
	 * Network ids for the online payment request and the cash-on-delivery request. Both successes
	 * go to payMode.
	 */
	public static final int PAY_TYPE = 0X06;
	public static final int PAY_ARRIVE = 0X07;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.shop_cart_pay_order);
		setTitleImg(0, "确认订单", 0);
		beanDetail = (List<ShopCartListBean>) getIntent().getSerializableExtra("bean");
		initViews();
		initData();
	}

	private void initData() {
		System.out.println("0321------>>>>>>id:"+getIntent().getStringExtra("id"));
		System.out.println("0321------>>>>>>num:"+getIntent().getStringExtra("num"));
		System.out.println("0321------>>>>>>cate:"+getIntent().getStringExtra("cate"));
		System.out.println("0321------>>>>>>serstationId:"+getIntent().getStringExtra("serstationId"));
		// Asks for the confirmed order, with "1" as a fixed argument. The reply arrives in
		// successHandle as DO_CONFIRM. failedHandle has no DO_CONFIRM case, so a failure only
		// re-enables the button.
		HomePageModule.getInstance().doConfirmOrder(new ResultHandler(DO_CONFIRM),getIntent().getStringExtra("id"),getIntent().getStringExtra("num"),getIntent().getStringExtra("cate"),"1",getIntent().getStringExtra("serstationId"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 刷新地址
		CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST),getIntent().getStringExtra("serstationId"));
		payButton.setClickable(true);
		payButton.setFocusable(true);
		// When ifDelete was set, the shown address is cleared at once, before the list reply
		// arrives, and the flag is reset so it acts only once.
		if (ifDelete) {
			setAddress(null);
			ifDelete = false;
		}
	}

	private void initViews() {
		// df rounds to two decimals, for example 3.456 becomes "3.46". df1 rounds to a whole
		// number.
		df = new DecimalFormat("0.00");// 0保留小数点个数
		df1 = new DecimalFormat("0");
		// 兑换商品
		ll_by = (LinearLayout) findViewById(R.id.ll_by);
		ll_bby = (LinearLayout) findViewById(R.id.ll_bby);
		tv_bby = (TextView) findViewById(R.id.tv_bby);
		tv_by = (TextView) findViewById(R.id.tv_by);
		tv_all_num = (TextView) findViewById(R.id.tv_all_num);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		lv_goods_list = (ExpandListView) findViewById(R.id.lv_goods_list);
		lv_goods_list_two = (ExpandListView) findViewById(R.id.lv_goods_list_two);

		// 地址
		address = (RelativeLayout) findViewById(R.id.rl_address);
		nameAndMobile = (TextView) findViewById(R.id.tv_name_mobile);
		addressDetail = (TextView) findViewById(R.id.tv_address);
		addAddress = (TextView) findViewById(R.id.tv_add_address);
		// 支付相关
		ll_sl = (LinearLayout) findViewById(R.id.ll_sl);
		ll_wx_pay = (LinearLayout) findViewById(R.id.ll_wx_pay);
		ll_ali_pay = (LinearLayout) findViewById(R.id.ll_ali_pay);
		cb_sl = (CheckBox) findViewById(R.id.cb_sl);
		cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
		cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
		// 确定支付
		totalPrice = (TextView) findViewById(R.id.tv_total_price);
		payButton = (TextView) findViewById(R.id.btn_pay);
		tv_order_freight = (TextView) findViewById(R.id.tv_order_freight);
		// 备注
		et_text = (EditText) findViewById(R.id.et_note);
		et_text.setCursorVisible(false);
		// 执行点击
		payButton.setOnClickListener(this);
		address.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		if ("2".equals("1"))
		// 判断是否是店管理
		{
			ll_sl.setVisibility(View.GONE);
			ll_wx_pay.setVisibility(View.VISIBLE);
			ll_ali_pay.setVisibility(View.VISIBLE);
		} else {
			ll_sl.setVisibility(View.VISIBLE);
			ll_wx_pay.setVisibility(View.GONE);
			ll_ali_pay.setVisibility(View.GONE);
		}
		// cb_sl and cb_wx_pay both start checked. goPay tests WeChat first, so with this state it
		// picks "2".
		cb_sl.setChecked(true);
		cb_wx_pay.setChecked(true);
		cb_ali_pay.setChecked(false);
		payButton.setText("提交订单");

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_address:// 选择地址个按钮
								// 判断是否有地址，有是跳转到地址列表，没有跳转到添加地址界面
			if (addressList.size() > 0) {
				intent = new Intent(ShopCartPayOrder.this, AddressList.class);
				intent.putExtra("from", 3);
				intent.putExtra("ifAddress", 0);
				intent.putExtra("id", getIntent().getStringExtra("id"));// 确定兑换商品的店管理id
				intent.putExtra("serstationId", getIntent().getStringExtra("serstationId"));// 确定地址列表，跳转过去使用
				startActivityForResult(intent, TO_SELECT_ADDRESS);
			} else {
				startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2)
						.putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")), 9);
			}
			break;
		case R.id.tv_add_address:
			// 判断是否有地址，有是跳转到地址列表，没有跳转到添加地址界面
			if (addressList.size() > 0) {
				intent = new Intent(ShopCartPayOrder.this, AddressList.class);
				intent.putExtra("from", 3);
				intent.putExtra("ifAddress", 0);
				intent.putExtra("id", getIntent().getStringExtra("id"));// 跳转之前，确定兑换商品的店管理id
				intent.putExtra("serstationId", getIntent().getStringExtra("serstationId"));// 跳转之前，确定地址列表
				startActivityForResult(intent, TO_SELECT_ADDRESS);
			} else {
				startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2)
						.putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")), 9);
			}
			break;
		case R.id.cb_sl:// 货到付款
			// Clearing all boxes and then checking one makes the three boxes act as a single
			// choice.
			clearChecked();
			cb_sl.setChecked(true);
			break;
		case R.id.cb_wx_pay:// 微信
			clearChecked();
			cb_wx_pay.setChecked(true);
			break;
		case R.id.cb_ali_pay:// 支付宝
			clearChecked();
			cb_ali_pay.setChecked(true);
			break;
		case R.id.btn_pay:
			// Disabled to block double submits. The empty-address and no-confirm paths and
			// failedHandle turn it back on, and a successful order finishes the screen.
			payButton.setClickable(false);
			payButton.setFocusable(false);
			// 确定支付
			if ("".equals(addressId) || addressId == null) {
				showText("您还没有选择地址");
				payButton.setClickable(true);
				payButton.setFocusable(true);
			} else if (bean == null) {// 确认订单的回复还没到或失败了：没有订单金额
				showText("订单信息未加载");
				payButton.setClickable(true);
				payButton.setFocusable(true);
			} else {
				// A non-empty cate is passed through, otherwise "" is sent. Both branches use
				// ADD_NOW_ORDER_ZY. bean is set by the DO_CONFIRM reply.
				if (getIntent().getStringExtra("cate") != null && getIntent().getStringExtra("cate").length() > 0) {// 招远混合数据
					HomePageModule.getInstance().oneAddOrderPQ(new ResultHandler(ADD_NOW_ORDER_ZY),getIntent().getStringExtra("id"),getIntent().getStringExtra("num"),
																			addressId,bean.getOrderPrice(),et_text.getText().toString().trim(),getIntent().getStringExtra("cate"),
																				getIntent().getStringExtra("sermanagerId"),"1");
				} else {// 普通数据
					HomePageModule.getInstance().oneAddOrderPQ(new ResultHandler(ADD_NOW_ORDER_ZY),getIntent().getStringExtra("id"),getIntent().getStringExtra("num"),
																			addressId,bean.getOrderPrice(),et_text.getText().toString().trim(),"",
																				getIntent().getStringExtra("sermanagerId"),"1");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netWorkId) {
		switch (netWorkId) {
		case ADDRESS_LIST:// 地址列表
			// clear() runs on the old list, then the reference is replaced by the reply.
			// addressIds is rebuilt to hold only the ids.
			addressList.clear();
			addressIds.clear();
			addressList = (List<AddressListBean>) obj;
			if (addressList.size() == 0) {
				setAddress(null);
			} else {
				for (int i = 0; i < addressList.size(); i++) {
					addressIds.add(i, addressList.get(i).getId());
				}
			}
			// 如果选择的是长账号中所有的地址都不包含这个地址
			if (!addressIds.contains(addressId))
				setAddress(null);
			break;
		case DO_CONFIRM:
			bean = (DoConfirmBean) obj;
			// An address picked before this screen (AddressAllShopCartList's "address") is used.
			// Else a non-empty address id in the confirm reply preselects that address. Otherwise the
			// add-address prompt is shown. getAddress() is expected to be non-null; a missing
			// manager address (null or "null") is left out, as in setAddress.
			if (getIntent().getSerializableExtra("address") != null) {
				setAddress((AddressListBean) getIntent().getSerializableExtra("address"));
			} else if (bean.getAddress().getId()!=null&&bean.getAddress().getId().length()>0) {
				addAddress.setVisibility(View.GONE);
				address.setVisibility(View.VISIBLE);
				addressId = bean.getAddress().getId();
				nameAndMobile.setText(bean.getAddress().getName() + "    "+ bean.getAddress().getMobile());						
				String managerAddress = bean.getAddress().getManagerAddress();
				addressDetail.setText((managerAddress != null && !"null".equals(managerAddress) ? managerAddress : "") + bean.getAddress().getAddress());
			}else{
				addAddress.setVisibility(View.VISIBLE);
				address.setVisibility(View.GONE);
			}
			//兑换信息
			tv_by.setText("免运费");
			tv_bby.setText("满"+bean.getMeetAmount()+"元包邮");
			//应付款
			Spannable priceText = new SpannableString("¥"+new DecimalFormat("0.00").format((Double.parseDouble(bean.getOrderPrice()))));
			priceText.setSpan(new RelativeSizeSpan(1f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalPrice.setText(priceText);
			tv_pay_price.setText(priceText);
			// Example: fightPrice "3" shows "(含运费:3.00元)".
			tv_order_freight.setText("(含运费:"+new DecimalFormat("0.00").format((Double.parseDouble(bean.getFightPrice())))+"元)");
			tv_all_num.setText("共"+bean.getAllNum()+"件商品");
			// 兑换商品
			if(bean.getByList()!=null&&bean.getByList().size()>0){
				ll_by.setVisibility(View.VISIBLE);
				adapter = new ShopCartPayOrderGoodsAdapter(this);
				adapter.setDataList(bean.getByList());
				lv_goods_list.setAdapter(adapter);
			}else{
				ll_by.setVisibility(View.GONE);
			}
			// 兑换备货
			if(bean.getBbyList()!=null&&bean.getBbyList().size()>0){
				ll_bby.setVisibility(View.VISIBLE);
				adapterTwo = new ShopCartPayOrderGoodsTwoAdapter(this);
				adapterTwo.setDataList(bean.getBbyList());
				lv_goods_list_two.setAdapter(adapterTwo);
			}else{
				ll_bby.setVisibility(View.GONE);
			}
			break;
		case ADD_NOW_ORDER_EXCHANGE:// 兑换
		{
			payButton.setClickable(true);
			payButton.setFocusable(true);
			// 下单成功
			finish();
			showText("兑换成功");
		}
			break;
		case ADD_NOW_ORDER_ZY:// 自营
			makeText("购买成功");
			// 下单后跳转到手动的代付款的订单列表界面
			startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
			finish();
			break;
		case PAY_TYPE:// 选择付款方式(微信/支付宝) success
			payMode(obj);
			break;
		case PAY_ARRIVE:// 货到付款 success
			payMode(obj);
			break;
		default:
			break;
		}

	}

	private void setAddress(AddressListBean adrs) {
		// Null, or an id of "0", counts as no address: addressId becomes "" and the add prompt
		// replaces the address block. Example: managerAddress "A" with address "B" shows "A  B". A
		// managerAddress of null or the string "null" shows just "B".
		if (null != adrs && !TextUtils.equals(adrs.getId(), "0")) {
			addAddress.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
			addressId = adrs.getId();
			nameAndMobile.setText(adrs.getName() + "    " + adrs.getMobile());
			if (adrs.getManagerAddress() != null && !"null".equals(adrs.getManagerAddress()))// 有小端
				addressDetail.setText(adrs.getManagerAddress() + "  " + adrs.getAddress());
			else
				addressDetail.setText(adrs.getAddress());
		} else {
			addressId = "";
			addAddress.setVisibility(View.VISIBLE);
			address.setVisibility(View.GONE);
		}
	}

	@Override
	protected void failedHandle(Object obj, int netWorkId) {
		// Only the listed ids show error text, and other ids such as DO_CONFIRM are ignored here.
		// The button is re-enabled after every failure.
		switch (netWorkId) {
		case ADDRESS_LIST:
			super.failedHandle(obj, netWorkId);
			break;
		case ADD_NOW_ORDER_EXCHANGE:// 兑换

			break;
		case ADD_NOW_ORDER_ZY:// 自营
			VolleyError error = (VolleyError) obj;
			checkError(error);
			showText(error.getMessage());
			break;
		case PAY_TYPE:
			// 选择付款方式二合一支付
			VolleyError vo = (VolleyError) obj;
			checkError(vo);
			showText(vo.getMessage());
			break;
		case PAY_ARRIVE:// 货到付款
			VolleyError e = (VolleyError) obj;
			checkError(e);
			showText(e.getMessage());
			break;
		}
		payButton.setClickable(true);
		payButton.setFocusable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
			// A missing status defaults to 0, which clears the address. A positive status with no
			// address extra keeps the current address.
			int status = data.getIntExtra("status", 0);
			if (status > 0) {
				AddressListBean bean=(AddressListBean) data.getSerializableExtra("address");
				if (null == bean) {
					return;
				}
				initAddress(data);

			} else {
				setAddress(null);
			}
		} else if (requestCode == 9 && resultCode == RESULT_OK) {
			AddressListBean bean=(AddressListBean) data.getSerializableExtra("address");
			if (null == bean) {
				return;
			}
			initAddress(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAddress(Intent data) {
		AddressListBean bean=(AddressListBean) data.getSerializableExtra("address");
		setAddress(bean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older screen's destroy from clearing a newer instance.
		if (instance == this) instance = null;
	}

	@Override
	protected void back() {
		// Reports RESULT_OK to the caller before the base class leaves the screen.
		setResult(RESULT_OK);
		super.back();
	};

	@Override
	protected void leftClick() {
		super.leftClick();
	}

	/** 清空选择 */
	private void clearChecked() {
		cb_sl.setChecked(false);
		cb_wx_pay.setChecked(false);
		cb_ali_pay.setChecked(false);
	}

	/** 支付类型的判断 */
	private String goPay() {
		// Checks run WeChat, then Alipay, then cash on delivery, so the first checked box wins.
		// With none checked, payType becomes "" and nothing is sent. The code is returned as well
		// as stored.
		String type = "";
		if (cb_wx_pay.isChecked()) {
			payType = "2";
			type = "2";
			startPay();
		} else if (cb_ali_pay.isChecked()) {
			payType = "1";
			type = "1";
			startPay();
		} else if (cb_sl.isChecked()) {
			payType = "3";
			type = "3";
			startPay();
		} else {
			payType = "";
			type = "";
		}
		return type;
	}

	/** 开始支付 */
	private void startPay() {
			if (orderId != null && !TextUtils.isEmpty(orderId))
				pay2Step(orderId);
	}
	
	/**
	 * 选择付款方式
	 */
	private void pay2Step(String orderId) {
		// Type "3" calls nowPay with PAY_ARRIVE. Any other type calls pay with the type code and
		// PAY_TYPE.
		if (orderId != null && !orderId.isEmpty()) {
			if ("3".equals(payType)) {
				HomePageModule.getInstance().nowPay(new ResultHandler(PAY_ARRIVE), orderId);
			} else {
				HomePageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId);
			}
		}
	}

	/**
	 * 微信支付
	 */
	private void wxPay(WXPayInfoBean infoBean) {
		WXPayUtils pay = new WXPayUtils(infoBean, this);
		// The button is re-enabled before the WeChat check, so it comes back whether or not WeChat
		// opens.
		payButton.setClickable(true);
		payButton.setFocusable(true);
		if (pay.getMsgApi().isWXAppInstalled() && pay.getMsgApi().isWXAppSupportAPI()) {
			pay.wxPay();
		} else {
			makeText("您还没有安装微信");
		}
	}

	private WXPayInfoBean wxJsonParse(String json) {
		// An invalid JSON string returns null. A missing key throws after the bean is created, so
		// a partly filled bean is returned.
		WXPayInfoBean infoBean = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			infoBean = new WXPayInfoBean();
			infoBean.setAppid(jsonObject.getString("appid"));
			infoBean.setNoncestr(jsonObject.getString("noncestr"));
			infoBean.setPartnerid(jsonObject.getString("partnerid"));
			infoBean.setTimestamp(jsonObject.getString("timestamp"));
			infoBean.setPackageValue(jsonObject.getString("package"));
			infoBean.setSign(jsonObject.getString("sign"));
			infoBean.setPrepayid(jsonObject.getString("prepayid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoBean;
	}

	/**
	 * 支付宝支付
	 */
	private void alipay(String orderInfo) {
		// All backslashes are removed from the order string before it goes to PayTask.
		final String unescapedInfo = orderInfo.replace("\\", "");
		Runnable payRunnable = new Runnable() {// 这里是支付宝开启的一个安全服务

			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes, which is why it runs on a new
				// thread. The raw result is posted to mHandler; if an exception is thrown, nothing
				// is posted.
				PayTask alipay = new PayTask(ShopCartPayOrder.this);
				try {
					String result = alipay.pay(unescapedInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity. handleMessage
	 * therefore runs on the UI thread, where the views can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			handleSwitch(msg);
		};
	};

	@SuppressWarnings("deprecation")
	private void handleSwitch(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			payButton.setClickable(true);
			payButton.setFocusable(true);
			// Status "9000" is success, "8000" means the result is still being confirmed, and
			// anything else counts as cancelled. The jump to Order happens only when payMode set
			// allOrderStatus to 1. It is then reset to -1 so the jump happens once.
			if (TextUtils.equals(resultStatus, "9000")) {
				// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				if (App.getInstance().getAllOrderStatus() == 1)// 支付成功后跳转过去
				{// 进入待收货
					startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
					finish();
					App.getInstance().setAllOrderStatus(-1);
				}
			} else {
				// 判断resultStatus 为非9000则代表可能支付失败
				if (TextUtils.equals(resultStatus, "8000")) {
					makeText("支付结果确认中");
				} else {
					makeText("支付取消");
					if (App.getInstance().getAllOrderStatus() == 1)
					{// 进入订单列表
						startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
						finish();
						App.getInstance().setAllOrderStatus(-1);
					}

				}
			}
			break;
		}
		case SDK_CHECK_FLAG: {
			payButton.setClickable(true);
			payButton.setFocusable(true);
			makeText("检查结果为：" + msg.obj);
			break;
		}
		default:
			break;
		}
	}

	private void payMode(Object obj) {
		// Alipay and WeChat first set the app-wide allOrderStatus to 1, which handleSwitch checks
		// later, and the reply object is taken as a String. Cash on delivery needs no SDK step and
		// goes straight to Order. An empty payType does nothing.
		if (TextUtils.equals(payType, "1")) {// 支付宝支付
			App.getInstance().setAllOrderStatus(1);
			alipay((String) obj);// 支付功能
		} else if (TextUtils.equals(payType, "2")) {// 微信
			App.getInstance().setAllOrderStatus(1);
			wxPay(wxJsonParse((String) obj));// 微信解析；
		} else if (TextUtils.equals(payType, "3")) {// 货到付款
			makeText("购买成功");
			// 下单后跳转到手动的代付款的订单列表界面
			startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
			finish();
		}
	}

	/**
	 * Both lists start empty so size checks in onClick work before the first reply. addressIds
	 * mirrors the ids in addressList.
	 */
	private List<AddressListBean> addressList = new ArrayList<AddressListBean>();
	private List<String> addressIds = new ArrayList<String>();
}
