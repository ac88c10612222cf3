/*
 * Maps GUI containers onto dotted OPC tag paths and back, and starts SNMP polls requested through
 * OPC. getOpcTagName builds one path segment from a translated kind prefix plus the container's
 * translated tag key. getUniquePath chains these segments from the OPC root down.
 * resolveGuiContainer walks the same segments back to a container and an optional trailing
 * property name. createOpcNode, getValue and setValue match that trailing name against the
 * translated names in OpcServiceImpl.OPC_TAGS, always in OpcServiceImpl.OPC_TAGNAME_LOCALE.
 */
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
 * Utility class for OPC.
 */
public abstract class OpcServiceUtils
{
    private static Logger LOGGER = LogHelper.getMyLogger(OpcServiceUtils.class);
    // ////////////////////////////////////////////////////////////////////////////////
    // Util
    // ////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Replaces all dots and blanks in the OPC tag name with underscores.
     * 
     * @param string
     * @return Cleaned string.
     */
    public static String cleanTagName(String string)
    {
        StringBuffer sb = new StringBuffer(string);
        String[] needles = { ".", " " };
        
        for (int i = 0; i < needles.length; i++)
        {
            // Searches again from the start after each replacement; every replacement removes one
            // occurrence of the needle, so the loop ends. Example: "Port 1.2" becomes "Port_1_2".
            for (;;)
            {
                int start = sb.indexOf(needles[i]);
                if (start < 0)
                    break;
                sb.replace(start, start + 1, "_");
            }
        }
        
        return sb.toString();
    }
    
    /**
     * The checks run in a fixed order and the first match wins, so a container that is both a
     * property and a port gets the property prefix. A container matching none of them gets the
     * folder prefix.
     */
    private static String getTypePrefix(GuiContainerImpl gc)
    {
        String type = "OPC_TAG_PREFIX_FOLDER";
        if (gc.isProperty())
        {
            type = "OPC_TAG_PREFIX_PROPERTY";
        }
        else if (gc.isPort())
        {
            type = "OPC_TAG_PREFIX_PORT";
        }
        else if (gc.isConnection())
        {
            type = "OPC_TAG_PREFIX_CONNECTION";
        }
        else if (gc.isIpDevice())
        {
            type = "OPC_TAG_PREFIX_DEVICE";
        }
        else if (gc.isLink())
        {
            type = "OPC_TAG_PREFIX_LINK";
        }
        
        return Translator.instance().getTranslation(type, OpcServiceImpl.OPC_TAGNAME_LOCALE);
    }
    
    /**
     * Returns the GuiContainer name, but ensures that an unique identifier is added, if already a GuiContainer is
     * available with the same name.
     * 
     * @param gc
     * @return
     */
    public static String getUniqueName(GuiContainerImpl gc)
    {
        // Starts from the display label and appends _2, _3 and so on until no sibling under the
        // same parent already uses the name as its OPC tag name. Example: label "Switch" with
        // siblings tagged "Switch" and "Switch_2" yields "Switch_3". Siblings with an empty tag
        // name and the container itself are ignored, and a container without a parent keeps its
        // label.
        GuiContainerImpl parent = gc.getParentGuiContainer();
        String displaylabel = gc.getDisplayLabel();
        String name = displaylabel;
        String opcName;
        boolean nameTaken;
        int n = 2;
        if (parent != null)
        {
            // Iterates over a copy of the child list rather than the parent's own list.
            List children = new ArrayList(parent.getChildList());
            for (;;)
            {
                nameTaken = false;
                for (Iterator iter = children.iterator(); iter.hasNext();)
                {
                    GuiContainerImpl childGc = (GuiContainerImpl) iter.next();
                    opcName = childGc.getOpcTagName();
                    if (opcName.length() == 0 || childGc == gc)
                    {
                        continue;
                    }
                    if (opcName.equals(name))
                    {
                        nameTaken = true;
                        break;
                    }
                }
                
                if (!nameTaken)
                {
                    return name;
                }
                name = displaylabel + "_" + n++;
            }
        }
        else
        {
            return name;
        }
    }
    
    // ////////////////////////////////////////////////////////////////////////////////
    // Polling
    // ////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Register a pollable that wil handle the OID-Poll to retrive the value.
     * 
     * @param pathAndOid
     *            OPC snmp string that contains the path and an oid encoded in the last token.
     * @param pollingInterval
     *            Poll interval. Polling: 0=once, >0 polling <0=sync.
     */
    public static OpcSnmpInfo poll(String pathAndOid, long pollingInterval, int requestId)
    {
        // The request descriptor is the last dot-separated segment of pathAndOid. The interval is
        // divided by 1000 into whole seconds and raised to at least 5, so 2500 becomes 2 and then
        // 5. Zero and negative values also become 5 before the branches below adjust them.
        OpcSnmpInfo opcSnmpInfo = OpcSnmp.parseSnmpRequest(pathAndOid, getTagName(pathAndOid));
        int intervalInSec = (int) (pollingInterval / 1000);
        if (intervalInSec < 5)
        {
            int minIntervalInSec = 5;
            intervalInSec = minIntervalInSec;
        }
        
        OpcSnmpPollable pollable = new OpcSnmpPollable(pathAndOid, opcSnmpInfo, intervalInSec);
        
        // A negative interval marks a synchronous request; setPolling(false) also replaces the
        // interval with 1 second.
        if (pollingInterval < 0)
        {
            pollable.setPolling(false);
        }
        
        pollable.setRequestId(requestId);
        // Zero asks for a single poll through pollOnce, while positive and negative intervals are
        // both handed to check.
        if (pollingInterval == 0)
        {
            Poller.getPoller().pollOnce(pollable, false);
        }
        else
        {
            Poller.getPoller().check(pollable);
        }
        
        // The parsed info is returned even when parsing failed; such an info has an invalid data
        // type and a null address.
        return opcSnmpInfo;
    }
    
    static String getOpcTagName(GuiContainerImpl gc)
    {
        // Cleaning the combined prefix and key means a segment never contains a dot or blank, so
        // it cannot split the dotted paths built from it.
        String key = Translator.instance().getTranslation(gc.getOpcTagName(), OpcServiceImpl.OPC_TAGNAME_LOCALE);
        return cleanTagName(getTypePrefix(gc) + key);
    }
    
    public static String getUniquePath(GuiContainerImpl gc)
    {
        // Recursion ends at a null parent, which contributes the OPC root tag, and each level
        // appends "." plus its own segment, giving root.top...gc.
        if (gc == null)
        {
            return IndHiVisionConstants.OPC_ROOT_TAG.getString();
        }
        return getUniquePath(gc.getParentGuiContainer()) + "." + getOpcTagName(gc);
    }
    
    static OpcNodeCreateInfo createOpcNode(GuiContainerImpl gc, String path)
    {
        String nodePath = getUniquePath(gc);
        String tag = getTagName(nodePath);
        OpcNode node;
        OpcTag opcTag = null;
        // A null path gives a folder node named by the container's own last segment. Otherwise the
        // node is a leaf below the container path, typed by the first OPC_TAGS entry whose
        // translated name equals path and which is valid for gc. If none matches, the leaf stays
        // invalid with read access and the tag is null.
        if (path == null)
        {
            node = new OpcNode(OpcDataType.OPC_DATATYPE_NODE, tag, nodePath, OpcAccess.OPC_READ);
        }
        else
        {
            OpcDataType dataType = OpcDataType.OPC_DATATYPE_INVALID;
            OpcAccess access = OpcAccess.OPC_READ;
            
            for (int i = 0; i < OpcServiceImpl.OPC_TAGS.length; i++)
            {
                OpcTag next = OpcServiceImpl.OPC_TAGS[i];
                if (Translator.instance().getTranslation(next.getName(), OpcServiceImpl.OPC_TAGNAME_LOCALE).equals(path)
                        && next.isValid(gc))
                {
                    opcTag = next;
                    dataType = next.getDataType(gc);
                    access = next.getAccess();
                    break;
                }
            }
            String nodeName = nodePath + "." + path;
            node = new OpcNode(dataType, path, nodeName, access);
        }
        return new OpcNodeCreateInfo(node, opcTag);
    }
    
    public static OpcNodeInfo resolveGuiContainer(GuiContainerImpl baseObject, String aLocator)
    {
        StringTokenizer st;
        String root = IndHiVisionConstants.OPC_ROOT_TAG.getString();
        String locator;
        if (!aLocator.startsWith(root))
            return null;
        else
        {
            locator = aLocator.substring(root.length());
        }
        
        // StringTokenizer skips empty tokens, so the dot right after the root does not yield an
        // empty segment.
        st = new StringTokenizer(locator, ".");
        
        String child = null;
        if (!st.hasMoreTokens())
        {
            return null;
        }
        
        // The first token must name the base object
        if (!st.nextToken().equals(getOpcTagName(baseObject)))
        {
            return null;
        }
        
        GuiContainerImpl gc = baseObject;
        GuiContainerImpl tmpGC;
        
        // Each token naming a child descends into it. A token that names no child is accepted only
        // as the last one and becomes the property name; in the middle of the path it makes the
        // result null. Example: root.A.B.Status yields B with child "Status", while root.A.X.B
        // yields null.
        while (st.hasMoreTokens())
        {
            if ((tmpGC = getGuiContainer(gc, child = st.nextToken())) != null)
            {
                gc = tmpGC;
                child = null;
            }
            else if (st.hasMoreTokens())
            {
                return null;
            }
            else
            {
                break;
            }
        }
        // Drawing elements are never resolved, even when every segment matched.
        if (!gc.getDrawingElement())
            return new OpcNodeInfo(gc, child);
        else
            return null;
    }
    
    private static GuiContainerImpl getGuiContainer(GuiContainerImpl parent, String tag)
    {
        // Compares each child's computed tag name and returns the first match, so duplicate
        // segment names resolve to the earliest child.
        List childs = new ArrayList(parent.getChildList());
        
        for (Iterator iter = childs.iterator(); iter.hasNext();)
        {
            GuiContainerImpl gc = (GuiContainerImpl) iter.next();
            if (tag.equals(getOpcTagName(gc)))
            {
                return gc;
            }
        }
        return null;
    }
    
    static Object getValue(GuiContainerImpl gc, String path)
    {
        // Returns the value of the first tag whose translated name equals path and which is valid
        // for gc, or null when none matches.
        for (int i = 0; i < OpcServiceImpl.OPC_TAGS.length; i++)
        {
            OpcTag next = OpcServiceImpl.OPC_TAGS[i];
            if (Translator.instance().getTranslation(next.getName(), OpcServiceImpl.OPC_TAGNAME_LOCALE).equals(path)
                    && next.isValid(gc))
            {
                return next.getValue(gc);
            }
        }
        return null;
    }
    
    static OpcQuality setValue(GuiContainerImpl gc, String path, Object val)
    {
        OpcTag opcTag;
        // Selects the first tag whose translated name equals path and whose access is read-write;
        // validity for gc is not consulted. A match reports good quality after writing, and no
        // match reports a configuration error. An exception from the tag's setValue reaches the
        // caller.
        for (int i = 0; i < OpcServiceImpl.OPC_TAGS.length; i++)
        {
            opcTag = OpcServiceImpl.OPC_TAGS[i];
            if (Translator.instance().getTranslation(opcTag.getName(), OpcServiceImpl.OPC_TAGNAME_LOCALE).equals(path)
                    && opcTag.getAccess() == OpcAccess.OPC_READ_WRITE)
            {
                opcTag.setValue(gc, val);
                return OpcQuality.OPC_GOOD;
            }
        }
        
        return OpcQuality.OPC_CONFIG_ERROR;
    }
    
    // Static
    public static String getTagName(String path)
    {
        // Returns the text after the last dot, so "a.b.c" gives "c"; a path without dots is
        // returned whole, and a trailing dot gives an empty string.
        int lastDot = path.lastIndexOf(".");
        if (lastDot < 0)
            return path;
        return path.substring(lastDot + 1);
    }
    
    public static String getOpcNodeString(OpcNode node)
    {
        return getDataTypeString(node.dataType) + "/" + getAccessString(node.access) + "/" + node.path + "/" + node.name;
    }
    
    public static String getDataTypeString(OpcDataType i)
    {
        return getDataTypeString(i.value());
    }
    
    public static String getDataTypeString(int i)
    {
        switch (i)
        {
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
        }
        return "?";
    }
    
    public static String getAccessString(OpcAccess access)
    {
        switch (access.value())
        {
        case 0:
            return "Read";
        case 1:
            return "Read-Write";
        }
        return "?";
    }
    
    public static OpcNode printNode(OpcNode node)
    {
        // Prints to standard output, not to LOGGER, and returns the node so the call can be used
        // inline.
        System.out.print(node.name);
        System.out.print("/");
        System.out.print(getDataTypeString(node.dataType));
        System.out.print("/");
        System.out.print(getAccessString(node.access));
        System.out.println();
        return node;
    }
    
    public static OpcNode[] printNodeList(OpcNode[] list)
    {
        for (int i = 0; i < list.length; i++)
        {
            OpcNode node = list[i];
            // Only the indent goes through LOGGER at FINE level; the node line itself always
            // reaches standard output via printNode.
            LOGGER.fine("    ");
            printNode(node);
        }
        return list;
    }
    
    /**
     * 
     * @param gc
     * @return the {@link Agent} that handles the messages for the given {@link GuiContainerImpl}
     */
    public static Agent getAgentForGc(GuiContainerImpl gc)
    {
        // Any exception while finding the root device or its agent is printed to standard error
        // and leaves the result null.
        Agent agent = null;
        try
        {
            Device device = gc.getModelContainer().getRootDevice();
            agent = gc.getProject().getAgentList().getAgentForDevice(device);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return agent;
    }
    
    /**
     * 
     * @param ipAddr
     *            the ip address of the {@link Device}
     * @param port
     *            the port of the {@link Device}
     * @return the {@link Agent} that handles the messages for the given {@link Device}
     */
    public static Agent getAgentForIpAndPort(String ipAddr, int port)
    {
        Device device = HiVisionModel.instance().getDeviceWithIpAddr(ipAddr, port);
        Agent agent = HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(device);
        return agent;
    }
    
    static class OpcNodeCreateInfo
    {
        final OpcNode opcNode;
        
        /**
         * The matched tag, or null for folder nodes and for leaves that no tag matched.
         */
        final OpcTag opcTag;
        
        OpcNodeCreateInfo(OpcNode opcNode, OpcTag opcTag)
        {
            super();
            this.opcNode = opcNode;
            this.opcTag = opcTag;
        }
    }
    
    static class OpcNodeInfo
    {
        final GuiContainerImpl gc;
        
        /**
         * The trailing segment that named no child, or null when the path ends at a container.
         */
        final String child;
        
        OpcNodeInfo(GuiContainerImpl gc, String child)
        {
            super();
            this.gc = gc;
            this.child = child;
        }
    }
}
