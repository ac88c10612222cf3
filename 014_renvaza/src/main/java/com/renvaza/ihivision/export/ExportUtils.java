/*
 * Static helpers behind the export path. They decide whether a property change event and its
 * source container may be exported, and turn a container into a PropertyExportInfo with numeric
 * and text values and path tags. They also convert exportable data into points for the InfluxDB
 * 1.x and 2.x clients. Only property types 4 to 7 are accepted, and the filter, the info builder
 * and both point builders each test that same range, so adding a type means changing all four.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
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
	 * Measurement name used for IP device containers instead of their property type name.
	 */
	static final String DEVICE_STATUS = "DeviceStatus";
    static final String STATUS_CHANGE = "ModelStatus.status";
    static final String VALUE_CHANGE = "ModelContainer.value";
    
    private static final Logger LOGGER  = LogHelper.getMyLogger(ExportUtils.class);
    static final Translator TRANSLATOR = Translator.instance();
    /**
     * Status labels for the 1.x status tag and for type 7 values are translated into English,
     * whatever the user's locale.
     */
    private static final Locale DEFAULT_LOCALE = new Locale("en");
    
    private ExportUtils() {
    }
    
    static boolean isValidPropertyChangeEventForExport(PropertyChangeEvent propertyChangeEvent) {
                
        // events without a new value are not exported
        try {
            // Calling toString on the new value serves as a null test: a null new value throws and
            // the event is rejected.
            propertyChangeEvent.getNewValue().toString();
        } catch (NullPointerException ex) {        
            return false;
        }                        
        
        // validate property change event
        String propertyName = propertyChangeEvent.getPropertyName();                
        return STATUS_CHANGE.equals(propertyName) || VALUE_CHANGE.equals(propertyName);
    }
    
    static boolean isValidGuiContainerForExport(GuiContainerImpl gc, GuiContainerImpl undoMapGc) {
        
        // The checks run in order, and each later check relies on objects that earlier checks
        // confirmed are non-null. Any exception while walking the model is logged and yields false
        // rather than propagating.
        try {
            
            // ensure export is activated for current element
            if (!gc.isExporting()) {
                return false;
            }       
    
            // skip elements in UNDO map
            if (gc.hasParent(undoMapGc)) {
                // Elements placed under the undo map are never exported.
                return false;
            }

            // skip elements having a parent related by connection in UNDO map
            if (gc.getProject().hasParentAConnectionInUndoMap(gc)) {
                return false;
            }

            // modelStatus must be present
            if (null == gc.getModelStatus()) {
                return false;
            }                    

            // the model container must be present
            ModelContainer modelContainer = gc.getModelContainer();
            if (null == modelContainer) {            
                return false;            
            }

            // the device must not be null
            Device device = modelContainer.getRootDevice();
            if (null == device) {            
                return false;            
            }            

            // device must not be deleted
            if (device.isDeleted()) {                
                return false;
            }

            // device must be licensed
            if (!device.isLicensed()) {            
                return false;
            }

            // only properties allowed here
            PropertyType propertyType = modelContainer.getPropertyType();
            if (null == propertyType) {            
                return false;            
            }

            // only types for export allowed
            int type = propertyType.getType();        
            // Matches the cases handled by buildExportInfo and the point builders; for example,
            // type 3 or 8 is rejected here instead of throwing later.
            if (type < 4 || type > 7) {
                return false;
            }

            // gc not matching allowed enum values
            if (!propertyType.isAllowedValue(modelContainer.getValue())) {            
                // A value that the property type does not allow is rejected before any export info
                // is built from it.
                return false;
            }

            return true;
        
        } catch (Exception ex) {
            
            LOGGER.log(Level.SEVERE, "Exception thrown while evaluating gc: " + gc, ex );
            
            return false;
        }
    }

    static ExportableData buildExportableData(ExportInfo exportInfo, long timestamp) {
        
        return new ExportableData(exportInfo, timestamp);
    }
    
    /**
     * Builds a 1.x point with millisecond time. A property info gives a measurement named after
     * the property, with fields chosen by type, a translated Status tag and one tag per path
     * entry. Any other info gives a measurement named after the info, holding only its non-null
     * value fields.
     */
    static Point buildInfluxDb1XData(ExportableData data) {
        
        Objects.requireNonNull(data, "ExportableData instance must not be null");
        Objects.requireNonNull(data.getExportInfo(), "ExportInfo instance must not be null");
        Objects.requireNonNull(data.getExportInfo().getName(), "name for ExportInfo instance must not be null");
        
        Point.Builder builder;
        
        if (data.getExportInfo() instanceof PropertyExportInfo) {
            
            PropertyExportInfo info = (PropertyExportInfo) data.getExportInfo();

            builder = Point.measurement(info.getPropertyName())
                    .time(data.getTimestamp(), TimeUnit.MILLISECONDS);                        

            switch (info.getPropertyType()) {
                case 4:                                          
                    builder.addField("value", info.getNumValue());
                    // For type 4 the text form is optional, while type 7 always adds it.
                    if (info.getValue() != null) {
                        builder.addField("valueStr", info.getValue());
                    }
                    break;
                case 5:
                case 6: 
                    builder.addField("value", info.getNumValue());
                    break;
                case 7:
                    builder.addField("value", info.getNumValue());
                    builder.addField("valueStr", info.getValue());
                    break;
                default:
                    throw new IllegalArgumentException("property type not supported for export: " + info.getPropertyType());
            }

            // Status is tagged with its English label, unlike the 2.x builder, which tags the raw
            // status value.
            builder.tag("Status", TRANSLATOR.getTranslation(ModelStatusUtils.getStatusLabel(info.getStatus()), DEFAULT_LOCALE));

            info.getPath().forEach(array -> {
                // Each path entry is a two-element array: index 0 is the tag key and index 1 its
                // value.
                builder.tag(array[0], array[1]);
            });         

        } else {
            
            builder = Point.measurement(data.getExportInfo().getName())
                            .time(data.getTimestamp(), TimeUnit.MILLISECONDS);
            
            // Non-property info exports only the fields it has; a null value or number is left out
            // rather than written.
            if (data.getExportInfo().getNumValue() != null) {
                builder.addField("value", data.getExportInfo().getNumValue());
            }
            
            if (data.getExportInfo().getValue() != null) {
                builder.addField("valueStr", data.getExportInfo().getValue());
            }
        }
        
        return builder.build();
    }
    
    /**
     * Same mapping as the 1.x builder but for the 2.x client, with the timestamp converted to an
     * Instant and written at millisecond precision.
     */
    static com.influxdb.client.write.Point  buildInfluxDb2XData(ExportableData data) {
        
        Objects.requireNonNull(data, "ExportableData instance must not be null");
        Objects.requireNonNull(data.getExportInfo(), "ExportInfo instance must not be null");
        Objects.requireNonNull(data.getExportInfo().getName(), "name for ExportInfo instance must not be null");
        
        com.influxdb.client.write.Point point;
        
        if (data.getExportInfo() instanceof PropertyExportInfo) {
            
            PropertyExportInfo info = (PropertyExportInfo) data.getExportInfo();
            
            point = com.influxdb.client.write.Point.measurement(info.getPropertyName())
                    .time(Instant.ofEpochMilli(data.getTimestamp()), WritePrecision.MS);        

            switch (info.getPropertyType()) {
                case 4:                                          
                    point.addField("value", info.getNumValue());
                    if (info.getValue() != null) {
                        point.addField("valueStr", info.getValue());
                    }
                    break;
                case 5:
                case 6: 
                    point.addField("value", info.getNumValue());
                    break;
                case 7:
                    point.addField("value", info.getNumValue());
                    point.addField("valueStr", info.getValue());
                    break;
                default:
                    throw new IllegalArgumentException("property type not supported for export: " + info.getPropertyType());
            }

            // Uses the raw status via toString, so 1.x and 2.x exports of the same change carry
            // different Status tag values.
            point.addTag("Status", info.getStatus().toString());

            info.getPath().forEach(array -> {
                point.addTag(array[0], array[1]);
            });         

        } else {
        
            point = com.influxdb.client.write.Point.measurement(data.getExportInfo().getName())
                                                    .time(Instant.ofEpochMilli(data.getTimestamp()), WritePrecision.MS);            

            if (data.getExportInfo().getNumValue() != null) {
                point.addField("value", data.getExportInfo().getNumValue());
            }

            if (data.getExportInfo().getValue() != null) {
                point.addField("valueStr", data.getExportInfo().getValue());
            }            
        }

        return point;
    }

    static PropertyExportInfo buildExportInfo(GuiContainerImpl guiContainer) { 

        // Name, type, path tags and status are set before the switch, because the switch reads the
        // type back from the info.
        PropertyExportInfo info = new PropertyExportInfo(buildPropertNameForGuiContainer(guiContainer));
        info.setPropertyType(guiContainer.getModelContainer().getPropertyType().getType());
        info.setPath(getPathInfo(guiContainer));
        info.setStatus(guiContainer.getModelStatus().getStatus());
        
        String value = guiContainer.getModelContainer().getValue();
        // Example: type 5 with value "42" gives numValue 42, and type 6 with "3.5" gives 3.5f.
        // Non-numeric text makes valueOf throw NumberFormatException, which ExportListener catches
        // and logs.
        switch (info.getPropertyType()) {
            
            case 4:                                
                // Type 4 stores the value's index from the property type as the number and keeps
                // the original text alongside it.
                info.setNumValue(guiContainer.getModelContainer().getPropertyType().getEnumTypeIndex(value));
                info.setValue(value);
                break;
            case 5:
                info.setNumValue(Integer.valueOf(value));
                break;
            case 6: 
                info.setNumValue(Float.valueOf(value));
                break;
            case 7:
                // Type 7 exports the model status itself, its code as the number and its English
                // label as the text, ignoring the container value.
                info.setNumValue(guiContainer.getModelStatus().getStatus());
                info.setValue(TRANSLATOR.getTranslation(ModelStatusUtils.getStatusLabel(guiContainer.getModelStatus().getStatus()), DEFAULT_LOCALE));
                break;
            default:
                throw new RuntimeException("Invalid Property type " + info.getPropertyType() + " for " + guiContainer);
        }  
        
        return info;
    }
    
    private static String buildPropertNameForGuiContainer(GuiContainerImpl guiContainer) {
        
        if (guiContainer.isIpDevice()) {
            return DEVICE_STATUS;
        } else {
            return guiContainer.getModelContainer().getPropertyTypeName();
        }        
    }

    private static List<String[]> getPathInfo(GuiContainerImpl guiContainer) {
                
        // Only IP devices and elements inside one can produce a path with a device; anything else
        // is rejected.
        if (!guiContainer.isInIpDevice() && !guiContainer.isIpDevice()) {
            throw new IllegalArgumentException("invalid gc provided; it must ber a device or one under device");
        }        
        
        List<String[]> pathInfo = new ArrayList<>();        
        
        boolean lookingForDevice = true;
        List<String> locationPath = new ArrayList<>();
        // Elements seen before the first IP device become entries of property type name and
        // instance (or "" when there is no instance). The device becomes a Device entry with its
        // OPC tag name, and every later element adds its OPC tag name to the location.
        for (GuiContainerImpl parentGc : guiContainer.getPathToRoot()) {
            
            if (lookingForDevice) {
                
                if (parentGc.isIpDevice()) {
                    
                    pathInfo.add(new String[] {"Device", parentGc.getOpcTagName()});
                    lookingForDevice = false;
                    
                } else {
                    
                    ModelContainer parentMc = parentGc.getModelContainer();

                    pathInfo.add(new String[] { parentMc.getPropertyTypeName(), 
                                                parentMc.getInstance() != null ? parentMc.getInstance() : ""});                        
                }
                
            } else {
                locationPath.add(parentGc.getOpcTagName());
            }
        }
        
        StringBuilder loc = new StringBuilder();        
        // The location names are reversed and each is followed by "/", so names collected as C
        // then D yield "D/C/".
        Collections.reverse(locationPath);
        locationPath.forEach((loc1) -> {
            loc.append(loc1).append("/");
        });
        
        String location = loc.toString();
        // The joined location is passed through the translator and always appended as the final
        // Location entry.
        pathInfo.add(new String[] {"Location", Translator.instance().getTranslation(location.substring(0, location.length()))});
        
        if (!guiContainer.isIpDevice()) {        
            // For a non-device element the first collected entry is removed; for a device all
            // entries are kept.
            pathInfo.remove(0);                
        }
        
        return pathInfo;
    }
}
