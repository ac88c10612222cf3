package com.renvaza.network.http.cors;

import java.util.ArrayList;
import java.util.List;

/**
 * What a resource allows to cross-origin requests (CORS): the origins, methods and request
 * headers it accepts, the response headers it exposes and whether credentials may be sent. An
 * origin "*" matches every origin; methods and headers compare without regard to case.
 */
public class CORSResourceSharingPolicy {

    private List<String> origins = new ArrayList<>();
    private List<String> methods = new ArrayList<>();
    private List<String> headers = new ArrayList<>();
    private List<String> exposedHeaders = new ArrayList<>();
    private boolean supportsCredentials;

    public boolean matchesOrigins(String origin) {
        return origins.contains("*") || origins.contains(origin);
    }

    public boolean matchesMethods(String method) {
        return containsIgnoreCase(methods, method);
    }

    /**
     * @param requestHeaders the comma separated header names of a preflight request, or null
     *            for none
     * @return true if the policy accepts each of them
     */
    public boolean matchesHeaders(String requestHeaders) {
        if (requestHeaders == null) {
            return true;
        }
        for (String header : CORSUtils.splitHeaderValue(requestHeaders)) {
            if (!containsIgnoreCase(headers, header)) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String element : list) {
            if (element.equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    public List<String> getMethods() {
        return methods;
    }

    public void setMethods(List<String> methods) {
        this.methods = methods;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public void setOrigins(List<String> origins) {
        this.origins = origins;
    }

    public List<String> getExposedHeaders() {
        return exposedHeaders;
    }

    public boolean isSupportsCredentials() {
        return supportsCredentials;
    }
}
