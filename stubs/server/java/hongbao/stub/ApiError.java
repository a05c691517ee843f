// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
package hongbao.stub;

/** An error the app handles: replied as {"code":code,"message":message}. */
public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
