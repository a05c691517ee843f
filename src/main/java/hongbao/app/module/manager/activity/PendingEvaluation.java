/*
 * Shell screen that places a FragmentPendingEvaluation in fl_content under the title 待评价.
 */
package hongbao.app.module.manager.activity;

import android.os.Bundle;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.module.order.FragmentPendingEvaluation;

/**
 * 待评价：承载 FragmentPendingEvaluation。
 */
public class PendingEvaluation extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_evaluation);
        setTitleImg(0, "待评价", 0);
        // Only on first creation; after recreation the fragment manager restores the fragment it
        // already has, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new FragmentPendingEvaluation()).commit();
        }
    }
}
