/*
 * Converts a tree of GuiContainerImpl objects into a UxNode tree and writes it as pretty-printed
 * JSON to UxDemo.json in the directory found as "uxexport". Export first numbers every reachable
 * node in pre-order into nodeIds, so connections can refer to their end nodes by id before those
 * nodes are converted. convertNode then walks the tree and drops blacklisted property types, undo
 * and trash maps, and containers left with no children. nodeIds and nextId belong to the instance
 * and are reset on each export.
 */
package com.renvaza.ihivision.model.uxdemo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.uxdemo.UxNode.Type;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UxGuiExporter {
    /**
     * Property types, compared by their English names, whose nodes and whole subtrees are skipped
     * during export.
     */
    public static final String[] PROPERTY_TYPE_BLACKLIST = {"Interfaces", "Redundancy", "Protocols"};

    public static final String[] CONNECTION_PROPERTIES = {"In Load", "Out Load", "Link"};

    /**
     * Maps each indexed source node to its export id; indexAllNodes fills it before any conversion
     * starts.
     */
    private final Map<GuiContainerImpl, Integer> nodeIds = new HashMap<GuiContainerImpl, Integer>();
    private int nextId;

    /**
     * Synchronized because nodeIds and nextId are reset and filled during the call. Without a
     * "uxexport" directory nothing is written, and a failed write is only printed, not thrown.
     */
    public synchronized void export(GuiContainerImpl rootGc) {
        final File target = FileSystemHelper.findFile("uxexport");
        if (target == null || !target.isDirectory()) {
            return;
        }

        nodeIds.clear();
        nextId = 0;

        // Indexing must come before conversion, because getNodeId looks up the ids of connection
        // ends that may appear later in the tree.
        indexAllNodes(rootGc);
        
        // -1 is the device id given to properties that have no enclosing device.
        final UxNode rootNode = convertNode(rootGc, -1);

        final ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.writerWithDefaultPrettyPrinter().writeValue(new File(target.getAbsolutePath()
                    + File.separator + "UxDemo.json"), rootNode);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the node is to be left out, so callers must skip null children. rootGc
     * must already have an id in nodeIds, or unboxing the id lookup fails.
     */
    private UxNode convertNode(GuiContainerImpl rootGc, int deviceId) {
        final String propertyType = Translator.instance().getTranslation(rootGc.getPropertyTypeName(), Locale.ENGLISH);
        System.out.println(propertyType);
        if (isBlacklisted(propertyType)) {
            return null;
        }

        if (rootGc == rootGc.getProject().getUndoMap() || rootGc == rootGc.getProject().getTrashMap()) {
            return null;
        }

        String name = Translator.instance().getTranslation(rootGc.getDisplayLabel(), Locale.ENGLISH);
        String image = rootGc.getImage();
        // For PSM images only the part after the last '/' is kept, so "PSM/a/b.png" becomes
        // "b.png". Other images only lose the standard icon path prefix.
        if (image.startsWith("PSM")) {
            final int idx = image.lastIndexOf("/");
            image = image.substring(idx + 1);
        }
        image = image.replace("/com/renvaza/ihivision/data/icons/standard/", "");

        final String status = Translator.instance().getTranslation(rootGc.getStatusLabel(), Locale.ENGLISH);
        final Type type = getType(rootGc);
        final int id = nodeIds.get(rootGc);

        UxNode node;
        switch (type) {
        case Property:
            String value = Translator.instance().getTranslation(rootGc.getValueLabel());
            node = new UxProperty(id, name, image, status, deviceId, value);
            break;

        case Device:
            String ip = rootGc.getIpAddr();
            // From here down, descendants receive this device's id. A property under a device with
            // id 7 records deviceId 7, even through nested folders.
            deviceId = nodeIds.get(rootGc);
            node = new UxDevice(id, name, image, status, ip);
            break;

        case Connection:
            // The ends are the first and second connection children, and getNodeId yields -1 for
            // an end that is absent or unlinked. A connection is not a container, so its children
            // are not converted.
            int fromId = getNodeId(rootGc, 0);
            int toId = getNodeId(rootGc, 0 + 1);
            node = new UxConnection(id, name, image, status, type, fromId, toId);
            addConnectionProperties((UxConnection) node, rootGc);
            break;

        default:
            node = new UxFolder(id, name, image, status);
            break;
        }

        if (node instanceof UxContainer) {
            final UxContainer container = (UxContainer) node;
            for (GuiContainerImpl childGc : rootGc.getChildList()) {
                final UxNode childNode = convertNode(childGc, deviceId);
                if (childNode != null) {
                    container.add(childNode);
                }
            }

            // Containers with no surviving children are pruned, so a device or folder holding only
            // blacklisted properties disappears from the export.
            if (!container.hasChildren()) {
                return null;
            }
        }

        nodeIds.put(rootGc, node.id);
        return node;
    }

    private static boolean isBlacklisted(String propertyType) {
        for (String pt : PROPERTY_TYPE_BLACKLIST) {
            if (pt.equals(propertyType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The checks run in this order, so a node that is both a property and a connection counts as a
     * property. Anything that matches none of them becomes a folder.
     */
    private Type getType(GuiContainerImpl rootGc) {
        if (rootGc.isProperty()) {
            return Type.Property;
        }
        if (rootGc.isConnection()) {
            return Type.Connection;
        }
        if (rootGc.isIpDevice()) {
            return Type.Device;
        }

        return Type.Container;
    }

    /**
     * Any failure yields -1 instead of an exception, for example fewer ends than index + 1, or a
     * linked node that was never indexed so that unboxing its id fails.
     */
    private int getNodeId(GuiContainerImpl rootGc, int index) {
        try {
            final List<GuiContainerImpl> nodes = rootGc.getConnectionChildList();
            final GuiContainerImpl node = nodes.get(index);
            final GuiContainerImpl originalNode = node.getLinkedGuiContainerImpl();
            if (originalNode == null) {
                return -1;
            }

            return nodeIds.get(originalNode);
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Numbers nodes in pre-order from 0: the root gets 0, its first child 1 and that child's first
     * child 2. Link nodes get an id, but their children are not visited.
     */
    private void indexAllNodes(GuiContainerImpl rootGc) {
        nodeIds.put(rootGc, nextId);
        nextId++;

        if (rootGc.isLink()) {
            return;
        }

        for (GuiContainerImpl gc : rootGc.getChildList()) {
            indexAllNodes(gc);
        }
    }

    /**
     * For each name in CONNECTION_PROPERTIES, the first end whose linked node has a matching child
     * wins. Names found at no end are left out of the map, and the values found are translated to
     * English.
     */
    private void addConnectionProperties(UxConnection uxConnection, GuiContainerImpl connectionGc) {
        for (String propertyName : CONNECTION_PROPERTIES) {
            String value = null;
            for (GuiContainerImpl endGc : connectionGc.getConnectionChildList()) {
                value = endGc.getLinkedGuiContainerImpl() == null ? null : findProperty(endGc.getLinkedGuiContainerImpl(), propertyName);
                if (value != null) {
                    break;
                }
            }

            if (value != null) {
                uxConnection.addProperty(propertyName, Translator.instance().getTranslation(value, Locale.ENGLISH));
            }
        }
    }

    /**
     * Searches only the direct children of portGc, comparing English property type names, and
     * returns the raw value label; the caller translates it.
     */
    private String findProperty(GuiContainerImpl portGc, String propertyName) {
        for (GuiContainerImpl gc : portGc.getChildList()) {
            final String gcPropName = Translator.instance().getTranslation(gc.getPropertyTypeName(), Locale.ENGLISH);
            if (gcPropName.equals(propertyName)) {
                return gc.getValueLabel();
            }
        }
        return null;
    }
}
