/*
 * Builds slash-separated event paths rooted at DEVICES, CONNECTIONS or APPLICATION, and prepares
 * the names placed in them. A name containing a slash is wrapped in double quotes so it reads as a
 * single path segment. buildSourceName first turns any double quotes in a raw name into single
 * quotes, so the only double quotes in a path are those wrappers. The converter passes device and
 * connection names through buildSourceName before handing them to the path methods.
 */
package com.renvaza.ihivision.gui.eventhistory;

public class EventPathResolver {

    public static final String SUFFIX_ENCLOSER = "()";
    
    /*
     * Pre: ihvEvtSource, ihvEvtComponent, recoveredSourceName are not allowed to be null.
     * - empty is allowed for ihvEvtComponent & recoveredSourceName
     */
    static String getDeviceEventPath(String ihvEvtSource, String ihvEvtComponent, 
            String recoveredSourceName, int category) {
        // Quoting is applied only when needed: "sw/1" becomes "\"sw/1\"", while "sw1" stays bare.
        if(recoveredSourceName.contains("/")) {
            recoveredSourceName = encloseInPathDelimiterEscapes(recoveredSourceName);
        }
        switch(category) {
        // snmp trap event
        case 0:
            // For a trap whose component is empty or equals its source, the path stops at the
            // device. For example, source "sw1" with component "" gives DEVICES/sw1, while
            // component "port3" gives DEVICES/sw1/port3.
            if(ihvEvtSource.equals(ihvEvtComponent) || ihvEvtComponent.isEmpty()) {
                return "DEVICES/" + recoveredSourceName;
            } else {
                return "DEVICES/" + recoveredSourceName + "/" + ihvEvtComponent;
            }
        // cur better/worse event
        case 1:
        case 2:
            // Status changes always append the component, so an empty component leaves a trailing
            // slash.
            return "DEVICES/" + recoveredSourceName + "/" + ihvEvtComponent;
        default:
            throw new IllegalArgumentException("Category not supported: " + category);
        }
    }
    
    /*
     * Pre: ihvEvtSource, ihvEvtComponent, recoveredConnectionName, recoveredDeviceName are not allowed to be null.
     */
    static String getConnectionEventPath(String ihvEvtSource, String ihvEvtComponent, 
            String recoveredConnectionName, String recoveredDeviceName, int category) {
        // The connection name is quoted unconditionally, unlike the device name. An empty
        // connection name yields an empty segment, as in CONNECTIONS//dev/port.
        String specificConnectionInfo = encloseInPathDelimiterEscapes(recoveredConnectionName);
        if(recoveredDeviceName.contains("/")) {
            recoveredDeviceName = encloseInPathDelimiterEscapes(recoveredDeviceName);
        }
        switch(category) {
        // snmp trap event
        case 0:
            // A connection trap whose component equals its source is rejected. Otherwise it gets
            // the same path as a status change.
            if(ihvEvtSource.equals(ihvEvtComponent)) {
                throw new IllegalArgumentException("Inconsistency found; component and source are equal");
            } else {
                return "CONNECTIONS/" + specificConnectionInfo + "/" + recoveredDeviceName + "/" + ihvEvtComponent;
            }
        // cur better/worse event
        case 1:
        case 2:
            return "CONNECTIONS/" + specificConnectionInfo + "/" + recoveredDeviceName + "/" + ihvEvtComponent;
        default:
            throw new IllegalArgumentException("Category not supported: " + category);
        }
    }
    
    static String getApplicationEventPath(String ihvEvtComponent) {
        return "APPLICATION/" + ihvEvtComponent;
    }
    
    static String getUserEventPath(String username) {
        // User events nest under the application root, giving APPLICATION/USERS/<username>.
        return getApplicationEventPath("USERS/" + username);
    }
    
    static String encloseInPathDelimiterEscapes(String input) {
        if(input == null || input.isEmpty()) {
            return "";
        } else {
            return "\"" + input + "\"";
        }
    }
    
    static String encloseSuffix(String suffix) {
        if(suffix == null || suffix.isEmpty()) {
            return "";
        }
        // Wraps the suffix in the two characters of SUFFIX_ENCLOSER, so "2" becomes "(2)". A null
        // or empty suffix adds no brackets at all.
        return SUFFIX_ENCLOSER.charAt(0) + suffix + SUFFIX_ENCLOSER.charAt(1);
    }
    
    static String buildSourceName(String name, String suffix) {
        // For example, name "dev\"A" with suffix "2" becomes "dev'A(2)". A null or empty name
        // gives "" even when a suffix is present.
        if(name == null || name.isEmpty()) {
            return "";
        }
        name = replaceSlashEncloser(name);
        return name + encloseSuffix(suffix);
    }
    
    static String replaceSlashEncloser(String input) {
        return input.replace("\"", "'");
    }
    
}
