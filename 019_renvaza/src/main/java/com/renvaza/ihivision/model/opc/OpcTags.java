/*
 * Defines the concrete OPC tags that expose a GuiContainerImpl's label, status, value, connection
 * state, operational state and link utilisation. Each subclass fixes its tag name, data type,
 * access mode and the property-change name it listens on, and casts the base object to
 * GuiContainerImpl when reading. Text values pass through the Translator with the tag-value
 * locale. isValid narrows which containers a tag applies to. The utilisation tags also map
 * property changes on port load properties to the connections that use that port.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.ConnectionStateUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.PropertyTypeConstants;
import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*****************\
| OPC TAGS        |
\*****************/

/**
 * DAO for OpcTags of Model Objects
 */

public abstract class OpcTags {

    /**
     * the label of iHiVision 
     */
    public static class OpcTagLabel extends OpcTag {    
        public OpcTagLabel() {
            super("OPC_TAG_LABEL", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "GuiContainer.label");        
        }
        public Object getValue(Object gc) {
            return Translator.instance().getTranslation(((GuiContainerImpl)gc).getDisplayLabel(), OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }
    }
    
    /**
     * the status of iHiVision
     */
    public static class OpcTagStatus extends OpcTag {
        public OpcTagStatus() {
            super("OPC_TAG_STATUS", OpcDataType.OPC_DATATYPE_INTEGER, OpcAccess.OPC_READ, "ModelStatus.status");            
        }
        public Object getValue(Object gc) {
            return ((GuiContainerImpl)gc).getStatus();
        }
    }

    /**
     * category status of iHiVision
     */
    public static class OpcTagCategoryStatus extends OpcTag {
        private final int category;
        public OpcTagCategoryStatus(int category) {
            // The tag name joins the category's label and the status tag name as two ${...}
            // placeholders. category must be a valid index into CATEGORY_LABEL, or construction
            // throws.
            super("${"+PropertyTypeConstants.CATEGORY_LABEL[category]+"}${OPC_TAG_STATUS}", OpcDataType.OPC_DATATYPE_INTEGER, OpcAccess.OPC_READ, "ModelStatus.status");            
            this.category = category;
        }
        public Object getValue(Object gc) {
            return ((GuiContainerImpl)gc).getCategoryStatus(category);
        }
    }
    
    /**
     * statusChanged flag of iHiVision 
     */
    public static class OpcTagStatusChanged extends OpcTag {
        public OpcTagStatusChanged() {
            super("OPC_TAG_STATUSCHANGED", OpcDataType.OPC_DATATYPE_BOOLEAN, OpcAccess.OPC_READ_WRITE, "ModelStatus.statusChanged");            
        }
        public Object getValue(Object gc) {
            GuiContainerImpl gco = ((GuiContainerImpl)gc);
            // For a link, the flag is read from the final linked container, so the tag shows the
            // status of the container the link leads to.
            if (gco.isLink()) {
                gco = gco.getFinalLinkedGuiContainer();
            }
            return gco.getModelStatus().isStatusChanged();
        }
        /**
         * The written value is ignored: any write acknowledges the status change, passing the
         * translated EVENT_OPC_SERVICE text.
         */
        public void setValue(Object gc, Object value) {
            ((GuiContainerImpl)gc).acknowledgeStatusChange(Translator.instance().getTranslation("EVENT_OPC_SERVICE", OpcServiceImpl.OPC_TAGNAME_LOCALE));
        }
    }

    /**
     * status reason of iHiVision 
     */
    public static class OpcTagStatusReason extends OpcTag {
        public OpcTagStatusReason() {
            super("OPC_TAG_STATUSREASON", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "GuiContainer.statusReason");            
        }
        public Object getValue(Object gc) {
            return Translator.instance().getTranslation(((GuiContainerImpl)gc).getStatusReason(), OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }
    }

    /**
     * status of iHiVision as translated label
     */
    public static class OpcTagStatusString extends OpcTag {
        public OpcTagStatusString() {
            super("OPC_TAG_STATUSSTRING", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "ModelStatus.status");            
        }
        public Object getValue(Object gc) {
            String s = ModelStatusUtils.getStatusLabel(((GuiContainerImpl)gc).getStatus());
            return Translator.instance().getTranslation(s, OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }
    }

    
    /**
     * value of a property; the data type depends on the property type
     */
    public static class OpcTagValue extends OpcTag {
        public OpcTagValue() {
            super("OPC_TAG_VALUE", OpcAccess.OPC_READ_WRITE, "ModelContainer.value");
        }
        /**
         * Type code 5 maps to integer and 6 to float, and every other property type is read as a
         * string. Containers that are not properties report an invalid data type.
         */
        public OpcDataType getDataType(Object baseObject) {
            GuiContainerImpl gc = (GuiContainerImpl)baseObject;
            if (gc.isProperty()) {
                PropertyType pt = gc.getPropertyTypeObject();
                switch(pt.getType()) {
                    case 5:
                        return OpcDataType.OPC_DATATYPE_INTEGER;
                    case 6:
                        return OpcDataType.OPC_DATATYPE_FLOAT;
                    default:
                        return OpcDataType.OPC_DATATYPE_STRING;
                }
            }
            return OpcDataType.OPC_DATATYPE_INVALID;
        }
        /**
         * Assumes a property container with a property type object, as isValid requires. For
         * example, type 5 returns the model container's int value boxed as an Integer and type 6 a
         * Double; anything else returns the translated value label.
         */
        public Object getValue(Object baseObject) {
            GuiContainerImpl gc = (GuiContainerImpl)baseObject;
            PropertyType pt = gc.getPropertyTypeObject();
            switch(pt.getType()) {
                case 5:
                    return new Integer(gc.getModelContainer().getIntValue());
                case 6:
                    return new Double(gc.getModelContainer().getDoubleValue());
                default:
                    return Translator.instance().getTranslation(gc.getValueLabel(), OpcServiceImpl.OPC_TAGVALUE_LOCALE);
                    
            }
        }
        public boolean isValid(Object gc) {
            return ((GuiContainerImpl)gc).isProperty();
        }
        /**
         * Writes only when the project marks this container's id as writable. The value is stored
         * in its toString form and then reloaded. Writes to non-writable ids are dropped without
         * error.
         */
        public void setValue(Object gc, Object value) {
            Project project = ((GuiContainerImpl)gc).getProject();
            int gcId = project.getId((GuiContainerImpl)gc);
            if (project.getIsWritable(gcId)) {
                project.setValue(gcId, value.toString());
                project.reloadValue(gcId);
            }
        }
    } 
    
    /**
     * the connection status of iHiVision 
     */
    public static class OpcTagConnectionState extends OpcTag {
        public OpcTagConnectionState() {
            super("OPC_TAG_CONNECTIONSTATE", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "GuiContainer.connectionState");            
        }
        public Object getValue(Object baseObject) {
            GuiContainerImpl gc = (GuiContainerImpl)baseObject;
            String s = ConnectionStateUtilities.getConnectionStateString(gc.getConnectionState());
            return Translator.instance().getTranslation(s, OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }
        public boolean isValid(Object gc) {
            // Only connection containers carry this tag.
            return ((GuiContainerImpl)gc).isConnection();
        }
    }

    /**
     * operational status of iHiVision
     */
    public static class OpcTagManaged extends OpcTag {
        public OpcTagManaged() {
            super("OPC_TAG_OPERATIONAL", OpcDataType.OPC_DATATYPE_BOOLEAN, OpcAccess.OPC_READ, "Device.OperState");            
        }
        public Object getValue(Object baseObject) {
            // True only for the Operational state; any other state reads as false.
            return (((GuiContainerImpl)baseObject).getOperState() == Device.OperationalState.Operational);
        }
        public boolean isValid(Object gc) {
            // Only IP devices carry this tag.
            return ((GuiContainerImpl)gc).isIpDevice();
        }
    }
    
    /**
     * Base for the two directional utilisation tags on a connection. index, 0 or 1, picks which
     * end's out-load is the fallback, while the opposite end's in-load is tried first.
     */
    public static abstract class OpcTagUtilisationBase extends OpcTag{
        private int index;
        public OpcTagUtilisationBase(String name, int index) {
            super(name, OpcDataType.OPC_DATATYPE_FLOAT, OpcAccess.OPC_READ, "ModelContainer.value");
            this.index = index;
        }
        /**
         * Example with index 0: it reads PortInLoad of end 1, and if that throws for any reason,
         * such as a missing end or property, it reads PortOutLoad of end 0.
         */
        public Object getValue(Object baseObject) {
            GuiContainerImpl gc = (GuiContainerImpl)baseObject;
            List ends = gc.getConnectionChildList();
            // prefer the in-load of the opposite end, fall back to the out-load of this end
            try {
                GuiContainerImpl end = (GuiContainerImpl)ends.get(1 - index);
                ModelContainer mc = end.getModelContainer();
                ModelContainer outLoad = mc.getProperty("PortInLoad");
                return new Double(outLoad.getDoubleValue());
            }
            catch (Exception e) {
                try {
                    GuiContainerImpl end = (GuiContainerImpl)ends.get(index);
                    ModelContainer mc = end.getModelContainer();
                    ModelContainer outLoad = mc.getProperty("PortOutLoad");
                    return new Double(outLoad.getDoubleValue());
                }
                catch (Exception e2) {
                    // -1 means that neither load could be read.
                    return new Double(-1);
                }
            }
        }
        public boolean isValid(Object gc) {
            return ((GuiContainerImpl)gc).isConnection();
        }
        
        /**
         * Maps a property change on a port's child to each connection attached to that port. The
         * sender's parent must be a port, and each link in that port's link set adds its parent
         * when that parent is a connection. The set is copied to a list before iteration. Any
         * exception is printed and the connections collected so far are returned, so the result
         * may be empty.
         */
        public List getPossibleBaseObjects(Object propertyChangeSender) {
            GuiContainerImpl gc = (GuiContainerImpl)propertyChangeSender;
            List l = new ArrayList();
            try {
                GuiContainerImpl port = gc.getParentGuiContainer();
                if (port.isPort()) { 
                    Set linkSet = port.getGuiContainerLinkList();
                    if (linkSet != null) {
                        List links = new ArrayList(linkSet);
                        Iterator it = links.iterator();
                        while(it.hasNext()) {
                            GuiContainerImpl link = (GuiContainerImpl)it.next();
                            GuiContainerImpl connection = link.getParentGuiContainer();
                            if (connection != null && connection.isConnection()) l.add(connection);
                        }
                    }   
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return l;
        }

        /**
         * Only PortInLoad and PortOutLoad properties count as change sources, and containers
         * without a property type are rejected.
         */
        public boolean isPossiblePropertyChangeSource(Object gc) {
            PropertyType pt = ((GuiContainerImpl)gc).getPropertyTypeObject();
            if (pt == null) return false;
            String ptName = pt.getName();
            boolean isLoad = ptName.equals("PortInLoad") || ptName.equals("PortOutLoad");
            return isLoad;
        }
        
    }

    public static class OpcTagUtilisationAB extends OpcTagUtilisationBase {
        public OpcTagUtilisationAB() {
            // Index 0 uses end 1's in-load, falling back to end 0's out-load.
            super("OPC_TAG_UTILISATION_AB", 0);
        }
    }

    public static class OpcTagUtilisationBA extends OpcTagUtilisationBase {
        public OpcTagUtilisationBA() {
            // Index 1 mirrors this, using end 0's in-load and falling back to end 1's out-load.
            super("OPC_TAG_UTILISATION_BA", 1);
        }
    }

}
