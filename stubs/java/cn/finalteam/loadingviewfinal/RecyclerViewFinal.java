/*
 * Stand-in for cn.finalteam.loadingviewfinal.RecyclerViewFinal (not served by Maven Central),
 * written from the app's calls: a RecyclerView whose rows report taps to an OnItemClickListener
 * with their adapter position. No header, footer or load-more.
 */
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewFinal extends RecyclerView {
    private HeaderAndFooterRecyclerViewAdapter.OnItemClickListener itemClickListener;

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
        final OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = getChildViewHolder(v);
                if (itemClickListener != null && holder.getAdapterPosition() != NO_POSITION) {
                    itemClickListener.onItemClick(holder, holder.getAdapterPosition());
                }
            }
        };
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(click);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(HeaderAndFooterRecyclerViewAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
