package hmi.eventhistory.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All common structures for the model are present here. They will describe 
 * hierarquies which will determine how the event model will be build.
 * 
 */
public class ModelStructure  {
    /**
     * Temporary symbol used to separate the components of a connection 
     * event path.
     */
    public static final String CONNECTION_EVENT_COMPONENTS_TEMP_SEPARATOR = "\\";
    
    /**
     * The symbol used for enclosing the names that contain the event model 
     * path separators inside their names.
     */
    public static final String ENCLOSER_FOR_NAME_WITH_SLASH = "\"";
    
    /**
     * The symbol used for replacing the encloser symbol inside the names 
     * that contain the event model path separators inside their names.
     */
    public static final String REPLACER_FOR_NAME_WITH_SLASH_ENCLOSER = "'";
    
    /**
     * The symbol used to separate the different levels of an event path.
     */
    public static final String EVENT_PATH_SEPARATOR = "/";
    
    /**
     * Root for the whole model.
     */
    public static final String EVENT_MODEL_ROOT = "ROOT";
    
    /**
     * Level0 application category folder.
     */
    public static final String APPL_LEVEL = "APPLICATION";
    
    /**
     * Level0 user category folder.
     */
    public static final String USER_LEVEL = "USERS";
        
    /**
     * Level0 device category folder.
     */
    public static final String DEVICE_LEVEL = "DEVICES";
    
    /**
     * Level0 connections folder.
     */
    public static final String CONNECTION_LEVEL = "CONNECTIONS";
            
    /**
     * First level constants - they will describe how the device model is build.
     */
    public static final String[] LEVEL0_ORDER = {
        APPL_LEVEL,   
        DEVICE_LEVEL,
        CONNECTION_LEVEL};
    
    /**
     * Token used in the level structure to mark the level0 nodes.
     */
    public static final String LEVEL0_TOKEN = "LEVEL0";
    
    /**
     * Here all the levels are specified, starting with the first one.
     */    
    public static final String[] DEFAULT_SORT_CRITERIA = {
        LEVEL0_TOKEN,   
        "Device",
        "Board",
        "Module",
        "Protocols", 
        "Agent",
        "Port",
        "WlanPort",
        "Powersupply",
        "Fan",
        "Relay",
        "Aca", 
        "Protocol",
        "SortNumber",
    };
    
    /**
     * Marker that signals that a specific events was generated after the 
     * user logged in.
     */
    public static final String USER_LOGGED_IN_MSG = "USER_LOGGED_IN";
    
    
    /**
     * Returns the order for a given division level.
     * @param level the order structure nr (level 0, 1, ....).
     * @return the level ordering info. If for the given level there was not 
     * a specified ordering, the default one will be returned.
     */
    public static List<String> getLevelStructure(int level) {
        List<String> result;
        
        // Level 0 gets the level-0 folder order. Every other level, negative ones included, gets
        // the default criteria.
        switch(level) {            
            case 0:
                // Arrays.asList returns a fixed-size view backed by the public array. Add or
                // remove throws UnsupportedOperationException, and set writes into the constant.
                result = Arrays.asList(LEVEL0_ORDER);
                break;     
            default:
                result = Arrays.asList(DEFAULT_SORT_CRITERIA);
        }
        
        return result;
    }
    /**
     * Gets the default application specific data info.
     * @return the default sorting criteria.
     */
    public static List<String> getDefaultSortingCriteria() {
        return Arrays.asList(DEFAULT_SORT_CRITERIA);
    }    
    
    /**
     * Splits an event path in all its elements - based on the separator 
     * token. Some elements (user names) may contain the "/" symbol inside
     * their names and this symbol will be used at different stages for such
     * paths this is why we need a token that will allow us wrap the user
     * names inside. Thus, we use the "\"" symbol for enclosing the names 
     * that have the {@link #EVENT_PATH_SEPARATOR} inside them. 
     *  
     * @param path the path of the event.
     * @return the array of event path components.
     */
    public static String[] splitEventPathComponentsAdvanced(String path) {
        // Text between a pair of encloser characters is kept whole; the rest is split on the
        // separator. Example: USERS/"a/b"/x gives USERS, a/b, x.
        List<String> majorTokens = new ArrayList<String>();
        List<Integer> excludedTokensIndexes = new ArrayList<Integer>();
        final char ENCLOSER = ENCLOSER_FOR_NAME_WITH_SLASH.charAt(0);
        boolean insideNameEncloser = false;
        int majorTokenCounter = 0;

        StringBuilder sb = new StringBuilder();
        // The path must be non-null.
        for (int i = 0; i < path.length(); i++) {
            char cc = path.charAt(i);
            if (cc == ENCLOSER) {
                // An empty buffer is not stored, so it takes no index.
                if(!(sb.toString().isEmpty())) {
                    majorTokens.add(sb.toString());
                    majorTokenCounter++;
                } 
                if (insideNameEncloser) {
                    insideNameEncloser = false;
                } else {
                    insideNameEncloser = true;
                    // Records the index the enclosed name will occupy once its closing encloser
                    // stores it.
                    excludedTokensIndexes.add(majorTokenCounter);
                }
                
                sb = new StringBuilder();
                continue;
            }
            
            sb.append(cc);
        }
        
        // Always stored, even when empty, and an empty token splits to nothing. If an encloser was
        // never closed, the remaining text stays whole as an enclosed name.
        majorTokens.add(sb.toString()); //potential last token
        List<String> result = new ArrayList<String>();
        
        for (int i = 0; i < majorTokens.size(); i++) {
            String current = majorTokens.get(i);
            if (excludedTokensIndexes.contains(i)) {
                /* the current part is enclosed between encloser symbols */
                result.add(current);
            } else { //standard splitting
                String[] tokens = splitEventPathComponents(current);
                result.addAll(Arrays.asList(tokens));
            }            
        }
        
        return result.toArray(new String[result.size()]);
    }

    
    /**
     * Splits an event path in all its elements - based on the separator 
     * token. See {@link #splitEventPathComponentsAdvanced(java.lang.String)}
     * for additional info.
     * 
     * @param path the path of the event.
     * @see #splitEventPathComponentsAdvanced(java.lang.String) 
     * @return the array of event path components.
     */
    public static String[] splitEventPathComponents(String path) {
        // split takes a regex, in which the separator has no special meaning. Leading and repeated
        // separators leave empty strings, which are removed below: /A//B/ gives A, B.
        String[] comp = path.split(EVENT_PATH_SEPARATOR);
        List<String> filtered = new ArrayList<String>();
        filtered.addAll(Arrays.asList(comp));
        Iterator<String> filteredIter = filtered.iterator();
        
        while(filteredIter.hasNext()) {
            String crt = filteredIter.next();
            if(crt.isEmpty()) {
                filteredIter.remove();
            }
        }
        
        return filtered.toArray(new String[filtered.size()]);
    }
    
    /**
     * Retrieves the component part of an event path, i.e. the part after the
     * first two zones (the level0 folder and the resource name).
     * NOTE:
     * Component paths that contain "/" will be transformed into ":" using  
     * {@link #adjustConnectionComponentPath(java.lang.String)}.
     * 
     * @param path the event path.
     * @return the path of the part below the first components.
     */
    public static String getComponentFromResourceEventPath(String path) {
        // Null or empty returns "" rather than throwing.
        if((path == null) || (path.isEmpty())) {
            return "";
        }
                      
        String patternPrefix;
        // Only these three prefixes are accepted, so any other start, an application path
        // included, throws.
        if(path.startsWith(DEVICE_LEVEL)) {
            patternPrefix = DEVICE_LEVEL;
        } else if(path.startsWith(CONNECTION_LEVEL)) {
            // if the header of this string will contain "/" symbol inside the
            // name of the object, then these symbols will be changed into ":" 
            // characters in order to allows a normal processing of the same 
            // string parts
            if(path.contains(ENCLOSER_FOR_NAME_WITH_SLASH)) {                
                // Replaces "/" inside an enclosed connection name with ":" so that the name stays
                // one zone for the pattern below.
                path = adjustConnectionComponentPath(path);
            }
            patternPrefix = CONNECTION_LEVEL;
        } else if(path.startsWith(USER_LEVEL)) {
            patternPrefix = USER_LEVEL;
        } else {
            throw new IllegalArgumentException(
                "invalid path for a resource event: " + path);
        }

        // Captures everything after the second separator. DEVICES/sw1/Board=ok/Port=ok gives
        // Board=ok/Port=ok. A path with nothing after the resource name gives "".
        String patternString = patternPrefix
                               + EVENT_PATH_SEPARATOR
                               + ".[^" + EVENT_PATH_SEPARATOR + "]+"
                               + EVENT_PATH_SEPARATOR
                               + "(.*)";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            return matcher.group(1);
        }
        
        // if the path is invalid
        return "";
    }
    
    /**
     * Changes the "/" separator with ":" in order to be processed properly. 
     * This will affect only names that contain the symbol enclosed between
     * {@link #ENCLOSER_FOR_NAME_WITH_SLASH} characters.
     * 
     * @param path the path of some connection component.
     * @return the adjusted path.
     */
    public static String adjustConnectionComponentPath(String path) {        
        if((path == null) || (path.isEmpty())) {
            return "";
        }
            
        final String patternString = 
                   CONNECTION_LEVEL + EVENT_PATH_SEPARATOR 
                   + ENCLOSER_FOR_NAME_WITH_SLASH + "(.*)"
                   + ENCLOSER_FOR_NAME_WITH_SLASH + "(.*)";
        final Pattern pattern = Pattern.compile(patternString);
        final Matcher matcher = pattern.matcher(path);
        
        // Group 1 is greedy, so it spans up to the last encloser in the path.
        // CONNECTIONS/"a/b"/Port=ok becomes CONNECTIONS/a:b/Port=ok, and the encloser characters
        // are dropped.
        if (matcher.find()) {
            String toBeChanged = matcher.group(1);
            String toBePreserved = matcher.group(2);
            toBeChanged = toBeChanged.replace(
                    EVENT_PATH_SEPARATOR, ":");
            return CONNECTION_LEVEL + EVENT_PATH_SEPARATOR 
                   + toBeChanged + toBePreserved;
        } else {
            // Paths with no encloser directly after the connection prefix and separator come back
            // unchanged.
            return path;
        }
    }
}
