package com.ralsadex.PhonenScreen.privateProtocol;

import java.util.Map;

/**
 * Response that tells the Browser to rewrite the request to the new URI.
 */
public class InternalRewrite extends NanoHTTPD.Response {

    private final String uri;
    private final Map headers;

    public InternalRewrite(Map headers, String uri) {
        // Passes null to the Response constructor; this response carries only the headers and the
        // target URI.
        super(null);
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
