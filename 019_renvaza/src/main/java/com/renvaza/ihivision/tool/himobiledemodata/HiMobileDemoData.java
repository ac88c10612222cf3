/*
 * Downloads a snapshot of a REST server's data into an output folder as demo data. getFiles walks
 * the URL templates in index order and fills in host and port, and getFile saves each response
 * under the matching FILENAMES entry. The devices and folders responses are also kept in fields,
 * and the later topology and icon steps scan them line by line for map numbers and image paths.
 * Events have listed user names replaced. For each topology map, an HTML page is written from a
 * template with the map number filled in.
 */
package com.renvaza.ihivision.tool.himobiledemodata;

import com.renvaza.common.utils.Base64;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HiMobileDemoData {
    
    private static final String IP_ADDRESS = "127.0.0.1";
    private static final String PORT_NUMBER = "11083";
    private static final String CREDENTIALS = "admin:private"; // e. g. "user:password", maybe null if no authentification is needed
    
    /**
     * Each entry is used as a regex in String.replaceAll on the events response and replaced by
     * "User".
     */
    private static final String[] USER_NAMES_TO_REPLACE = {"demouser1"};
    
    /**
     * Relative to the working directory. It holds the HTML template and, under "output", the
     * downloaded files.
     */
    private static final String CURRENT_FOLDER = "src\\com\\hirschmann\\ihivision\\tool\\himobiledemodata\\";
    private static final String DESTINATION_FOLDER = CURRENT_FOLDER + "output";
    
    private static final String TOKEN_IP_ADDRESS = "IP_ADDRESS";
    private static final String TOKEN_PORT_NUMBER = "PORT_NUMBER";
    private static final String TOKEN_MAP_NUMBER = "MAP_NUMBER";
    private static final String TOKEN_ICON_NAME_SHORT = "ICON_NAME_SHORT";
    private static final String TOKEN_ICON_NAME_LONG = "ICON_NAME_LONG";
    
    /**
     * "$(NAME)" placeholders are substituted with String.replaceAll, which is why every pattern
     * escapes "$" and the parentheses.
     */
    private static final String URL_START = "http://$(" + TOKEN_IP_ADDRESS + "):$(" + TOKEN_PORT_NUMBER + ")/";
    
    /**
     * Positions shared by URLS and FILENAMES, which are matched by index; the switch in getFiles
     * and the checks in getFile key on these values. Indices 2 and 4 (connections, domain) have no
     * constant because they take the default path.
     */
    private static final int DEVICES_URL = 0;
    private static final int FOLDERS_URL = 1;
    private static final int EVENTS_URL = 3;
    private static final int TOPOLOGY_URL = 5;
    private static final int ICON_URL = 6;
    private static final int TOPOLOGY_HTML_FILE = 7;
    /**
     * Seven templates, so getFiles runs indices 0 to 6. Entry 5 still needs a map number and entry
     * 6 an icon path before use.
     */
    private static final String[] URLS = {URL_START + "rest/devices?expand=type,macAddress,propertyList,portList,moduleList,powerSupplyList,fanList,relayList",
        URL_START + "rest/folders?expand=linksChildFolderList,linksDeviceList,linksConnectionList,topologyMapLink",
        URL_START + "rest/connections?expand=deviceA,deviceB,portA,portB,loadAB,loadBA,speed,mediaType,linkChanged,configCheck,pvidPortA,pvidPortB,egressVLANsA,egressVLANsB,vlanCheck,mtbf,mttr,portList",
        URL_START + "rest/events",
        URL_START + "rest/domain",
        URL_START + "rest/topology/$(" + TOKEN_MAP_NUMBER + ")",
        URL_START + "$(" + TOKEN_ICON_NAME_LONG + ")"    
    };
    /**
     * The eighth entry, index 7, has no URL and serves only as the name pattern for the generated
     * map pages.
     */
    private static final String[] FILENAMES = {"devices.json", "folders.json", "connections.json", "events.json", "subdomain.json", "$(" + TOKEN_MAP_NUMBER + ")" + ".png", "$(" + TOKEN_ICON_NAME_SHORT + ")" , "$(" + TOKEN_MAP_NUMBER + ")" + ".html"};
    
    private static final String MAP_TEMPLATE_FILE_NAME = "mapTemplate.html";

    /**
     * Base64 form of CREDENTIALS for the HTTP Basic Authorization header. It is null when no
     * credentials are set, and then no header is sent.
     */
    private final String authStringEnc;
    
    private List<String> iconNameList = new ArrayList<>();
    private List<String> mapNumberList = new ArrayList<>();
    /**
     * Set by getFile from the devices and folders responses. They stay null if those downloads
     * fail, and the scanners then find no maps or icons.
     */
    private String devicesFileContents = null;
    private String foldersFileContents = null;
    private String mapTemplate = null;
  
    
    public HiMobileDemoData() {
        if ((CREDENTIALS != null) && ! CREDENTIALS.isEmpty()) {
            String authEncString = Base64.encodeToString(CREDENTIALS.getBytes(), true);
            authStringEnc = authEncString;
        } else {
            authStringEnc = null;
        }

    }

    public void getFiles(){
        
        // Read before the loop. If the template cannot be read, an empty string is used and the
        // map pages come out empty.
        mapTemplate = readMapTemplate();
        
        // Index order matters: devices (0) and folders (1) fill the fields that the topology (5)
        // and icon (6) cases read.
        for (int i = 0; i < URLS.length; i++) {
            String url = URLS[i];
            url = url.replaceAll("\\$\\(" + TOKEN_IP_ADDRESS + "\\)", IP_ADDRESS);
            url = url.replaceAll("\\$\\(" + TOKEN_PORT_NUMBER + "\\)", PORT_NUMBER);
            String filename = FILENAMES[i];
            switch (i) {
                case TOPOLOGY_URL:
                    mapNumberList = getTopologyMapNumbers(foldersFileContents);
                    for (String mapNumber : mapNumberList) {
                        // Map number 12 turns ".../rest/topology/$(MAP_NUMBER)" into
                        // ".../rest/topology/12"; the image is saved as 12.png and 12.html is
                        // written beside it.
                        String url2 = url.replaceAll("\\$\\(" + TOKEN_MAP_NUMBER + "\\)", mapNumber);
                        String filename2 = filename.replaceAll("\\$\\(" + TOKEN_MAP_NUMBER + "\\)", mapNumber);
                        getFile(url2, DESTINATION_FOLDER, filename2, i);
                        
                        String filename3 = FILENAMES[TOPOLOGY_HTML_FILE].replaceAll("\\$\\(" + TOKEN_MAP_NUMBER + "\\)", mapNumber);
                        writeHtmpMapFile(DESTINATION_FOLDER, filename3, mapTemplate, mapNumber);
                        
                    }   break;
                case ICON_URL:
                    iconNameList = getIconName(devicesFileContents, foldersFileContents);
                    for (String iconName : iconNameList) {
                        // The whole relative path goes into the URL, while the file takes only the
                        // part after the last slash: "image/dev/a.png" is fetched from the server
                        // root and saved as "a.png".
                        String url2 = url.replaceAll("\\$\\(" + TOKEN_ICON_NAME_LONG + "\\)", iconName);
                        int pos = iconName.lastIndexOf("/");
                        if (pos >= 0) {
                            iconName = iconName.substring(pos+1);
                        }
                        String filename2 = filename.replaceAll("\\$\\(" + TOKEN_ICON_NAME_SHORT + "\\)", iconName);
                        getFile(url2, DESTINATION_FOLDER, filename2, i);
                    }
                    break;
                default:
                    getFile(url, DESTINATION_FOLDER, filename, i);
                    break;
            }
        }    
    }  
    
    /**
     * Fetches urlName, with the Basic header when configured, and writes the body to
     * pathName/fileName. For the devices and folders indices it keeps the decoded text in the
     * matching field. Any IOException is logged, and that file and field are then not written.
     */
    private void getFile(String urlName, String pathName, String fileName, int urlIndex) {
        try {
            URL url = new URL(urlName);
            URLConnection conn = url.openConnection();
            if (authStringEnc != null) {
                conn.setRequestProperty("Authorization", "Basic " + authStringEnc);
            }
            InputStream is = conn.getInputStream();
            // the bytes as served, so that images stay whole; the texts are read from them
            byte[] bytes = is.readAllBytes();
            is.close();
            // Decoded with the platform default charset. This text feeds the user name replacement
            // and the later line scans.
            String result = new String(bytes);
            
            if (urlIndex == EVENTS_URL) {
                for (String userName : USER_NAMES_TO_REPLACE) {
                    result = result.replaceAll(userName, "User");
                }
                // Only the events body is re-encoded; every other response is written byte for
                // byte as received.
                bytes = result.getBytes();
            }
            
            try {
                // Creates only the last folder level, so the parent must already exist. The folder
                // already exists on every call after the first, and that exception is ignored.
                Files.createDirectory(Paths.get(pathName));
            } catch (FileAlreadyExistsException e) {
            } 
            Files.write(Paths.get(pathName + "/" + fileName), bytes);
           
            if (urlIndex == DEVICES_URL) {
                devicesFileContents = result;
            } else if (urlIndex == FOLDERS_URL) {
                foldersFileContents = result;
            }

        } catch (IOException ex) {
            Logger.getLogger(HiMobileDemoData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public static void main(String[] args) {
        new HiMobileDemoData().getFiles();
    }
    
    private static List<String> getTopologyMapNumbers(String folders) {
        List<String> ret = new ArrayList<>();
        if (folders != null) {
            for(String line : folders.split("\\n")) {
                if(line.contains("topologyMapLink")) {
                    final String SEARCH_STRING = "/rest/topology/";
                    int start = line.lastIndexOf(SEARCH_STRING);
                    if (start >= 0) {
                        int end = line.lastIndexOf("\"");
                        if (end >= 0) {
                            String map = line.substring(start + SEARCH_STRING.length(), end);
                            ret.add(map);
                        }
                    }
                }
            }
        }
        return ret;
    }


    private static List<String> getIconName(String devices, String folders) {
        String all = "";
        if (devices != null) {
            all = devices;
        }
        if (folders != null) {
            // When only folders is present, the text starts with a newline, which just adds an
            // empty first line to scan.
            all = all + "\n" + folders;
        }
                
        List<String> ret = new ArrayList<>();
        for(String line : all.split("\\n")) {
            if(line.contains("realisticImageLink")) {
                int start = line.lastIndexOf("http://");
                if (start >= 0) {
                    final String SEARCH_STRING = "image/";
                    start = line.indexOf(SEARCH_STRING, start);
                    if (start >= 0) {
                        int end = line.lastIndexOf("\"");
                        String icon = line.substring(start, end);
                        if (! ret.contains(icon)) {
                            ret.add(icon);
                        }
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns the template with each line ending in the platform separator, or an empty string
     * after logging when the file cannot be read.
     */
    private static String readMapTemplate() {
        try (BufferedReader br = new BufferedReader(new FileReader(CURRENT_FOLDER + MAP_TEMPLATE_FILE_NAME))) {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();

            while (line != null) {
                sb.append(line);
                sb.append(System.lineSeparator());
                line = br.readLine();
            }
            return sb.toString();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(HiMobileDemoData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(HiMobileDemoData.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Substitutes the map number into every placeholder of the template and writes the page into
     * the folder getFile created. A write failure is only logged.
     */
    private static void writeHtmpMapFile(String pathName, String fileName, String templateString, String mapNumber) {
        String str = templateString.replaceAll("\\$\\(" + TOKEN_MAP_NUMBER + "\\)", mapNumber);
        try {
            Files.write(Paths.get(pathName + "/" + fileName), str.getBytes());
        } catch (IOException ex) {
            Logger.getLogger(HiMobileDemoData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
}
