package hongbao.app.common.data.volley;

/**
 * A Volley error that also carries the code of a reply the server refused.
 */
public class VolleyError extends com.android.volley.VolleyError {
    private int code;

    public VolleyError() {
    }

    public VolleyError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
