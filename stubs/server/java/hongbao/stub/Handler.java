// Stand-in backend for the hongbao.app Android app (used by tests and the start command).
package hongbao.stub;

/** One API endpoint: returns the resultCode payload, or throws ApiError for an error reply. */
public interface Handler {
    Object handle(Call c) throws ApiError;
}
