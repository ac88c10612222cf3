/*
 * Checks which features named in a reference structure exist for a product type. filter loads a
 * property map from feature ids to binary ids, together with the feature entry table parsed from
 * the product's feature.xml. It then walks every MIB and node, and for each node carrying a
 * feature id it looks up the binary id, probes the table for an entry with that id and prints the
 * outcome. The returned value is a new, empty Root from the object factory, not the walked input.
 */
package com.renvaza.deviceMgmt.embeddedConfig.refStruct;

import com.renvaza.common.utils.Gauge;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFDataParser;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.ObjectFactory;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class ReferenceStructureFilter {
       
    public static Root filter(Root org, ProductDefaults.Type type) {
        try {
            Map<String, String> prop = getFeatureMap();
            MibTable table = getFeatureTable(type);

            for( Root.CONFIGDATA.MIB mib : org.getCONFIGDATA().getMIB() ) {
                
                String featureId = mib.getFeatureId();
                // The MIB-level feature id is only printed with its mapped value; it is not
                // checked against the table.
                if( featureId != null && ! featureId.isEmpty() ) {
                    System.out.println( prop.get( featureId ) );
                }
                
                
                for( Root.CONFIGDATA.MIB.Node node : mib.getNode() ) {
                    
                    featureId = node.getFeatureId();
                    if( featureId != null && ! featureId.isEmpty() ) {
                        String binaryId = prop.get(featureId);
                        System.out.println( featureId + " = " + binaryId );
                        // A found entry is reported as included; a MibTableEntryException from the
                        // lookup is taken to mean the feature is absent.
                        try {
                            table.getEntry("hm2LMFeatureBinaryID", new Gauge(binaryId));
                            
                            System.err.println( "included" );
                            
                        } catch (MibTableEntryException e) {
                            System.err.println( "not included" ); 
                        }
                    }

                                        
                }
            }     
            
            ObjectFactory of = new ObjectFactory();
            
            return of.createRoot();
        } catch( Exception ex ) {
            throw new RuntimeException(ex);
        } 
    }

    
    
    private static Map<String, String> getFeatureMap() throws RuntimeException, IOException
    {
        String resourceName = "/deviceconfig/products/platform5_6/hmapi_feature_ids.properties";
        InputStream is = ReferenceStructureFilter.class.getResourceAsStream(resourceName);
        if(is == null)
            throw new RuntimeException("Missing property file: " + resourceName);
        Properties prop = new Properties();
        prop.load(is);
        // Properties is a Hashtable of Object keys and values, so this raw cast is unchecked;
        // values read through it are Strings because load stores only Strings.
        return (Map)prop;
    }
    
    
    private static MibTable getFeatureTable(ProductDefaults.Type type) throws Exception
    {
        // The product type's string form names the directory that holds its feature.xml. The
        // method returns null when the parsed file has no table named hm2LMFeatureEntry.
        String resourceName = "/deviceconfig/products/platform5_6/" + type.toString() + "/feature.xml";
        InputStream is = ReferenceStructureFilter.class.getResourceAsStream(resourceName);
        if(is == null)
            throw new RuntimeException("Missing feature config file: " + resourceName);
        
        for( DefaultMibTable table : OCFDataParser.parse(is, null, null).getTables() ) {
            if( table.getName().equals( "hm2LMFeatureEntry" ) ) {
                return table;
            }
        }
        
        return null;
    }
}
