package com.renvaza.ihivision.gui.eventhistory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a name holding "${...}" components into a slash separated path, quoting any element that
 * contains a slash.
 */
public class ComponentNameProcessor {
    
    private enum TokenPosition {
        FIRST,
        MIDDLE,
        LAST
    }

    private static final String ENCLOSING_START_PATTERN = "\\$\\{";
    /**
     * Group 1 is a name starting with a letter, group 2 an optional upper-case part after a colon,
     * group 3 anything after the closing brace.
     */
    private static final Pattern PSM_NAMESPACE_COMPONENT_PATTERN = Pattern.compile("\\$\\{([A-Za-z][A-Za-z0-9_\\.\\-]*):?([A-Z0-9_]*)\\}(.*)");    // PSM-style namespace; includes also plain components, even though they have
                                                                                                                                                    // no namespace prefixes.
    private static final String ENCLOSING_START = "${";
    private static final String ENCLOSING_END = "}";

    public static String processComponentName(String componentCorbaName) {
        // Null or empty input gives an empty string.
        if (componentCorbaName == null || componentCorbaName.isEmpty()) {
            return "";
        }
        if (!componentCorbaName.contains(ENCLOSING_START)) {
            // Do not do separator replacing. Instead return immediately.
            return componentCorbaName;
        }
        
        // The split consumes the "${", so middle and last fragments must add it back.
        // "a/${b}/${c}" splits into "a/", "b}/" and "c}" and is rebuilt as "a/${b}/${c}".
        String[] fragments = performSplit(componentCorbaName);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fragments.length; i++) {
            String fragment;
            if (i == 0) {
                fragment = processPathToken(fragments[i], TokenPosition.FIRST);
            } else {
                // With a single fragment the FIRST branch above is taken; with two fragments the
                // second one is LAST.
                if (i == fragments.length-1) {
                    fragment = processPathToken(fragments[i], TokenPosition.LAST);
                } else {
                    fragment = processPathToken(fragments[i], TokenPosition.MIDDLE);
                }
            }
            
            // Empty fragments, such as the one before a leading "${", add no path element.
            if (!fragment.isEmpty()) {
                if (fragment.contains("/")) {
                    fragment = EventPathResolver.encloseInPathDelimiterEscapes(fragment);
                }
                sb.append(fragment).append("/");
                
            }
        }
        // Drops the separator appended after the last fragment.
        sb.deleteCharAt(sb.length()-1);
        String result = sb.toString();
        return result;
    }
    
    static String[] performSplit(String componentCorbaName) {
        // use java.lang.String.split strategy for accessing result
        String[] result = componentCorbaName.split(ENCLOSING_START_PATTERN);
        return result;
    }
    
    static String processPathToken(String token, TokenPosition position) {
        String result = null;
        switch (position) {
        case FIRST:
            if (token.isEmpty()) {
                result = token;
            } else {
                token = removeTerminalSlashIfAny(token);
                result = token;
            }
            break;
        case MIDDLE:
            // A middle fragment without "}" is kept as is, trailing slash included.
            if (token.contains(ENCLOSING_END)) {
                // Component token. But split consumed the enclosing start; so 
                // we have to add it again
                token = removeTerminalSlashIfAny(token);
                result = ENCLOSING_START + token;
            } else {
                result = token;
            }
            break;
        case LAST:
            // we know that this case must be a component token. And again
            // we must re-add enclosing start.
            result = ENCLOSING_START + token;
            break;
        default:
            result = token;
            break;
        
        }
        return result;
    }
    
    static String removeTerminalSlashIfAny(String token) {
        // Null and empty are returned unchanged; at most one trailing slash is removed.
        if (token != null && token.length() > 0) {
            char lastChar = token.charAt(token.length()-1);
            if (lastChar == '/') {
                token = token.substring(0, token.length()-1);
            }
        }
        return token;
    }

    /**
     * Package-private for testability.
     */
    static String removeNameSpaceFromComponentName(String componentCorbaName) {
        String result = componentCorbaName;
        // If the name contains a namespace; the namespace will be removed. If it does not contain
        // a namespace, the expression also matches. In this case the post step (namespace removal)
        // can be omitted.
        Matcher matcher = PSM_NAMESPACE_COMPONENT_PATTERN.matcher(componentCorbaName);
        // The whole string must match. "${ns.a:COMP}/x" gives "${COMP}/x" and "${plain}" stays
        // "${plain}"; a non-matching name is returned as is.
        if (matcher.matches()) {
            StringBuilder sb = new StringBuilder();
            sb.append("${");
            String nameSpace = matcher.group(2);
            if (nameSpace.isEmpty()) {
                // no namespace
                sb.append( matcher.group(1));
            } else {
                sb.append(matcher.group(2));
            }
            sb.append("}");
            if (!matcher.group(3).isEmpty()) {
                // not sure if components, which have sub-components, will also enclose them into separate names,
                // so do also append, if an optional group is present.
                sb.append(matcher.group(3));
            }
            result = sb.toString();
        }
        return result;
    }

}
