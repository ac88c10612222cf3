/*
 * Runs ErrorDetectionPanel with a new IhvDataSourceSimulation, a rules resource and the shared
 * mapping resource, then checks the errors it collects. Each error is a string array holding the
 * rule name, the link as two device:port ends, and the description. A rules path that cannot be
 * found makes start throw IllegalArgumentException.
 */
package com.renvaza.ihivision.model.detection.datasource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.deviceMgmt.dialog2.ErrorDetectionPanel;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The error detection as IhvDataSourceSimulation's main runs it: the simulated five devices
 * against the shipped rules and mapping.
 */
class IhvDataSourceSimulationTest {

    /**
     * Classpath resource path of the mapping, used by all three tests.
     */
    private static final String MAPPING = "/com/renvaza/ihivision/model/detection/rules/xml/ihv_mapping.xml";

    @Test
    void shippedRulesFindTheMstRegionBoundary() throws Exception {
        ErrorDetectionPanel panel = new ErrorDetectionPanel();
        panel.start(new IhvDataSourceSimulation(), "/com/renvaza/ihivision/model/detection/rules/xml/test_default_rules.xml", MAPPING);
        List<String[]> errors = panel.getErrors();
        assertEquals(1, errors.size());
        assertArrayEquals(new String[] { "MST region boundary", "192.168.1.2:1 - 192.168.1.4:1", "The link joins two MST regions." },
                errors.get(0));
    }

    @Test
    void ruleNeedsAllConditionsAndComparesTextWhereNoNameIsMapped() throws Exception {
        ErrorDetectionPanel panel = new ErrorDetectionPanel();
        // Rules file from the test resources. It yields two errors in a fixed order, each found on
        // a different link.
        panel.start(new IhvDataSourceSimulation(), "/com/renvaza/ihivision/model/detection/and_rules.xml", MAPPING);
        List<String[]> errors = panel.getErrors();
        assertEquals(2, errors.size());
        assertEquals("Region edge, same duplex", errors.get(0)[0]);
        assertEquals("192.168.1.2:1 - 192.168.1.4:1", errors.get(0)[1]);
        assertEquals("Local end in Reg2", errors.get(1)[0]);
        assertEquals("192.168.1.4:2 - 192.168.1.5:1", errors.get(1)[1]);
    }

    @Test
    void missingRulesFileIsRefused() {
        // The rules path does not exist on the classpath, so start refuses it instead of running
        // with no rules.
        assertThrows(IllegalArgumentException.class,
                () -> new ErrorDetectionPanel().start(new IhvDataSourceSimulation(), "/no/such/rules.xml", MAPPING));
    }
}
