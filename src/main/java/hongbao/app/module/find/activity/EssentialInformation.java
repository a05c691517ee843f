/*
 * Shows a supplier's basic details and up to four labelled picture groups, all taken from the
 * FindBean passed in the launching Intent under the key "bean". onCreate reads that bean before
 * calling initView, so every lookup and text assignment there works on one fixed snapshot of it.
 * initView fills the text fields, sizes four square thumbnails to share the screen width, and
 * shows one slot per picture group. Each shown thumbnail loads the first picture of its group with
 * Universal Image Loader. Tapping a thumbnail opens EvaluateListPicView with that group as the
 * "bean" extra.
 */
package hongbao.app.module.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.common.previewPictures.EvaluateListPicView;
import hongbao.app.module.find.bean.FindBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EssentialInformation extends BaseActivity {

    private RelativeLayout rl_title_parent;
    private TextView tv_title;
    private TextView tv_shop_name;
    private TextView tv_shop_type;
    private TextView tv_shop_area;
    private TextView tv_description;
    private TextView tv_money;
    private ImageView iv_one;
    /**
     * Each layout-params field keeps the params object taken from its thumbnail in initView, so
     * the computed square size can be written back with setLayoutParams.
     */
    private ViewGroup.LayoutParams iv_oneLayoutParams;
    private ImageView iv_two;
    private ViewGroup.LayoutParams iv_twoLayoutParams;
    private ImageView iv_three;
    private ViewGroup.LayoutParams iv_threeLayoutParams;
    private ImageView iv_four;
    private ViewGroup.LayoutParams iv_fourLayoutParams;
    private TextView tv_description_shop;
    private FindBean bean;
    /**
     * Each array holds one group's picture paths after splitting on commas. The matching list
     * starts as an empty ArrayList and is replaced by a fixed-size Arrays.asList view only when
     * that group exists.
     */
    private String[] contextPics;
    List<String> listPic = new ArrayList<>();
    private String[] contextPicsTwo;
    List<String> listPicTwo = new ArrayList<>();
    private String[] contextPicsThree;
    List<String> listPicThree = new ArrayList<>();
    private String[] contextPicsFour;
    List<String> listPicFour = new ArrayList<>();
    private TextView tv_two;
    private TextView tv_one;
    private TextView tv_three;
    private TextView tv_four;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there searches
        // this content view.
        setContentView(R.layout.exchange_shop);
        // The bean has to be in place before initView, which dereferences it at once. If the extra
        // is absent, bean stays null and the first bean.getSupplier() call throws a
        // NullPointerException.
        bean = (FindBean) getIntent().getSerializableExtra("bean");
        // initView does all the loading and binding; initData runs after it and does nothing.
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {

        // setTitleContent is inherited from BaseActivity, and the two lookups below restyle the
        // title views it works with.
        setTitleContent(R.drawable.button_text_color, "基本信息", "");
        rl_title_parent = (RelativeLayout) findViewById(R.id.iv_edit);
        rl_title_parent.setBackgroundResource(R.color.vpi__bright_foreground_inverse_holo_dark);
        tv_title = (TextView) findViewById(R.id.header_bar_photo_browse);
        tv_title.setTextColor(getResources().getColor(R.color.black));
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_price);
        tv_shop_type = (TextView) findViewById(R.id.et_evaluate);
        tv_shop_area = (TextView) findViewById(R.id.recycler_view_grid);
        tv_description = (TextView) findViewById(R.id.rv_grid);

        tv_shop_name.setText(bean.getSupplier().getUname());
        // The status string is parsed as an integer, so a non-numeric value throws
        // NumberFormatException here. Only 0 and 1 set text; any other number leaves the type
        // field with whatever the layout gives it.
        if (Integer.parseInt(bean.getSupplier().getServerStatus()) == 0) {//个人
            tv_shop_type.setText("个人");
        } else if (Integer.parseInt(bean.getSupplier().getServerStatus()) == 1) {//企业
            tv_shop_type.setText("企业");
        }
        tv_shop_area.setText(bean.getSupplier().getSource());
        tv_description.setText(bean.getSupplier().getReason());
        // tv_money is looked up here but written only at the end of initView, after the
        // frozen-amount check.
        tv_money = (TextView) findViewById(R.id.tv_description);

        iv_one = (ImageView) findViewById(R.id.ll_reply);
        iv_two = (ImageView) findViewById(R.id.rlv2);
        iv_three = (ImageView) findViewById(R.id.rlv1);
        iv_four = (ImageView) findViewById(R.id.tv_reply_comment);

        tv_one = (TextView) findViewById(R.id.ll_bottom);
        tv_two = (TextView) findViewById(R.id.ll_content);
        tv_three = (TextView) findViewById(R.id.ll_nowPrice);
        tv_four = (TextView) findViewById(R.id.tv_price);


        iv_oneLayoutParams = iv_one.getLayoutParams();
        // The four thumbnails share the display width minus 45dp of spacing, using integer
        // division. For example, if dip2px turns 45dp into 135 px on a 1080 px display, each side
        // is (1080 - 135) / 4 = 236 px. Setting height equal to width makes the thumbnail square.
        iv_oneLayoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(this, 45)) / 4;
        iv_oneLayoutParams.height = iv_oneLayoutParams.width;
        iv_one.setLayoutParams(iv_oneLayoutParams);

        iv_twoLayoutParams = iv_two.getLayoutParams();
        iv_twoLayoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(this, 45)) / 4;
        iv_twoLayoutParams.height = iv_twoLayoutParams.width;
        iv_two.setLayoutParams(iv_twoLayoutParams);

        iv_threeLayoutParams = iv_three.getLayoutParams();
        iv_threeLayoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(this, 45)) / 4;
        iv_threeLayoutParams.height = iv_threeLayoutParams.width;
        iv_three.setLayoutParams(iv_threeLayoutParams);

        iv_fourLayoutParams = iv_four.getLayoutParams();
        iv_fourLayoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(this, 45)) / 4;
        iv_fourLayoutParams.height = iv_fourLayoutParams.width;
        iv_four.setLayoutParams(iv_fourLayoutParams);

        // The number of picture groups picks the branch: group i fills slot i, for up to four
        // slots. Unused slots are set INVISIBLE rather than GONE, so they keep their space and the
        // shown ones stay in place.
        if (bean.getSupPicList().size()==1) {
            // Only the first comma-separated path of each group is displayed. The rest stay in the
            // array and are not read by this screen.
            contextPics = convertStrToArray(bean.getSupPicList().get(0).getPics());
            listPic = Arrays.asList(contextPics);
            tv_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.INVISIBLE);
            tv_three.setVisibility(View.INVISIBLE);
            tv_four.setVisibility(View.INVISIBLE);

            iv_one.setVisibility(View.VISIBLE);
            iv_two.setVisibility(View.INVISIBLE);
            iv_three.setVisibility(View.INVISIBLE);
            iv_four.setVisibility(View.INVISIBLE);

            tv_one.setText(bean.getSupPicList().get(0).getName());

            if (!listPic.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

        }else if (bean.getSupPicList().size()==2){
            contextPics = convertStrToArray(bean.getSupPicList().get(0).getPics());
            listPic = Arrays.asList(contextPics);

            // The second group is split into its own array and list so each slot reads its own
            // first path.
            contextPicsTwo = convertStrToArray(bean.getSupPicList().get(1).getPics());
            listPicTwo = Arrays.asList(contextPicsTwo);


            tv_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.VISIBLE);
            tv_three.setVisibility(View.INVISIBLE);
            tv_four.setVisibility(View.INVISIBLE);

            iv_one.setVisibility(View.VISIBLE);
            iv_two.setVisibility(View.VISIBLE);
            iv_three.setVisibility(View.INVISIBLE);
            iv_four.setVisibility(View.INVISIBLE);

            tv_one.setText(bean.getSupPicList().get(0).getName());
            tv_two.setText(bean.getSupPicList().get(1).getName());

            if (!listPic.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

            // The same relative-or-absolute check is repeated for the second slot, using the
            // second group's first path.
            if (!listPicTwo.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPicTwo.get(0), iv_two,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPicTwo.get(0), iv_two,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

        }else if (bean.getSupPicList().size()==3){
            contextPics = convertStrToArray(bean.getSupPicList().get(0).getPics());
            listPic = Arrays.asList(contextPics);

            contextPicsTwo = convertStrToArray(bean.getSupPicList().get(1).getPics());
            listPicTwo = Arrays.asList(contextPicsTwo);

            // The third group gets its own array and list, and only its first entry is shown in
            // iv_three.
            contextPicsThree = convertStrToArray(bean.getSupPicList().get(2).getPics());
            listPicThree = Arrays.asList(contextPicsThree);


            tv_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.VISIBLE);
            tv_three.setVisibility(View.VISIBLE);
            tv_four.setVisibility(View.INVISIBLE);

            iv_one.setVisibility(View.VISIBLE);
            iv_two.setVisibility(View.VISIBLE);
            iv_three.setVisibility(View.VISIBLE);
            iv_four.setVisibility(View.INVISIBLE);

            tv_one.setText(bean.getSupPicList().get(0).getName());
            tv_two.setText(bean.getSupPicList().get(1).getName());
            tv_three.setText(bean.getSupPicList().get(2).getName());

            if (!listPic.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

            if (!listPicTwo.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPicTwo.get(0), iv_two,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPicTwo.get(0), iv_two,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

            if (!listPicThree.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPicThree.get(0), iv_three,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPicThree.get(0), iv_three,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

        }else if (bean.getSupPicList().size()==4){
            contextPics = convertStrToArray(bean.getSupPicList().get(0).getPics());
            listPic = Arrays.asList(contextPics);

            contextPicsTwo = convertStrToArray(bean.getSupPicList().get(1).getPics());
            listPicTwo = Arrays.asList(contextPicsTwo);

            contextPicsThree = convertStrToArray(bean.getSupPicList().get(2).getPics());
            listPicThree = Arrays.asList(contextPicsThree);

            // With four groups, every slot is filled and every thumbnail and caption is made
            // visible.
            contextPicsFour = convertStrToArray(bean.getSupPicList().get(3).getPics());
            listPicFour = Arrays.asList(contextPicsFour);

            tv_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.VISIBLE);
            tv_three.setVisibility(View.VISIBLE);
            tv_four.setVisibility(View.VISIBLE);

            iv_one.setVisibility(View.VISIBLE);
            iv_two.setVisibility(View.VISIBLE);
            iv_three.setVisibility(View.VISIBLE);
            iv_four.setVisibility(View.VISIBLE);

            tv_one.setText(bean.getSupPicList().get(0).getName());
            tv_two.setText(bean.getSupPicList().get(1).getName());
            tv_three.setText(bean.getSupPicList().get(2).getName());
            tv_four.setText(bean.getSupPicList().get(3).getName());

            if (!listPic.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(0), iv_one,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

            if (!listPicTwo.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPicTwo.get(0), iv_two,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPicTwo.get(0), iv_two,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

            if (!listPicThree.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPicThree.get(0), iv_three,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPicThree.get(0), iv_three,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }

            if (!listPicFour.get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPicFour.get(0), iv_four,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            } else {
                ImageLoader.getInstance().displayImage(listPicFour.get(0), iv_four,
                        ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
            }
        }else{
            // Reached for zero groups and for five or more, so a supplier with five groups shows
            // no thumbnails or captions at all.
            tv_one.setVisibility(View.INVISIBLE);
            tv_two.setVisibility(View.INVISIBLE);
            tv_three.setVisibility(View.INVISIBLE);
            tv_four.setVisibility(View.INVISIBLE);

            iv_one.setVisibility(View.INVISIBLE);
            iv_two.setVisibility(View.INVISIBLE);
            iv_three.setVisibility(View.INVISIBLE);
            iv_four.setVisibility(View.INVISIBLE);
        }

        // Listeners are attached to all four thumbnails whatever the group count. Each one reads
        // its group from the list at click time, not from a value captured here.
        iv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EssentialInformation.this, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                // Slot one sends the group at index 0, so the receiving screen gets the whole
                // group object with all its pictures, not just the displayed first path.
                bundle.putSerializable("bean", bean.getSupPicList().get(0));
                intent.putExtras(bundle);
                // Every slot sends the same fixed extras, position 1 and type 888. Only the "bean"
                // group differs from slot to slot.
                intent.putExtra("position", 1);
                intent.putExtra("type",888);
                startActivity(intent);
            }
        });

        iv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EssentialInformation.this, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                // Index 1 corresponds to the second slot. With fewer than two groups this get
                // would throw IndexOutOfBoundsException if the click handler ran.
                bundle.putSerializable("bean", bean.getSupPicList().get(1));
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type",888);
                startActivity(intent);
            }
        });

        iv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EssentialInformation.this, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                // The third slot sends the group at index 2.
                bundle.putSerializable("bean", bean.getSupPicList().get(2));
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type",888);
                startActivity(intent);
            }
        });

        iv_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EssentialInformation.this, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                // The fourth slot sends the group at index 3.
                bundle.putSerializable("bean", bean.getSupPicList().get(3));
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type",888);
                startActivity(intent);
            }
        });

        // The supplier message goes into a separately looked-up text view after the picture setup,
        // so it does not depend on how many groups exist.
        tv_description_shop = (TextView) findViewById(R.id.tv_oldPrice);
        tv_description_shop.setText(bean.getSupplier().getMessage());
        // The length check skips the parse for an empty money string, since parseDouble would
        // throw on it. A positive amount such as "12.5" produces "已冻结12.5元". "0" or "0.00" leaves
        // tv_money with its layout text, and a non-numeric value throws NumberFormatException.
        if (bean.getSupplier().getMoney().length() > 0) {
            if (Double.parseDouble(bean.getSupplier().getMoney()) > 0.0) {
                tv_money.setText("已冻结" + bean.getSupplier().getMoney() + "元");
            }
        }
    }

    /**
     * 逗号切割
     */
    public static String[] convertStrToArray(String str) {
        // String.split treats the comma as a regular expression and drops trailing empty entries,
        // so "a.jpg,b.jpg," gives two elements. A leading comma keeps an empty first element, and
        // a null input throws NullPointerException.
        return str.split(",");//分割为数组
    }
}
