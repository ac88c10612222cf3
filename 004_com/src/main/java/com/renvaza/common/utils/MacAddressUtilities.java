package com.renvaza.common.utils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a small tool class that does match a {@link com.renvaza.common.utils.MacAddress}
 * against in and out list.<br/>
 * The Rules are:<br/>
 *  1. Both lists empty (no entry at all) -> match<br/>
 *  2. Blacklist set and Whitelist empty -> only found in blacklist means no match<br/>
 *  3. Blacklist empty and Whitelist set -> only found in whitelist means match/<br/>
 *  4. Both lists have at least one entry -> depends on how long and how exact the<br/>
 *     the match in the lists was:<br/>
 *  4.1 longest entry in blacklist is longer than same (equally) matching in whitelist -> no match<br/>
 *  4.2 both lists have same entries -> match<br/>
 *  4.3 reverse of 4.1<br/>
 *  4.4 not found in either list -> match per definition
 * Matching is done as a prefix match on the formatted address, for example if mac address is <br/>
 * 00:01:02:03:04:05 and the filter data is: 00:01:02:03:04 it matches.<br/>
 */
public class MacAddressUtilities {


    private static final Logger LOGGER = Logger.getLogger("com.renvaza.common.utils");

    /**
     * Filters are matched with startsWith against toFormattedString(), so they must be uppercase
     * and colon-separated: "00:01:0A" matches 00:01:0A:03:04:05, while "00-01" or "00:01:0a" never
     * match. An empty filter matches every address; null lists throw.
     */
    public static boolean matches(MacAddress macAddress, List<String> filterMACsAsIn, List<String> filterMACsAsEx){

        // trivial case both list are empty
        if(filterMACsAsEx.isEmpty() && filterMACsAsIn.isEmpty()){
            if (LOGGER.isLoggable(Level.FINE)){
                LOGGER.fine("both lists empty: returns true");
            }
            return true;
        }
        // first iterate over exclude list
        String filter = macAddress.toFormattedString();
        boolean excluded = false;
        // Starts empty so the first match replaces it; among matches of equal length the first in
        // list order is kept.
        String longestMatchingExFilter = "";
        for(String exFilter : filterMACsAsEx){
            if(filter.startsWith(exFilter)){
                excluded = true;
                if(exFilter.length() > longestMatchingExFilter.length()){
                    longestMatchingExFilter = exFilter;
                    if (LOGGER.isLoggable(Level.FINE)){
                        LOGGER.fine("longestMatchingExFilter: " + longestMatchingExFilter);
                    }

                }
                
            }
            
        }
        // then iterate over included list
        boolean included=false;
        String longestMatchingInFilter = "";
        for(String inFilter : filterMACsAsIn){
            if(filter.startsWith(inFilter)){
                included = true;
                if(inFilter.length() > longestMatchingInFilter.length()){
                    longestMatchingInFilter = inFilter;
                    if (LOGGER.isLoggable(Level.FINE)){
                        LOGGER.fine("longestMatchingInFilter: " + longestMatchingInFilter);
                    }
                }
            }
             
        }

        // third case: exclude is set and included empty (all other included)
        if(!filterMACsAsEx.isEmpty() && filterMACsAsIn.isEmpty()){
            if (LOGGER.isLoggable(Level.FINE)){
                LOGGER.fine("blacklist set and whitelist empty: match=" + !excluded);
            }
            return !excluded;
        } else if(filterMACsAsEx.isEmpty() && !filterMACsAsIn.isEmpty()){
            if (LOGGER.isLoggable(Level.FINE)){
                LOGGER.fine("blacklist empty and whitelist set: match=" + included);
            }
            return included;
        }
        // fourth case: both are set: the longest matching filter in exclude and include decides
        // fifth case: neither found in exclude, nor include -> PER DEFINITION this is to be seen as included
        else{
           if (LOGGER.isLoggable(Level.FINE)){
               LOGGER.fine("both blacklist and whitelist set");
           }
            if((!excluded && !included)){
                if (LOGGER.isLoggable(Level.FINE)){
                    LOGGER.fine("not found in either list: true per definition");
                }
                return true;
            }
            else if(excluded != included){
                if (LOGGER.isLoggable(Level.FINE)){
                    LOGGER.fine("excluded=" + excluded +  ", included=" + included);
                }
                return included;
            }
            else{
                if (LOGGER.isLoggable(Level.FINE)){
                    LOGGER.fine("found in either list");
                }

                // strange case: equal filtering: match = true;
                if(longestMatchingExFilter.equals(longestMatchingInFilter)){
                    if (LOGGER.isLoggable(Level.FINE)){
                        LOGGER.fine("blacklist equals whitelist: true per definition");
                    }
                    return true;
                }
                else{
                    if (LOGGER.isLoggable(Level.FINE)){
                        LOGGER.fine("returns the match of the longer filter");
                    }
                    // excluded the longer one: not included
                    // included the longer one: included
                    return (longestMatchingExFilter.length() < longestMatchingInFilter.length());
                }
            }
        }

    } // matches

} // class
