package webclient;

import android.webkit.WebViewClient;

/** Stand-in for a small web helper library (not on Maven Central): the app's base view client. */
public class BaseWebViewClient extends WebViewClient {
}
