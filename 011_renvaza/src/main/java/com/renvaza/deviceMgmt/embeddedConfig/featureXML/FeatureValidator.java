package com.renvaza.deviceMgmt.embeddedConfig.featureXML;

import com.renvaza.common.utils.Gauge;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFDataParser;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Tells whether a device supports a feature. The device's features are the rows of the
 * feature table (hm2LMFeatureEntry) in its feature file (feature.xml, a configuration file), each
 * with its binary id (hm2LMFeatureBinaryID); a properties resource maps the feature ids of the
 * reference structure to these binary ids, as the reference structure filter reads them.
 */
public class FeatureValidator {

    private static final String FEATURE_TABLE = "hm2LMFeatureEntry";
    private static final String BINARY_ID = "hm2LMFeatureBinaryID";

    private final Properties featureIds = new Properties();

    private DefaultMibTable features;

    /**
     * @param featureXml the device's feature file
     * @param featureIdResource the class path resource that maps feature ids to binary ids
     */
    public FeatureValidator(InputStream featureXml, String featureIdResource) throws Exception {
        try (InputStream in = FeatureValidator.class.getResourceAsStream(featureIdResource)) {
            if (in == null) {
                throw new IOException("Missing property file: " + featureIdResource);
            }
            featureIds.load(in);
        }
        for (DefaultMibTable table : OCFDataParser.parse(featureXml, null, null).getTables()) {
            if (table.getName().equals(FEATURE_TABLE)) {
                features = table;
            }
        }
    }

    /**
     * An empty or missing feature id is supported; any other only where its binary id is a row
     * of the device's feature table.
     */
    public boolean isSupported(String featureId) {
        if (featureId == null || featureId.isEmpty()) {
            return true;
        }
        String binaryId = featureIds.getProperty(featureId);
        if (binaryId == null || features == null) {
            return false;
        }
        try {
            return features.getEntry(BINARY_ID, new Gauge(binaryId.trim())) != null;
        } catch (MibTableEntryException e) {
            return false;
        }
    }
}
