/*
 * Adds CORS response headers to a response, based on the request and a sharing policy. filter
 * sorts the request with CORSUtils into preflight (OPTIONS with an Origin) or simple (any other
 * request with an Origin). It writes the headers on the response through setRequestProperty. A
 * request without an Origin gets no headers. The no-argument constructor leaves the policy null,
 * so a policy must be set before filter is called.
 */
package com.renvaza.network.http.cors;

import com.renvaza.network.http.HTTPMessage;

public class CORSResponseFilter {

    private CORSResourceSharingPolicy policy;

    /**
     * The value -1 means no Access-Control-Max-Age header is written; any other value, including
     * 0, is written as a decimal string.
     */
    private int maxAge = -1;

    public CORSResponseFilter() {
    }

    public CORSResponseFilter(CORSResourceSharingPolicy policy) {
        this.policy = policy;
    }

    /**
     * At most one branch runs, because isCORSSimpleRequest is false for every preflight request.
     */
    public void filter(HTTPMessage request, HTTPMessage response) {
        if (CORSUtils.isCORSSimpleRequest(request)) {
            filterSimpleRequest(request, response);
        } else if (CORSUtils.isCORSPreflightRequest(request)) {
            filterPreflightRequest(request, response);
        }
    }

    private void filterSimpleRequest(HTTPMessage request, HTTPMessage response) {
        String origin = request.getStringParameterValue("Origin");

        if (policy.matchesOrigins(origin)) {
            // The request's own origin is echoed back rather than a wildcard.
            response.setRequestProperty("Access-Control-Allow-Origin", origin);

            if (policy.isSupportsCredentials()) {
                response.setRequestProperty("Access-Control-Allow-Credentials", Boolean.TRUE.toString());
            }

            // An empty exposed-header list leaves Access-Control-Expose-Headers out entirely.
            if (!policy.getExposedHeaders().isEmpty()) {
                response.setRequestProperty("Access-Control-Expose-Headers",
                    CORSUtils.buildHeaderValue(policy.getExposedHeaders()));
            }
        }
    }

    private void filterPreflightRequest(HTTPMessage request, HTTPMessage response) {
        String origin = request.getStringParameterValue("Origin");

        if (policy.matchesOrigins(origin)) {
            String method = request.getStringParameterValue("Access-Control-Request-Method");

            // A preflight without a requested method gets no CORS headers at all.
            if (method == null) {
                return;
            }

            String headers = request.getStringParameterValue("Access-Control-Request-Headers");

            // The method and the raw requested-headers value must both match, or nothing is
            // written.
            if (policy.matchesMethods(method) && policy.matchesHeaders(headers)) {
                response.setRequestProperty("Access-Control-Allow-Origin", origin);

                if (policy.isSupportsCredentials()) {
                    response.setRequestProperty("Access-Control-Allow-Credentials", Boolean.TRUE.toString());
                }

                if (maxAge != -1) {
                    response.setRequestProperty("Access-Control-Max-Age", Integer.toString(maxAge));
                }

                // The full policy lists are sent, not only the requested entries; for example,
                // methods [GET, PUT] give "GET,PUT".
                response.setRequestProperty("Access-Control-Allow-Methods",
                    CORSUtils.buildHeaderValue(policy.getMethods()));

                response.setRequestProperty("Access-Control-Allow-Headers",
                    CORSUtils.buildHeaderValue(policy.getHeaders()));
            }
        }
    }

    public CORSResourceSharingPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(CORSResourceSharingPolicy policy) {
        this.policy = policy;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }
}
