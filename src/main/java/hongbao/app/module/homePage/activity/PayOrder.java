/*
 * Confirms and submits a single-item order, then starts its payment. onCreate reads the item bean
 * from the intent, and initData asks the server to confirm the order; that reply (DO_CONFIRM)
 * fills in the preselected address, item, freight and total. onResume reloads the address list
 * each time, so an address that no longer exists is cleared from the screen. Submitting places the
 * order (ADD_NOW_ORDER_ZY), and on success goPay sends a pay request for the checked method, whose
 * reply payMode routes to Alipay, WeChat or the order list. Every network reply arrives in
 * successHandle or failedHandle, keyed by the request code given to ResultHandler.
 */
package hongbao.app.module.homePage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.alipay.PayResult;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.common.address.AddressList;
import hongbao.app.module.common.address.AddressModify;
import hongbao.app.module.common.address.bean.AddressListBean;
import hongbao.app.module.homePage.bean.DoConfirmBean;
import hongbao.app.module.homePage.bean.SendFlashDetailBean;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.wxapi.WXPayInfoBean;
import hongbao.app.wxapi.WXPayUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder extends BaseActivity implements View.OnClickListener {

	/**
	 * Message.what values read by handleSwitch through mHandler, not network request codes, so
	 * sharing the value 1 with TO_SELECT_ADDRESS causes no clash.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Used both as the "from" extra sent to AddressList and as a successHandle case.
	 */
	private static final int ADD_NOW_ORDER_EXCHANGE = 3;// 现在兑换
	private static final int ADD_NOW_ORDER_ZY = 4;
	private static final int TO_SELECT_ADDRESS = 1;// 地址列表
	/**
	 * PAY_TYPE tags the pay() request for Alipay or WeChat, and PAY_ARRIVE tags the nowPay()
	 * request for payType "3"; both replies go to payMode.
	 */
	public static final int PAY_TYPE = 6;// 支付方式
	public static final int PAY_ARRIVE = 7;
	private static final int ADDRESS_LIST = 8;
	private static final int TO_MODIFY_ADDRESS = 9;
	private static final int DO_CONFIRM = 10;

	private CircleImageView img_icon;

	private SendFlashDetailBean beanDetail;

	/** 合计 */
	private TextView totalPrice;

	/**
	 * Set to this activity in onCreate and not cleared here, so it keeps pointing at the last
	 * created instance even after finish.
	 */
	public static PayOrder instance;

	private ImageView iv_shop_img;

	/** 地址是否为空 */
	private TextView addAddress;

	/** 收货地址布局 */
	private RelativeLayout address;

	/** 姓名+手机号 */
	private TextView nameAndMobile;

	/** 详细地址 */
	private TextView addressDetail;

	private EditText et_text;

	private TextView tv_shop_title;
	private TextView tv_count;
	private TextView tv_price;
	private TextView tv_goods_title;
	private TextView tv_cate;
	private TextView tv_one_freight;
	private TextView tv_order_freight;
	private TextView tv_all_freight;// 总运费
	private TextView tv_by;
	private TextView tv_shop_num;
	private TextView tv_shop_price;

	private LinearLayout ll_sl;
	private LinearLayout ll_wx_pay;
	private LinearLayout ll_ali_pay;

	private CheckBox cb_sl;
	private CheckBox cb_wx_pay;
	private CheckBox cb_ali_pay;
	private TextView tv_all_num;
	private TextView tv_pay_price;

	/** 付款id */
	private String orderId;

	private DecimalFormat df;
	private DecimalFormat df1;

	/** 支付 */
	private TextView payButton;

	/**
	 * An empty value means no address is chosen; submitting checks this, and setAddress(null)
	 * resets it to "".
	 */
	private String addressId = "";// 地址id
	/**
	 * When true, onResume clears the shown address once and then resets the flag.
	 */
	public boolean ifDelete = false;
	/**
	 * "1" Alipay, "2" WeChat, "3" the cb_sl option, "" none; goPay sets it, and pay2Step and
	 * payMode read it.
	 */
	private String payType = "";

	private DoConfirmBean bean;

	/**
	 * Order total from DO_CONFIRM, rounded to two places; its text is what gets submitted as the
	 * amount.
	 */
	private BigDecimal bd;

	/** 地址列表数组 */
	private List<AddressListBean> addressList = new ArrayList<>();
	/**
	 * Ids of addressList, rebuilt on each ADDRESS_LIST reply to test whether addressId still
	 * exists.
	 */
	private List<String> addressIds = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.send_flash_pay_order);
		setTitleImg(0, "确认订单", 0);
		// initData dereferences this bean without a check, so the launching intent must carry it
		// under "bean".
		beanDetail = (SendFlashDetailBean) getIntent().getSerializableExtra("bean");
		initViews();
		initData();
	}

	private void initData() {
		// A relative picture path gets the IMG_SERVE prefix, e.g. "a.jpg" becomes IMG_SERVE +
		// "a.jpg"; a path starting with "http" is used as is.
		if (!beanDetail.getStorePic().startsWith("http")) {
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + beanDetail.getStorePic(), iv_shop_img,
					ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
		} else {
			ImageLoader.getInstance().displayImage(beanDetail.getStorePic(), iv_shop_img,
					ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
		}
		tv_shop_title.setText(beanDetail.getStoreName());
		System.out.println("0321------>>>>>>id"+beanDetail.getId());
		System.out.println("0321------>>>>>>num"+getIntent().getStringExtra("num"));
		System.out.println("0321------>>>>>>cate"+getIntent().getStringExtra("cate"));
		System.out.println("0321------>>>>>>sermanagerId"+beanDetail.getSermanagerId());
		// The reply is handled by the DO_CONFIRM case, which fills the address, item and price
		// views.
		HomePageModule.getInstance().doConfirmOrder(new ResultHandler(DO_CONFIRM), beanDetail.getId(), getIntent().getStringExtra("num"), getIntent().getStringExtra("cate"), "0", getIntent().getStringExtra("serstationId"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the address screens, so the ADDRESS_LIST
		// check sees the latest list.
		CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST), getIntent().getStringExtra("serstationId"));
		// Undoes the disabling done on submit, e.g. after returning from the WeChat app.
		payButton.setClickable(true);
		payButton.setFocusable(true);
		if (ifDelete) {
			setAddress(null);
			ifDelete = false;
		}
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initViews() {

		// Two fixed decimals, e.g. 12.5 is shown as "12.50".
		df = new DecimalFormat("0.00");
		df1 = new DecimalFormat("0");

		tv_by = (TextView) findViewById(R.id.tv_by);
		tv_all_num = (TextView) findViewById(R.id.tv_all_num);

		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);

		address = (RelativeLayout) findViewById(R.id.rl_address);
		nameAndMobile = (TextView) findViewById(R.id.tv_name_mobile);
		addressDetail = (TextView) findViewById(R.id.tv_address);
		iv_shop_img = (ImageView) findViewById(R.id.iv_shop_img);
		
		img_icon = (CircleImageView) findViewById(R.id.img_icon);
		// Draws the item picture as a rectangle with corner radius 5 instead of a circle.
		img_icon.setIsCircle(false);
		img_icon.setRoundRect(5);

		addAddress = (TextView) findViewById(R.id.tv_add_address);

		tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);

		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_cate = (TextView) findViewById(R.id.tv_cate);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);

		tv_one_freight = (TextView) findViewById(R.id.tv_one_freight);
		tv_all_freight = (TextView) findViewById(R.id.tv_all_freight);

		tv_shop_num = (TextView) findViewById(R.id.tv_shop_num);
		tv_shop_price = (TextView) findViewById(R.id.tv_shop_price);

		ll_sl = (LinearLayout) findViewById(R.id.ll_sl);
		ll_wx_pay = (LinearLayout) findViewById(R.id.ll_wx_pay);
		ll_ali_pay = (LinearLayout) findViewById(R.id.ll_ali_pay);
		cb_sl = (CheckBox) findViewById(R.id.cb_sl);
		cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
		cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
		totalPrice = (TextView) findViewById(R.id.tv_total_price);
		payButton = (TextView) findViewById(R.id.btn_pay);
		tv_order_freight = (TextView) findViewById(R.id.tv_order_freight);

		et_text = (EditText) findViewById(R.id.et_note);
		et_text.setCursorVisible(false);

		payButton.setOnClickListener(this);
		address.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		// The condition is always false, so the WeChat and Alipay rows are always hidden.
		if ("1".equals("2")) {
			ll_wx_pay.setVisibility(View.VISIBLE);
			ll_ali_pay.setVisibility(View.VISIBLE);
		} else {
			ll_wx_pay.setVisibility(View.GONE);
			ll_ali_pay.setVisibility(View.GONE);
		}
		// cb_sl starts as the only checked method, so goPay takes the "3" branch unless another
		// box is checked.
		cb_sl.setChecked(true);
		cb_wx_pay.setChecked(false);
		cb_ali_pay.setChecked(false);
		payButton.setText("提交订单");

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_address:
			// With saved addresses the user picks one in AddressList; with none, AddressModify
			// opens to create one. Both results come back in onActivityResult.
			if (addressList.size() > 0) {
				intent = new Intent(this, AddressList.class);
				intent.putExtra("from", ADD_NOW_ORDER_EXCHANGE);
				intent.putExtra("ifAddress", 0);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
				startActivityForResult(intent, TO_SELECT_ADDRESS);
			} else {
				startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")),
						TO_MODIFY_ADDRESS);
			}
			break;
		// Same choice as the address row, reached from the "add address" prompt shown when no
		// address is set.
		case R.id.tv_add_address:
			if (addressList.size() > 0) {
				intent = new Intent(this, AddressList.class);
				intent.putExtra("from", ADD_NOW_ORDER_EXCHANGE);
				intent.putExtra("ifAddress", 0);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
				startActivityForResult(intent, TO_SELECT_ADDRESS);
			} else {
				startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")),
						TO_MODIFY_ADDRESS);
			}
			break;
		case R.id.cb_sl:
			// Clearing all three boxes and then checking one makes them act as a single choice.
			clearChecked();
			cb_sl.setChecked(true);
			break;
		case R.id.cb_wx_pay:
			clearChecked();
			cb_wx_pay.setChecked(true);
			break;
		case R.id.cb_ali_pay:
			clearChecked();
			cb_ali_pay.setChecked(true);
			break;
		case R.id.btn_pay:// 支付
			// Disabled to block repeated submissions while the request runs; failedHandle,
			// onResume, wxPay, the Alipay result or the missing-address branch enable it again.
			payButton.setClickable(false);
			payButton.setFocusable(false);
			if (!"".equals(addressId) && addressId != null) {
				// The category extra is passed only when non-empty; otherwise "" is sent.
				if(getIntent().getStringExtra("cate")!=null&&getIntent().getStringExtra("cate").length()>0){
					// The amount sent is the text of totalPrice, i.e. the rounded total from
					// DO_CONFIRM, e.g. "25.00".
					HomePageModule.getInstance().oneAddOrderPQ(new ResultHandler(ADD_NOW_ORDER_ZY), beanDetail.getId(), getIntent().getStringExtra("num"), addressId, totalPrice.getText().toString().trim(), et_text.getText().toString().trim(), getIntent().getStringExtra("cate"), beanDetail.getSermanagerId(), "0");
				}else{
					HomePageModule.getInstance().oneAddOrderPQ(new ResultHandler(ADD_NOW_ORDER_ZY), beanDetail.getId(), getIntent().getStringExtra("num"), addressId, totalPrice.getText().toString().trim(), et_text.getText().toString().trim(), "", beanDetail.getSermanagerId(), "0");
				}
			} else {
				showText("您还没有选择地址");

				payButton.setClickable(true);
				payButton.setFocusable(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case ADD_NOW_ORDER_EXCHANGE:
			payButton.setClickable(true);
			payButton.setFocusable(true);
			finish();
			showText("兑换成功");
			break;
		case ADD_NOW_ORDER_ZY:
			App.getInstance().setOrderId(orderId = (String) obj);// 新订单号：按选中的方式付款（微信结果页也读它）
			// goPay returns "" only when no box is checked; any other result means a pay request
			// is under way, so the payment reply decides what follows.
			if (!"".equals(goPay())) break;
			makeText("购买成功");
			startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
			finish();
			break;
		// Both payment replies go to payMode, which branches on payType.
		case PAY_TYPE:
			payMode(obj);
			break;
		case PAY_ARRIVE:
			payMode(obj);
			break;

		case ADDRESS_LIST:
			addressList.clear();
			addressIds.clear();
			// The server list replaces the local one, so the clear() just before only empties the
			// old list.
			addressList = (List<AddressListBean>) obj;
			if (addressList.size() == 0) {
				setAddress(null);
			} else {
				for (int i = 0; i < addressList.size(); i++) {
					addressIds.add(i, addressList.get(i).getId());
				}
			}
			// Clears the shown address when its id is missing from the returned ids, e.g. after it
			// was deleted on another screen.
			if (!addressIds.contains(addressId)) {
				setAddress(null);
			}
			break;
		case DO_CONFIRM:
			bean = (DoConfirmBean) obj;
			// A non-empty id in the confirm reply preselects that address; otherwise the add
			// prompt stays visible.
			if (bean.getAddress().getId() != null && bean.getAddress().getId().length() > 0) {
				addAddress.setVisibility(View.GONE);
				address.setVisibility(View.VISIBLE);
				addressId = bean.getAddress().getId();
				nameAndMobile.setText(bean.getAddress().getName() + "    " + bean.getAddress().getMobile());
				addressDetail.setText(bean.getAddress().getManagerAddress()+bean.getAddress().getAddress());
			} else {
				addAddress.setVisibility(View.VISIBLE);
				address.setVisibility(View.GONE);
			}
			// A non-empty bbyList shows the freight line, the free-shipping threshold and the
			// first item; otherwise byList's first item is shown with "免运费", so byList must then
			// hold at least one item.
			if(bean.getBbyList()!=null&&bean.getBbyList().size()>0){
				tv_order_freight.setVisibility(View.VISIBLE);
				tv_by.setText("满"+bean.getMeetAmount()+"元包邮");
				if (!bean.getBbyList().get(0).getPic().startsWith("http")) {
					ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getBbyList().get(0).getPic(), img_icon,
							ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
				} else {
					ImageLoader.getInstance().displayImage(bean.getBbyList().get(0).getPic(), img_icon,
							ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
				}
				tv_goods_title.setText(bean.getBbyList().get(0).getTitle());
				// The price string is parsed and reformatted, e.g. "9.9" is shown as "¥9.90".
				tv_price.setText("¥"+df.format(Double.parseDouble(bean.getBbyList().get(0).getPrice())));
				tv_count.setText("x"+bean.getBbyList().get(0).getNum());
				tv_cate.setText(bean.getBbyList().get(0).getCategory());
			}else{
				tv_order_freight.setVisibility(View.GONE);
				tv_by.setText("免运费");
				if (!bean.getByList().get(0).getPic().startsWith("http")) {
					ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getByList().get(0).getPic(), img_icon,
							ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
				} else {
					ImageLoader.getInstance().displayImage(bean.getByList().get(0).getPic(), img_icon,
							ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
				}
				tv_goods_title.setText(bean.getByList().get(0).getTitle());
				tv_price.setText("¥"+df.format(Double.parseDouble(bean.getByList().get(0).getPrice())));
				tv_count.setText("x"+bean.getByList().get(0).getNum());
				tv_cate.setText(bean.getByList().get(0).getCategory());
			}
			// Built from the server's string and rounded half-up to two places, e.g. "12.345"
			// becomes 12.35.
			bd = new BigDecimal(bean.getOrderPrice());
			bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
			totalPrice.setText(""+bd);
			tv_pay_price.setText(""+bd);
			tv_all_num.setText("共"+bean.getAllNum()+"件商品");
			// The freight is formatted like the price, e.g. "5" is shown as "(含运费:5.00元)".
			tv_order_freight.setText("(含运费:"+df.format(Double.parseDouble(bean.getFightPrice()))+"元)");
			break;
		}
	}

	/** 地址 */
	private void setAddress(AddressListBean adrs) {
		// A null bean or an id of "0" counts as no address: addressId becomes "" and the add
		// prompt is shown.
		if (adrs != null && !TextUtils.equals(adrs.getId(), "0")) {
			addAddress.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
			addressId = adrs.getId();
			nameAndMobile.setText(adrs.getName() + "    " + adrs.getMobile());
			System.out.println("0321------->>>>>>"+adrs.getManagerAddress());
			System.out.println("0321------->>>>getAddress>>"+adrs.getAddress());
			// The manager address may arrive as the literal text "null"; in that case only the
			// street address is shown.
			if(adrs.getManagerAddress()!=null&&!"null".equals(adrs.getManagerAddress())){
				addressDetail.setText( adrs.getManagerAddress() + "  " + adrs.getAddress());
			}else{
				addressDetail.setText( adrs.getAddress());				
			}
		} else {
			addressId = "";
			addAddress.setVisibility(View.VISIBLE);
			address.setVisibility(View.GONE);
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		// Order and payment failures show the error message; ADDRESS_LIST failures go to the base
		// handler, and other codes get nothing beyond the button reset below.
		switch (netNum) {
		case ADD_NOW_ORDER_ZY:
		case PAY_TYPE:
		case PAY_ARRIVE:
			VolleyError e = (VolleyError) obj;
			checkError(e);
			showText(e.getMessage());
			break;
		case ADDRESS_LIST:
			super.failedHandle(obj, netNum);
			break;
		}
		// Runs for every failure, so a failed submit or pay request leaves the button usable
		// again.
		payButton.setClickable(true);
		payButton.setFocusable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A positive status with an address bean applies it; status 0 clears the current address.
		if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
			int status = data.getIntExtra("status", 0);
			if (status > 0) {
				AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
				if (bean == null)
					return;
				initAddress(data);
			} else {
				setAddress(null);
			}
		} else if (requestCode == TO_MODIFY_ADDRESS && resultCode == RESULT_OK) {
			AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
			// A missing bean returns early, before super.onActivityResult runs.
			if (bean == null)
				return;
			initAddress(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 初始化地址 */
	private void initAddress(Intent data) {
		AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
		setAddress(bean);
	}

	@Override
	protected void back() {
		// Reports RESULT_OK to the calling screen before the base class handles the back action.
		setResult(RESULT_OK);
		super.back();
	}

	@Override
	protected void leftClick() {
		super.leftClick();
	}

	/** 清空 */
	private void clearChecked() {
		// Unchecks all three boxes so onClick can check exactly one.
		cb_sl.setChecked(false);
		cb_wx_pay.setChecked(false);
		cb_ali_pay.setChecked(false);
	}

	/** 选择支付方式 */
	private String goPay() {
		// Checked in the order WeChat, Alipay, cb_sl; payType is set before startPay because
		// pay2Step reads it.
		if (cb_wx_pay.isChecked()) {
			this.payType = "2";
			startPay();

			return "2";
		} else if (cb_ali_pay.isChecked()) {
			this.payType = "1";
			startPay();

			return "1";
		} else if (cb_sl.isChecked()) {
			this.payType = "3";
			startPay();

			return "3";
		}

		else {
			this.payType = "";
			return "";
		}
	}

	/** 支付 */
	private void startPay() {
		// orderId is only set by the ADD_NOW_ORDER_ZY reply, so no pay request is sent before an
		// order exists.
		if (orderId != null && !TextUtils.isEmpty(orderId)) {
			pay2Step(orderId);
		}

	}

	// 第二步 支付
	private void pay2Step(String orderId) {
		if (orderId == null || orderId.isEmpty())
			return;
		else if ("3".equals(payType)) {
			HomePageModule.getInstance().nowPay(new ResultHandler(PAY_ARRIVE), orderId);
		} else {
			HomePageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId);
		}
	}

	/** 微信支付 */
	private void wxPay(WXPayInfoBean bean) {
		WXPayUtils pay = new WXPayUtils(bean, this);
		// The button is enabled again before handing off to WeChat, and also when the app is
		// missing or unsupported.
		payButton.setClickable(true);
		payButton.setFocusable(true);
		if (pay.getMsgApi().isWXAppInstalled() && pay.getMsgApi().isWXAppSupportAPI())
			pay.wxPay();
		else {
			makeText("您还没有安装微信");
		}
	}

	/** 解析支付信息 */
	private WXPayInfoBean wxJsonParse(String jsonStr) {
		// Returns null when jsonStr is not a JSON object; if a key is missing, getString throws
		// and the bean is returned with only the fields set before it.
		WXPayInfoBean bean = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			bean = new WXPayInfoBean();
			bean.setAppid(json.getString("appid"));
			bean.setNoncestr(json.getString("noncestr"));
			bean.setPartnerid(json.getString("partnerid"));
			bean.setTimestamp(json.getString("timestamp"));
			bean.setPackageValue(json.getString("package"));
			bean.setSign(json.getString("sign"));
			bean.setPrepayid(json.getString("prepayid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/** 阿里支付 */
	private void alipay(String infoStr) {
		// Removes every backslash, so escaped quotes such as \" become plain quotes before the
		// string reaches the SDK.
		final String unescapedInfo = infoStr.replace("\\", "");
		// PayTask.pay blocks until the user finishes, so it runs on a new thread and posts the
		// result to mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayOrder.this);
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

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Created while the activity is built, so messages are handled on that thread's looper, where
	 * the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleSwitch(msg);
		}

	};

	private void handleSwitch(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			// PayResult parses the raw SDK result string to get the status code.
			PayResult payResult = new PayResult((String) msg.obj);

			String resultStatus = payResult.getResultStatus();

			payButton.setClickable(true);
			payButton.setFocusable(true);
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				// allOrderStatus is set to 1 by payMode before Alipay or WeChat starts; on success
				// the order list opens and the flag resets to -1.
				if (App.getInstance().getAllOrderStatus() == 1) {
					startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
					finish();
					App.getInstance().setAllOrderStatus(-1);
				}
			} else {
				// "8000"代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					makeText("支付结果确认中");
				} else {

					// 其他值按支付取消处理
					makeText("支付取消");
					// A cancel or failure also opens the order list when the flag is 1, so the
					// order stays reachable unpaid; a pending "8000" keeps this screen.
					if (App.getInstance().getAllOrderStatus() == 1) {
						startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
						finish();
						finish();
						App.getInstance().setAllOrderStatus(-1);
					}
				}
			}
			break;
		}
		case SDK_CHECK_FLAG:
			// Shows the status text carried in msg.obj and re-enables the button.
			payButton.setClickable(true);
			payButton.setFocusable(true);
			makeText("检查结果为：" + msg.obj);
			break;
		default:
			break;
		}
	}

	/** 选完支付方式确定支付 */
	private void payMode(Object obj) {
		// "1" and "2" mark allOrderStatus as 1 and hand the server's reply to the Alipay or WeChat
		// SDK; "3" needs no further payment step and opens the order list directly.
		if (TextUtils.equals(payType, "1")) {

			App.getInstance().setAllOrderStatus(1);

			alipay((String) obj);

		} else if (TextUtils.equals(payType, "2")) {
			App.getInstance().setAllOrderStatus(1);
			wxPay(wxJsonParse((String) obj));

		} else if (TextUtils.equals(payType, "3")) {
			makeText("购买成功");
			startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
			finish();
		}
	}

}
