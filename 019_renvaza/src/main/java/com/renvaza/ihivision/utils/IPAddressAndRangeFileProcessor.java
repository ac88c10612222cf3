/*
 * Reads a text file of IPv4 entries, one per line, into single addresses and {first, last} ranges,
 * and offers static helpers that expand, merge and filter such addresses and ranges. parseFile
 * passes each line to processLine, which skips blank and comment lines, splits on commas and
 * validates every value through checkValidIPAddress before adding it to the instance lists.
 * aggregateRanges sorts loose addresses, groups consecutive values and glues them onto adjacent
 * ranges. filterAndUpdateNewRanges drops new ScanRange objects covered by existing ones or assigns
 * them netmasks. Addresses are compared as numbers from InetAddressUtility.getLong.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.ihivision.model.ScanRange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPAddressAndRangeFileProcessor {

    
    /**
     * Accepts exactly four dot-separated decimal parts, each from 0 to 255 with at most three
     * digits; the anchors make the whole string match, so surrounding spaces fail.
     */
    private final static Pattern ipV4Pat = Pattern.compile(
          "^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})" +
          "(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$");
    
    /**
     * Exact strings that checkValidIPAddress refuses even though they match the pattern; the
     * comparison is plain string equality, so other 127.x values are accepted.
     */
    public static final String[] IPV4_EXCEPTED_VALUES = {"0.0.0.0", "127.0.0.0","255.255.255.255"};
    
    /**
     * Prefixes that mark a line as a comment; they are checked against the trimmed line, so
     * indented comments are skipped too.
     */
    public static final String[] COMMENTED_LINE_FLAG = {"//", "#", "%", "'", "\"", "!", "*", ";", "--", ":"};
    
    /**
     * Netmask that filterAndUpdateNewRanges gives to a kept new range when no overlapping existing
     * range supplied one.
     */
    public static final String DEFAULT_RANGE_NETMASK = "255.255.255.0";
    
    /**
     * Single addresses filled by parseFile in file order; duplicates are kept.
     */
    private final List<InetAddress> addresses = new ArrayList<InetAddress>();
    
    /**
     * Ranges filled by parseFile, each a two-element array {first, last} with first not above
     * last. Neither list is ever cleared, so repeated parseFile calls accumulate entries.
     */
    private final List<InetAddress[]> ranges = new ArrayList<InetAddress[]>();
    
    /**
     * Current 1-based line number, used only in error messages.
     */
    private int lineNo;
    
    /**
     * The first bad line throws IllegalArgumentException and stops parsing, leaving the entries of
     * earlier lines in the lists; the finally block closes the reader on both paths.
     */
    public void parseFile(String filePath) throws IOException{
        BufferedReader br= new BufferedReader(new FileReader(filePath));
        try {
            String currentLine;              
            lineNo=0;
            while ((currentLine = br.readLine()) != null) {
                lineNo++;
                processLine(currentLine);            
            }
        } finally {
            br.close();
        }
    }
    
    private void processLine(String currentLine){
        //trim line
        currentLine = currentLine.trim();
        //skip comments and empty lines
        if (currentLine.isEmpty() || isCommentedLine(currentLine)) {
            return;
        }
        //split
        String[] addr = currentLine.split(",");
        switch (addr.length) {
            case 1 :
                processIPAddresEntry(addr[0]);
                break;
            case 2:
                processIPRangeEntry(addr[0], addr[1]);
                break;
            default:
                throw new IllegalArgumentException("Invalid line format; line number "+lineNo+"; content: "  + currentLine);
        }        
        
    }
    
    /**
     * A line counts as a comment when it starts with any listed prefix, e.g. "# lab" or "--x".
     */
    static boolean isCommentedLine(String line){
        for (String flag : COMMENTED_LINE_FLAG) {            
            if (line.startsWith(flag)) {
                return true;
            }            
        }
        return false;
    }
    
    /**
     * Validation runs first, so an invalid value throws and nothing is stored.
     */
    private void processIPAddresEntry(String ipVal){
        checkValidIPAddress(ipVal);
        addresses.add(getInetAddr(ipVal));
    }
    
    private void processIPRangeEntry(String first, String last){
        checkValidIPAddress(first);
        checkValidIPAddress(last);
        if(!(InetAddressUtility.lessOrEqual(getInetAddr(first), getInetAddr(last)))){
            throw new IllegalArgumentException(" Invalid range; first IP address must not be higher than the last address; line number "+lineNo);
        }
        ranges.add(new InetAddress[]{getInetAddr(first), getInetAddr(last)});
    }
                
    /**
     * Runs three checks in order and throws IllegalArgumentException with the line number at the
     * first failure: pattern match, the refused-values list, then a non-null getInetAddr result.
     */
    void checkValidIPAddress(String ipVal){
        Matcher m = ipV4Pat.matcher(ipVal);         
        if(!m.matches()){
            throw new IllegalArgumentException("\""+ipVal+"\" doesn't match IPv4 pattern; line number "+lineNo);
        }            
        for (String excepted : IPV4_EXCEPTED_VALUES) {            
            if(excepted.equals(ipVal)){                
                throw new IllegalArgumentException("\""+ipVal+"\" is not a valid value; line number "+lineNo);
            }
        }
        // getInetAddr gives null when the text does not round-trip through getHostAddress, so a
        // value that passes the pattern can still be refused here.
        if (getInetAddr(ipVal)==null) {                
            throw new IllegalArgumentException("\""+ipVal+"\" is not a valid value; line number "+lineNo);
        }            
    }
    
  
    /**
     * Returns an InetAddress only when the input text equals that address's own textual form; any
     * other result, or an UnknownHostException, yields null, so callers have to handle null.
     */
    public static InetAddress getInetAddr(String ipAddr) {        
        try {
            InetAddress addr = InetAddress.getByName(ipAddr);            
            //avoid resolving of host
            if (ipAddr.equals(addr.getHostAddress())) {
                return addr;
            }else{
                return null;
            }            
        } catch (UnknownHostException e) {
            return null;
        }
    }
    
    public static List<InetAddress> getIPv4RangeAddresses(
            InetAddress first, InetAddress last) {
        List<InetAddress> result = new ArrayList<InetAddress>();        
        long start = InetAddressUtility.getLong(first);
        long end = InetAddressUtility.getLong(last);
        
        result.add(first);
        while(start < end){
            result.add(InetAddressUtility.getAddressFromLong(++start));
        }
        
        return result;
    }
    
    /**
     * Cuts at the last platform File.separator; a path without one comes back unchanged, and a
     * path ending in the separator gives an empty string.
     */
    public static String getFileNameFromPath(String path){
        int index = path.lastIndexOf(File.separator);
        if (index==-1) {
            return path;
        }else{
            return path.substring(index+1);
        }                
    }
    
    public static List<InetAddress[]> aggregateRanges(List<InetAddress> addresses, List<InetAddress[]> ranges){                                
        addresses = removeDuplicatesAndOrder(addresses);                                                
            
        // Relies on the sorted, duplicate-free order from the previous step, since grouping only
        // looks at the gap to the previous value.
        List<List<InetAddress>> rangesAndAddresses = aggregateUniqueIPsInRanges(addresses);
        List<InetAddress[]> secondOrderRanges = new ArrayList<InetAddress[]>();
        //split into single addresses and second order ranges
        addresses.clear();
        for (List<InetAddress> range : rangesAndAddresses) {
            if(range.size()==1){
                addresses.add(range.get(0));
            }else{
                secondOrderRanges.add(new InetAddress[]{range.get(0), range.get(range.size()-1)});
            }
        }                
        //glue single addresses to first order ranges
        glueSingleIPsToFirstOrderRanges(addresses, ranges);
        //glue second order ranges to first order ranges         
        glueSecondOrderRangesToFirstOrderRanges(secondOrderRanges, ranges);
        // Second order ranges left unmerged are appended after the first order ones.
        if(!secondOrderRanges.isEmpty()){
            ranges.addAll(secondOrderRanges);
        }
        
        return ranges;
    }
    
    /**
     * Checks each new ScanRange against all existing ones. New ranges that lie inside a same-map
     * existing range are removed through the iterator, and the rest get their netmasks filled or
     * replaced; newRanges and its ScanRange objects are changed in place, and the same list is
     * returned.
     */
    public static List<ScanRange> filterAndUpdateNewRanges(List<ScanRange> newRanges, List<ScanRange> existent){
        Iterator<ScanRange> newRangesIter = newRanges.iterator();
        while (newRangesIter.hasNext()) {
            ScanRange currentNew = newRangesIter.next();
            boolean filtered = false;
            long newMapId =  currentNew.getDefaultMapId();
            long newFirst = InetAddressUtility.getLong(getInetAddr(currentNew.getFirstIpAddr()));
            long newLast = InetAddressUtility.getLong(getInetAddr(currentNew.getLastIpAddr()));
            
            //examine existent ranges with the same map id first
            List<ScanRange> temporaryExistent = new ArrayList<ScanRange>();
            // A copy is needed because orderSameMapIdRangesFirst removes entries from the list it
            // is given; without it, existent would lose its same-map ranges.
            temporaryExistent.addAll(existent);
            // Same-map ranges come first, so a new range contained in one is removed at the break
            // before any other map's netmask is copied onto it.
            List<ScanRange> existentSorted = orderSameMapIdRangesFirst(newMapId, temporaryExistent);
            
            for (ScanRange crtExistent : existentSorted) {  
                long existentMapId = crtExistent.getDefaultMapId();
                long existentFirst = InetAddressUtility.getLong(getInetAddr(crtExistent.getFirstIpAddr()));
                long existentLast = InetAddressUtility.getLong(getInetAddr(crtExistent.getLastIpAddr()));                
                // Another map's range never drops the new range. An empty netmask is copied from
                // the first such range that overlaps it. A set one is replaced when the new
                // range crosses its start, crosses its end or encloses it, e.g. new 5..20 over
                // existing 10..30. A new range lying inside it keeps its mask.
                if(newMapId!=existentMapId){
                    if(currentNew.getNetMask().isEmpty() && newLast >= existentFirst && newFirst <= existentLast){
                        currentNew.setNetMask(crtExistent.getNetMask());
                    }else{
                        if(newFirst < existentFirst && newLast >= existentFirst && newLast <= existentLast){                            
                            currentNew.setNetMask(crtExistent.getNetMask());                            
                        }else if(newFirst >= existentFirst && newFirst <= existentLast && newLast > existentLast){                            
                            currentNew.setNetMask(crtExistent.getNetMask());                            
                        }else if(newFirst < existentFirst && newLast > existentLast){
                            currentNew.setNetMask(crtExistent.getNetMask());
                        }                                                
                    }
                    continue;
                }
                /*if newmapId == existent mapid then drop a contained new range,
                 * otherwise take the netmask of an overlapping existent range
                 */
                if(newFirst >= existentFirst && newLast <= existentLast){
                    //new range is in existent removed and continue with other new ranges
                    newRangesIter.remove();
                    // Marks the range as removed so the default netmask below is skipped for an
                    // object no longer in the list; the break ends the scan of existing ranges.
                    filtered = true;
                    break;                    
                }else if(currentNew.getNetMask().isEmpty()){
                    if(newFirst < existentFirst && newLast >= existentFirst && newLast <= existentLast){
                        currentNew.setNetMask(crtExistent.getNetMask());                                                    
                    }else if(newFirst >= existentFirst && newFirst <= existentLast && newLast > existentLast){
                        currentNew.setNetMask(crtExistent.getNetMask());
                    }else if(newFirst < existentFirst && newLast > existentLast){
                        currentNew.setNetMask(crtExistent.getNetMask());
                    }                               
                }
            }            
            // A kept range that found no usable mask gets DEFAULT_RANGE_NETMASK, so no range left
            // in newRanges ends with an empty netmask.
            if(currentNew.getNetMask().isEmpty() && !filtered){
                currentNew.setNetMask(DEFAULT_RANGE_NETMASK);
            }      
        }
        
        return newRanges;
    }   
    
    /**
     * Moves each range with the given map id out of existentRanges to the front of a new list,
     * then appends the rest, and both groups keep their relative order. The argument list is
     * changed and afterwards holds only the other-map ranges.
     */
    static List<ScanRange> orderSameMapIdRangesFirst(long mapId, List<ScanRange> existentRanges){
        List<ScanRange> result = new ArrayList<ScanRange>();
        Iterator<ScanRange> iterator = existentRanges.iterator();
        while(iterator.hasNext()){
            ScanRange range = iterator.next();
            if(range.getDefaultMapId()==mapId){
                result.add(range);
                iterator.remove();
            }
        }
        result.addAll(existentRanges);
        return result;
    }
    
    static List<InetAddress> removeDuplicatesAndOrder(List<InetAddress> addrs){
        List<Long> longAddresses = new ArrayList<Long>();                
        //fill with longs -> prevent duplications    
        for (InetAddress addr : addrs) {
            longAddresses.add(InetAddressUtility.getLong(addr));
        }                
            
        longAddresses = new ArrayList<Long>(new HashSet<Long>(longAddresses));
        //order
        Collections.sort(longAddresses);                
        addrs.clear();
        for (long longAddr : longAddresses) {
            addrs.add(InetAddressUtility.getAddressFromLong(longAddr));
        }
                
        return addrs;
    }
    
    /**
     * Splits an ascending, duplicate-free list into runs of consecutive addresses, and a gap
     * larger than one starts a new run; e.g. numeric values 5, 6, 9 give [[5, 6], [9]].
     */
    static List<List<InetAddress>> aggregateUniqueIPsInRanges(List<InetAddress> addresses){
        //get addresses in long
        List<Long> longAddresses = new ArrayList<Long>();                
        //fill with longs      
        for (InetAddress addr : addresses) {
            longAddresses.add(InetAddressUtility.getLong(addr));
        }                        
        
        //create sublist (Range) on non consecutive values 
        List<List<InetAddress>> ranges = new ArrayList<List<InetAddress>>();
        // previos starts at 0, so any first value above 1 opens the first group.
        long previos = 0L;
        List<InetAddress> currentRange = new ArrayList<InetAddress>();
        for (long currentAddress : longAddresses) {
            if (currentAddress-previos>1) {
                currentRange = new ArrayList<InetAddress>();
                ranges.add(currentRange);
            }
            currentRange.add(InetAddressUtility.getAddressFromLong(currentAddress));
            previos = currentAddress;                    
        }
        
        return ranges;
    }
    
    static void glueSingleIPsToFirstOrderRanges(List<InetAddress> addresses, List<InetAddress[]> ranges){
        //glue single addresses to first order ranges
        Iterator<InetAddress> addrIterator = addresses.iterator();                
        while (addrIterator.hasNext()) {
            InetAddress address = addrIterator.next();
            for (InetAddress[] range : ranges) {             
                if(InetAddressUtility.getLong(range[0])-InetAddressUtility.getLong(address) == 1){
                    range[0] = address;
                    addrIterator.remove();
                    break;
                }else if(InetAddressUtility.getLong(address)-InetAddressUtility.getLong(range[1]) == 1){
                    range[1] = address;
                    addrIterator.remove();
                    break;
                }
            }
        }        
    }
    
    /**
     * Merges each second order range into the first first-order range it touches or overlaps; the
     * two checks hold when neither range lies more than one below the other. If it sits directly
     * below or above, the matching end is extended; otherwise the union by min and max is taken,
     * e.g. 10..20 with 18..25 becomes 10..25. Merged entries are removed from secondOrderRanges.
     */
    static void glueSecondOrderRangesToFirstOrderRanges(List<InetAddress[]> secondOrderRanges, List<InetAddress[]> firstOrderRanges){
        //glue second order ranges to first order ranges         
        Iterator<InetAddress[]> secOrdIterator = secondOrderRanges.iterator();
        
        while (secOrdIterator.hasNext()) {
            InetAddress[] secOrdRange = secOrdIterator.next();
            for (InetAddress[] range : firstOrderRanges) { 
                if((InetAddressUtility.getLong(range[0])-InetAddressUtility.getLong(secOrdRange[1]) <= 1)
                        && (InetAddressUtility.getLong(secOrdRange[0])-InetAddressUtility.getLong(range[1])) <= 1){
                    if(InetAddressUtility.getLong(range[0])-InetAddressUtility.getLong(secOrdRange[1]) == 1){
                        range[0] = secOrdRange[0];
                        secOrdIterator.remove();
                        break;
                    }else if(InetAddressUtility.getLong(secOrdRange[0])-InetAddressUtility.getLong(range[1]) == 1){
                        range[1] = secOrdRange[1];
                        secOrdIterator.remove();
                        break;
                    }else{
                        /*same value =>
                         * overlapping range
                         */
                        range[0] = InetAddressUtility.getAddressFromLong(Math.min(InetAddressUtility.getLong(secOrdRange[0]), InetAddressUtility.getLong(range[0])));
                        range[1] = InetAddressUtility.getAddressFromLong(Math.max(InetAddressUtility.getLong(secOrdRange[1]), InetAddressUtility.getLong(range[1])));
                        secOrdIterator.remove();
                        break;
                    }
                }                
            }
        }                
    }

    /**
     * Returns the live internal list, not a copy, so changes by the caller, for example through
     * aggregateRanges, alter this processor's state.
     */
    public List<InetAddress> getAddresses() {
        return addresses;
    }

    /**
     * Live list of {first, last} arrays; aggregateRanges changes both the list and its arrays in
     * place when it is given this list.
     */
    public List<InetAddress[]> getRanges() {
        return ranges;
    }
    
    /**
     * Prints each address's textual form between a header line and a footer line on standard
     * output.
     */
    public static void displayAddresses(List<InetAddress> addresses){
        System.out.println("-----Addresses----");
          for (InetAddress addr : addresses) {
                System.out.println(addr.getHostAddress());
            } 
          System.out.println("------------------");
    }
    
    /**
     * Prints each range as "first - last" on standard output, which needs both array elements to
     * be non-null.
     */
    public static void displayRanges(List<InetAddress[]> ranges){
        System.out.println("-----Ranges----");
          for (InetAddress[] range : ranges) {
                System.out.println(""+range[0].getHostAddress()+" - "+range[1].getHostAddress());
            } 
          System.out.println("------------------");
    }    
   
        
}
