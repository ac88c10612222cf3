/*
 * Resolves IP addresses to host names from a hosts-style text file, which is loaded into a static
 * map on the first lookup. The file name is shared static state: readHostsFile(String) sets it,
 * and otherwise the first load derives it from the parent directory of a "licenses" entry found by
 * the class path search. Each load replaces the map before reading, so a failed load leaves only
 * the entries read before the failure.
 */
package com.renvaza.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HostsCache {
    
    private static String hostsFileName = "";

    /**
     * Stays null until the first load; requestHostName uses that to trigger loading.
     */
    private static HashMap<String, String> hostsCache = null;

    public static String requestHostName(final String ipAddress){
        if(hostsCache == null){
            readHostsFile();
        }
        
        // Unknown addresses give an empty string rather than null.
        String hostName = hostsCache.get(ipAddress);
        return (hostName == null) ? "" : hostName;
    }

    public static boolean readHostsFile(String hostsFileName){
        HostsCache.hostsFileName = hostsFileName;
        return readHostsFile();
    }
    
    private static boolean readHostsFile(){
        hostsCache = new HashMap<>();

        if(hostsFileName.isEmpty()){
            hostsFileName = getIndHiVisionHostsFileName();
        }

        File f = new File(hostsFileName);
        if(!f.exists()){
            System.err.println("File not found: " + hostsFileName);
            return false;
        }

        BufferedReader br;
        try{
            br = new BufferedReader(new FileReader(f));
        }catch(FileNotFoundException ex){
            System.err.println("Open File Error!");
            return false;
        }

        try{
            String str;
            while((str = br.readLine()) != null){
                // A single malformed line stops the load and reports failure, but the lines
                // already read stay in the map.
                if(!scanLine(str)){
                    return false;
                }
            }
        }catch(IOException ex){
            System.err.println("Read File Error!");
            return false;
        }finally{
            try{
                br.close();
            }catch(IOException ex){}
        }
        
        return true;
    }

    private static boolean scanLine(String str){
        int i = str.indexOf(35);

        if(i != -1){
            str = str.substring(0, i);
        }

        str = str.replace('\t', ' ').trim();

        if(str.length() == 0){
            return true;
        }

        while(str.contains("  ")){
            str = str.replace("  ", " ");
        }

        String[] split = str.split(" ");

        // A line with an address but no name makes the whole load fail.
        if(split.length < 2){
            return false;
        }

        try{
            // Only checks that the first field parses as an address; getByName may also do a name
            // lookup when the field is not a literal IP.
            InetAddress.getByName(split[0]);
        }catch(UnknownHostException ex){
            return false;
        }

        // Only the first name is kept and later aliases are ignored; a repeated address overwrites
        // the earlier entry.
        hostsCache.put(split[0], split[1]);
        return true;
    }
    
    public static String getIndHiVisionHostsFileName(){
        String hostsFileName;
        File licencesPath = FileSystemHelper.findFile("licenses");
        // Without a licenses entry, the path becomes the file separator followed by hosts.txt,
        // which is in the file system root.
        String licencesPathString = (licencesPath != null) ? licencesPath.getParentFile().getAbsolutePath() : "";
        
        hostsFileName = licencesPathString + System.getProperty("file.separator") + "hosts.txt";

        try{
            hostsFileName = new File(hostsFileName).getCanonicalPath();
        }catch(IOException ex){
            Logger.getLogger(HostsCache.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return hostsFileName;
    }
    
    public static boolean reloadHostsFile(){
        return readHostsFile();
    }
    
    public static boolean hostsFileExists(){        
        return new File((hostsFileName.isEmpty()) ? getIndHiVisionHostsFileName(): hostsFileName).exists();
    }
}
