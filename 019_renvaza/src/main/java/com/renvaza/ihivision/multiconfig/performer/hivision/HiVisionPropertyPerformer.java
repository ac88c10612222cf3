/*
 * Reads and writes the settings of one property object as plain strings, converting them to and
 * from the typed getters and setters of its ModelContainer and GuiContainerImpl. readDataRow asks
 * readValue for each identifier in the implementation description and maps each raw value back to
 * its config key. writeData maps each incoming value forward, applies it with writeValue, then
 * reads it back with readValue so the result and any mismatch warning show what the object
 * actually kept. Status callbacks go BUSY at 0, then a result callback, then OK at 100. Two static
 * helpers convert tooltip propagation levels between int and "NoPropagation"/"PropagationN" text.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.utils.ScriptStarter;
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

/**
 * This class contains all specific properties that can be read and written by the model
 *
 */
public class HiVisionPropertyPerformer extends HiVisionPerformer {
    /**
     * Identifier for the object's own value. writeValue either stores it as a user value or runs
     * it through the model's runSetValue.
     */
    private static final String STR_VALUE = "Value";

    /**
     * The two strings form the text of a tooltip propagation level: level 0 or below reads
     * "NoPropagation", and level 3 reads "Propagation3".
     */
    private static final String STR_NO_PROPAGATION = "NoPropagation";
    private static final String STR_PROPAGATION = "Propagation";

    /**
     * These identifiers are matched exactly against description identifiers and variable names. An
     * identifier that matches none of them reads as "" and is ignored on write.
     */
    private static final String STR_CHANGEABLE_AFTER_TRAP = "ChangeableAfterTrap";
    private static final String STR_CHANGE_AFTER_TRAP = "ChangeAfterTrapEnable";
    private static final String STR_POLLING = "PollingEnable";
    private static final String STR_POLLING_INTERVAL = "PollingInterval";
    private static final String STR_HISTORY = "HistoryEnable";
    private static final String STR_HISTORY_BUFFER_SIZE = "HistoryBufferSize";
    private static final String STR_SHOW_IN_TOOLTIP_OF = "ShowInTooltipOf";
    private static final String STR_STATUS_DETERMINE = "StatusDetermineEnable";
    private static final String STR_STATUS_FORWARD_UP = "StatusForwardUp";
    private static final String STR_MTBF = "ValueMtbf";
    private static final String STR_MTTR = "ValueMttr";
    private static final Logger LOGGER = Logger.getLogger(HiVisionPropertyPerformer.class.getName());

    //----------------------------------- reading ------------------------------------------------
    @Override
    protected ConfigValueRow readDataRow() {
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        for (ImplementDescriptionValue valImplDescr : this.implDescription) {
            try {
                // Without a model container, only the four GUI-container-backed identifiers can be
                // read. Every other identifier gets "", so it still appears in the row instead of
                // failing on a null container.
                if (this.getModelContainer() == null && !isIdentifierForFolderOrConnection(valImplDescr.identifier) ) {
                    result.setConfigData(new ConfigValue(valImplDescr.identifier, ""));
                    continue;
                }
                String loadedVal = this.readValue(this.getGuiContainer(), this.getModelContainer(), valImplDescr.identifier);
                // Reverse mapping turns the raw model string into its config-side key, and the raw
                // value is kept when no key maps to it. For example, raw "1" with mapping
                // "on"->"1" gives "on".
                String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                mappedLoadedVal = mappedLoadedVal == null ? loadedVal : mappedLoadedVal;
                result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Reading ImplementDescription "+ this.implDescription.identifier +
                                ", ImplementDescriptionValue "+ valImplDescr.identifier +
                                ", value=='"+ mappedLoadedVal +"(unmapped:'"+ loadedVal +"')'");
                }
            }
            catch (Exception ex) {
                // A failing identifier is logged and reported as a READ warning, and the loop goes
                // on with the next one. The failed identifier is left out of the returned row.
                Exception valImplEx = new Exception("Error while reading ImplementDescriptionValue: "+ valImplDescr.identifier, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        return result;
    }

    /**
     * True exactly for the identifiers that readValue serves from the GuiContainerImpl alone, so
     * these can still be read when the model container is null.
     */
    private boolean isIdentifierForFolderOrConnection( String id ) {
        return    id.equals(STR_MTBF)
               || id.equals(STR_MTTR)
               || id.equals(STR_STATUS_DETERMINE)
               || id.equals(STR_STATUS_FORWARD_UP);
    }

    /**
     * Booleans are rendered as "1"/"0" and integers as decimal text. An identifier not listed here
     * returns "".
     */
    public String readValue(GuiContainerImpl gc, ModelContainer mc, String identifier) {
        String ret = "";
        if (identifier.equals(STR_CHANGEABLE_AFTER_TRAP)) {
            ret = (mc.getPropertyType().getIsChangableByTrap()) ? "1" : "0";
        } else if (identifier.equals(STR_CHANGE_AFTER_TRAP)) {
            ret = (mc.getAdjustTrap()) ? "1" : "0";
        } else if (identifier.equals(STR_POLLING)) {
            ret = (mc.getPolling()) ? "1" : "0";
        } else if (identifier.equals(STR_POLLING_INTERVAL)) {
            ret = Integer.toString((mc.getPollingInterval()));
        } else if (identifier.equals(STR_HISTORY)) {
            // History has no flag of its own: it counts as enabled when the ring buffer size is
            // above zero.
            ret = mc.getRecordHistoryRingbufferSize() > 0 ? "1" : "0";
        } else if (identifier.equals(STR_HISTORY_BUFFER_SIZE)) {
            ret = Integer.toString(mc.getRecordHistoryRingbufferSize());
        } else if (identifier.equals(STR_SHOW_IN_TOOLTIP_OF)) {
            ret = HiVisionPropertyPerformer.getPropagationStr(mc.getBubbleHelpPropagationLevel());
        } else if (identifier.equals(STR_STATUS_DETERMINE)) {
            ret = gc.getDetermineStatus() ? "1" : "0";
        } else if (identifier.equals(STR_STATUS_FORWARD_UP)) {
            // Forward-up reports "1" only when status determination is also on, which matches
            // writeValue turning determination on together with forwarding.
            ret = (gc.getDetermineStatus() && gc.getForwardStatus()) ? "1" : "0";
        } else if (identifier.equals(STR_VALUE)) {
            ret = mc.getValue();
        } else if (identifier.equals(STR_MTBF)) {
            ret = Integer.toString(gc.getMtbf());
        } else if (identifier.equals(STR_MTTR)) {
            ret = Integer.toString(gc.getMttr());
        }
        return ret;
    }

    //----------------------------------- writing ------------------------------------------------
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        // The value table is flattened into one row of variables, and each variable is processed
        // in the row's order.
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        // BUSY is fired before the loop. OK at 100 is fired after it even when some variables
        // produced warnings.
        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                // Throws ImplDescrValueNotFound for a variable name that is not in the
                // description. The catch below only logs it at FINE, and the variable is skipped
                // and left out of the result.
                ImplementDescriptionValue valImplDescr = this.implDescription.getImplementDescriptionValue(value.varName);
                // Forward mapping turns the config value into the model string. A null lookup
                // means no mapping, so the value is written unchanged.
                String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
                boolean noRemappedWrite = remappedWriteVal == null;
                remappedWriteVal = noRemappedWrite ? value.varValue : remappedWriteVal;
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Writing ImplementDescription "+ this.implDescription.identifier +
                                ", ImplementDescriptionValue "+ valImplDescr.identifier +
                                ", value=='"+ value.varValue +"(unmapped:'"+ remappedWriteVal +"')'");
                }
                writeValue(this.getGuiContainer(), this.getModelContainer(), value.varName, remappedWriteVal);
                // Reading back is needed because writeValue can change or drop a value. For
                // example, writing PollingInterval "2" stores 5, so the read-back "5" differs from
                // "2" and raises a WRITE warning.
                String loadedVal = this.readValue(this.getGuiContainer(), this.getModelContainer(), valImplDescr.identifier);
                String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                boolean noMappedLoaded = mappedLoadedVal == null;
                mappedLoadedVal = noMappedLoaded ? loadedVal : mappedLoadedVal;
                result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
                // The comparison is made against the original config-side value, after the
                // read-back value has been reverse mapped, so both sides are in config terms.
                if (!mappedLoadedVal.equals(value.varValue) ) {
                    String remappedWriteValMsg = noRemappedWrite ? "" : "(unmapped:'"+ remappedWriteVal +"')";
                    String unmappedLoadedValMsg = noMappedLoaded ? "" : "(unmapped:'"+ loadedVal +"')";
                    String warn = "For ImplementDescription: "+ this.implDescription.identifier +
                                  ", ImplementDescriptionValue "+ valImplDescr.identifier +
                                  ", value '"+ value.varValue +"'"+ remappedWriteValMsg +" was written but object returned value '"+ mappedLoadedVal +"'"+ unmappedLoadedValMsg;
                    LOGGER.warning(warn);
                    this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
                }
            }
            catch (ImplDescrValueNotFound ex ) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ex.toString());
                }
            }
            catch (Exception ex) {
                // Any other failure, such as a NumberFormatException from a non-numeric interval,
                // becomes a WRITE warning for this variable, and the loop continues.
                Exception valImplEx = new Exception("Error while writing Value: "+ value.varName, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        // The result carries only the variables that were written and read back without an
        // exception.
        this.performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
    }

    /**
     * A boolean becomes true only for exactly "1"; any other string sets false. Identifiers not
     * handled here, such as ChangeableAfterTrap or any unknown name, are ignored.
     */
    private void writeValue(GuiContainerImpl gc, ModelContainer mc, String identifier, String value) {
        if (identifier.equals(STR_CHANGE_AFTER_TRAP)) {
            mc.setAdjustTrap(value.equals("1"));
        } else if (identifier.equals(STR_POLLING)) {
            mc.setPolling(value.equals("1"));
        } else if (identifier.equals(STR_POLLING_INTERVAL)) {
            int pollingInterval = Integer.parseInt(value);
            // Intervals below 5 are raised to 5, so "0" or "-3" stores 5.
            if (pollingInterval < 5){
                pollingInterval = 5;
            }
            mc.setPollingInterval(pollingInterval);
        } else if (identifier.equals(STR_HISTORY)) {
            // "0" clears the buffer size, while "1" changes nothing; a size is only set through
            // HistoryBufferSize. When both arrive in one row, the later one in row order decides
            // the final size.
            if (value.equals("0")) {
                mc.setRecordHistoryRingbufferSize(0);
            }
        } else if (identifier.equals(STR_HISTORY_BUFFER_SIZE)) {
            mc.setRecordHistoryRingbufferSize(Integer.parseInt(value));
        } else if (identifier.equals(STR_SHOW_IN_TOOLTIP_OF)) {
            mc.setBubbleHelpPropagationLevel(HiVisionPropertyPerformer.getPropagationInt(value));
        } else if (identifier.equals(STR_STATUS_DETERMINE)) {
            gc.setDetermineStatus(value.equals("1"));
        } else if (identifier.equals(STR_STATUS_FORWARD_UP)) {
            // "1" also switches status determination on, so readValue will report forward-up as
            // "1". "0" clears only forwarding and leaves determination as it was.
            boolean activate = value.equals("1");
            if (activate) {
                gc.setDetermineStatus(activate);
            }
            gc.setForwardStatus(activate);
        } else if (identifier.equals(STR_VALUE)) {
            // For a user-defined property that takes user-entered values, the value is only
            // stored. A false result from setUserValue fires an ERROR status carrying a
            // localization placeholder.
            if(mc.isUserDefined() && mc.getUserDefPropertyType().getUserEnteredValue()) {
                if(!mc.setUserValue(value)) {
                    this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_ERROR, 0, "${PARAM_WRONG_FORMAT}"));
                }
            } else {
                try {
                    // The set-value run's result is not checked before the value is stored. Its
                    // ordinal is passed as the return code to the audit trail, and a missing root
                    // device or property type is logged as an empty string.
                    ScriptStarter.Success ret = this.configObjHelper.getHiVisionModel().runSetValue(mc,value);
                    int returnCode = ret.ordinal();
                    mc.setUserValue(value);
                    String deviceIp = (mc.getRootDevice() != null)? mc.getRootDevice().getIpAddr() : "";
                    String proprtyType = (mc.getPropertyType() != null)? mc.getPropertyType().getLabel() : "";
                    this.configObjHelper.getHiVisionModel().getProject().logAuditTrail(false, deviceIp, proprtyType, value, returnCode);
               } catch (Exception e) {
                   // Exceptions from the run or the audit logging are printed to standard error
                   // and never reach writeData's catch. No warning callback fires for them, though
                   // the read-back comparison still runs.
                   System.err.println("Exception: " + e);
               }
            }
        } else if (identifier.equals(STR_MTBF)) {
            gc.setMtbf(Integer.parseInt(value));
        } else if (identifier.equals(STR_MTTR)) {
            gc.setMttr(Integer.parseInt(value));
        }
    }

    /**
     * "NoPropagation" gives 0. Any other text has every "Propagation" removed and the rest parsed,
     * so "Propagation2" gives 2, while a non-numeric rest throws NumberFormatException.
     */
    private static int getPropagationInt(String propagationLevelStr) {
        if (propagationLevelStr.equals(STR_NO_PROPAGATION)) {
            return 0;
        }

        String value = propagationLevelStr.replace(STR_PROPAGATION, "");
        return Integer.parseInt(value);
    }

    /**
     * Negative levels also give "NoPropagation", so -1 round-trips through the two helpers to 0.
     */
    private static String getPropagationStr(int propagationLevel) {
        if (propagationLevel <= 0) {
            return STR_NO_PROPAGATION;
        }
        return STR_PROPAGATION + Integer.toString(propagationLevel);
    }
}
