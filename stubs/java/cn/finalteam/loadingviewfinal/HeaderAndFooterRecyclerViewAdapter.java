/*
 * Stand-in for cn.finalteam.loadingviewfinal (not served by Maven Central), written from the
 * app's calls: the app only uses this class's item-click listener type (see RecyclerViewFinal).
 */
package cn.finalteam.loadingviewfinal;

import android.support.v7.widget.RecyclerView;

public class HeaderAndFooterRecyclerViewAdapter {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
