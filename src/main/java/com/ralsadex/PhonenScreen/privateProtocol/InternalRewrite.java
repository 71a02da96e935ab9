package com.ralsadex.PhonenScreen.privateProtocol;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

/**
 * Response that tells the Browser to rewrite the request to the new URI.
 */
public class InternalRewrite extends NanoHTTPD.Response {

    private final String uri;
    private final Map headers;

    public InternalRewrite(Map headers, String uri) {
        // Passes no status, type or body to the Response constructor; this response carries only the headers and the
        // target URI.
        super(null, null, null, 0);
        this.headers = headers;
        this.uri = uri;
    }

    public Map getHeaders() {
        return headers;
    }

    public String getUri() {
        return uri;
    }
}
