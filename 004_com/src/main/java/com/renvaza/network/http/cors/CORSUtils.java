/*
 * Static helpers that classify CORS requests and that join or split comma-separated header values.
 * Every method call compares names case-insensitively except splitHeaderValue, which does no
 * comparison.
 */
package com.renvaza.network.http.cors;

import com.renvaza.network.http.HTTPMessage;

import java.util.Arrays;
import java.util.List;

public final class CORSUtils {

    private CORSUtils() {
    }

    public static boolean isCORSSimpleRequest(HTTPMessage request) {
        // Any request that has an Origin and is not an OPTIONS request counts as simple; its
        // method is not checked against isSimpleMethod.
        return !isCORSPreflightRequest(request) && request.existsParameter("Origin");
    }

    public static boolean isCORSPreflightRequest(HTTPMessage request) {
        return HTTPMessage.Method.OPTIONS.equals(request.getMethod()) && request.existsParameter("Origin");
    }

    public static boolean isCORSRequest(HTTPMessage request) {
        return isCORSSimpleRequest(request) || isCORSPreflightRequest(request);
    }

    public static boolean isSimpleMethod(String method) {
        return HTTPMessage.Method.GET.toString().equalsIgnoreCase(method)
                || HTTPMessage.Method.HEAD.toString().equalsIgnoreCase(method)
                || HTTPMessage.Method.POST.toString().equalsIgnoreCase(method);
    }

    public static boolean isSimpleHeader(String key, String value) {
        // Accept, Accept-Language and Content-Language pass with any value, but Content-Type
        // passes only when its whole value equals one of the three types; "text/plain;
        // charset=utf-8" gives false.
        return "Accept".equalsIgnoreCase(key)
                || "Accept-Language".equalsIgnoreCase(key)
                || "Content-Language".equalsIgnoreCase(key)
                || "Content-Type".equalsIgnoreCase(key) && "application/x-www-form-urlencoded".equalsIgnoreCase(value)
                || "Content-Type".equalsIgnoreCase(key) && "multipart/form-data".equalsIgnoreCase(value)
                || "Content-Type".equalsIgnoreCase(key) && "text/plain".equalsIgnoreCase(value);
    }

    /**
     * Values are joined with a bare comma; for example, ["GET", "POST"] gives "GET,POST", and an
     * empty list gives "".
     */
    public static String buildHeaderValue(List<String> values) {
        StringBuilder headerValue = new StringBuilder();
        String delimiter = "";

        for (String value : values) {
            headerValue.append(delimiter).append(value);
            delimiter = ",";
        }

        return headerValue.toString();
    }

    /**
     * Parts are not trimmed, so "a, b" gives ["a", " b"]. Arrays.asList returns a fixed-size list,
     * so add or remove on it throws.
     */
    public static List<String> splitHeaderValue(String headerValue) {
        // TODO: Should ',' be protected inside '[]'?
        return Arrays.asList(headerValue.split(","));
    }
}
