/*
 * Defines the OPC tags that are served for model containers, each as a nested subclass of OpcTag.
 * Each subclass passes a tag name, an access mode, a fourth string key and usually a data type to
 * the superclass constructor, and overrides getValue to read from a GuiContainerImpl. Every
 * getValue casts its argument to GuiContainerImpl, so callers must pass model containers. Tags
 * that apply only to some containers override isValid, for properties, connections or IP devices.
 * OpcTagValue picks its data type per property, the two read-write tags override setValue, and the
 * utilisation tags share one base that reads port load properties across a connection.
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
import java.util.List;
import java.util.Set;

/**
 * This class contains the OPC tags that the OPC server supports.
 */
public abstract class OpcTags {

    /**
     * Gets the label of a GuiContainer, e.g. a Port, Device.
     */
    public static class OpcTagLabel extends OpcTag {

        public OpcTagLabel() {
            super("OPC_TAG_LABEL", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "GuiContainer.label");
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // The display label is passed through the translator with OPC_TAGVALUE_LOCALE, the
            // locale the other string tags also use for their values.
            return Translator.instance().getTranslation(gc.getDisplayLabel(), OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }
    }

    /**
     * Gets the status of a device or port as an integer.
     */
    public static class OpcTagStatus extends OpcTag {

        public OpcTagStatus() {
            super("OPC_TAG_STATUS", OpcDataType.OPC_DATATYPE_INTEGER, OpcAccess.OPC_READ, "ModelStatus.status");
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // Returns the raw status integer; OpcTagStatusString maps the same status to a
            // translated label instead.
            return gc.getStatus();
        }
    }

    /**
     * Gets the status of a category of a device or port as an integer.
     */
    public static class OpcTagCategoryStatus extends OpcTag {
        /**
         * Category index into PropertyTypeConstants.CATEGORY_LABEL, fixed at construction;
         * getValue reads the status of this one category only.
         */
        private final int category;

        public OpcTagCategoryStatus(int category) {
            // The tag name embeds the category label and the status tag name as placeholders, so
            // with category label X the name is ${X}${OPC_TAG_STATUS}; a category outside the
            // array bounds throws ArrayIndexOutOfBoundsException here.
            super("${" + PropertyTypeConstants.CATEGORY_LABEL[category] + "}${OPC_TAG_STATUS}",
                    OpcDataType.OPC_DATATYPE_INTEGER, OpcAccess.OPC_READ, "ModelStatus.status");
            this.category = category;
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            return gc.getCategoryStatus(category);
        }
    }

    /**
     * true -> status has change since last acknowledge, false -> no status change since last acknowledge (acknowledged or never changed).
     * Writing this tag acknowledges a status change.
     */
    public static class OpcTagStatusChanged extends OpcTag {

        public OpcTagStatusChanged() {
            super("OPC_TAG_STATUSCHANGED", OpcDataType.OPC_DATATYPE_BOOLEAN, OpcAccess.OPC_READ_WRITE, "ModelStatus.statusChanged");
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // A link is followed to the end of its link chain, so the changed flag is read from
            // that final container and not from the link itself.
            if(gc.isLink()) {
                gc = gc.getFinalLinkedGuiContainer();
            }
            return gc.getModelStatus().isStatusChanged();
        }

        @Override
        public void setValue(Object object, Object value) {
            // Any written value triggers an acknowledge
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // The acknowledge is recorded with the EVENT_OPC_SERVICE text translated in
            // OPC_TAGNAME_LOCALE, not in the value locale the read tags use.
            final String translation = Translator.instance().getTranslation("EVENT_OPC_SERVICE", OpcServiceImpl.OPC_TAGNAME_LOCALE);
            gc.acknowledgeStatusChange(translation);
        }
    }

    /**
     * Gets the reason why the current status was set.
     */
    public static class OpcTagStatusReason extends OpcTag {

        public OpcTagStatusReason() {
            super("OPC_TAG_STATUSREASON", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "GuiContainer.statusReason");
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // The reason text goes through the translator in the value locale before it is
            // returned.
            return Translator.instance().getTranslation(gc.getStatusReason(), OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }
    }

    /**
     * Gets the translated status label of a device or port.
     */
    public static class OpcTagStatusString extends OpcTag {

        public OpcTagStatusString() {
            super("OPC_TAG_STATUSSTRING", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "ModelStatus.status");
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // Two steps: ModelStatusUtils maps the status integer to a label, and that label is
            // then translated in the value locale.
            String statusLabel = ModelStatusUtils.getStatusLabel(gc.getStatus());
            return Translator.instance().getTranslation(statusLabel, OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }
    }

    /**
     * Gets the property value, e.g. a port attribute value.
     */
    public static class OpcTagValue extends OpcTag {

        public OpcTagValue() {
            // No data type is passed here because it depends on the property; getDataType supplies
            // it for each container.
            super("OPC_TAG_VALUE", OpcAccess.OPC_READ_WRITE, "ModelContainer.value");
        }

        @Override
        public OpcDataType getDataType(final Object object) {
            final GuiContainerImpl gc = (GuiContainerImpl) object;
            // Only properties have a type, so any other container reports OPC_DATATYPE_INVALID.
            // Property type code 5 is served as integer, 6 as float, and every other code as
            // string.
            if (gc.isProperty()) {
                switch (gc.getPropertyTypeObject().getType()) {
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

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // Uses the same type-code switch as getDataType, so the Java type returned matches the
            // declared OPC type: Integer for 5, Double for 6, and otherwise the translated value
            // label. Unlike getDataType it does not check isProperty first; isValid accepts only
            // properties.
            switch (gc.getPropertyTypeObject().getType()) {
                case 5:
                    return new Integer(gc.getModelContainer().getIntValue());
                case 6:
                    return new Double(gc.getModelContainer().getDoubleValue());
                default:
                    return Translator.instance().getTranslation(gc.getValueLabel(), OpcServiceImpl.OPC_TAGVALUE_LOCALE);
            }
        }

        @Override
        public boolean isValid(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            return gc.isProperty();
        }

        @Override
        public void setValue(Object object, Object value) {
            GuiContainerImpl guiContainer = (GuiContainerImpl) object;
            Project project = guiContainer.getProject();
            // The project addresses the property by a numeric id, looked up from the container.
            int idProperty = project.getId(guiContainer);
            // it is possible to register an tag, which is not writable, e.g. port type -> you can read but not write
            if (project.getIsWritable(idProperty)) {
                // The value is written in its toString form whatever its OPC type, so it must be
                // non-null whenever the property is writable. reloadValue is then called for the
                // same id.
                project.setValue(idProperty, value.toString());
                project.reloadValue(idProperty);
            }
        }
    }

    /**
     * Gets the translated connection state of a connection.
     */
    public static class OpcTagConnectionState extends OpcTag {

        public OpcTagConnectionState() {
            super("OPC_TAG_CONNECTIONSTATE", OpcDataType.OPC_DATATYPE_STRING, OpcAccess.OPC_READ, "GuiContainer.connectionState");
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // ConnectionStateUtilities turns the connection state into a string, which is then
            // translated in the value locale.
            String connectionStateString = ConnectionStateUtilities.getConnectionStateString(gc.getConnectionState());
            return Translator.instance().getTranslation(connectionStateString, OpcServiceImpl.OPC_TAGVALUE_LOCALE);
        }

        @Override
        public boolean isValid(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            return gc.isConnection();
        }
    }

    /**
     * true if the device is operational, false otherwise. Read only.
     */
    public static class OpcTagManaged extends OpcTag {

        public OpcTagManaged() {
            super("OPC_TAG_OPERATIONAL", OpcDataType.OPC_DATATYPE_BOOLEAN, OpcAccess.OPC_READ, "Device.OperState");
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            // True only when the operational state equals Operational; every other state reads as
            // false.
            return gc.getOperState() == Device.OperationalState.Operational;
        }

        @Override
        public boolean isValid(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            return gc.isIpDevice();
        }
    }

    /**
     * Gets the utilisation of a connection in one direction.
     * The in-load of the receiving port is read first; if that fails, the out-load
     * of the sending port is used. Returns -1 if neither is available.
     */
    public abstract static class OpcTagUtilisationBase extends OpcTag {
        /**
         * Selects which connection child is the receiving port and which the sending port: 0 for A
         * to B, 1 for B to A.
         */
        private int index;

        public OpcTagUtilisationBase(String name, int index) {
            super(name, OpcDataType.OPC_DATATYPE_FLOAT, OpcAccess.OPC_READ, "ModelContainer.value");
            this.index = index;
        }

        @Override
        public Object getValue(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            List connectionChildren = gc.getConnectionChildList();
            try {
                // With index 0 the in-load is read from connection child 1 and the fallback
                // out-load from child 0; with index 1 it is child 0, then child 1. Any exception,
                // such as a missing child or a missing property, moves on to the fallback.
                GuiContainerImpl portGuiContainerImpl = (GuiContainerImpl) connectionChildren.get(1 - index); // InIndex
                ModelContainer portModelContainer = portGuiContainerImpl.getModelContainer();
                ModelContainer utilisationModelContainer = portModelContainer.getProperty("PortInLoad");
                return new Double(utilisationModelContainer.getDoubleValue());
            } catch (Exception e) {
                try {
                    // from the other side, use the outIndex
                    GuiContainerImpl portGuiContainerImpl = (GuiContainerImpl) connectionChildren.get(index); // OutIndex
                    ModelContainer portModelContainer = portGuiContainerImpl.getModelContainer();
                    ModelContainer utilisationModelContainer = portModelContainer.getProperty("PortOutLoad");
                    return new Double(utilisationModelContainer.getDoubleValue());
                } catch (Exception ex) {
                    // Both reads failed, so -1.0 is returned in place of a utilisation.
                    return new Double(-1.0);
                }
            }
        }

        @Override
        public boolean isValid(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;
            return gc.isConnection();
        }

        @Override
        public List getPossibleBaseObjects(Object object) {
            GuiContainerImpl gc = (GuiContainerImpl) object;

            // Starts from the parent of the given container. If that parent is a port, the code
            // walks the port's link set to each link's parent and collects those parents that are
            // connections.
            List matchingDescriptions = new ArrayList();
            try {
                GuiContainerImpl childParentGuiContainerImpl = gc.getParentGuiContainer();
                if (childParentGuiContainerImpl.isPort()) {
                    Set listConnectionParents = childParentGuiContainerImpl.getGuiContainerLinkList();
                    if (listConnectionParents != null) {
                        final List linkList = new ArrayList(listConnectionParents);
                        for (Object guiContainerLink : linkList) {
                            GuiContainerImpl parent = ((GuiContainerImpl) guiContainerLink).getParentGuiContainer();
                            if (parent != null) {
                                if (parent.isConnection()) {
                                    matchingDescriptions.add(parent);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a null parent, is printed, and the connections collected
                // so far are still returned.
                e.printStackTrace();
            }

            return matchingDescriptions;
        }

        @Override
        public boolean isPossiblePropertyChangeSource(final Object base) {
            final GuiContainerImpl gc = (GuiContainerImpl) base;
            final PropertyType propertyTypeObject = gc.getPropertyTypeObject();
            // A container with no property type is never a change source.
            if (propertyTypeObject == null) {
                return false;
            }

            final String propertyName = propertyTypeObject.getName();
            // Only the two load properties that getValue reads count as change sources.
            return propertyName.equals("PortInLoad") || propertyName.equals("PortOutLoad");
        }
    }

    /**
     * Gets the utilisation from device/port A to B.
     */
    public static class OpcTagUtilisationAB extends OpcTagUtilisationBase {

        public OpcTagUtilisationAB() {
            // Index 0 reads the in-load from child 1, with the out-load from child 0 as fallback.
            super("OPC_TAG_UTILISATION_AB", 0);
        }
    }

    /**
     * Gets the utilisation from device/port B to A
     */
    public static class OpcTagUtilisationBA extends OpcTagUtilisationBase {

        public OpcTagUtilisationBA() {
            // Index 1 reads the in-load from child 0, with the out-load from child 1 as fallback.
            super("OPC_TAG_UTILISATION_BA", 1);
        }
    }
}
