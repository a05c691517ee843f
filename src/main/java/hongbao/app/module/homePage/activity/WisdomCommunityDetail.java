/*
 * Shows a publisher's avatar and name from the intent, then embeds the publisher's feed as a
 * FragmentServiceDynamic keyed by the "id" extra. Every time the screen starts, it hides the cart
 * row inside that feed layout and stretches the row's parent to full height.
 */
package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.homePage.FragmentServiceDynamic;

/**
 * 发布者的主页：头像和名称（"pic"、"title"），下面是他的动态（FragmentServiceDynamic，参数 "key" = "id"）。
 */
public class WisdomCommunityDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisdom_community_detail);
        String title = getIntent().getStringExtra("title");
        setTitleContent(R.drawable.back_button, title, "");
        ((TextView) findViewById(R.id.tv_name)).setText(title);
        // A missing "pic" becomes an empty string before it reaches imageUrl.
        String pic = getIntent().getStringExtra("pic") == null ? "" : getIntent().getStringExtra("pic");
        ImageLoader.getInstance().displayImage(ImageLoaderUtils.imageUrl(pic),
                (ImageView) findViewById(R.id.iv_pic), ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
        // After recreation the fragment manager restores the earlier fragment, so adding another
        // here would stack a second feed.
        if (savedInstanceState == null) {
            FragmentServiceDynamic fragment = new FragmentServiceDynamic();
            Bundle args = new Bundle();
            args.putString("key", getIntent().getStringExtra("id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_dynamic, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 动态页的布局 shop_cart_item 也是购物车的一行（根是 wrap_content）：这里不显示购物车那一行，动态页占满
        View cartRow = findViewById(R.id.ll_cart_row);
        // The row is searched for in the whole view tree, and when it isn't found the layout is
        // left as it is.
        if (cartRow != null) {
            cartRow.setVisibility(View.GONE);
            ((View) cartRow.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
