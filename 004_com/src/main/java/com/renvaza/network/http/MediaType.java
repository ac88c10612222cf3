/*
 * Splits one Accept entry at ';' into a type/subtype range and name=value parameters. It keeps the
 * parameters in order for lookup by name and writes the text back with toString.
 */
package com.renvaza.network.http;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * One media type of an HTTP Accept field, e.g. "text/html;q=0.8": type, subtype and parameters.
 */
public class MediaType {

    private String type;
    private String subtype;
    private final List<Parameter> parameterList = new ArrayList<>();

    /**
     * A media type without "/" has an empty subtype.
     */
    public static MediaType parse(String string) {
        MediaType mediaType = new MediaType();
        StringTokenizer st = new StringTokenizer(string, ";");
        // Only the first ';' piece is the range: "text/html;q=0.8" gives type "text", subtype
        // "html" and one parameter q.
        String range = st.hasMoreTokens() ? st.nextToken().trim() : "";
        int slash = range.indexOf('/');
        mediaType.type = slash < 0 ? range : range.substring(0, slash);
        mediaType.subtype = slash < 0 ? "" : range.substring(slash + 1);
        while (st.hasMoreTokens()) {
            String parameter = st.nextToken();
            // A piece with no '=' or with '=' first is dropped, so "a/b;flag;q=1" keeps only q.
            if (parameter.indexOf('=') > 0) {
                mediaType.parameterList.add(Parameter.parse(parameter));
            }
        }
        return mediaType;
    }

    public String getSubtype() {
        return subtype;
    }

    /**
     * @return the value of the named parameter, or null
     */
    public String getParameterValue(String attribute) {
        for (Parameter parameter : parameterList) {
            // Names match regardless of case and the first match wins; only the returned value is
            // trimmed.
            if (parameter.getAttribute().equalsIgnoreCase(attribute)) {
                return parameter.getValue().trim();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // A range parsed without '/' comes back with one, so "text" is written as "text/".
        StringBuilder sb = new StringBuilder(type).append('/').append(subtype);
        for (Parameter parameter : parameterList) {
            sb.append(';').append(parameter.getAttribute()).append('=').append(parameter.getValue());
        }
        return sb.toString();
    }
}
