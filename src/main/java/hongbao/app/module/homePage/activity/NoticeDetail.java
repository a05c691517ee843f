/*
 * Shows one notice passed as a serialized NoticeBean under "bean", filling its title, content and
 * creation time into three TextViews.
 */
package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.module.homePage.bean.NoticeBean;

public class NoticeDetail extends BaseActivity {
	private TextView tv_title_notice,tv_time,tv_content;
	private NoticeBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_template_custom_big);
		// Must be read before initData uses it. A launch without "bean" leaves it null.
		bean= (NoticeBean) getIntent().getSerializableExtra("bean");
		setTitleContent(R.drawable.button_text_color,"通知消息","");

		initView();
		initData();
	}

	private void initView() {
		tv_title_notice = (TextView) findViewById(R.id.keyWord);
		tv_time = (TextView) findViewById(R.id.albumviewpager);
		tv_content = (TextView) findViewById(R.id.map);
	}

	private void initData() {
		tv_title_notice.setText(bean.getTitle());
		tv_content.setText(bean.getContent());
		tv_time.setText(bean.getCreateTime());
	}
}
