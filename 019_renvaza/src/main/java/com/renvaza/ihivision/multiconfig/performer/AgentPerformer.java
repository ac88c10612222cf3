/*
 * Reads and writes one configuration section of a device agent, reporting progress to status
 * listeners and values to result listeners. Subclasses supply readDataRow and may override
 * writeDataRow. readData and writeData wrap those calls. mapRow converts device values to model
 * form, and remapRow converts them back, both using the formatters and numerator/denominator
 * operations listed in implDescription. Before writing, writeData keeps only values that differ
 * from what the device currently reports or that are marked writealways. setImplementDescription
 * must be called before readData or writeData, and setConfigObj before getAgent or any formatter
 * runs, because those paths dereference the fields these setters fill.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.List;
import java.util.logging.Logger;

public abstract class AgentPerformer extends AbstractConfigPerformer<ImplementDescription> {

    /**
     * Die gecachte Wertezeile, übergeben durch notifyCachedModelValueTable.
     */
    protected ConfigValueRow cachedValueRow = DataContainerFactory.newConfigValueRow();

    /**
     * Die Konfigurationsbeschreibung passend zur ConfigurationSection
     */
    protected ImplementDescription implDescription;
    /**
     * Stays null until setConfigObj is called; getAgent and the formatter contexts in mapRow and
     * remapRow dereference it.
     */
    protected ConfigObjectHelper configObjHelper = null;
    /**
     * Listener lists for progress and result callbacks; release hands both to the release context.
     */
    protected CBDataSupport<PerformerStatusCB> performerStatusCBSupport = new CBDataSupport<PerformerStatusCB>();
    protected CBDataSupport<PerformerResultCB> performerResultCBSupport = new CBDataSupport<PerformerResultCB>();
    protected final static Logger LOGGER = Logger.getLogger(AgentPerformer.class.getName());

    /**
     * Liest die Daten der Section komplett ein und liefert die eingelesenen
     * Values zurück.
     */
    protected abstract ConfigValueRow readDataRow();

    /**
     * Schreibt die Daten dieser Section auf das Device-Object.
     *
     * @param singleData Beinhaltet Daten der gesamten Section, d.h. Daten, die
     * im Edit-Bereich geändert wurden, wurden bereits hinein gemergt.
     */
    protected ConfigValueRow writeDataRow(ConfigVarOrigInstRow singleData) {
        // The default writes nothing and returns an empty row, so a subclass without write support
        // reports no written values.
        return DataContainerFactory.newConfigValueRow();
    }

    /**
     * Fires BUSY at 0, then the mapped read result, then OK at 100. If readDataRow throws, the
     * exception propagates and no OK status is sent.
     */
    public void readData() {
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        ConfigValueRow result = this.mapRow(this.readDataRow());
        this.performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_READ));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_OK, 100));
    }

    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        // Reads the device state before writing and maps it to model form, so the dirty check
        // compares like with like.
        ConfigValueRow actualValueRow = this.mapRow(this.readDataRow());
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        ConfigVarOrigInstRow singleData = DataContainerFactory.newConfigVarOrigInstRow();
        for (CommonValue value : valueTable.toConfigSingleDataContainer().getElementIterable()) {
            try {
                // Starts as dirty, so if the device row lacks this variable or the comparison
                // throws, the value is still written. For example, an incoming "5" against a
                // device value of "5" is not dirty and is skipped unless writealways is set.
                boolean isDirty = true;
                try {
                    isDirty = !value.varValue.equals(actualValueRow.getConfigData(value.varName).varValue);
                } catch (Exception e) {
                }

                ConfigDescriptionValue descrVal = this.implDescription.getConfigDescription().getConfigDescriptionValue(value.varName);
                if (isDirty || descrVal.writealways) {
                    singleData.setConfigData(value);
                }
            } catch (Exception ex) {
                // Any failure in the check, such as a missing description entry, is logged and
                // reported as a WARNING, and the value is still added, so an uncertain value is
                // written rather than dropped.
                Exception valImplEx = new Exception("Exception while writing value: " + value.varName, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
                singleData.setConfigData(value);
            }
        }
        // Model values are converted to device form before writeDataRow, and the returned device
        // row is mapped back for the result listeners.
        ConfigValueRow result = this.mapRow(this.writeDataRow(this.remapRow(singleData)));
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
        // When reloadAfterWrite is set, the device is read again and published as a READ result,
        // so listeners see the device's state after the write.
        if(implDescription.getConfigDescription().reloadAfterWrite){
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, this.mapRow(this.readDataRow()), ObjectConfigStatus.Action.ACTION_READ));
        }
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
    }

    public void addPerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener) {
        performerStatusCBSupport.addCBDataListener(listener);
    }

    public void removePerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener) {
        performerStatusCBSupport.removeCBDataListener(listener);
    }

    public void addPerformerResultCBListener(CBDataListener<PerformerResultCB> listener) {
        performerResultCBSupport.addCBDataListener(listener);
    }

    public void removePerformerResultCBListener(CBDataListener<PerformerResultCB> listener) {
        performerResultCBSupport.removeCBDataListener(listener);
    }

    public void release(ReleaseContext context) {
        performerStatusCBSupport.release(context);
        performerResultCBSupport.release(context);
    }

    public void setConfigObj(ConfigObject configObj) {
        configObjHelper = new ConfigObjectHelper(configObj);
    }

    public void setImplementDescription(ImplementDescription implDescription) {
        this.implDescription = implDescription;
    }

    /**
     * Keeps only the single-row form of the table, replacing whatever row was cached before.
     */
    public void notifyCachedModelValueTable(ConfigValueTable cachedModelValueTabel) {
        this.cachedValueRow = cachedModelValueTabel.toConfigSingleDataContainer();
    }

    /**
     * Diese Methode wird vor dem Anzeigen auf GUI aufgerufen. Der simpelste
     * Konverter liefert einfach das gleiche Table zurück. Hier kann aber z.B.
     * der Inhalt einer Text-ConfigValue auf einen Integer-Wert gemergt werden
     * oder die Daten übersprungen werden.
     */
    public ConfigValueTable prepareModelDataToView(ConfigValueTable model) {
        return model;
    }

    /**
     * Diese Methode wird z.B. vor dem Schreiben aufgerufen. Hier sollte der
     * Inhalt des uebergebenen Views in das ausgelesene Modell gemergt werden.
     * Die Standardimplementierung liefert den View unverändert zurück.
     */
    public ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable view) {
        return view;
    }

    /**
     * Liefert den Agent des ConfigObjects dieser Section
     */
    protected Agent getAgent() {
        // Fails unless setConfigObj has been called first.
        return this.configObjHelper.getAgent();
    }

    /**
     * reloadproperties is a comma-separated list of container names, used exactly as split with no
     * trimming. For example, "a,b" reloads every model container found under "a", then every one
     * under "b". An empty string reloads nothing.
     */
    public void reloadPropertyAfterWrite(ConfigDescription configDescr) {
        if (configDescr.reloadproperties.length() > 0) {
            String[] reloadpropertyArray = configDescr.reloadproperties.split(",");
            for (String reloadProperty : reloadpropertyArray) {
                List<ModelContainer> propertyList = configObjHelper.getModelContainer().getContainerList(reloadProperty);
                for (ModelContainer modelContainer : propertyList) {
                    HiVisionModel.instance().reloadProperties(modelContainer);
                }
            }
        }
    }

    /**
     * Pauses between device requests for the configured number of milliseconds; zero or a negative
     * value means no pause, and an interruption only ends the pause early.
     */
    protected void requestDelay() {
        if (implDescription.requestDelayMillis > 0L) {
            try {
                Thread.sleep(implDescription.requestDelayMillis);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * A null row is passed through. If no description entry has a formatter or an operation, the
     * input row itself is returned. Otherwise the work is done on a clone, so the caller's row is
     * never changed.
     */
    private ConfigValueRow mapRow(ConfigValueRow externalRow) {
        if (externalRow == null) {
            return externalRow;
        }
        boolean nop = true;
        for (ImplementDescriptionValue descrVal : this.implDescription) {
            if (descrVal.formatter != null || descrVal.implValOperation != null) {
                nop = false;
                break;
            }
        }
        if (nop) {
            return externalRow;
        }
        ConfigValueRow mappedEntry = externalRow.cloneMe();
        for (ImplementDescriptionValue descrVal : this.implDescription) {
            try {
                ConfigValue value = mappedEntry.getConfigData(descrVal.identifier);
                // Derives a missing variable from two others. For example, if identifier X is
                // absent and the operation's numerator A and denominator B are present, X is set
                // to calculateInput(A, B). If A or B is missing, X stays absent and is skipped by
                // the null check below.
                if (value == null && descrVal.implValOperation != null) {
                    ConfigValue numeratorVal = mappedEntry.getConfigData(descrVal.implValOperation.getNumerator());
                    ConfigValue denominatorVal = mappedEntry.getConfigData(descrVal.implValOperation.getDenominator());
                    if (numeratorVal != null && denominatorVal != null) {
                        String fraction = descrVal.implValOperation.calculateInput(numeratorVal.varValue, denominatorVal.varValue);
                        mappedEntry.setConfigData(new ConfigValue(descrVal.identifier, fraction));
                    }
                }
                value = mappedEntry.getConfigData(descrVal.identifier);
                if (value == null) {
                    continue;
                }
                if (descrVal.formatter != null) {
                    try {
                        // The formatter turns the device text into model text, using the config
                        // object's properties as context, and overwrites the value inside the
                        // clone.
                        value.varValue = descrVal.formatter.formatInput(descrVal.formatter.createContext(value.varValue, this.configObjHelper.getConfigObject().objProperties));
                    } catch (Exception e) {
                        // If formatting fails but the raw value is a key in the entry's mapping,
                        // the raw value is kept; otherwise the exception goes on to the outer
                        // handler.
                        if(! descrVal.mapping.containsKey(value.varValue)){
                            throw e;
                        }
                    }
                }
            } catch (Exception ex) {
                // Failures are logged per description entry, so one bad value does not stop the
                // remaining entries from being mapped.
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
        return mappedEntry;
    }

    /**
     * Reverses mapRow for writing. It walks the variables of the row rather than the description
     * entries, and the nop check and clone rules are the same as in mapRow.
     */
    private ConfigVarOrigInstRow remapRow(ConfigVarOrigInstRow internalRow) {
        if (internalRow == null) {
            return internalRow;
        }
        boolean nop = true;
        for (ImplementDescriptionValue descrVal : this.implDescription) {
            if (descrVal.formatter != null || descrVal.implValOperation != null) {
                nop = false;
                break;
            }
        }
        if (nop) {
            return internalRow;
        }
        ConfigVarOrigInstRow mappedEntry = internalRow.cloneMe();
        for (ConfigVariable value : mappedEntry.getElementIterable()) {
            try {
                ImplementDescriptionValue descrVal = this.implDescription.getImplementDescriptionValue(value.varName);
                if (descrVal.formatter != null) {
                    try {
                        // formatOutput turns the model text back into device text, using the same
                        // object-property context as mapRow.
                        value.varValue = descrVal.formatter.formatOutput(descrVal.formatter.createContext(value.varValue, this.configObjHelper.getConfigObject().objProperties));
                    } catch (Exception e) {
                        if (!descrVal.mapping.containsKey(value.varValue)) {
                            throw e;
                        }
                    }
                }
                if (descrVal.implValOperation != null) {
                    // Splits one model value into the numerator and denominator variables and adds
                    // both to the row; the original variable stays in the row too.
                    String[] output = descrVal.implValOperation.calculateOutput(value.varValue);
                    mappedEntry.setConfigData(new CommonValue(descrVal.implValOperation.getNumerator(), output[0], true));
                    mappedEntry.setConfigData(new CommonValue(descrVal.implValOperation.getDenominator(), output[1], true));
                }
            } catch (Exception ex) {
                // Any failure for a variable is logged, and that variable keeps whatever value it
                // had reached.
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
        return mappedEntry;
    }
}
