/*
 * Full-screen image pager. The type extra chooses which bean kind the comma-separated picture list
 * comes from. Each page is a bare ImageView loaded by ImageLoader, and tapping it closes the
 * screen. A counter shows the current page as "n/total", kept current by the page-change listener
 * and set once at start because the first page may not fire that listener.
 */
package hongbao.app.module.common.previewPictures;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.homePage.bean.EvaluateListBean;

/**
 * 看大图。extras：bean、position（从 1 数，先显示第几张）、type：888 为供应商的一组资质图片
 * （FindBean.SupPicListBean，pics 逗号分开），1 为一条评价的图片（EvaluateListBean.evaPic）。
 * 左右滑动换张，点图片返回。
 */
public class EvaluateListPicView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_list_pic_view);
        String pics;
        // Type 888 reads a supplier picture bean and also shows its name; any other type reads the
        // evaluation bean's evaPic.
        if (getIntent().getIntExtra("type", 0) == 888) {
            FindBean.SupPicListBean bean = (FindBean.SupPicListBean) getIntent().getSerializableExtra("bean");
            pics = bean.getPics();
            ((TextView) findViewById(R.id.tv_pic_name)).setText(bean.getName());
        } else {
            pics = ((EvaluateListBean) getIntent().getSerializableExtra("bean")).getEvaPic();
        }
        // "a.jpg,b.jpg" gives two pages. String.split drops trailing empty strings, so
        // "a.jpg,b.jpg," also gives two.
        final String[] list = pics.split(",");
        final TextView index = (TextView) findViewById(R.id.tv_pic_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_pic_view);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so identity comparison matches a page
                // to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(EvaluateListPicView.this);
                String pic = list[position];
                // Entries containing "http" are used as they are; any others are prefixed with
                // IMG_SERVE.
                ImageLoader.getInstance().displayImage(pic.contains("http") ? pic : NetworkConstants.IMG_SERVE + pic, iv,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The PagerAdapter contract requires the page to be added to the container here
                // and removed in destroyItem.
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is 0-based, while the counter shows 1-based.
                index.setText((position + 1) + "/" + list.length);
            }
        });
        // The 1-based "position" extra is clamped to [1, length] and made 0-based. With 3
        // pictures, 5 gives page index 2, 0 gives index 0, and the default 1 gives index 0.
        int start = Math.max(0, Math.min(list.length, getIntent().getIntExtra("position", 1)) - 1);
        pager.setCurrentItem(start);
        // Set directly because setCurrentItem on the page already showing fires no onPageSelected,
        // which would leave the counter blank.
        index.setText((start + 1) + "/" + list.length);
    }
}
