/*
 * Contract through which a page receives a web callback's outcome.
 */
package u4;

import java.util.HashMap;

/** A page's listener for a web callback type: told the type, its result code and values. */
public interface WebCallbackListener {
    void onWebCallback(String type, int code, HashMap<String, String> values);
}
