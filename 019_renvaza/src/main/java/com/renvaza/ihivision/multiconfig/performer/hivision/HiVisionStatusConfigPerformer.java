/*
 * Reads and writes the values of a status configuration through two abstract hooks, readValue and
 * writeValue, which subclasses implement against a ModelStatus. In both directions, values pass
 * through each implement description value's mapping: mapping.get turns a configured value into
 * the object's value before writing, and mapping.getKey turns an object's value back, with
 * unmapped values passed through unchanged. readDataRow builds one row from every described value.
 * writeData writes each variable of a single-row table, reads it back to check it, and reports
 * progress, warnings and the read-back row through the performer status and result callbacks.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class HiVisionStatusConfigPerformer extends HiVisionPerformer {

  /**
   * Identifiers that subclasses match in readValue and writeValue; the string performer handles
   * RefValue1, Status1 and Status2, and any other identifier falls through to its defaults.
   */
  protected static final String STR_REF_VALUE_1 = "RefValue1";
  protected static final String STR_REF_VALUE_2 = "RefValue2";
  protected static final String STR_STATUS_1 = "Status1";
  protected static final String STR_STATUS_2 = "Status2";
  protected static final String STR_STATUS_3 = "Status3";
  public static final String STR_STATUS_PREFIX = "Status_";

  /**
   * In the string performer, writing this identifier copies the container's current value into the
   * reference value, and reading it always yields "0".
   */
  protected static final String SET_VALUE_STR = "SetValue";

  /** Logger. */
  private static Logger LOGGER = Logger.getLogger(HiVisionStatusConfigPerformer.class.getName());

  /**
   * Reads every described value independently: a value whose read or mapping throws is left out of
   * the row and reported as a read warning at progress 0, and the loop goes on, so the returned
   * row may be partial or empty.
   */
  @Override
  protected ConfigValueRow readDataRow() {
    ConfigValueRow result = DataContainerFactory.newConfigValueRow();
    for (ImplementDescriptionValue valImplDescr : implDescription) {
      try {
        String loadedVal = this.readValue(getModelStatus(), valImplDescr.identifier);
        // Example: with a mapping of "Ok" to "1", a loaded "1" becomes "Ok", while a loaded value
        // that has no key in the mapping is kept as read.
        String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
        mappedLoadedVal = (mappedLoadedVal == null) ? loadedVal : mappedLoadedVal;
        result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Reading ImplementDescription " + implDescription.identifier + ", " +
            "ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" +
            mappedLoadedVal + "(unmapped:'" + loadedVal + "')'");
        }
      }
      catch (Exception ex) {
        Exception valImplEx = new Exception("Error while reading " + "ImplementDescriptionValue: " +
          valImplDescr.identifier, ex);
        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
          ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
      }
    }
    return result;
  }

  /**
   * This method must be implemented by subclasses to read the value of the appropriate
   * string status field.
   * @param ms the model status
   * @param identifier the identifier of the implement description value
   * @return must return the string value
   */
  protected abstract String readValue(ModelStatus ms, String identifier);

  /**
   * Only the single row produced by toConfigSingleDataContainer is written. The status callbacks
   * bracket the work, BUSY at 0 before any write and OK at 100 after the result callback, and both
   * fire even when single values failed.
   */
  public void writeData(final ConfigVarOrigInstTable valueTable, final ConfigVarOrigInstTable deleteTable) {
    ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
    // inform that writing has started
    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
      ObjectConfigStatus.Status.STATUS_BUSY, 0));
    ConfigValueRow result = DataContainerFactory.newConfigValueRow();
    for (ConfigVariable value : singleData.getElementIterable()) {
      try {
        ImplementDescriptionValue valImplDescr =
          implDescription.getImplementDescriptionValue(value.varName);
        // Translates the configured value to the object's form: "Ok" mapped to "1" writes "1", and
        // a value absent from the mapping is written as is.
        String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
        boolean noRemappedWrite = (remappedWriteVal == null);
        remappedWriteVal = (noRemappedWrite) ? value.varValue : remappedWriteVal;
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Writing ImplementDescription " + implDescription.identifier + ", " +
            "ImplementDescriptionValue " + valImplDescr.identifier + ", value=='" +
            value.varValue + "(unmapped:'" + remappedWriteVal + "')'");
        }
        // write the value
        this.writeValue(getModelStatus(), value.varName, remappedWriteVal);
        // Reads the value back right after writing, so the result row carries what the object
        // holds rather than what was requested.
        String loadedVal = this.readValue(getModelStatus(), valImplDescr.identifier);
        String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
        boolean noMappedLoaded = (mappedLoadedVal == null);
        mappedLoadedVal = (noMappedLoaded) ? loadedVal : mappedLoadedVal;
        // fill the result based on mapped values
        result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
        // but check based on mapped values ...
        if (! mappedLoadedVal.equals(value.varValue)) {
          String remappedWriteValMsg = (noRemappedWrite) ? "" :
            "(unmapped:'" + remappedWriteVal + "')";
          String unmappedLoadedValMsg = (noMappedLoaded) ? "" :
            "(unmapped:'" + loadedVal + "')";
          String warn = "For ImplementDescription: " + implDescription.identifier +
            ", ImplementDescriptionValue " + valImplDescr.identifier + ", value '" +
            value.varValue + "'" + remappedWriteValMsg + " was written but object returned " +
            "value '" + mappedLoadedVal + "'" + unmappedLoadedValMsg;
          LOGGER.warning(warn);
          // no warning callback for the SetValue field
          if (! valImplDescr.identifier.equals(SET_VALUE_STR)) {
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(
              this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
          }
        }
      }
      catch (ImplDescrValueNotFound ex) {
        // A variable with no implement description value is skipped quietly: nothing is written,
        // nothing enters the result row and no callback fires.
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine(ex.toString());
        }
      }
      catch (Exception ex) {
        // Any other failure drops only this variable and is reported as a write warning, while the
        // remaining variables are still written.
        Exception valImplEx = new Exception("Error while writing " + "Value: " + value.varName, ex);
        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
          ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
      }
    }
    // The row holds the read-back value of every variable that reached the read-back step,
    // including those that raised a mismatch warning.
    performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
    // inform that writing has finished
    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
      ObjectConfigStatus.Status.STATUS_OK, 100));
  }

  /**
   * This method must be implemented by subclasses to write the value to the appropriate
   * status field.
   * @param ms the model status
   * @param identifier the identifier of the value
   * @param value the value
   */
  protected abstract void writeValue(ModelStatus ms, String identifier, String value);

}
