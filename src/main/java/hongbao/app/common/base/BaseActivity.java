/*
 * Gives screens a common base. A screen passes a ResultHandler with a number of its choice to a
 * module request. When the module posts its reply, the handler calls successHandle or failedHandle
 * with that number, so one screen can tell several requests apart. The title-bar methods wire the
 * left button to leftClick and the right button to rightClick. The back key and the left button
 * both end in back(), which finishes the screen unless a subclass overrides it.
 */
package hongbao.app.common.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.R;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.dialog.ToastDialog;

/**
 * Base of the app's screens: routes module replies to successHandle/failedHandle, fills the
 * title bar (layout title_bar) and shows short messages.
 */
public class BaseActivity extends FragmentActivity {

    /** Hands a module's reply on: what 1 is a success, 2 a failure; other messages are ignored. */
    public class ResultHandler extends Handler {
        /**
         * This number is handed back to successHandle or failedHandle so the screen knows which of
         * its requests answered.
         */
        private final int netNum;

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen has begun finishing is dropped, so the hooks
            // never run on a screen that is going away.
            if (isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                // Any exception thrown by a subclass's successHandle is printed and swallowed, so
                // a reply it can't handle does not crash the thread the handler runs on.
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
        // By default this shows the message of a Volley error when it has one. Any other object,
        // or an error with a null message, is ignored without a word.
        if (obj instanceof com.android.volley.VolleyError && ((com.android.volley.VolleyError) obj).getMessage() != null) {
            showText(((com.android.volley.VolleyError) obj).getMessage());
        }
    }

    protected void nullClick() {
    }

    /**
     * Override back() to act before leaving; it covers both the back key and the left title
     * button.
     */
    protected void back() {
        finish();
    }

    protected void leftClick() {
        back();
    }

    protected void rightClick() {
    }

    @Override
    public void onBackPressed() {
        back();
    }

    protected void setTitleContent(int leftIconRes, String title, String rightText) {
        initTitle(leftIconRes, title);
        TextView right = (TextView) findViewById(R.id.title_right);
        // The right text view is only shown and wired to rightClick when a non-empty text is
        // given. Otherwise it keeps its state from the layout.
        if (right != null && rightText != null && rightText.length() > 0) {
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
        }
    }

    protected void setTitleImg(int leftIconRes, String title, int rightImgRes) {
        initTitle(leftIconRes, title);
        ImageView right = (ImageView) findViewById(R.id.title_right_img);
        // A rightImgRes of 0 means no right image, and the view is left as it is.
        if (right != null && rightImgRes != 0) {
            right.setImageResource(rightImgRes);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
        }
    }

    private void initTitle(int leftIconRes, String title) {
        TextView text = (TextView) findViewById(R.id.title_text);
        if (text != null) {
            text.setText(title);
        }
        ImageView left = (ImageView) findViewById(R.id.title_left);
        if (left != null) {
            // A leftIconRes of 0 falls back to the back_button drawable. Whenever the left view
            // exists it is wired to leftClick.
            left.setImageResource(leftIconRes != 0 ? leftIconRes : R.drawable.back_button);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClick();
                }
            });
        }
    }

    /** Shows text for a second at the bottom of the screen. */
    public void showText(String text) {
        // This uses the app's own ToastDialog; makeText below uses the system Toast instead.
        new ToastDialog(this, text).showAtBottom();
    }

    protected void makeText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** A refused token (code 60000) means the login has expired: the app is logged out. */
    protected void checkError(VolleyError error) {
        // Only the in-memory token is cleared here; no screen is opened and the saved preference
        // is untouched.
        if (error != null && error.getCode() == 60000) {
            App.getInstance().setToken("");
        }
    }
}
