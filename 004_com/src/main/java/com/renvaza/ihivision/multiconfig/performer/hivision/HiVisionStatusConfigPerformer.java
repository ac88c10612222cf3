/*
 * Base for performers that read and write named values of the current model object's status
 * configuration. Subclasses supply the per-value conversion through readValue and writeValue.
 * readDataRow reads each described value, maps it back to its configuration-side key and collects
 * a row. writeData maps each requested value forward, writes it and reads it back at once,
 * recording the reread value in the result row. A mismatch with the request is logged and, except
 * for the SetValue item, sent to listeners as a warning. Listeners get BUSY first, then the result
 * row, then OK at progress 100.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.multiconfig.core.descr.ImplDescrValue;
import com.renvaza.multiconfig.core.data.impl.ResultFactory;
import com.renvaza.multiconfig.core.data.ValueRow;
import com.renvaza.multiconfig.core.data.CommonData;
import com.renvaza.multiconfig.core.data.ConfigRequest;
import com.renvaza.multiconfig.core.ConfigValue;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.core.perform.state.ActionType;
import com.renvaza.multiconfig.core.perform.state.StatusCode;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the ConfigPerformer for the Multiconfig configuration
 * parameters of the status config of the hivision config application.
 */
public abstract class HiVisionStatusConfigPerformer extends HiVisionPerformer {
    /**
     * Sub-item names shared by the subclasses for the two reference values and three status labels
     * of a threshold configuration.
     */
    protected static final String STR_REF_VALUE_1 = "RefValue1";
    protected static final String STR_REF_VALUE_2 = "RefValue2";
    protected static final String STR_STATUS_1 = "Status1";
    protected static final String STR_STATUS_2 = "Status2";
    protected static final String STR_STATUS_3 = "Status3";
    /**
     * Prefix for item names built by the enum subclass from a config object property; that
     * subclass strips it again before matching reference values.
     */
    public static final String STR_STATUS_PREFIX = "Status_";
    /**
     * Name of the item whose reread mismatches are logged but not sent to listeners.
     */
    protected static final String SET_VALUE_STR = "SetValue";
    
   private static Logger LOGGER = Logger.getLogger(HiVisionStatusConfigPerformer.class.getName());
    
    /**
     * A value that fails to read is left out of the row and sent as a warning, while the remaining
     * values are still read.
     */
    @Override
    protected ValueRow readDataRow() {
        ValueRow valueRow = ResultFactory.create();
        for (ImplDescrValue implDescrValue : implDescription) {
            try {

                String value = readValue(getModelStatus(), implDescrValue.name);
                // Reverse mapping turns the stored label into its configuration-side key, keeping
                // the raw value when the mapping has no key for it.
                String mapped = implDescrValue.mapping.getKey(value);
                if (mapped == null) {
                    mapped = value;
                }
                valueRow.addEntry(new ConfigValueEntry(implDescrValue.name, mapped));
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Reading ImplementDescription " + this.implDescription.descriptionName + ", ImplementDescriptionValue " + implDescrValue.name + ", value=='" + mapped + "(unmapped:'" + value + "')'");
                }
            } catch (Exception e) {
                Exception ex = new Exception("Error while reading ImplementDescriptionValue: " + implDescrValue.name, e);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ, StatusCode.STATUS_WARNING, 0, ex));
            }
        }
        return valueRow;
    }
    
    /**
     * Read a value from the given modelStatus.
     * @param modelStatus status object to read from
     * @param subItemRef Attribute to read
     *
     * @return the attribute value as a String
     */
    protected abstract String readValue(ModelStatus modelStatus, String subItemRef);


    /**
     * Only items that were written and reread without an exception appear in the result row;
     * undescribed or failing items are missing from it.
     */
    @Override
    public void writeData(ConfigRequest request, ConfigRequest response) {
        CommonData values = request.getCommonData();

        // in initial call for request, switch on performer status
        // and inform listeners, that data transfer starts (BUSY)
        super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_BUSY, 0));
        
        // define result vector
        ValueRow valueRow = ResultFactory.create();

        // get list of values in the request, to write them
        for (ConfigValue cv : values.getItems()) {
            try {
               // Throws ImplDescrValueNotFound for request items not in this description; they are
               // skipped with a FINE log only.
               ImplDescrValue implDescrValue = implDescription.findValue(cv.name);

                String mapped = implDescrValue.mapping.get(cv.value);
                // Kept so the mismatch warning shows the mapped form only when a mapping was
                // actually applied.
                boolean notMapped = mapped == null;
                if (notMapped) {
                    mapped = cv.value;
                }
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Writing ImplementDescription " + this.implDescription.descriptionName + ", ImplementDescriptionValue " + implDescrValue.name + ", value=='" + cv.value + "(unmapped:'" + mapped + "')'");
                }
                
                // write configuration parameter to the status object
                writeValue(getModelStatus(), cv.name, mapped);

                // Reread ModelObject-value to check if write operation was successful.
                String value = readValue(getModelStatus(), implDescrValue.name);
                // The reread value is mapped back exactly as in readDataRow so that it can be
                // compared with the request's own value.
                String readMapped = implDescrValue.mapping.getKey(value);
                boolean readNotMapped = readMapped == null;
                if (readNotMapped) {
                    readMapped = value;
                }
                // The row holds what the object now reports, not what was requested.
                valueRow.addEntry(new ConfigValueEntry(implDescrValue.name, readMapped));
                // Example: if the request asks for A but the object afterwards reports B, the row
                // records B and the message says value 'A' was written but object returned value
                // 'B'.
                if (!readMapped.equals(cv.value)) {
                    String s1 = (notMapped ? ("") : ("(unmapped:'" + mapped + "')"));
                    String s2 = (readNotMapped ? ("") : ("(unmapped:'" + value + "')"));
                    String warnUser = "For ImplementDescription: " + this.implDescription.descriptionName + ", ImplementDescriptionValue " + implDescrValue.name + ", value '" + cv.value + "'" + s1
                            + " was written but object returned value '" + readMapped + "'" + s2;
                    LOGGER.warning(warnUser);
                    
                    // SetValue mismatches still reach the log but are not sent to listeners.
                    if (!implDescrValue.name.equals(SET_VALUE_STR)) {
                        super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING, 0, warnUser));
                    }
                }
            } catch (ImplDescrValueNotFound e) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(e.toString());
                }
            } catch (Exception e) {
                // Any other failure becomes a warning for this item, and the loop goes on with the
                // next one.
                Exception ex = new Exception("Error while writing Value: " + cv.name, e);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING, 0, ex));
            }
        }

        // define result vector of action
        super.performerResultCBSupport.fireCBData(new PerformerData(this, valueRow, ActionType.ACTION_WRITE));
        // change status of performer
        super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_OK, 100));
    }
    
    /**
     * Write data for subItem to modelStatus 
     * @param modelStatus status object to write to
     * @param subItemRef attribute to write
     * @param value the new attribute value
     */
    protected abstract void writeValue(ModelStatus modelStatus, String subItemRef, String value);
}
