/*
 * Shows a web page in an embedded WebView. webUrl 2 selects the built-in guide path, otherwise the
 * "url" extra is used, and a path without "http" is prefixed with API_URL. For a news article
 * (type 3 with a bean), an empty title falls back to the article title, and a read is reported
 * whose returned count is stored in EntertainmentFragment.read_num.
 */
package hongbao.app.module.common.webView;

import android.os.Bundle;
import android.webkit.WebViewClient;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.module.readNewspaper.bean.ReadNewspaperBean;
import hongbao.app.module.readNewspaper.fragment.EntertainmentFragment;

/**
 * 网页：webUrl 2 是玩转甩啦攻略，3 是 "url" 的页面（相对地址接在服务器地址后）。
 * type 3 是读报文章（"bean"）：标题为空时用文章标题，并记一次阅读，新的阅读数交给读报列表。
 */
public class WebView extends BaseActivity {
    private static final String GUIDE_URL = "page/guide.html";
    private static final int READ = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        String title = getIntent().getStringExtra("title");
        ReadNewspaperBean.TopicListBean bean = (ReadNewspaperBean.TopicListBean) getIntent().getSerializableExtra("bean");
        // Both conditions are needed: type 3 without a bean is treated as a plain page, with no
        // title fallback and no read report.
        boolean news = getIntent().getIntExtra("type", 0) == 3 && bean != null;
        if (news && (title == null || title.isEmpty())) {
            title = bean.getTitle();
        }
        setTitleContent(R.drawable.back_button, title, "");

        String url = getIntent().getIntExtra("webUrl", 0) == 2 ? GUIDE_URL : getIntent().getStringExtra("url");
        // Example: webUrl 2 loads API_URL + "page/guide.html".
        if (!url.contains("http")) {
            url = NetworkConstants.API_URL + url;
        }
        android.webkit.WebView webView = (android.webkit.WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        if (news) {
            CommonModule.getInstance().readNews(new ResultHandler(READ), bean.getId());
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        if (netNum == READ) {
            // The reply is an Integer read count, stored in a static field.
            EntertainmentFragment.read_num = (Integer) obj;
        }
    }
}
