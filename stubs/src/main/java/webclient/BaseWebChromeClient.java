package webclient;

import android.webkit.WebChromeClient;

/** Stand-in for a small web helper library (not on Maven Central): the app's base chrome client. */
public class BaseWebChromeClient extends WebChromeClient {
}
