/*
 * Collects a text review and sends it with addEvaluate, using the "id" extra as the target and
 * orderDetailId when an order item is being reviewed. On success it sets RESULT_OK so the caller
 * can refresh, then finishes.
 */
package hongbao.app.module.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.manageModule.ManageModule;

/**
 * 评价：评价已完成订单里的一件商品（待评价列表：extra id = 商品id、orderDetailId、title），
 * 或评价一位服务者（FragmentServiceDynamic：id = 发布者、type 111，不带订单）。
 */
public class Evaluate extends BaseActivity {
    private static final int ADD_EVALUATE = 0;

    private String id;
    private String orderDetailId;
    private EditText et_content;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate);
        setTitleImg(0, "评价", 0);
        // id 可能是数字（发布者 uid）
        id = String.valueOf(getIntent().getExtras().get("id"));
        orderDetailId = getIntent().getStringExtra("orderDetailId");
        // No order detail means a review of a person rather than an item, and it is sent as "".
        if (orderDetailId == null) {
            orderDetailId = "";
        }
        TextView title = (TextView) findViewById(R.id.tv_goods_title);
        // The goods title row shows only when the caller passes a title.
        if (getIntent().getStringExtra("title") != null) {
            title.setText(getIntent().getStringExtra("title"));
        } else {
            title.setVisibility(View.GONE);
        }
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = et_content.getText().toString().trim();
        if (content.length() == 0) {
            showText("请输入评价内容");
            return;
        }
        // Disabled while the request is pending so repeated taps don't post twice; failedHandle
        // enables it again.
        tv_submit.setEnabled(false);
        // The second argument is always sent as "" from this screen.
        ManageModule.getInstance().addEvaluate(new ResultHandler(ADD_EVALUATE), id, "", orderDetailId, content);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        makeText("评价成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        tv_submit.setEnabled(true);
        super.failedHandle(obj, netNum);
    }
}
