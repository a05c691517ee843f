/*
 * Shows the evaluations passed in the intent's "listBean" extra in a vertical RecyclerView.
 * onCreate copies the list, then initContext wires the back button and attaches the adapter.
 */
package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.module.homePage.adapter.EvaluateItemAdapter;
import hongbao.app.module.homePage.bean.EvaluateListBean;

import java.util.ArrayList;
import java.util.List;

public class ValuateList extends BaseActivity implements View.OnClickListener{
	//返回
		private ImageView left;
		//评论列表View
		private RecyclerView recyclerView;
		//评论列表Bean
		private List<EvaluateListBean> evaluateListLoadBeans = new ArrayList<EvaluateListBean>();
		//评论列表Adapter
		private EvaluateItemAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.valuate_list);
		evaluateListLoadBeans.clear();
		// The caller must supply listBean, because ArrayList.addAll throws NullPointerException on
		// null.
		evaluateListLoadBeans.addAll((List<EvaluateListBean>) getIntent().getSerializableExtra("listBean"));
		initContext();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initContext() {
		left = (ImageView) findViewById(R.id.tv_left);
		left.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		// Tells the RecyclerView its size does not depend on the adapter's contents, which skips
		// relayout when items change.
		recyclerView.setHasFixedSize(true);
		// With an empty list, no adapter or layout manager is set, so the list area stays blank.
		if (evaluateListLoadBeans.size() != 0) {
			adapter = new EvaluateItemAdapter(evaluateListLoadBeans, this);
			refreshViewSetting();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		}
	}

	private void refreshViewSetting() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}
}
