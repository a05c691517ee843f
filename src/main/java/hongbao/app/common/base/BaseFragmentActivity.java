package hongbao.app.common.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragments in tabs.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
