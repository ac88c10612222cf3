/*
 * Builds the slash-separated path strings under which events are filed: DEVICES, CONNECTIONS and
 * APPLICATION roots, with users nested under APPLICATION/USERS. Path elements that contain a slash
 * are wrapped in double quotes, so they are not split at that slash. Source names get their double
 * quotes replaced by single quotes and an optional suffix in parentheses.
 */
package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Category;

/**
 * For utility access we make methods package-private.
 *
 */
public class EventPathResolver {
    
    /**
     * Characters 0 and 1 of this string open and close a suffix.
     */
    public static final String SUFFIX_ENCLOSER = "()";
    
    static String getDeviceEventPath(String compName, String source, String devName, Category category) {
        String sourceName;
        String deviceName = devName;
        // A device name such as rack/1 becomes "rack/1" with quotes, so its slash is not read as a
        // path separator.
        if (deviceName.contains("/")) {
            deviceName = EventPathResolver.encloseInPathDelimiterEscapes(deviceName);
        }
        
        // Only category values 0, 1 and 2 are accepted; any other value throws
        // IllegalArgumentException.
        switch (category.value()) {
        case 1:
        case 2:
            sourceName = "DEVICES/" + deviceName + "/" + source;
            break;
        case 0:
            // For value 0, a source that equals the component name, or is empty, refers to the
            // device itself. With device d, the result is DEVICES/d rather than DEVICES/d/d.
            if (compName.equals(source) || source.isEmpty()) {
                sourceName = "DEVICES/" + deviceName;
            } else {
                sourceName = "DEVICES/" + deviceName + "/" + source;
            }
            break;
        //all other categories must be explicitly permitted (not relevant for event history)
        default:
            throw new IllegalArgumentException("Category not supported: " + category.value());
        }
        
        return sourceName;
    }
    
    static String getConnectionEventPath(String compName, String source, String connName, String devName, Category category) {
        String sourceName;
        // The connection name is always quoted, slash or not; an empty or null name becomes "",
        // which leaves an empty path segment, as in CONNECTIONS//d/s.
        String connectionName = encloseInPathDelimiterEscapes(connName);
        String deviceName = devName;
        if (deviceName.contains("/")) {
            deviceName = EventPathResolver.encloseInPathDelimiterEscapes(deviceName);
        }
        switch (category.value()) {
        case 1:
        case 2:
            sourceName = "CONNECTIONS/" + connectionName + "/" + deviceName + "/" + source;
            break;
        case 0:
            // Unlike the device case, a value-0 source equal to the component name is rejected
            // with an exception.
            if (compName.equals(source)) {
                throw new IllegalArgumentException("Inconsistency found; component and source are equal");
            } else {
                sourceName = "CONNECTIONS/" + connectionName + "/" + deviceName + "/" + source;
            }
            break;
        //all other categories must be explicitly permitted (not relevant for event history)
        default:
            throw new IllegalArgumentException("Category not supported: " + category.value());
        }
        
        return sourceName;
    }
    
    static String getApplicationEventPath(String source) {
        return "APPLICATION/" + source;
    }
    
    static String getUserEventPath(String userName) {
        // A user event for user u1 resolves to APPLICATION/USERS/u1.
        return getApplicationEventPath("USERS/" + userName);
    }
    
    static String encloseInPathDelimiterEscapes(String pathElement) {
        String result;
        // Null and empty input both give an empty string, never a pair of bare quotes.
        if (pathElement == null || pathElement.isEmpty()) {
            result = "";
        } else {
            result = "\"" + pathElement + "\"";
        }
        return result;
    }
    
    static String encloseSuffix(String suffix) {
        String result;
        if (suffix == null || suffix.isEmpty()) {
            result = "";
        } else {
            // Suffix 2 becomes (2); char plus String concatenates into a String here.
            result = SUFFIX_ENCLOSER.charAt(0) + suffix + SUFFIX_ENCLOSER.charAt(1);
        }
        return result;
    }
    
    static String buildSourceName(String name, String suffix) {
        String cleanName;
        String cleanSuffix;
        if (name == null || name.isEmpty()) {
            return "";
        } else {
            // Example: the name a"b with suffix 2 gives a'b(2). A null or empty name returns an
            // empty string, and the suffix is dropped.
            cleanName = replaceSlashEncloser(name);
            cleanSuffix = encloseSuffix(suffix);
            return (cleanName + cleanSuffix);
        }
    }
    
    /**
     * Package-private for testability
     */
    static String replaceSlashEncloser(String name) {
        // Double quotes are reserved for enclosing path elements, so any in a name become single
        // quotes.
        return name.replace("\"", "'");
    }
}
