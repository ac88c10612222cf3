package com.renvaza.ihivision.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Licensable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The kernel's licence manager with no licence installed and no evaluation period running: only
 * free-mode nodes get a licence, no more than the free node count, made-up licence strings are
 * refused, and when the count shrinks the earliest holders lose their licence.
 */
class LicenseManagerTest {

    @BeforeAll
    static void constants() {
        ConstantsOnce.init();
    }

    @AfterEach
    void resetFixedCount() {
        LicenseManagerAbstract.FIXED_MAX_NODES = 0;
    }

    /** The manager as the kernel creates and starts it, before any evaluation check has run. */
    private static LicenseManager unlicensedManager() {
        LicenseManager manager = new LicenseManager();
        manager.init();
        manager.checkForcedUnlicensedMode();
        return manager;
    }

    /** A new node of its own, such as a device that may run in free mode. */
    private static Licensable freeModeNode() {
        return new Licensable() {
            @Override
            public boolean isFreeModeCompatible() {
                return true;
            }
        };
    }

    @Test
    void withoutLicenceOnlyTheFreeNodesAreLocked() {
        LicenseManager manager = unlicensedManager();
        int free = IndHiVisionConstants.NODES_FOR_FREE.getInt();

        assertFalse(manager.isLicensed());
        assertEquals(LicenseUtilities.buildMaxNodes(0, 0, manager.getDemoDaysNodes(), free), manager.getUnusedNodes());
        // a node that needs a licence is refused outright
        assertFalse(manager.lockLicense(() -> false));

        List<Licensable> nodes = new ArrayList<>();
        for (int i = 0; i < free; i++) {
            Licensable node = freeModeNode();
            assertTrue(manager.lockLicense(node), "node " + i);
            nodes.add(node);
        }
        assertEquals(0, manager.getUnusedNodes());
        assertFalse(manager.lockLicense(freeModeNode()));

        assertTrue(manager.unlockLicense(nodes.get(0)));
        assertFalse(manager.unlockLicense(nodes.get(0)));
        assertTrue(manager.lockLicense(freeModeNode()));
        assertEquals(free, manager.getUsedNodes());
    }

    @Test
    void madeUpLicenceStringsAreRefused() throws Exception {
        LicenseManager manager = unlicensedManager();

        assertFalse(manager.addClassicLicense("0123 4567 89AB CDEF 0123 4567 89AB CDEF"));
        assertThrows(MalformedHexstringException.class, () -> manager.addClassicLicense("no licence"));
        assertFalse(manager.addThalesLicense("no licence"));
        assertEquals(0, manager.getValidNodes(manager.getCopyOfLicenses()));
        assertTrue(manager.getCopyOfLicenses().isEmpty());
        assertFalse(manager.isLicensed());
    }

    @Test
    void whenTheCountShrinksTheEarliestHoldersLoseTheirLicence() {
        LicenseManager manager = unlicensedManager();
        Licensable first = freeModeNode();
        Licensable second = freeModeNode();
        Licensable third = freeModeNode();
        for (Licensable node : List.of(first, second, third)) {
            assertTrue(manager.lockLicense(node));
        }
        List<Licensable> lost = new ArrayList<>();
        manager.addLicenseListener(new LicenseListener() {
            @Override
            public void licensesLost(List<Licensable> licensees) {
                lost.addAll(licensees);
            }

            @Override
            public void licensesGained() {
            }
        });

        LicenseManagerAbstract.FIXED_MAX_NODES = 1;
        manager.checkForcedUnlicensedMode();

        assertEquals(List.of(first, second), lost);
        assertEquals(1, manager.getUsedNodes());
        assertFalse(manager.lockLicense(first));
    }
}
