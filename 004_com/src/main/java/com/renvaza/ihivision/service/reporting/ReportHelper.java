package com.renvaza.ihivision.service.reporting;

import com.renvaza.common.utils.FileSystemHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class ReportHelper {
        /** 
     * Gets the root path of reports from jasper.properties file.
     * @return  Reports root path.
     */
    public static String getReportRootFolderPath(){
        try {
            Properties properties = getJasperProperties();
            return properties.getProperty("report_files");
        } catch (FileNotFoundException ex) {
            return null;
            
        }catch (IOException ex){
            return null;
        }
    }
    
    /** 
     * Loads a properties object containing jasper properties.
     * important is the root path of reports.
     * @return Properties. 
     * @throws FileNotFoundException jasper properties file cannot be found
     * @throws IOException an error occurred while readin the properties
     */
    private static Properties getJasperProperties() throws FileNotFoundException, IOException{       
        File propertiesFile = FileSystemHelper.findFile("jasper.properties");
        FileReader reader = new FileReader(propertiesFile);
        Properties properties = new Properties();
        properties.load(reader);
        reader.close();

        return properties;
    }

}
