package hongbao.app.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.dialog.ToastDialog;

/**
 * Base of the app's fragments: inflates getLayoutId() once and keeps that root view, runs
 * initView and initData on each view creation, and routes module replies like BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;

    public abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initView(rootView);
        initData();
        return rootView;
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /** Hands a module's reply on: what 1 is a success, 2 a failure; other messages are ignored. */
    public class ResultHandler extends Handler {
        private final int netNum;

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                try {
                    successHandle(msg.obj, netNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                failedHandle(msg.obj, netNum);
            }
        }
    }

    protected void successHandle(Object obj, int netNum) throws Exception {
    }

    protected void failedHandle(Object obj, int netNum) {
        if (obj instanceof com.android.volley.VolleyError && ((com.android.volley.VolleyError) obj).getMessage() != null) {
            showText(((com.android.volley.VolleyError) obj).getMessage());
        }
    }

    protected void nullClick() {
    }

    public void showText(String text) {
        if (getActivity() == null) {
            return;
        }
        new ToastDialog(getActivity(), text).showAtBottom();
    }

    protected void makeText(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /** A refused token (code 60000) means the login has expired: the app is logged out. */
    protected void checkError(VolleyError error) {
        if (error != null && error.getCode() == 60000) {
            App.getInstance().setToken("");
        }
    }
}
