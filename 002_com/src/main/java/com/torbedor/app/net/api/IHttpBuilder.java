/*
 * The setters that a fetch block calls to describe one request; HttpFetcher's Request implements
 * them and reads the values when it runs.
 */
package com.torbedor.app.net.api;

import java.util.Map;

/**
 * One request as httpFetcher().fetch builds it. Java, so that callers may write both
 * {@code url = ...} and {@code setUrl(...)}.
 */
public interface IHttpBuilder {
    String getUrl();

    void setUrl(String url);

    /** Query parameters. */
    Map<String, String> getParams();

    void setParams(Map<String, String> params);

    Method getMethod();

    /**
     * A null method means GET in HttpFetcher.
     */
    void setMethod(Method method);

    /** The POST body, sent as JSON. */
    void setPostBody(Map<String, ?> body);

    /** Request data: query parameters for a GET, the JSON body for a POST. */
    void setData(Map<String, ?> data);
}
