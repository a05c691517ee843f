/*
 * Loads one product by the "id" extra, and when the reply reaches successHandle fills the picture
 * pager, texts and one radio button per kind. The loaded bean is the shared state: until it
 * arrives every tap in onClick is ignored and the share button does nothing. The quantity num
 * starts at 1 and the minus and plus buttons keep it between 1 and the stock. Buying and adding to
 * the cart both need a login token and a quantity within stock; the cart goes through a server
 * call answered under ADD_CART, while buying opens PayOrder with the bean, quantity, chosen kind
 * and station id.
 */
package hongbao.app.module.homePage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.homePage.bean.SendFlashDetailBean;
import hongbao.app.module.login.Login;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品详情（extra "id"）：图片、价格、已售和库存；选种类和数量后加入购物车或立即购买（PayOrder），评价进入 ValuateList，
 * 标题栏的分享打开 SendFlashDetailShare。
 */
public class HomepageToHomeGoodsDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes; successHandle treats any code other than ADD_CART as the detail reply.
     */
    private static final int DETAIL = 0;
    private static final int ADD_CART = 1;

    private SendFlashDetailBean bean;
    /**
     * Shared by the buttons and both buy paths; tv_num is updated to match on each change.
     */
    private int num = 1;
    private TextView tv_num;
    private RadioGroup rg_kinds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_to_home_goods_detail);
        setTitleContent(0, "商品详情", "分享");
        tv_num = (TextView) findViewById(R.id.tv_goods_num);
        rg_kinds = (RadioGroup) findViewById(R.id.rg_goods_kinds);
        findViewById(R.id.tv_goods_minus).setOnClickListener(this);
        findViewById(R.id.tv_goods_plus).setOnClickListener(this);
        findViewById(R.id.ll_goods_evaluate).setOnClickListener(this);
        findViewById(R.id.tv_goods_buy).setOnClickListener(this);
        findViewById(R.id.tv_goods_cart).setOnClickListener(this);
        HomePageModule.getInstance().productDetail(new ResultHandler(DETAIL), getIntent().getStringExtra("id"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The cart reply carries nothing needed, so it only shows a message and must return before
        // the cast to the detail bean.
        if (netNum == ADD_CART) {
            showText("已加入购物车");
            return;
        }
        bean = (SendFlashDetailBean) obj;
        ((ViewPager) findViewById(R.id.vp_goods_pics)).setAdapter(new PicAdapter());
        ((TextView) findViewById(R.id.tv_goods_title)).setText(bean.getTitle() + " " + bean.getSpec());
        ((TextView) findViewById(R.id.tv_goods_price)).setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        ((TextView) findViewById(R.id.tv_goods_sales)).setText("已售" + bean.getSale_num() + "笔    库存" + bean.getStock());
        ((TextView) findViewById(R.id.tv_goods_evaluate)).setText("商品评价(" + bean.getEvaluateList().size() + ")");
        ((TextView) findViewById(R.id.tv_goods_store)).setText(bean.getStoreName());
        // Clears earlier buttons so a repeated detail reply does not add them twice.
        rg_kinds.removeAllViews();
        for (String kind : bean.getCategoryList()) {
            RadioButton rb = new RadioButton(this);
            // Each button needs a unique id for the group's check and for the findViewById lookup
            // in onClick.
            rb.setId(View.generateViewId());
            rb.setText(kind);
            rg_kinds.addView(rb);
        }
        // The first kind is checked by default; with no kinds nothing is checked.
        if (rg_kinds.getChildCount() > 0) {
            rg_kinds.check(rg_kinds.getChildAt(0).getId());
        }
    }

    @Override
    protected void rightClick() {
        if (bean != null) {
            startActivity(new Intent(this, SendFlashDetailShare.class).putExtra("bean", bean));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the detail reply are dropped, since every branch reads bean.
        if (bean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_goods_minus:
                // Example: at 1 minus does nothing; with stock 5, plus stops at 5 and then shows
                // the stock message.
                if (num > 1) {
                    tv_num.setText(String.valueOf(--num));
                }
                break;
            case R.id.tv_goods_plus:
                if (num < bean.getStock()) {
                    tv_num.setText(String.valueOf(++num));
                } else {
                    showText("库存不足");
                }
                break;
            case R.id.ll_goods_evaluate:
                // A new ArrayList, which is Serializable, is passed so the reviews fit in the
                // extra.
                startActivity(new Intent(this, ValuateList.class).putExtra("listBean", new ArrayList<>(bean.getEvaluateList())));
                break;
            case R.id.tv_goods_buy:
            case R.id.tv_goods_cart:
                // With no kinds the checked id is -1 and the lookup returns null, so an empty kind
                // is sent.
                RadioButton kind = (RadioButton) findViewById(rg_kinds.getCheckedRadioButtonId());
                if (App.getInstance().getToken().isEmpty()) {
                    startActivity(new Intent(this, Login.class));
                } else if (num > bean.getStock()) {
                    showText("库存不足");
                } else if (v.getId() == R.id.tv_goods_cart) {
                    HomePageModule.getInstance().addCart(new ResultHandler(ADD_CART), bean.getId(), String.valueOf(num),
                            kind == null ? "" : kind.getText().toString());
                } else {
                    startActivity(new Intent(this, PayOrder.class).putExtra("bean", bean).putExtra("id", bean.getId())
                            .putExtra("num", String.valueOf(num)).putExtra("cate", kind == null ? "" : kind.getText().toString())
                            .putExtra("serstationId", bean.getSerstationId()));
                }
                break;
        }
    }

    /** 商品图片 */
    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The adapter is set only after bean is loaded, so the count always reads a loaded
            // bean.
            return bean.getPicMainList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(HomepageToHomeGoodsDetail.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String pic = bean.getPicMainList().get(position).getPic();
            ImageLoader.getInstance().displayImage(ImageLoaderUtils.imageUrl(pic), iv,
                    ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            // The view is added and returned as its own key, which isViewFromObject compares by
            // identity and destroyItem removes.
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
