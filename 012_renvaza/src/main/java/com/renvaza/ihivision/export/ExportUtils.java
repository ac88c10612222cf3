/*
 * Static helpers that decide whether a GUI container or a property-change event qualifies for
 * export, capture the container's state into a PropertyExportInfo, and turn an ExportableData into
 * a point for either the InfluxDB 1.x client (org.influxdb Point) or the 2.x client (com.influxdb
 * Point). The usual path is isValidGuiContainerForExport as a filter, then buildExportInfo, then
 * buildExportableData to attach a millisecond timestamp, then one of the two point builders. Only
 * property type codes 4 to 7 are accepted: the filter returns false for others, while
 * buildExportInfo and the point builders throw.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.PropertyType;
import com.influxdb.client.domain.WritePrecision;

import java.beans.PropertyChangeEvent;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.influxdb.dto.Point;

public class ExportUtils {

    /**
     * Measurement name used for IP devices in place of the property type name.
     */
    static final String DEVICE_STATUS = "DeviceStatus";
    /**
     * Together with VALUE_CHANGE, the only property names that isValidPropertyChangeEventForExport
     * lets through.
     */
    static final String STATUS_CHANGE = "ModelStatus.status";
    static final String VALUE_CHANGE = "ModelContainer.value";

    private static final Logger LOGGER = LogHelper.getMyLogger(ExportUtils.class);
    static final Translator TRANSLATOR = Translator.instance();
    /**
     * Fixed English locale, so translated status labels in exported data do not depend on the
     * user's locale.
     */
    private static final Locale DEFAULT_LOCALE = new Locale("en");

    private ExportUtils() {
    }

    /**
     * An event with a null new value is rejected through the NullPointerException thrown by
     * toString, before the property name is checked.
     */
    static boolean isValidPropertyChangeEventForExport(PropertyChangeEvent evt) {
        try {
            evt.getNewValue().toString();
        } catch (NullPointerException e) {
            return false;
        }
        String propertyName = evt.getPropertyName();

        return STATUS_CHANGE.equals(propertyName) || VALUE_CHANGE.equals(propertyName);
    }

    /**
     * Returns true only if every check passes, ending with the current value being allowed by its
     * property type; any exception thrown along the way is logged and counted as not exportable.
     */
    static boolean isValidGuiContainerForExport(GuiContainerImpl gc, GuiContainerImpl undoMap) {
        try {
            if (!gc.isExporting()) {
                return false;
            }
            if (gc.hasParent(undoMap)) {
                return false;
            }
            if (gc.getProject().hasParentAConnectionInUndoMap(gc)) {
                return false;
            }
            ModelStatus ms = gc.getModelStatus();
            if (ms == null) {
                return false;
            }
            ModelContainer mc = gc.getModelContainer();
            if (mc == null) {
                return false;
            }
            Device device = mc.getRootDevice();
            if (device == null) {
                return false;
            }
            if (device.isDeleted()) {
                return false;
            }
            if (!device.isLicensed()) {
                return false;
            }
            PropertyType propertyType = mc.getPropertyType();
            if (propertyType == null) {
                return false;
            }
            final int type = propertyType.getType();
            // For example, type 3 or 8 is rejected, which keeps the input within the codes
            // buildExportInfo and the point builders can handle.
            if (type < 4 || type > 7) {
                return false;
            }
            String propertyValue = mc.getValue();
            if (propertyType.isAllowedValue(propertyValue)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception thrown while evaluating gc: " + gc, e);
            return false;
        }
    }

    static ExportableData buildExportableData(ExportInfo exportInfo, long timestamp) {
        return new ExportableData(exportInfo, timestamp);
    }

    /**
     * For a PropertyExportInfo the measurement is the property name; for any other ExportInfo it
     * is getName(). The time is set in milliseconds.
     */
    static Point buildInfluxDb1XData(ExportableData exportableData) {

        Objects.requireNonNull(exportableData, "ExportableData instance must not be null");
        Objects.requireNonNull(exportableData.getExportInfo(), "ExportInfo instance must not be null");
        Objects.requireNonNull(exportableData.getExportInfo().getName(), "name for ExportInfo instance must not be null");

        Point.Builder builder;
        if (exportableData.getExportInfo() instanceof PropertyExportInfo) {

            PropertyExportInfo propExportInfo = (PropertyExportInfo) exportableData.getExportInfo();
            builder = Point.measurement(propExportInfo.getPropertyName()).time(exportableData.getTimestamp(), TimeUnit.MILLISECONDS);

            // Field layout per type code: 4 writes the numeric index and, if present, the string;
            // 5 and 6 write only the number; 7 always writes both.
            switch (propExportInfo.getPropertyType()) {
                case 4:
                    builder.addField("value", propExportInfo.getNumValue());
                    if (propExportInfo.getValue() != null) {
                        builder.addField("valueStr", propExportInfo.getValue());
                    }
                    break;
                case 5:
                case 6:
                    builder.addField("value", propExportInfo.getNumValue());
                    break;
                case 7:
                    builder.addField("value", propExportInfo.getNumValue());
                    builder.addField("valueStr", propExportInfo.getValue());
                    break;
                default:
                    throw new IllegalArgumentException("property type not supported for export: " + propExportInfo.getPropertyType());
            }
            // The Status tag is the English-translated status label, whereas the 2.x builder uses
            // the raw status toString.
            builder.tag("Status", TRANSLATOR.getTranslation(ModelStatusUtils.getStatusLabel(propExportInfo.getStatus()), DEFAULT_LOCALE));
            // Each path entry is a [key, value] pair from getPathInfo and becomes one tag.
            propExportInfo.getPath().forEach(pathElement -> builder.tag(pathElement[0], pathElement[1]));
        } else {
            // Non-property data has no tags, and each field is added only when its value is
            // non-null.
            builder = Point.measurement(exportableData.getExportInfo().getName()).time(exportableData.getTimestamp(), TimeUnit.MILLISECONDS);
            if (exportableData.getExportInfo().getNumValue() != null) {
                builder.addField("value", exportableData.getExportInfo().getNumValue());
            }
            if (exportableData.getExportInfo().getValue() != null) {
                builder.addField("valueStr", exportableData.getExportInfo().getValue());
            }
        }

        return builder.build();
    }

    /**
     * Mirrors buildInfluxDb1XData for the 2.x client, with the same field rules; the timestamp is
     * turned into an Instant and written at WritePrecision.MS.
     */
    static com.influxdb.client.write.Point buildInfluxDb2XData(ExportableData exportableData) {

        Objects.requireNonNull(exportableData, "ExportableData instance must not be null");
        Objects.requireNonNull(exportableData.getExportInfo(), "ExportInfo instance must not be null");
        Objects.requireNonNull(exportableData.getExportInfo().getName(), "name for ExportInfo instance must not be null");

        com.influxdb.client.write.Point point;
        if (exportableData.getExportInfo() instanceof PropertyExportInfo) {
            PropertyExportInfo propExportInfo = (PropertyExportInfo) exportableData.getExportInfo();

            point = com.influxdb.client.write.Point.measurement(propExportInfo.getPropertyName())
                    .time(Instant.ofEpochMilli(exportableData.getTimestamp()), WritePrecision.MS);
            switch (propExportInfo.getPropertyType()) {
                case 4:
                    point.addField("value", propExportInfo.getNumValue());
                    if (propExportInfo.getValue() != null) {
                        point.addField("valueStr", propExportInfo.getValue());
                    }
                    break;
                case 5:
                case 6:
                    point.addField("value", propExportInfo.getNumValue());
                    break;
                case 7:
                    point.addField("value", propExportInfo.getNumValue());
                    point.addField("valueStr", propExportInfo.getValue());
                    break;
                default:
                    throw new IllegalArgumentException("property type not supported for export: " + propExportInfo.getPropertyType());
            }
            // Unlike the 1.x builder, the tag holds status.toString(), so the same data gets
            // different Status tag values on the two server versions.
            point.addTag("Status", propExportInfo.getStatus().toString());
            propExportInfo.getPath().forEach(pathElement -> point.addTag(pathElement[0], pathElement[1]));
        } else {
            point = com.influxdb.client.write.Point.measurement(exportableData.getExportInfo().getName())
                    .time(Instant.ofEpochMilli(exportableData.getTimestamp()), WritePrecision.MS);
            if (exportableData.getExportInfo().getNumValue() != null) {
                point.addField("value", exportableData.getExportInfo().getNumValue());
            }
            if (exportableData.getExportInfo().getValue() != null) {
                point.addField("valueStr", exportableData.getExportInfo().getValue());
            }
        }

        return point;
    }

    /**
     * Dereferences the model container, its property type and the model status without null
     * checks, so it relies on the gc having passed isValidGuiContainerForExport.
     */
    static PropertyExportInfo buildExportInfo(GuiContainerImpl gc) {
        PropertyExportInfo result = new PropertyExportInfo(buildPropertNameForGuiContainer(gc));
        result.setPropertyType(gc.getModelContainer().getPropertyType().getType());
        result.setPath(getPathInfo(gc));
        result.setStatus(gc.getModelStatus().getStatus());
        String strVal = gc.getModelContainer().getValue();
        switch (result.getPropertyType()) {
            case 5: {
                // Integer.valueOf throws NumberFormatException for text such as "3.5", and that
                // exception propagates to the caller.
                result.setNumValue(Integer.valueOf(strVal));
                break;
            }
            case 6: {
                result.setNumValue(Float.valueOf(strVal));
                break;
            }
            case 4: {
                PropertyType propertyType = gc.getModelContainer().getPropertyType();
                // Stores both the enum index of the text, as the number, and the raw text.
                result.setNumValue(propertyType.getEnumTypeIndex(strVal));
                result.setValue(strVal);
                break;
            }
            case 7: {
                // Stores the numeric status code together with its English-translated label.
                result.setNumValue(gc.getModelStatus().getStatus());
                result.setValue(TRANSLATOR.getTranslation(ModelStatusUtils.getStatusLabel(gc.getModelStatus().getStatus()), DEFAULT_LOCALE));
                break;
            }
            default: {
                throw new RuntimeException("Invalid Property type " + result.getPropertyType() + " for " + gc);
            }
        }
        return result;
    }

    /**
     * IP devices are exported under DEVICE_STATUS; any other container uses its property type
     * name.
     */
    private static String buildPropertNameForGuiContainer(GuiContainerImpl gc) {
        if (gc.isIpDevice()) {
            return DEVICE_STATUS;
        }
        return gc.getModelContainer().getPropertyTypeName();
    }

    /**
     * Walks getPathToRoot in the order it returns elements. Each element before the first IP
     * device adds a [property type name, instance or ""] tag pair, and the IP device adds
     * ["Device", its OPC tag name]. Elements after it are joined into one "Location" tag. Throws
     * if the gc is neither an IP device nor inside one.
     */
    private static List<String[]> getPathInfo(GuiContainerImpl gc) {
        if (gc.isInIpDevice() || gc.isIpDevice()) {
            List<String[]> result = new ArrayList<>();
            boolean internal = true;
            List<String> externalPath = new ArrayList<>();
            for (GuiContainerImpl pathElement : gc.getPathToRoot()) {
                if (internal) {
                    if (pathElement.isIpDevice()) {
                        result.add(new String[]{"Device", pathElement.getOpcTagName()});
                        internal = false;
                    } else {
                        ModelContainer mc = pathElement.getModelContainer();
                        result.add(new String[]{mc.getPropertyTypeName(), mc.getInstance() != null ? mc.getInstance() : ""});
                    }
                } else {
                    externalPath.add(pathElement.getOpcTagName());
                }
            }
            StringBuilder externalPathBuilder = new StringBuilder();
            // The collected names are reversed and joined with "/". For example, collected [b, a]
            // becomes "a/b/", which is trimmed to "a/b" below.
            Collections.reverse(externalPath);
            externalPath.forEach(pathItem -> externalPathBuilder.append(pathItem).append("/"));
            String location = externalPathBuilder.toString();
            // drop the trailing separator
            String trimmedLocation = location.isEmpty() ? location : location.substring(0, location.length() - 1);
            // Translated with Translator's own default locale, not DEFAULT_LOCALE.
            result.add(new String[]{"Location", Translator.instance().getTranslation(trimmedLocation)});
            // For containers below a device, the pair contributed by the first element visited is
            // removed.
            if (!gc.isIpDevice()) {
                result.remove(0);
            }
            return result;
        } else
            throw new IllegalArgumentException("invalid gc provided; it must ber a device or one under device");
    }
}
