/*
 * Base performer for SNMP table values that maps between stored table data and a view in which one
 * interface index column is shown as separate module and port numbers. prepareModelDataToView
 * splits each index into the views named in the implementation description, using the object's
 * PortsPerModule property. prepareViewDataToModel joins module and port back into an index, taking
 * a missing half from a view built from the handler's current data. Subclasses supply the handler,
 * while this class owns the single requester, which receives a ConfigObjectHelper whenever the
 * config object is set. Conversion errors are logged and reported as warnings, not thrown.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValuePerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigValueItem;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.logging.Level;

public abstract class AgentSnmpTableValuePerformer extends AbstractTableValuePerformer<SnmpTableImplDescription> {
	private ConfigObjectHelper configObjHelper;
	/**
	 * Created once per performer and shared with the subclass's handler through setRequester.
	 */
	private final AgentSnmpTableValueRequester requester;
   
	/**
	 * Names accepted in a ConfigValueItem's type; any other name makes valueOf throw, and that
	 * item is reported as a warning.
	 */
	private enum CalculationType {Module, Port}
    
	public AgentSnmpTableValuePerformer() {
		requester = new AgentSnmpTableValueRequester();
	}
	
	@Override
	public void setConfigObj(ConfigObject configObj) {
		super.setConfigObj(configObj);
		// Must come after super.setConfigObj, because the helper is built from configObj on first
		// use.
		getRequester().setConfigObjHelper(getConfigObjectHelper());
	}

	@Override
	protected AgentSnmpTableValueRequester getRequester() {
		return requester;
	}

    /**
     * Returns the given table itself when no implementation value defines views. Otherwise it
     * builds a new table in which each row is a cleared clone, refilled value by value.
     */
    public ConfigValueTable prepareModelDataToView(ConfigValueTable model) {
    	boolean needsPrepare = false;
    	for (ImplementDescriptionValue implValue : implDescription) {
    		if (!implValue.configValueViews.isEmpty()) {
    			needsPrepare = true;
    			break;
    		}
    	}
    	if (!needsPrepare) {
    		return model;
    	}


        ConfigValueTable view = DataContainerFactory.newConfigValueTable();
        for (ConfigValueRow modelRow : model.getRowIterable()) {
            final ConfigValueRow viewRow = modelRow.cloneMe();
            // Cleared so that only the values added below end up in the view row.
            viewRow.clear();

            for (ConfigValue modelValue : modelRow.getElementIterable()) {
                final ImplementDescriptionValue implValue = implDescription.getImplementDescriptionValue(modelValue.varName);
                // A value with views is replaced by one derived value per view item; the raw value
                // itself is not copied into the view row.
                if (implValue != null && !implValue.configValueViews.isEmpty()) {
                    for (ConfigValueItem configValueItem : implValue.configValueViews.values()) {
                        try {
                            final int ifIndex = Integer.parseInt(modelValue.varValue);
                            // Read again for every item. A missing or non-numeric PortsPerModule
                            // throws and is handled like a bad index, which skips only this item.
                            final int portsPerModule = Integer.parseInt( (String) configObj.objProperties.get("PortsPerModule"));
                            
                            
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.log(Level.FINE, "portsPerModule: {0}", portsPerModule);
                            }
                          
                            
                            int viewNumber = -1;
							// With 8 ports per module, ifIndex 10 gives module (9/8)+1 = 2 and
							// port (9%8)+1 = 2. With 0 ports per module the module is always 1 and
							// the port equals ifIndex. Java division truncates, so ifIndex 0 with
							// 8 ports gives module 1 and port 0.
							switch (CalculationType.valueOf(configValueItem.type)) {
							case Module:
								if (portsPerModule == 0) {
									viewNumber = 1;
								} else {
									viewNumber = ((ifIndex - 1) / portsPerModule) + 1; // Modul (bei 1 anfangend)
								}
								break;
							case Port:
								if (portsPerModule == 0) {
									viewNumber = ifIndex;
								} else {
									viewNumber = ((ifIndex - 1) % portsPerModule) + 1; // Port (bei 1 anfangend)
								}
								break;
							default:
								break;
							}
                            
                            viewRow.setConfigData(new ConfigValue(configValueItem.configValue, String.valueOf(viewNumber), modelValue.resourceName, modelValue.resourceLocator));
                        }
                        catch (Exception cause) {
                            final Exception ex = new Exception("Error preparing view for configValueItem " + configValueItem.configValue, cause);
                            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_WARNING, ex));
                        }
                    }
                }
                else {
                    // Values without views pass through unchanged.
                    viewRow.setConfigData(modelValue);
                }
            }

            view.addContainer(viewRow);
        }

        return view;
    }

    /**
     * Inverse of prepareModelDataToView: returns the view unchanged when no views are defined, and
     * otherwise rebuilds each row identifier by identifier from the view row.
     */
    public ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable view) {
    	boolean needsPrepare = false;
    	for (ImplementDescriptionValue implValue : implDescription) {
    		if (implValue.configValueViews.size() > 0) {
    			needsPrepare = true;
    			break;
    		}
    	}
    	if (!needsPrepare) {
    		return view;
    	}


        final ConfigVarOrigInstTable model = DataContainerFactory.newConfigVarOrigInstTable();
        // The handler's current data converted to view form, used when an edited row lacks a
        // module or port value.
        final ConfigValueTable cachedViewTable = prepareModelDataToView(getHandler().getData());
        for (ConfigVarOrigInstRow viewRow : view.getRowIterable()) {
            final ConfigVarOrigInstRow modelRow = viewRow.cloneMe();
            modelRow.clear();

            for (ImplementDescriptionValue implValue : implDescription) {
                ConfigVariable viewVar = viewRow.getConfigData(implValue.identifier);
                // An identifier already present in the row is taken as it is, and no index is
                // computed for it.
                if (viewVar != null) {
                    modelRow.setConfigData(viewRow.getConfigData(implValue.identifier));
                }
                else {
                    try {
                        if (implValue.configValueViews.size() > 0) {
                            int moduleNumber = 0;
                            int portNumber = 0;
                            boolean isDirty = false;
                            // Parsed once per identifier before the loop. If parsing fails, the
                            // outer catch reports a warning and the identifier is left out of this
                            // row.
                            final int portsPerModule = Integer.parseInt( (String) configObj.objProperties.get("PortsPerModule"));
                            

                            // moduleNumber und portNumber aus Port- bzw. Modulewert ermitteln!
                            for (ConfigValueItem configValueItem : implValue.configValueViews.values()) {
                                try {
                                    // Wenn nicht im View vorhanden, dann aus dem Cache ermitteln!
                                    viewVar = viewRow.getConfigData(configValueItem.configValue);
                                    if (viewVar == null) {
                                        // Only the first original instance that has a cached row
                                        // is consulted, even if that row lacks the value.
                                        for (String origInstIdf : viewRow.origInstances()) {
                                            ConfigValueRow cachedViewRow = cachedViewTable.getRow(origInstIdf);
                                            if (cachedViewRow != null) {
                                                viewVar = cachedViewRow.getConfigData(configValueItem.configValue);
                                                break;
                                            }
                                        }
                                    }

                                    if (viewVar != null) {
                                        // viewVar may come from the cached handler data, in which
                                        // case its dirty flag counts as well.
                                        isDirty |= viewVar.isDirty;
                                        switch (CalculationType.valueOf(configValueItem.type)) {
                                        case Module:
                                            moduleNumber = Integer.parseInt(viewVar.varValue);
                                            break;
                                            
                                        case Port:
                                            portNumber = Integer.parseInt(viewVar.varValue);
                                            break;
                                        }
                                    }
                                }
                                catch (Exception cause) {
                                    // A failed item leaves its number at 0, which then blocks the
                                    // join below.
                                    final Exception ex = new Exception("Error preparing model for configValueItem " + configValueItem.configValue, cause);
                                    LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_WARNING, ex));
                                }
                            }

                            // Both numbers must be positive, otherwise the identifier is left out
                            // of the model row. With 8 ports per module, module 2 and port 2 give
                            // 1 + 8 + 1 = 10, which inverts the view split; with 0 ports per
                            // module, module 1 and port p give p.
                            if (moduleNumber > 0 && portNumber > 0) {
                                final int ifIndex = 1 + (moduleNumber - 1) * portsPerModule + (portNumber - 1);
                                if (LOGGER.isLoggable(Level.FINE)) {
	                                LOGGER.log(Level.FINE, "moduleNumber={0}, portNumber={1}, ifIndex={2}",
	                                        new Object[]{moduleNumber, portNumber, ifIndex});
                                }
                                // The value is dirty if any module or port value read is dirty.
                                modelRow.setConfigData(new CommonValue(implValue.identifier, String.valueOf(ifIndex), isDirty));
                            }
                        }

                    }
                    catch (Exception cause) {
                        final Exception ex = new Exception("Error preparing model for implementationvalue " + implValue.identifier, cause);
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_WARNING, ex));
                    }
                }
            }

            model.addContainer(modelRow);
        }

        return model;
    }

    /**
     * liefert ein ConfigObjectHelper-Objekt, das beim ersten Aufruf erzeugt wird.
     * 
     * @return ConfigObjectHelper
     */
    protected ConfigObjectHelper getConfigObjectHelper() {
        // The helper keeps the configObj seen at the first call, and later calls return the same
        // helper.
        if (configObjHelper == null) {
            configObjHelper = new ConfigObjectHelper(configObj);
        }

        return configObjHelper;
    }
}
