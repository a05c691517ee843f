/*
 * Shows tracking for one parcel. The waybill number and order time come straight from the extras
 * and are shown at once. Then one request is made with the waybill number and the "expressId"
 * extra, and its reply fills in the courier name and the list of trace steps.
 */
package hongbao.app.module.common.logistics;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.expressModule.ExpressModule;
import hongbao.app.module.common.logistics.bean.LogisticsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流信息：快递公司、运单号和跟踪记录（extras expressNumber 运单号、expressId 快递公司编号、time 下单时间）。
 */
public class Logistics extends BaseActivity {
    /**
     * The only request this screen makes, so successHandle does not check netNum.
     */
    private static final int LOOK_WU_LIU = 0;

    private TextView tv_express_name;
    private TextView tv_waybill_no;
    private ListView lv_traces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics);
        setTitleImg(0, "物流信息", 0);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_waybill_no = (TextView) findViewById(R.id.tv_waybill_no);
        lv_traces = (ListView) findViewById(R.id.lv_traces);
        String expressNumber = getIntent().getStringExtra("expressNumber");
        tv_waybill_no.setText("运单号：" + expressNumber);
        ((TextView) findViewById(R.id.tv_order_time)).setText("下单时间：" + getIntent().getStringExtra("time"));
        // The courier name and traces stay empty until this reply arrives in successHandle.
        ExpressModule.getInstance().lookWuLiu(new ResultHandler(LOOK_WU_LIU), expressNumber, getIntent().getStringExtra("expressId"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        LogisticsBean bean = (LogisticsBean) obj;
        tv_express_name.setText("快递公司：" + bean.getExpressName());
        // Each trace becomes a map keyed "context" and "time". The SimpleAdapter binds these to
        // text1 and text2 of the two-line row, keeping the order of the reply.
        List<Map<String, String>> rows = new ArrayList<>();
        for (LogisticsBean.TracesBean trace : bean.getTraces()) {
            Map<String, String> row = new HashMap<>();
            row.put("context", trace.getContext());
            row.put("time", trace.getTime());
            rows.add(row);
        }
        lv_traces.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"context", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
