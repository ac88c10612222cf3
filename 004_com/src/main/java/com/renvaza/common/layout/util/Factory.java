package com.renvaza.common.layout.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Common Factory for different kinds of modules (or other classes).
 */
public abstract class Factory implements DebugConstants {
    
	private static Debug s_debug = new Debug("Factory");
    
	private boolean initialized = false;

    /** Logical name, class name and instance of class returned by the extensions. */
    public class Extension {
        public Class theClass;
        public String theName;
        public FactoryEntry theInstance;

        public boolean directlyDefined; // defined directly as opposed to indirectly (via dependentEntries)

        /**
         * Matches the full class name, any ending of it, or the logical name ignoring case. A
         * short ending such as a common suffix can match several classes, and callers take the
         * first in array order.
         */
        public boolean matches(String name) {
            return (theClass.getName().endsWith(name) ||
            		theClass.getName().equals(name) ||
                    theName.equalsIgnoreCase(name));
        }
        public String toString() {
            return theClass.getName()+" ('"+theName+"')";
        }
    }

    /** Count may be 0. */
    private Extension[] extensions = new Extension[0];
    /** Class names of the extensions used when none are requested. */
    protected String[] defaultExtensions;

    /** If specified, these extensions must be included even if the user hasn't explicitly asked for them. */
    protected String[] necessaryExtensions = null;

    protected Class superClass;

    /**
     * The first access without explicit initialization loads only the default extensions.
     */
    protected Extension[] instanceGetExtensions() {
        if (!initialized) {
            instanceInitialize(null, null, null);
            initialized = true;
        }
        return extensions;
    }

    protected boolean isExtensionDefined(String name) {
        if (!initialized) {
            instanceInitialize(null, null, null);
            initialized = true;
        }

        // check for each class in Extensions to see if the class could match 'name'.
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].matches(name)) {
                return true;
            }
        }
        return false;
    }

    /** Get the class with the logical name.
     *
     * @param name The name to look for, the full class name, or an ending of it.
     */
    protected Class getClass(String name) {
        if (!initialized) {
            instanceInitialize(null, null, null);
            initialized = true;
        }

        // check for each class in Extensions to see if the class could match 'name'.
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].matches(name)) {
                return extensions[i].theClass;
            }
        }
        return null;
    }

    /** Create a new object of the requested class.
     * @param name The name of the class to create, as registered in the factory.
     */
    protected Object createInstance(String name) {
        s_debug.log(3, "createInstance()", "create '"+name+"' , "+initialized);
        if (!initialized) {
            instanceInitialize(null, null, null);
            initialized = true;
        }
        // check for each class in Extensions to see if the class could match 'name'.
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].matches(name)) {
                Object newObject = null;
                try {
                    // Each call creates a fresh object rather than returning theInstance. A failed
                    // construction returns null, the same value as no match.
                    newObject = extensions[i].theClass.newInstance();
                } catch (Exception e) {
                    s_debug.log(2, "createInstance()", "create '"+name+"' failed");
                    s_debug.log(2, e);
                }                
                return newObject;
            }
        }
        return null;
    }

    /** Given a class name, return (creating a new instance of) an Extension object for it.
     * @param packages Separated by ';' or ':'.
     */
    private Extension getExtension(String requestedName, String packages, StringBuffer errorsToReturn, boolean directlyDefined) {
        // The name is tried as given first, then prefixed by each package in turn; the first class
        // that loads wins.
        Extension result = new Extension();
        try {
            result.theClass = Class.forName(requestedName);
        } catch (Exception ex) {
            boolean classFound = false;
            if (packages != null) {
                StringTokenizer st = new StringTokenizer(packages, ":;");
                while (st.hasMoreTokens()) {
                    try {
                        result.theClass = Class.forName(st.nextToken()+"."+requestedName);
                        classFound = true;
                        break;
                    } catch (Exception ex3) {
                        // Just ignore, and continue through the list of packages.
                    }
                }
            }
            if (!classFound) {
                errorsToReturn.append("Class " + requestedName + " could not be loaded\n");
                return null;
            }
        }

        // superClass must be set before initialization, or this throws NullPointerException. The
        // type check comes before instantiation so no wrong-typed object is constructed.
        if (!superClass.isAssignableFrom(result.theClass)) {
            errorsToReturn.append("Class " + requestedName + " is not of the right type (not the requested supertype)\n");
            return null;
        }

        try {
            result.theInstance = (FactoryEntry) result.theClass.newInstance();
        } catch (ClassCastException ex) {
            errorsToReturn.append("Class " + requestedName + " is not of the right type (not a FactoryEntry)\n");
            return null;
        } catch (Exception ex2) {
            errorsToReturn.append("Couldn't create instance of class " + requestedName + " (see log file for details)\n");
            s_debug.log(2, ex2);
            return null;
        }
        // The logical name comes from the instance and is the key used to detect duplicates.
        result.theName = result.theInstance.getName();
        result.directlyDefined = directlyDefined;

        return result;
    }

    /** Update the array of extensions to include 'ext', and also any extensions listed in its dependent entries.
     *  Any new extensions are added at the end of the list. */
    private void checkAndAdd(ArrayList currentExtensions, Extension ext, String packages, StringBuffer errorsToReturn) {
        // ext is added before its dependents are resolved. A dependency cycle back to ext
        // therefore finds it already present and stops.
        s_debug.log(3, "checkAndAdd()", ext);
        // Insert the new extension if not already included.
        // If it has already been added it's enough to update the directlyDefined flag.
        if (updateDirectlyDefined(currentExtensions, ext, packages, errorsToReturn)) {
            // It is enough to update directlyDefined flag.
        } else {
            // add ext, then any extensions it depends on that have not been included.
            currentExtensions.add(ext);
            String dependentNames = ext.theInstance.dependentEntries();
            if (dependentNames != null) {
                StringTokenizer st = new StringTokenizer(dependentNames, ":;");
                while (st.hasMoreTokens()) {
                    // Dependents are marked not directly defined unless they are also requested
                    // directly.
                    Extension dependent = getExtension(st.nextToken(), packages, errorsToReturn, false);
                    if (dependent != null) {
                        checkAndAdd(currentExtensions, dependent, packages, errorsToReturn);
                    }
                }
            }
            // extensions is refreshed after each addition; instanceInitialize rewrites it again at
            // the end.
            extensions = new Extension[currentExtensions.size()];
            currentExtensions.toArray(extensions);
        }
    }

    /** Update existing extension by setting a flag in 'ext' object that indicates it is directly defined,
     *  i.e., not indirectly via a dependent entry. */
    private boolean updateDirectlyDefined(ArrayList currentExtensions, Extension ext, String packages, StringBuffer errorsToReturn) {
        Iterator iter = currentExtensions.iterator();
        while (iter.hasNext()) {
            Extension iterExt = (Extension)iter.next();
            if (iterExt.theName.equals(ext.theName)) {
                // The flag only ever turns true, so a dependent that is also requested directly
                // stays directly defined.
                iterExt.directlyDefined |= ext.directlyDefined;
                return true;
            }
        }
        return false;
    }

    /**
     * @param requestedEntries The entries to create instances of, or null to choose default instances.
     * @param extraEntries Entries to always add, or null if there are none.
     * @param packages Packages in which to search for entries with the supplied string names, or null if only complete names (including package declarations) should be used.
     */
    protected String instanceInitialize(String requestedEntries, String extraEntries, String packages) {
        // Starts from the current extensions, so repeated calls accumulate rather than replace.
        ArrayList currentExtensions = new ArrayList();
        for (int i=0; i<extensions.length; i++) {
            currentExtensions.add(extensions[i]);
        }

        StringBuffer errorsToReturn = new StringBuffer();
        if (requestedEntries == null) {
            for (int i = 0; i < defaultExtensions.length; i++) {
                // Defaults are resolved without packages and need full class names. Necessary
                // extensions are only added when entries are requested explicitly.
                Extension ext = getExtension(defaultExtensions[i], null, errorsToReturn, true);
                if (ext != null) {
                    checkAndAdd(currentExtensions, ext, packages, errorsToReturn);
                }
            }
        } else {
            // Necessary extensions go first.
            if (necessaryExtensions != null) {
                for (int i = 0; i < necessaryExtensions.length; i++) {
                    Extension ext = getExtension(necessaryExtensions[i], null, errorsToReturn, true);
                    if (ext != null) {
                        checkAndAdd(currentExtensions, ext, packages, errorsToReturn);
                    }
                }
            }
            StringTokenizer st = new StringTokenizer(requestedEntries, ":;");
            while (st.hasMoreTokens()) {
                Extension ext = getExtension(st.nextToken(), packages, errorsToReturn, true);
                if (ext != null) {
                    checkAndAdd(currentExtensions, ext, packages, errorsToReturn);
                }
            }
        }

        if (extraEntries != null) {
            StringTokenizer st = new StringTokenizer(extraEntries, ":;");
            while (st.hasMoreTokens()) {
                Extension ext = getExtension(st.nextToken(), packages, errorsToReturn, true);
                if (ext != null) {
                    checkAndAdd(currentExtensions, ext, packages, errorsToReturn);
                }
            }
        }

        // With nothing defined, the previous array is kept and an error is reported.
        if (currentExtensions.size() == 0) {
            errorsToReturn.append("No extensions have been defined!\n");
        } else {
            extensions = new Extension[currentExtensions.size()];
            currentExtensions.toArray(extensions);
        }
        initialized = true;
        // Returns null on success, otherwise all collected errors under one heading.
        if (errorsToReturn.length() != 0) {
            try {
            errorsToReturn.insert(0, "Errors in Factory initialization:\n");
            } catch (Exception e){ }
            return errorsToReturn.toString();
        } else return null;
    }

}
