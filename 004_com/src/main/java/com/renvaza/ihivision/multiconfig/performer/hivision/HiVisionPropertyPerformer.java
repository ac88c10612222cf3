/*
 * Reads and writes the settings of one property in the network model as rows of identifier/value
 * pairs for a multi-configuration dialog. readDataRow and writeData go through readValue and
 * writeValue. Those two pick a branch by fixed identifier strings and use either the model
 * container (polling, history, trap, value, tooltip propagation) or the GUI container (status
 * determination and forwarding, MTBF, MTTR). Each value passes through the description's value
 * map: display keys are turned into stored values before writing, and stored values are turned
 * back into keys after reading. Each item that is written without error is read back and compared,
 * and progress, warnings and the final row go out through the status and result callback supports.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.multiconfig.data.impl.ImplDescrValue;
import com.renvaza.multiconfig.data.values.ValueRow;
import com.renvaza.multiconfig.data.values.CommonData;
import com.renvaza.multiconfig.data.values.ConfigRequest;
import com.renvaza.multiconfig.data.values.factory.ResultFactory;
import com.renvaza.multiconfig.data.ConfigItem;
import com.renvaza.multiconfig.data.ConfigValueEntry;
import com.renvaza.multiconfig.data.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HiVisionPropertyPerformer extends HiVisionPerformer {
    /**
     * Identifier strings that select which setting readValue and writeValue handle; the two
     * propagation strings also form the tooltip level text, as in Propagation2.
     */
    private static final String STR_VALUE                      = "Value";
    private static final String STR_NO_PROPAGATION             = "NoPropagation";
    private static final String STR_PROPAGATION                = "Propagation";
    private static final String STR_CHANGEABLE_AFTER_TRAP      = "ChangeableAfterTrap";
    private static final String STR_CHANGE_AFTER_TRAP          = "ChangeAfterTrapEnable";
    private static final String STR_POLLING                    = "PollingEnable";
    private static final String STR_POLLING_INTERVAL           = "PollingInterval";
    private static final String STR_HISTORY                    = "HistoryEnable";
    private static final String STR_HISTORY_BUFFER_SIZE        = "HistoryBufferSize";
    private static final String STR_SHOW_IN_TOOLTIP_OF         = "ShowInTooltipOf";
    private static final String STR_STATUS_DETERMINE           = "StatusDetermineEnable";
    private static final String STR_STATUS_FORWARD_UP          = "StatusForwardUp";
    private static final String STR_MTBF                       = "ValueMtbf";
    private static final String STR_MTTR                       = "ValueMttr";
    private static final Logger LOGGER = Logger.getLogger(HiVisionPropertyPerformer.class.getName());

    /**
     * Reads the values of the property and fills them into a data row.
     * Without a model container only folder or connection values are read.
     */
    @Override
    protected ValueRow readDataRow() {
        final ValueRow rsc = ResultFactory.createValueRow();

        for (final ImplDescrValue idv : this.implDescription) {
            try {
                // Without a model container, model-backed identifiers get an empty value so the
                // row still has an entry for each of them. The four folder/connection identifiers
                // read only the GUI container, so they can still be read.
                if ((this.getModelContainer() == null) && !isIdentifierForFolderOrConnection(idv.identifier)) {
                    rsc.add(new ConfigValueEntry(idv.identifier, ""));
                    continue;
                }
                final String value = this.readValue(this.getGuiContainer(), this.getModelContainer(), idv.identifier);
                // The value map goes from display key to stored value, so getKey turns the stored
                // value back into its display key; when no key matches, the raw value is kept.
                final String mappedValue = idv.valueMap.getKey(value);
                final String resultValue = (mappedValue == null) ? value : mappedValue;

                rsc.add(new ConfigValueEntry(idv.identifier, resultValue));
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Reading ImplementDescription " + this.implDescription.name
                        + ", ImplementDescriptionValue " + idv.identifier
                        + ", value=='" + resultValue + "(unmapped:'" + value + "')'");
                }
            } catch (final Exception e) {
                // A failing identifier gets no entry in the row; a warning is reported and the
                // loop goes on with the next identifier.
                final Exception ex = new Exception("Error while reading ImplementDescriptionValue: "
                    + idv.identifier, e);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                this.performerStatusCBSupport.fireCBData(new PerformerMessage(
                    this,
                    CBData.ActionType.ACTION_READ,
                    CBData.StatusCode2.STATUS_WARNING,
                    0,
                    ex));
            }
        }

        return rsc;
    }
    /**
     * @param idvIdentifier value of {@link ImplDescrValue#identifier}
     * @return true if {@link ImplDescrValue#identifier} specifies elements of folders or connections
     */
    private boolean isIdentifierForFolderOrConnection(final String idvIdentifier) {
        // These are the identifiers that readValue takes from the GUI container alone, which is
        // why readDataRow still reads them when no model container is present.
        return idvIdentifier.equals(STR_MTBF)
            || idvIdentifier.equals(STR_MTTR)
            || idvIdentifier.equals(STR_STATUS_DETERMINE)
            || idvIdentifier.equals(STR_STATUS_FORWARD_UP);
    }

    /**
     * @param guiCont
     *            The GuiContainerImpl for this object.
     * @param modelCont
     *            The ModelContainer for this object.
     * @param what
     *            Specifies what information to read.
     * @return information as a string.
     */
    public String readValue(final GuiContainerImpl guiCont, final ModelContainer modelCont, final String what) {
        // Unknown identifiers fall through every branch and yield the empty string; flags are
        // returned as "1" or "0".
        String rc = "";

        if (what.equals(STR_CHANGEABLE_AFTER_TRAP)) {
            rc = (modelCont.getPropertyType().getIsChangableByTrap() ? "1" : "0");
        } else if (what.equals(STR_CHANGE_AFTER_TRAP)) {
            rc = (modelCont.getAdjustTrap() ? "1" : "0");
        } else if (what.equals(STR_POLLING)) {
            rc = (modelCont.getPolling() ? "1" : "0");
        } else if (what.equals(STR_POLLING_INTERVAL)) {
            rc = Integer.toString(modelCont.getPollingInterval());
        } else if (what.equals(STR_HISTORY)) {
            // History has no flag of its own: it counts as enabled when the ring buffer size is
            // positive, so a size of 50 reads as "1" and 0 reads as "0".
            rc = (modelCont.getRecordHistoryRingbufferSize() > 0 ? "1" : "0");
        } else if (what.equals(STR_HISTORY_BUFFER_SIZE)) {
            rc = Integer.toString(modelCont.getRecordHistoryRingbufferSize());
        } else if (what.equals(STR_SHOW_IN_TOOLTIP_OF)) {
            rc = getPropagationStr(modelCont.getBubbleHelpPropagationLevel());
        } else if (what.equals(STR_STATUS_DETERMINE)) {
            rc = guiCont.getDetermineStatus() ? "1" : "0";
        } else if (what.equals(STR_STATUS_FORWARD_UP)) {
            // Forwarding reads as "1" only when status determination is also on, matching
            // writeValue, which enables determination whenever forwarding is switched on.
            rc = (guiCont.getDetermineStatus() && guiCont.getForwardStatus()) ? "1" : "0";
        } else if (what.equals(STR_VALUE)) {
            rc = modelCont.getValue();
        } else if (what.equals(STR_MTBF)) {
            rc = Integer.toString(guiCont.getMtbf());
        } else if (what.equals(STR_MTTR)) {
            rc = Integer.toString(guiCont.getMttr());
        }

        return rc;
    }

    @Override
    public void writeData(final ConfigRequest request, final ConfigRequest responseRef) {
        final CommonData cccRequest = request.getCommonData();

        // Busy status at 0 percent marks the start of the write; the matching OK at 100 percent
        // follows after the result row has been sent.
        this.performerStatusCBSupport.fireCBData(new PerformerMessage(
            this,
            CBData.ActionType.ACTION_WRITE,
            CBData.StatusCode2.STATUS_BUSY,
            0));

        final ValueRow resultRow = ResultFactory.createValueRow();
        for (ConfigItem ci : cccRequest.getItems()) {
            try {
                final ImplDescrValue idv = this.implDescription.getValue(ci.name);
                final boolean isUnmappedValue;
                String value;

                // Here the map is used forward, turning the requested display key into the stored
                // value; requests without a mapping are written as given.
                final String mappedValue = idv.valueMap.get(ci.value);
                isUnmappedValue = (mappedValue == null);
                value = (isUnmappedValue ? ci.value : mappedValue);

                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Writing ImplementDescription " + this.implDescription.name
                        + ", ImplementDescriptionValue " + idv.identifier
                        + ", value=='" + ci.value + "(unmapped:'" + value + "')'");
                }
                this.writeValue(this.getGuiContainer(), this.getModelContainer(), ci.name, value);

                // Read the value back from model and check it
                final String readVal = this.readValue(this.getGuiContainer(), this.getModelContainer(), idv.identifier);
                final boolean isUnmappedReadVal;
                final String translatedVal = idv.valueMap.getKey(readVal);
                isUnmappedReadVal = (translatedVal == null);
                final String resultVal = (isUnmappedReadVal ? readVal : translatedVal);

                // The row carries the value actually read, not the requested one, so receivers see
                // what the object now holds.
                resultRow.add(new ConfigValueEntry(idv.identifier, resultVal));

                if (!resultVal.equals(ci.value)) {
                    final String valueNote = (isUnmappedValue ? "" : "(unmapped:'" + value + "')");
                    final String readNote = (isUnmappedReadVal ? "" : "(unmapped:'" + readVal + "')");
                    final String stout = "For ImplementDescription: " + this.implDescription.name
                        + ", ImplementDescriptionValue " + idv.identifier
                        + ", value '" + ci.value + "'" + valueNote
                        + " was written but object returned value '" + resultVal + "'" + readNote;
                    LOGGER.warning(stout);
                    this.performerStatusCBSupport.fireCBData(new PerformerMessage(
                        this,
                        CBData.ActionType.ACTION_WRITE,
                        CBData.StatusCode2.STATUS_WARNING,
                        0,
                        stout));
                }
            } catch (final ImplDescrValueNotFound ide) {
                // Request items that the description does not know are skipped quietly and leave
                // no entry in the result row.
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ide.toString());
                }
                // not found, ignore
            } catch (final Exception e) {
                // Other failures, such as an interval text that parseInt rejects, are reported as
                // warnings; that item gets no result entry and the remaining items are still
                // written.
                final Exception ex = new Exception("Error while writing Value: " + ci.name, e);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                this.performerStatusCBSupport.fireCBData(new PerformerMessage(
                    this,
                    CBData.ActionType.ACTION_WRITE,
                    CBData.StatusCode2.STATUS_WARNING,
                    0,
                    ex));
            }
        }

        // The result row is sent once after all items and holds only the items that were written
        // and read back without an exception.
        this.performerResultCBSupport.fireCBData(new PerformerData(this, resultRow, CBData.ActionType.ACTION_WRITE));

        // OK is reported here even when some items produced warnings above.
        this.performerStatusCBSupport.fireCBData(new PerformerMessage(
            this,
            CBData.ActionType.ACTION_WRITE,
            CBData.StatusCode2.STATUS_OK,
            100));
    }

    /**
     * Write the single value.
     *
     * @param guiCont GuiContainer to write value to
     * @param modelCont ModelContainer to write value to
     * @param what What to write
     * @param value Value to write
     */
    private void writeValue(final GuiContainerImpl guiCont, final ModelContainer modelCont, final String what, final String value) {
         // Identifiers without a branch here, such as ChangeableAfterTrap, change nothing; the
         // read-back in writeData then decides whether a warning is raised.
         if (what.equals(STR_CHANGE_AFTER_TRAP)) {
           modelCont.setAdjustTrap(value.equals("1"));
        } else if (what.equals(STR_POLLING)) {
            modelCont.setPolling(value.equals("1"));
        } else if (what.equals(STR_POLLING_INTERVAL)) {
            int v = Integer.parseInt(value);
            // Intervals below 5 are raised to 5, while larger values are kept, so a request of 3
            // becomes 5.
            if (v < 5) {
                v = 5;
            }
            modelCont.setPollingInterval(v);
        } else if (what.equals(STR_HISTORY)) {
            // There is no separate value for flag and buffer size, they are stored together as modelContainer.getRecordHistoryRingBufferSize()
            // Just ignore attempts to set it to ones. Zero means disabled.
            if (value.equals("0")) {
                modelCont.setRecordHistoryRingbufferSize(0);
            }
            // 1 is ignored. 
        } else if (what.equals(STR_HISTORY_BUFFER_SIZE)) {
            modelCont.setRecordHistoryRingbufferSize(Integer.parseInt(value));
        } else if (what.equals(STR_SHOW_IN_TOOLTIP_OF)) {
            modelCont.setBubbleHelpPropagationLevel(getPropagationInt(value));
        } else if (what.equals(STR_STATUS_DETERMINE)) {
            guiCont.setDetermineStatus(value.equals("1"));
        } else if (what.equals(STR_STATUS_FORWARD_UP)) {
            final boolean doForward = value.equals("1"); // true if new value is 1
            // forwarding the status requires status determination to be enabled
            if (doForward) {
                // Turning forwarding off leaves status determination as it was; only turning
                // forwarding on changes determination.
                guiCont.setDetermineStatus(doForward);
            }
            guiCont.setForwardStatus(doForward);
        } else if (what.equals(STR_VALUE)) {
            // User-defined properties with user-entered values are set directly,
            // all others are set through the model and logged in the audit trail.
            if (modelCont.isUserDefined() && modelCont.getUserDefPropertyType().getUserEnteredValue()) {
                // A value that setUserValue rejects is reported as an error status; the row entry
                // still comes from the read-back in writeData.
                if (!modelCont.setUserValue(value)) {
                    this.performerStatusCBSupport.fireCBData(new PerformerMessage(
                            this,
                            CBData.ActionType.ACTION_WRITE,
                            CBData.StatusCode2.STATUS_ERROR,
                            0,
                            "${PARAM_WRONG_FORMAT}"));
                }
            } else {
                try {
                    // The ordinal of the set result goes into the audit trail entry, together with
                    // the root device address and the property label, each of them empty when its
                    // source is missing.
                    final int result = this.configObjHelper.getHiVisionModel().runSetValue(modelCont, value).ordinal();
                    modelCont.setUserValue(value);
                    final String ip = modelCont.getRootDevice() != null ? modelCont.getRootDevice().getIpAddr() : "";
                    final String name = modelCont.getPropertyType() != null ? modelCont.getPropertyType().getLabel() : "";
                    this.configObjHelper.getHiVisionModel().getProject().logAuditTrail(false, ip, name, value, result);
                } catch (final Exception e) {
                    // Failures here are printed and not rethrown, so writeData still reads the
                    // value back and compares it.
                    System.err.println("Exception: " + e);
                }
            }
        } else if (what.equals(STR_MTBF)) {
            guiCont.setMtbf(Integer.parseInt(value));
        } else if (what.equals(STR_MTTR)) {
            guiCont.setMttr(Integer.parseInt(value));
        }
    }

    private static int getPropagationInt(final String key) {
        // NoPropagation must be checked first, because removing Propagation from it would leave
        // No, which parseInt rejects. Otherwise Propagation3 becomes 3, and text without a number
        // throws NumberFormatException.
        if (key.equals(STR_NO_PROPAGATION)) {
            return 0;
        } else {
            return Integer.parseInt(key.replace(STR_PROPAGATION, ""));
        }
    }

    private static String getPropagationStr(final int level) {
        // Zero and negative levels both map to NoPropagation, so level -1 comes back as 0 after a
        // read and a write; level 2 gives Propagation2.
        if (level <= 0) {
            return STR_NO_PROPAGATION;
        } else {
            return STR_PROPAGATION + Integer.toString(level);
        }
    }
}
