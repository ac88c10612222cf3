package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.psm.Agent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Some static utility methods for OPC.
 * 
 */
public abstract class OpcServiceUtils {

    private static Logger LOGGER = LogHelper.getMyLogger(OpcServiceUtils.class);

    /**
     * Replaces all characters in <code>baseTagName</code> that are not
     * allowed in OPC tag names with an underscore.
     * @param baseTagName the tag name to clean up
     * @return returns a clean tag name.
     */
    public static String cleanTagName(String baseTagName) {
        // '.' separates OPC path segments, so each '.' and ' ' becomes '_'; e.g. "Port 3.1"
        // becomes "Port_3_1". A null argument throws NullPointerException.
        StringBuffer tagName = new StringBuffer(baseTagName);

        // Characters that are not allowed to appear in tag names
        String forbidden[] = new String[] {".", " "};

        for (int i = 0; i < forbidden.length; i++) {
            int idx = -1;
            while ((idx = tagName.indexOf(forbidden[i])) >= 0) {
                tagName.replace(idx, idx + 1, "_");
            }
        }
        return tagName.toString();
    }

    /**
     * Extract consistent prefix from gui component type.
     * @param gc The graphical element to find tag-name-prefix for
     * @return Translation for tag prefix
     */
    private static String getTypePrefix(GuiContainerImpl gc) {
        // Relies on order, most specific derived class first, "folder", i.e. base, last
        String prefix = "OPC_TAG_PREFIX_FOLDER";
        if (gc.isProperty()) {
            prefix = "OPC_TAG_PREFIX_PROPERTY";
        } else if (gc.isPort()) {
            prefix = "OPC_TAG_PREFIX_PORT";
        } else if (gc.isConnection()) {
            prefix = "OPC_TAG_PREFIX_CONNECTION";
        } else if (gc.isIpDevice()) {
            prefix = "OPC_TAG_PREFIX_DEVICE";
        } else if (gc.isLink()) {
            prefix = "OPC_TAG_PREFIX_LINK";
        } // fall back to FOLDER
        // The prefix key is translated with OPC_TAGNAME_LOCALE, the same locale used for every tag
        // keyword in this class, so prefixes and keywords stay consistent.
        prefix = Translator.instance().getTranslation(prefix, OpcServiceImpl.OPC_TAGNAME_LOCALE);
        return prefix;
    }

    /**
     * @param gc The graphical element to check for duplicate OPC tag names with
     * @return A unique variant of the display label
     */    
    public static String getUniqueName(GuiContainerImpl gc) {
        // Returns the label unchanged for a root container. Otherwise it tries label, label_2,
        // label_3, ... until no sibling other than gc has that OPC tag name. Siblings with an
        // empty tag name are ignored. For example, siblings "Switch" and "Switch_2" yield
        // "Switch_3". The child list is copied so the search iterates a stable snapshot.
        GuiContainerImpl parent = gc.getParentGuiContainer();
        String label = gc.getDisplayLabel();
        String uniqueName = label;
        if (parent == null) {
            return uniqueName;
        }
        List/* <GuiContainerImpl> */children = new ArrayList(parent.getChildList());
        // nr starts at 2 because the first candidate is the plain label.
        for (int nr = 2;; uniqueName = label + "_" + (nr++)) {
            boolean found = false;
            for (Iterator i = children.iterator(); i.hasNext();) {
                GuiContainerImpl child = (GuiContainerImpl) i.next();
                String l = child.getOpcTagName();
                if (l.length() == 0 || child == gc) {
                    continue;
                }
                if (l.equals(uniqueName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return uniqueName;
            }
        }
    }

    /**
     * Creates and registers a new OPC SNMP request with <code>Poller</code>
     * @param path the path specifying the SNMP parameters
     * @param pollingIntervalMs the polling interval in ms. Negative for
     *            no polling, <code>0</code> to poll once
     * @param requestId the request ID that should be returned in the OPC event
     * @return the <code>OpcSnmpInfo</code> corresponding to the path
     */
    public static OpcSnmpInfo poll(String path, long pollingIntervalMs, int requestId) {
        String name = getTagName(path);
        OpcSnmpInfo info = OpcSnmp.parseSnmpRequest(path, name);
        if (info.getAddress() == null) {
            return info;
        }

        int pis = (int) (pollingIntervalMs / 1000L);
        if (pis < 5) {
            pis = 5;
        }

        // The interval is passed in whole seconds, at least 5; e.g. 7500 ms gives 7 and 500 ms
        // gives 5.
        OpcSnmpPollable pollable = new OpcSnmpPollable(path, info, pis);
        if (pollingIntervalMs < 0L) {
            pollable.setPolling(false);
        }
        pollable.setRequestId(requestId);

        // An interval of 0 polls once; every other value hands the pollable to Poller.check.
        if (pollingIntervalMs == 0L) {
            Poller.getPoller().pollOnce(pollable, false);
        } else {
            Poller.getPoller().check(pollable);
        }
        return info;
    }

    /**
     * Extract consistent OPC access tag from corresponding gui component name.
     * @param gc The graphical element to find tag-name-prefix for
     * @return To be used as tag-name
     */
    static String getOpcTagName(GuiContainerImpl gc) {
        // Tag name = translated type prefix + translated label, then cleaned so it holds no '.' or
        // ' '.
        String base = Translator.instance().getTranslation(gc.getOpcTagName(), OpcServiceImpl.OPC_TAGNAME_LOCALE);
        String tag = getTypePrefix(gc) + base;

        return cleanTagName(tag);
    }

    /**
     * Retrieves the full OPC path of a graphical element.
     * @param gc The graphical element to retrieve path for
     * @return The path (starting from root), including the leading OPC root tag, i.e.
     *         like that required by OpcService
     */
    public static String getUniquePath(GuiContainerImpl gc) {
        // The recursion ends above the root: a null container yields the root tag, so every path
        // starts with it, followed by one tag name per container level.
        if (gc == null) {
            return IndHiVisionConstants.OPC_ROOT_TAG.getString();
        }
        return getUniquePath(gc.getParentGuiContainer()) + "." + getOpcTagName(gc);
    }

    /**
     * Wrapper holding an OpcNode and an OpcTag
     */
    static class OpcNodeCreateInfo {
        final OpcNode opcNode;

        final OpcTag opcTag;

        OpcNodeCreateInfo(OpcNode opcNode, OpcTag opcTag) {
            this.opcNode = opcNode;
            this.opcTag = opcTag;
        }
    }

    /**
     * With child null, returns a node for the container itself. Otherwise the first OPC_TAGS entry
     * whose translated name equals child and is valid for gc defines type and access. With no
     * match, the node is read-only with type INVALID, and opcTag stays null.
     */
    static OpcNodeCreateInfo createOpcNode(GuiContainerImpl gc, String child) {
        String path = getUniquePath(gc);
        String name = OpcServiceUtils.getTagName(path);
        OpcTag opcTag = null; // stays null for a node or an unknown tag
        if (child == null) {
            OpcNode node = new OpcNode(OpcDataType.OPC_DATATYPE_NODE, name, path, OpcAccess.OPC_READ);
            return new OpcNodeCreateInfo(node, opcTag);
        }
        OpcDataType dataType = OpcDataType.OPC_DATATYPE_INVALID;
        OpcAccess access = OpcAccess.OPC_READ;
        for (int i = 0; i < OpcServiceImpl.OPC_TAGS.length; i++) {
            OpcTag tag = OpcServiceImpl.OPC_TAGS[i];
            if (Translator.instance().getTranslation(tag.getName(), OpcServiceImpl.OPC_TAGNAME_LOCALE).equals(child)
                    && tag.isValid(gc)) {
                dataType = tag.getDataType(gc);
                access = tag.getAccess();
                opcTag = tag;
                break;
            }
        }
        path = path + "." + child;
        OpcNode node = new OpcNode(dataType, child, path, access);
        return new OpcNodeCreateInfo(node, opcTag);
    }

    static class OpcNodeInfo {
        final GuiContainerImpl gc;

        final String child;

        OpcNodeInfo(GuiContainerImpl gc, String child) {
            this.gc = gc;
            this.child = child;
        }
    }

    /**
     * @param root The root GuiContainer.
     * @param path The opc path, starting with the OPC root tag. Case sensitive.
     * @return Gui component or <code>null</code>, info for the component and tag keyword. Note that
     *         the gc does not necessary correspond to the gc specified in the node, but may be its
     *         parent.
     */
    public static OpcNodeInfo resolveGuiContainer(GuiContainerImpl root, String path) {
        String baseTag = IndHiVisionConstants.OPC_ROOT_TAG.getString();
        // A path must start with the root tag, and its first segment must equal the root
        // container's tag name. After that, each segment must name a child container, except
        // possibly the last, which becomes the tag keyword.
        if (!path.startsWith(baseTag)) {
            return null;
        }
        path = path.substring(baseTag.length());
        StringTokenizer st = new StringTokenizer(path, ".");
        String token = null;
        if (!st.hasMoreTokens()) {
            // only the OPC root tag itself was given
            return null;
        }
        token = st.nextToken();
        if (!token.equals(getOpcTagName(root))) {
            return null;
        }
        GuiContainerImpl currentNode = root;
        // Reset so that a path ending on a container returns a null child.
        token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            GuiContainerImpl n = getGuiContainer(currentNode, token);
            if (n != null) { // so there is subcomponent left
                currentNode = n;
                token = null;
            } else { // so the next token is a normal tag
                // A segment that is not a container is accepted only as the last one.
                if (st.hasMoreTokens()) {
                    return null; // but we have more tokens left, i.e. invalid path
                } else {
                    break;
                }
            }
        }
        if (currentNode.getDrawingElement()){
            // Drawing elements are not resolved as OPC elements.
            return null;
        }
        return new OpcNodeInfo(currentNode, token);
    }

    private static GuiContainerImpl getGuiContainer(GuiContainerImpl node, String child) {
        // The first child whose computed tag name matches wins; the list is copied before
        // iterating.
        List /* <GuiContainerImpl> */children = new ArrayList(node.getChildList());
        for (Iterator i = children.iterator(); i.hasNext();) {
            GuiContainerImpl gc = (GuiContainerImpl) i.next();
            String name = OpcServiceUtils.getOpcTagName(gc);
            if (child.equals(name)) {
                return gc;
            }
        }
        return null;
    }

    /**
     * Returns null when no tag with that translated name is valid for gc.
     */
    static Object getValue(GuiContainerImpl gc, String child) {
        for (int i = 0; i < OpcServiceImpl.OPC_TAGS.length; i++) {
            OpcTag tag = OpcServiceImpl.OPC_TAGS[i];
            if (Translator.instance().getTranslation(tag.getName(), OpcServiceImpl.OPC_TAGNAME_LOCALE).equals(child)
                    && tag.isValid(gc)) {
                return tag.getValue(gc);
            }
        }
        return null;
    }

    /**
     * Only tags with read-write access match here; isValid is not consulted. With no match,
     * nothing is written and CONFIG_ERROR is returned.
     */
    static OpcQuality setValue(GuiContainerImpl gc, String child, Object value) {
        for (int i = 0; i < OpcServiceImpl.OPC_TAGS.length; i++) {
            OpcTag tag = OpcServiceImpl.OPC_TAGS[i];
            if (Translator.instance().getTranslation(tag.getName(), OpcServiceImpl.OPC_TAGNAME_LOCALE).equals(child)
                    && tag.getAccess() == OpcAccess.OPC_READ_WRITE) {
                tag.setValue(gc, value);
                return OpcQuality.OPC_GOOD;
            }
        }
        return OpcQuality.OPC_CONFIG_ERROR;
    }

    /**
     * @param path fully qualified name
     * @return Child name
     */
    public static String getTagName(String path) {
        // "a.b.c" gives "c"; a path with no '.' is returned whole.
        int idx = path.lastIndexOf(".");
        if (idx < 0) {
            return path;
        }
        return path.substring(idx + 1);
    }

    public static String getOpcNodeString(OpcNode on) {
        return getDataTypeString(on.dataType) + "/" + getAccessString(on.access) + "/" + on.path + "/" + on.name;
    }

    public static String getDataTypeString(OpcDataType dt) {
        return getDataTypeString(dt.value());
    }

    /**
     * Maps the integer value of OpcDataType to a display name; unknown values give "?".
     */
    public static String getDataTypeString(int dt) {
        switch (dt) {
        case 0:
            return "Invalid";
        case 1:
            return "Node";
        case 2:
            return "String";
        case 3:
            return "Integer";
        case 4:
            return "Float";
        case 5:
            return "Boolean";
        default:
            return "?";
        }
    }

    public static String getAccessString(OpcAccess ac) {
        switch (ac.value()) {
        case 0:
            return "Read";
        case 1:
            return "Read-Write";
        default:
            return "?";
        }
    }

    /**
     * Prints single OPC node to console and returns it
     */
    public static OpcNode printNode(OpcNode node) {
        System.out.print(node.name);
        System.out.print("/");
        System.out.print(getDataTypeString(node.dataType));
        System.out.print("/");
        System.out.print(getAccessString(node.access));
        System.out.println();
        return node;
    }

    /**
     * Prints all given OPC nodes to console and returns the array
     */
    public static OpcNode[] printNodeList(OpcNode[] nodes) {
        for (int i = 0; i < nodes.length; i++) {
            OpcNode node = nodes[i];
            // The indent goes to the logger at FINE level, while printNode writes to standard
            // output.
            LOGGER.fine("    ");
            printNode(node);
        }
        return nodes;
    }

    /**
     * Any exception during the lookup is logged as a warning and yields null, as does a container
     * without a root device.
     */
    public static Agent getAgentForGc(GuiContainerImpl gc) {
        try {
            // We assume that the deviceobject is a ipdevice
            Device device = gc.getModelContainer().getRootDevice();
            if (device == null) {
                return null;
            }
            return gc.getProject().getAgentList().getAgentForDevice(device);
        } catch (Exception e) {
            LOGGER.warning(e.toString());
            return null;
        }
    }

    public static Agent getAgentForIpAndPort(String hostAddress, int port) {
        Device device = HiVisionModel.instance().getDeviceWithIpAddr(hostAddress, port);
        return HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(device);
    }

}
