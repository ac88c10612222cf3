/*
 * Walks a GUI container tree and writes it as pretty-printed JSON to UxDemo.json in the "uxexport"
 * directory, and does nothing when that directory is absent. assignIndices first numbers every
 * container in pre-order, so connection nodes can refer to endpoints anywhere in the tree.
 * createNode then builds the node tree, skipping ignored categories, the undo and trash maps and
 * parents left empty. indexMap and nextIndex are instance state reset on each call, which is why
 * export is synchronized.
 */
package com.renvaza.ihivision.model.uxdemo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.uxdemo.Node2.NodeType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Exports a GUI container tree as JSON into the "uxexport" directory.
 */
public class UxDemoExporter {

    /**
     * Compared against the English translation of each container's property type name; a match
     * drops that container and its whole subtree.
     */
    public static final String[] ignoredCategories = { "Interfaces", "Redundancy", "Protocols" };
       
    /**
     * Holds the pre-order index of every container reached by assignIndices; createNode and
     * linkedIndexOf read indices from it.
     */
    private final Map<GuiContainerImpl, Integer> indexMap = new HashMap<>();
    private int nextIndex;
    
    /**
     * English property type names looked up among the children of a connection's linked
     * containers.
     */
    public static final String[] linkLabels = {
        "In Load",
        "Out Load",
        "Link"
    };
	
	public synchronized void export(GuiContainerImpl target) {
		File dir = FileSystemHelper.findFile("uxexport");
        if ((dir == null) || (!dir.isDirectory())) {
            return;
        }
        
        indexMap.clear();
        nextIndex = 0;
        
	    assignIndices(target);
	    
	    Node2 rootNode = createNode(target, -1);
	    
	    ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.writerWithDefaultPrettyPrinter().writeValue(new File(dir.getAbsolutePath() + File.separator + "UxDemo.json"), rootNode);
        } catch (IOException e) {
            // A write failure is printed and not rethrown, so callers cannot tell that the export
            // failed.
            e.printStackTrace();
        }
	}

    private Node2 createNode(GuiContainerImpl impl, int parentIndex) {
        String category = Translator.instance().getTranslation(impl.getPropertyTypeName(), Locale.ENGLISH);
        System.out.println(category);
        if (isIgnoredCategory(category)) {
            return null;
        }
        
        // The project's undo and trash maps are left out of the export together with their
        // contents.
        if ((impl == impl.getProject().getUndoMap()) || (impl == impl.getProject().getTrashMap())) {
            return null;
        }
        
        String name = Translator.instance().getTranslation(impl.getDisplayLabel(), Locale.ENGLISH);
        String icon = impl.getImage();
        // A PSM icon path keeps only its file name, so "PSM/a/b.png" becomes "b.png"; standard
        // icons lose their resource directory prefix.
        if (icon.startsWith("PSM")) {
            icon = icon.substring(icon.lastIndexOf("/") + 1);
        }
        icon = icon.replace("/com/renvaza/ihivision/data/icons/standard/", "");
        String statusLabel = Translator.instance().getTranslation(impl.getStatusLabel(), Locale.ENGLISH);
        NodeType type = typeOf(impl);
        
        // Each container reaching here was indexed by assignIndices, which skips only the children
        // of links.
        int index = indexMap.get(impl);
        Node2 resultNode = null;
        switch (type) {
        case Property:
            String valueLabel = Translator.instance().getTranslation(impl.getValueLabel());
            resultNode = new PropertyNode(index, name, icon, statusLabel, parentIndex, valueLabel);
            break;
            
        case Device:
            String ipAddress = impl.getIpAddr();
            // A device passes its own index down, so properties below it point to the device;
            // containers pass on the index they received.
            parentIndex = indexMap.get(impl);
            resultNode = new DeviceNode(index, name, icon, statusLabel, ipAddress);
            break;

        case Connection:
            int firstLinkIndex = linkedIndexOf(impl, 0);
            int secondLinkIndex = linkedIndexOf(impl, 1);
            ConnectionNode connectionNode = new ConnectionNode(index, name, icon, statusLabel, type, firstLinkIndex, secondLinkIndex);
            resultNode = connectionNode;
            addLinkLabels(connectionNode, impl);
            break;
            
        case Container:
        default:
            resultNode = new ContainerNode(index, name, icon, statusLabel);
            break;
        }
        
        // Recursion runs only for devices and containers; properties and connections are leaves. A
        // parent whose children are all filtered out is itself dropped.
        if (resultNode instanceof ParentNode) {
            ParentNode parentNode = (ParentNode) resultNode;
            List<GuiContainerImpl> childList = impl.getChildList();
            for (GuiContainerImpl childGc : childList) {
                Node2 childNode = createNode(childGc, parentIndex);
                if (childNode != null) {
                    parentNode.addChild(childNode);
                }
            }
            
            if (!parentNode.hasChildren()) {
                return null;
            }
        }
        
        indexMap.put(impl, resultNode.index);
        
        return resultNode;
    }

    private static boolean isIgnoredCategory(String category) {
        for (String ignoredCategory : ignoredCategories) {
            if (ignoredCategory.equals(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in order, so a container that is both a property and a connection is typed as
     * a property.
     */
    private NodeType typeOf(GuiContainerImpl impl) {
        if (impl.isProperty()) {
            return NodeType.Property;
        }
        
        if (impl.isConnection()) {
            return NodeType.Connection;
        }
   
        if (impl.isIpDevice()) {
            return NodeType.Device;
        }
        
        return NodeType.Container;
    }

    /**
     * Returns the index of the container linked through the i-th connection child. Any exception,
     * such as a missing child or a linked container absent from indexMap (null unboxing), yields
     * -1.
     */
    private int linkedIndexOf(GuiContainerImpl impl, int i) {
        try {
            GuiContainerImpl linkedContainer = impl.getConnectionChildList().get(i).getLinkedGuiContainerImpl();
            if (linkedContainer == null) {
                return -1;
            }
            return indexMap.get(linkedContainer);
        } catch (Exception e) {
        }
        
        return -1;
    }

    /**
     * Pre-order numbering: the root gets 0, its first child 1, that child's first child 2, and so
     * on. Links get an index, but their subtrees do not.
     */
    private void assignIndices(GuiContainerImpl gc) {
        indexMap.put(gc, nextIndex);
        nextIndex++;
        
        if (gc.isLink()) {
            // children of links are not indexed
            return;
        }
        
        List<GuiContainerImpl> childList = gc.getChildList();
        for (GuiContainerImpl childGc : childList) {
            assignIndices(childGc);
        }
    }
    
    /**
     * For each label, takes the first linked container that has a matching child and stores its
     * translated value. A label found under no linked container is left out.
     */
    private void addLinkLabels(ConnectionNode connectionNode, GuiContainerImpl gc) {
        for (String linkLabel : linkLabels) {
            String value = null;
            List<GuiContainerImpl> connectionList = gc.getConnectionChildList();
            for (GuiContainerImpl childGc : connectionList) {
                GuiContainerImpl linkedChild = childGc.getLinkedGuiContainerImpl(); 
                value = (linkedChild == null) ? null : findChildLabel(linkedChild, linkLabel);
                if (value != null) {
                    break;
                }
            }
            
            if (value != null) {
                connectionNode.putProperty(linkLabel, Translator.instance().getTranslation(value, Locale.ENGLISH));
            }
        }
    }
    
    // @formatter:off

    private String findChildLabel(GuiContainerImpl parent, String label) {
        // Only direct children are searched, matching on the English translation of their property
        // type name.
        List<GuiContainerImpl> childList = parent.getChildList();
        for (GuiContainerImpl childGc : childList) {
            String childType = Translator.instance().getTranslation(childGc.getPropertyTypeName(), Locale.ENGLISH ); 
            if (childType.equals(label)) {
                return childGc.getValueLabel();
            }
        }
       
        return null;
    }

    // @formatter:on
}
