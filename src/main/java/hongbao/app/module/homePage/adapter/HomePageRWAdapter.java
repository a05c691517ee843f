/*
 * Forwards the context, row layout id and data list to CommonAdapter, and subclasses supply the
 * per-row binding.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * 服务站首页（FragmentHomePageRW）的列表：每项一个 layoutId 的行，由 convert 填写。
 */
public abstract class HomePageRWAdapter<T> extends CommonAdapter<T> {

    public HomePageRWAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }
}
