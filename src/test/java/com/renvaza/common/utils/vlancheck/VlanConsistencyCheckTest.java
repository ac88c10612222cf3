package com.renvaza.common.utils.vlancheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renvaza.common.utils.vlancheck.VlanConnectionCheck.ConnectionCheckResult;
import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

import org.junit.jupiter.api.Test;

/** The VLAN settings of ports and of the two ends of a connection, as the kernel checks them. */
class VlanConsistencyCheckTest {

    @Test
    void consistentSettingsPass() {
        assertEquals(CheckResult.Ok, VlanConsistencyCheck.checkConnection(1, "1U,10T", 1, "1U,10T").result);
        assertEquals(CheckResult.Ok, VlanConsistencyCheck.checkConnection(1, "10T,20T", 7, "10T,20T").result);
        assertEquals(CheckResult.Ok, VlanConsistencyCheck.checkPort(3, "3U,10T"));
        assertEquals(CheckResult.Ok, VlanConsistencyCheck.checkPort(3, "10T"));
    }

    @Test
    void inconsistentSettingsAreReported() {
        // Both uplinks all tagged, but with other VLANs.
        assertEquals(CheckResult.Error, VlanConsistencyCheck.checkConnection(1, "10T,20T", 1, "10T").result);
        // The second end has two untagged VLANs.
        ConnectionCheckResult multiple = VlanConsistencyCheck.checkConnection(1, "1U", 1, "1U,2U");
        assertEquals(CheckResult.Error, multiple.result);
        assertEquals("B", multiple.affectedPort);
        // Each end untagged in its own pvid, but the pvids differ.
        ConnectionCheckResult pvids = VlanConsistencyCheck.checkConnection(1, "1U,10T", 2, "2U,10T");
        assertEquals(CheckResult.Inconsistent, pvids.result);
        assertNull(pvids.affectedPort);
        // The pvid is no untagged VLAN of the port.
        assertEquals(CheckResult.Error, VlanConsistencyCheck.checkConnection(5, "1U", 1, "1U").result);
        assertEquals(CheckResult.Error, VlanConsistencyCheck.checkPort(5, "1U,10T"));
        assertEquals(CheckResult.Error, VlanConsistencyCheck.checkPort(1, "1U,2U"));
    }
}
