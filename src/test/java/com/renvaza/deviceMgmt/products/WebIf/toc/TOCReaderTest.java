/*
 * Parses a small table of contents with TOCReader. The first test checks the start element, the
 * parent links, the attribute defaults and the offline flags that are derived upward through the
 * tree. The second removes every child of the root while iterating over the child list.
 */
package com.renvaza.deviceMgmt.products.WebIf.toc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TOCReaderTest {

    /**
     * The root item has two children. system sets snapshot false; ports has two space-separated
     * feature ids and a hide value. port, the only child of ports, has an offline target and a
     * condition.
     */
    private static final String TOC_XML = "<toc><start online=\"system\" offline=\"port\"/>"
            + "<item target=\"root\" dialog=\"root\">"
            + "<item target=\"system\" dialog=\"system\" snapshot=\"false\"/>"
            + "<item target=\"ports\" dialog=\"ports\" featureId=\"F1 F2\" hide=\"OEM\">"
            + "<item target=\"port\" offlineTarget=\"portOffline\" dialog=\"port\" condition=\"WiP\"/>"
            + "</item></item></toc>";

    @Test
    void readsTheTreeWithParentsAndDefaults() throws Exception {
        final TOC toc = new TOCReader().buildStructure(new ByteArrayInputStream(TOC_XML.getBytes(StandardCharsets.UTF_8)));
        assertEquals("system", toc.getStartElement().getOnlineName());
        assertEquals("port", toc.getStartElement().getOfflineName());

        final TOCItem root = toc.getRootItem();
        // The root item's parent is the TOC object itself, not another item.
        assertSame(toc, root.getParent());
        final TOCItem system = root.getChildList().get(0);
        final TOCItem ports = root.getChildList().get(1);
        final TOCItem port = ports.getChildList().get(0);
        assertSame(ports, port.getParent());

        assertFalse(system.isSnapshot());
        // snapshot defaults to true when the attribute is absent.
        assertTrue(ports.isSnapshot());
        // A missing condition reads as an empty string, while a missing featureId reads as null.
        assertEquals("", system.getCondition());
        assertEquals("WiP", port.getCondition());
        assertNull(system.getFeatureId());
        // The featureId attribute is split at spaces, so F1 F2 gives two ids.
        assertEquals(Arrays.asList("F1", "F2"), ports.getFeatureId());
        assertEquals("OEM", ports.getHide());

        assertTrue(port.hasOfflineTarget());
        // An offline target propagates upward: port has one, so ports and root report offline
        // children, while system, which has no children, does not.
        assertTrue(ports.hasOfflineChilds());
        assertTrue(root.hasOfflineChilds());
        assertFalse(system.hasOfflineChilds());
        assertFalse(port.hasChilds());
    }

    @Test
    void childrenCanBeRemovedWhileTheListIsWalked() throws Exception {
        final TOCItem root = new TOCReader()
                .buildStructure(new ByteArrayInputStream(TOC_XML.getBytes(StandardCharsets.UTF_8))).getRootItem();
        // This works only if the child list's iterator tolerates removal during the walk. The test
        // requires that, and that no child remains afterwards.
        for (final TOCItem item : root.getChildList()) {
            root.getChildList().remove(item);
        }
        assertFalse(root.hasChilds());
    }
}
