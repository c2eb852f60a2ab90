/*
 * Fallback header signer: signHeaders ignores its path, body and query arguments and always
 * returns the shared immutable empty map, so a caller cannot add entries to it.
 */
package z4;

import java.util.Collections;
import java.util.Map;

/** Request signing for pages when the main provider cannot sign. */
public final class RequestSigner {
    private RequestSigner() {
    }

    /** No signer is reachable without the main provider, so no signature headers are added. */
    public static Map<String, String> signHeaders(String path, String postBody, Map<String, String> queryParams) {
        return Collections.emptyMap();
    }
}
