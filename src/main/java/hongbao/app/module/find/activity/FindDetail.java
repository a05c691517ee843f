/*
 * Shows one product from the FindBean passed in the "bean" extra, filled once in onCreate with no
 * network call. The bean's type decides the layout: type "1" shows the group label, the group rule
 * and a start-group button, and any other type hides both and offers a plain buy button. Taps on
 * the supplier row and on the buy button both reach onClick, which passes the same bean on to the
 * next screen. Buying also forwards the "id" extra unchanged and first requires a login token.
 */
package hongbao.app.module.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.module.find.adapter.FindAdapter;
import hongbao.app.module.find.adapter.FindRWImageAdapter;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.login.Login;

import java.text.DecimalFormat;

/**
 * 发现商品详情（extras：bean 为 FindBean，id 为商品 id）：图片、标题、价格、介绍、拼团规则和供应商。
 * 供应商一行打开基本信息（EssentialInformation），底部按钮去下单（FindPayOrder）。
 */
public class FindDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate and handed unchanged to the supplier and order screens;
     * every view setup below dereferences it, so the launcher must supply it.
     */
    private FindBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_goods_detail);
        setTitleImg(0, "商品详情", 0);
        bean = (FindBean) getIntent().getSerializableExtra("bean");

        RecyclerView pics = (RecyclerView) findViewById(R.id.rv_find_pics);
        // Horizontal and not reversed, so the pictures scroll sideways in list order; the price
        // below uses pattern 0.00, so 12.5 shows as ¥12.50 and 3 as ¥3.00.
        pics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pics.setAdapter(new FindRWImageAdapter(bean.getPicList()));
        ((TextView) findViewById(R.id.tv_find_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.tv_find_price)).setText("¥" + new DecimalFormat("0.00").format(bean.getPrice()));
        ((TextView) findViewById(R.id.tv_find_content)).setText(bean.getContent());
        ((TextView) findViewById(R.id.tv_find_supplier)).setText(bean.getSupplier().getUname());
        TextView group = (TextView) findViewById(R.id.tv_find_group);
        TextView rule = (TextView) findViewById(R.id.tv_find_rule);
        TextView buy = (TextView) findViewById(R.id.tv_find_buy);
        // Only the exact string "1" counts as a group product; null or any other value takes the
        // plain-buy branch, the same test the list adapters use for the group label.
        if ("1".equals(bean.getType())) {
            group.setText(FindAdapter.groupText(bean));
            // With groupNum 3 the rule text says 3 people form a group.
            rule.setText("拼团规则：" + bean.getGroupNum() + "人成团。下单即开团，邀请好友参团，人满后发货。");
            buy.setText("发起拼团");
        } else {
            group.setVisibility(View.GONE);
            rule.setVisibility(View.GONE);
            buy.setText("立即购买");
        }
        // Both listeners are this activity, and onClick tells them apart by view id.
        findViewById(R.id.ll_find_supplier).setOnClickListener(this);
        buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find_supplier:
                startActivity(new Intent(this, EssentialInformation.class).putExtra("bean", bean));
                break;
            case R.id.tv_find_buy:
                // An empty token means not logged in: the login screen opens instead, and the user
                // has to tap buy again after coming back.
                if (App.getInstance().getToken().isEmpty()) {
                    startActivity(new Intent(this, Login.class));
                } else {
                    // The product id comes from this screen's own intent, not from the bean, so
                    // the caller's "id" extra reaches FindPayOrder as it was given.
                    startActivity(new Intent(this, FindPayOrder.class).putExtra("bean", bean)
                            .putExtra("id", getIntent().getStringExtra("id")));
                }
                break;
        }
    }
}
