package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.PropertyType;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.influxdb.dto.Point;

/**
 * Utilities for export to influx db data handling.
 */
@SuppressWarnings("squid:CommentedOutCodeLine")
public class ExportUtils {

    /**
     * The influxdb measurement name used for ip devices.
     */
    static final String DEVICE_STATUS = "DeviceStatus";

    /**
     * Property name associated with status changes from {@link GuiContainerImpl}.
     */
    static final String STATUS_CHANGE = "ModelStatus.status";
    /**
     * Property name associated with value changes from {@link GuiContainerImpl}.
     */
    static final String VALUE_CHANGE = "ModelContainer.value";

    /**
     * The logger instance for the class.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(ExportUtils.class);
    /**
     * Instance of {@link Translator}.
     */
    static final Translator TRANSLATOR = Translator.instance();
    /**
     * Default locale to be used for label translation.
     */
    private static final Locale DEFAULT_LOCALE = new Locale("en");

    /**
     * Method helper that will evaluate if a property change event can be
     * exported to influx db.
     *
     * @param evt The property event which may be exported.
     * @return {@code true} if the event can be exported or {@code false}
     *     otherwise.
     */
    public static boolean isValidPropertyChangeEventForExport(
        final PropertyChangeEvent evt) {

        // Touching the new value rejects events whose new value is null, and also a null event.
        // The caught NPE is the signal.
        try {
            evt.getNewValue().toString();
        } catch (NullPointerException e) {
            // NPE may be encountered if evt is not the right one and
            // newValue is a null
            return false;
        }

        // Only status and value changes qualify; all other property names are ignored.
        String propertyName = evt.getPropertyName();
        return STATUS_CHANGE.equals(propertyName)
            || VALUE_CHANGE.equals(propertyName);
    }

    /**
     * Helper method that will evaluate if a gui container is valid for export.<br/>
     * Note the following requirements that must be meet before a container is
     * candidate for export:
     * 1. the container is exportable (isExporting() == true);
     * 2. the container is not in the undo map and has no parent connection
     *  in the undo map;
     * 3. the container has a model status and a model container;
     * 4. the root device exists, is not deleted and is licensed;
     * 5. the property type is an exportable type and the value is allowed.
     *
     * @param gc The container to be evaluated. Note that this should be not
     *     null. Otherwise, undefined behaviour may occur.
     * @param undoMap The undo map container.
     * @return {@code true} if the gui container is valid fro export or
     *     {@code false} otherwise.
     */
    public static boolean isValidGuiContainerForExport(
        final GuiContainerImpl gc,
        final GuiContainerImpl undoMap) {
        // Any exception thrown by the checks is logged, and the container is treated as not
        // exportable.
        try {
            // start validation only if the container is marked as exporting
            if (!gc.isExporting()) {
                return false;
            }

            // check if the container is in undo map.
            // if so, invalid for export
            if (gc.hasParent(undoMap)) {
                return false;
            }
            // skip container that are part of a connection in undo map
            if (gc.getProject().hasParentAConnectionInUndoMap(gc)) {
                return false;
            }
            // check if we have model status; if not invalid for export
            ModelStatus ms = gc.getModelStatus();
            if (ms == null) {
                return false;
            }

            // get the model container; if not present invalid for export
            ModelContainer mc = gc.getModelContainer();
            if (mc == null) {
                return false;
            }
            Device device = mc.getRootDevice();
            if (device == null) {
                return false;
            }

            // check if the device for this container was deleted; if so
            // then is invalid for export
            if (device.isDeleted()) {
                return false;
            }
           // if the device for this container was licesed
            if (!device.isLicensed()) {
                return false;
            }

            // check if we have a valid property type for this container
            PropertyType propertyType = mc.getPropertyType();
            if (propertyType == null) {
                return false;
            }
            // Types 4 to 7 are the only ones buildExportInfo and buildInfluxDbData handle. Keep
            // these bounds in step with their switch statements.
            int type = propertyType.getType();
            // only enum, integer, float and caption types

            if (type < 4 || type > 7) {
                return false;
            }

            String propertyValue = mc.getValue();

            // if we have an allowed value, then is valid for export
            // and must be pushed to influx db
            if (propertyType.isAllowedValue(propertyValue)) {
                // A value rejected by isAllowedValue is never exported, even if all other checks
                // pass.
                return true;
            }

            return false;

        } catch (Exception e) {
            LOGGER.log(
                Level.SEVERE,
                "Exception thrown while evaluating gc: " + gc,
                e
            );
        }
        return false;
    }

    /**
     * Builds influx db data out of a given property event object.
     * This represents the main point where evaluation of the data
     * is done and data is converted into a model that will be pushed
     * directly to influx db.
     *
     * @param exportInfo The information that need to be converted.
     * @param timestamp The timestamp data point.
     * @return The influx db data object insetad of the given event.
     */
    static Point buildInfluxDbData(
        final PropertyExportInfo exportInfo,
        final long timestamp) {

        // create the builder with the given timestamp
        Point.Builder builder = Point
            .measurement(exportInfo.getPropertyName())
            .time(timestamp, TimeUnit.MILLISECONDS);

        // define influx fields depending on type
        switch (exportInfo.getPropertyType()) {
            // enum type is defined as a combination of
            // a number field(associated with enum value)
            // and a text field
            case 4:
                // Enum points carry the index as "value" and the text as "valueStr". The text
                // field is added only when it is non-null.
                builder.addField("value", exportInfo.getNumValue());

                if (exportInfo.getValue() != null) {
                    builder.addField("valueStr", exportInfo.getValue());
                }
                break;

            // integer and float types have only a number field
            case 5:
            case 6:
                // Numeric types have no text field.
                builder.addField("value", exportInfo.getNumValue());
                break;

            // caption type has the status number and the status label

            case 7:
                // Caption points always carry both fields: the status code and its English label.
                builder.addField("value", exportInfo.getNumValue());
                builder.addField("valueStr", exportInfo.getValue());
                break;
            default:
                // Only reachable for types outside 4 to 7, which isValidGuiContainerForExport
                // already rejects.
                throw new IllegalArgumentException(
                    "property type not supported for export: "
                    + exportInfo.getPropertyType());
        }
        // add the status of the data point
        builder.tag(
            "Status",
            TRANSLATOR.getTranslation(
                ModelStatusUtils.getStatusLabel(
                    exportInfo.getStatus().intValue()),
                    DEFAULT_LOCALE));

        // add the path of data; the path is provided as an array of string
        // representing the items for path
        exportInfo.getPath().forEach(
            (pathElement) -> builder.tag(pathElement[0], pathElement[1]));

        // The measurement is the property name and the time is in milliseconds. Tags are "Status"
        // with the English status label, then one per path entry: index 0 is the key and index 1
        // is the value.
        return builder.build();
    }

    /**
     * Get the property export info needed for export.
     *
     * @param gc The container from which you want to export.
     * @return The property export info needed for export
     */
    static PropertyExportInfo buildExportInfo(final GuiContainerImpl gc) {

        // The measurement is "DeviceStatus" for IP devices, otherwise the model container's
        // property type name.
        PropertyExportInfo result = new PropertyExportInfo(buildPropertNameForGuiContainer(gc));
        result.setPropertyType(gc.getModelContainer().getPropertyType().getType());
        result.setPath(getPathInfo(gc));
        // The status is stored for every type and becomes the Status tag.
        result.setStatus(gc.getModelStatus().getStatus());

        String strVal = gc.getModelContainer().getValue();

        // define influx fields depending on type
        switch (result.getPropertyType()) {
            // enum type is defined as a combination of
            // a number field(associated with enum value)
            // and a text field
            case 4:

                // enum type index is taken from the ModelContainer value
                PropertyType propertyType = gc.getModelContainer().getPropertyType();
                // The numeric value of an enum is the position of its string in the enum type.
                result.setNumValue(propertyType.getEnumTypeIndex(strVal));
                result.setValue(strVal);
                break;

            // integer type
            case 5:
                // A value that is not an integer throws NumberFormatException. ExportListener
                // catches and logs it.
                result.setNumValue(Integer.valueOf(strVal));
                break;
            // float type
            case 6:
                // A value that does not parse as a float throws NumberFormatException here.
                result.setNumValue(Float.valueOf(strVal));
                break;
            // caption type: the value is the status number and
            // its translated label

            case 7:
                // For captions, the model value string is ignored: status code and translated
                // label are used instead.
                result.setNumValue(gc.getModelStatus().getStatus());
                result.setValue(
                    TRANSLATOR.getTranslation(
                        ModelStatusUtils.getStatusLabel(
                            gc.getModelStatus().getStatus()),DEFAULT_LOCALE));
                break;
            default:
                // Throws for any type outside 4 to 7.
                throw new RuntimeException(
                    new StringBuilder()
                        .append("Invalid Property type ")
                        .append(result.getPropertyType())
                        .append(" for ")
                        .append(gc)
                    .toString()
                );
        }
        return result;
    }

    /**
     * Gets the property name for a given gui container.
     * Note that the object is assumed not null.
     *
     * @param gc The object that holds the keys.
     * @return The device status name for ip devices, otherwise the
     *     property type name of the model container.
     */
    private static String buildPropertNameForGuiContainer(
        final GuiContainerImpl gc) {
        // All IP device points share one measurement name and are told apart by their path tags.
        if (gc.isIpDevice()) {
            return DEVICE_STATUS;
        } else {
            return gc.getModelContainer().getPropertyTypeName();
        }
    }

    /**
     * Gets the path info for a gui container.
     * The path consists of the items from the container up to the device
     * and the location of the device.
     *
     * @param gc The container which path should be evaluated.
     * @return A list of string arrays,each one having the following structure:
     *     index 0 -> the path item type;
     *     index 1 -> the path item value.
     */
    private static List<String[]> getPathInfo(
        final GuiContainerImpl gc) {

        // Precondition: gc is an IP device or lies below one. Otherwise the path would have no
        // device entry.
        if (!(gc.isInIpDevice() || gc.isIpDevice())) {
            throw new IllegalArgumentException(
                "invalid gc provided; it must ber a device or one under device"
            );
        }

        List<String[]> result = new ArrayList<>();

        // boolean to help control when the devices path is traversed
        boolean internal = true;

        // to capture the path of external objects
        List<String> externalPath = new ArrayList<>();

        // items up to the device are internal, the ones above are external
        for (GuiContainerImpl pathElement : gc.getPathToRoot()) {

            // processing only if is internal
            if (internal) {
                if (pathElement.isIpDevice()) {
                    result.add(new String[] {"Device", pathElement.getOpcTagName()});
                  // the following items are external
                    internal = false;
                } else {
                    ModelContainer mc = pathElement.getModelContainer();

                    // A missing instance becomes an empty tag value.
                    result.add(
                        new String[] {
                            mc.getPropertyTypeName(),
                            mc.getInstance() != null ? mc.getInstance() : ""
                    });
                }
               continue;
            }

            externalPath.add(pathElement.getOpcTagName());
        }

        StringBuilder externalPathBuilder = new StringBuilder();
        // With the path ordered from gc upwards, external names [Room, Building] become
        // "Building/Room/", root first.
        Collections.reverse(externalPath);
        externalPath.forEach((pathItem) -> {
            externalPathBuilder.append(pathItem).append("/");
          });
        // The location always ends with "/"; substring(0, length()) keeps the whole string.
        String location = externalPathBuilder.toString();
        result.add(new String[] {"Location", Translator.instance().getTranslation(location.substring(0, location.length()))});
        // For a container below a device, the first pair is gc's own type and instance, already
        // used as the measurement. It is dropped. For a device, the first pair is the Device tag
        // and is kept.
        if (!gc.isIpDevice()) {
            result.remove(0);
        }
        return result;
    }
}
