/*
 * Coordinates a multi-object configuration GUI. Setup methods wire together a performer service,
 * an object selection view, a progress view, a value view, an optional preset selector and an
 * optional mode selector. The value view gets a CommonValueProvider that fetches data from the
 * performer for every object not in STATUS_ERROR and forwards its writes to the objects in
 * reqObjs. Reads and writes fill reqObjs and mark statuses; the performer's status callbacks then
 * update each object, drain reqObjs and, once it is empty, refresh the common data and fire an
 * aggregate status for a virtual all-objects identity. While reqObjs is non-empty, new selections,
 * presets, reads and writes are ignored. setConfigDescription must come before setObjList, and
 * setPerformerService and setObjList before setProgressView.
 */
package com.renvaza.multiconfig.gui;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformerService;
import com.renvaza.multiconfig.gui.configprogress.ConfigProgressListener;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.gui.configvalue.ConfigValueView;
import com.renvaza.multiconfig.gui.confobjselinfoselection.ConfigObjectSelectionInfoSelectorView;
import com.renvaza.multiconfig.gui.modeselection.ModeSelectorView;
import com.renvaza.multiconfig.gui.presetvalueselection.PresetRequester;
import com.renvaza.multiconfig.gui.presetvalueselection.PresetValueSelectorView;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue.ConfigValueType;
import com.renvaza.multiconfig.model.configdescription.ConfigRefTableDescription;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfo;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfoListener;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusListener;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusSupport;
import com.renvaza.multiconfig.model.objconfstatus.ProcedureCBData;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to collect and to hold config relevant data.
 */
public class ConfigManager implements Releasable, ReleaserDelegator {

	/** Logger for class */
	private final static Logger LOGGER = Logger.getLogger(ConfigManager.class.getName());

	/** the config description */
	private ConfigDescription configDescription;

	/** the performer service, responsible for configuration */
	private ConfigPerformerService performerService;

	/** the list of managed config objects */
	private Map<ConfigObject, ConfigIdentity> objIdentities;

	/** map for all managed config object states */
	private Map<ConfigIdentity, ObjectConfigStatus> objConfigStati = new HashMap<ConfigIdentity, ObjectConfigStatus>();

	/** internal list of requested objects */
	private Map<ConfigIdentity, ObjectConfigStatus> reqObjs = new HashMap<ConfigIdentity, ObjectConfigStatus>();

	/** the view responsible for object selection */
	private ConfigObjectSelectionInfoSelectorView confObjInfoSelView;

	/** the progress listener */
	private ConfigProgressListener progressView;

	/** the value view to display config data */
	private ConfigValueView<RowDataContainer<? extends ConfigVariable>> valueView;

	/** the view responsible for preset values fetching/editing */
	private PresetValueSelectorView presetValueSelector;

	/** stores PresetValueSetListener from valueView if set */
	private PresetValueSetListener presetValueListener;

	/** optional ModeSelectorView for display current write mode */
	private ModeSelectorView modeSelectorView;

	/** central callback for all objects */
	private ObjectConfigStatusSupport allObjsStatusSender = new ObjectConfigStatusSupport();

	/** the 'virtual' object used for clean handle of all objects */
	private ConfigIdentity allObjsConfigId = new ConfigIdentity(new ConfigObject("CLMGMT_PROGRESS_ALL_OBJECTS", 0), configDescription);

	/** the release support */
	private ReleaseSupport releaseSupport = new ReleaseSupport(this);

	/**
	 * CommonValueProvider to provide common data
	 */
	private final CommonValueProvider commonValueProvider = new CommonValueProvider() {

		@Override
		public ConfigValueTable getObjValueTable(ConfigObject configObject) {
			// Looks up the identity that setObjList created for this object; an object outside
			// that list yields a null identity, which is passed to the service unchanged.
			return performerService.getObjValueTable((objIdentities.get(configObject)));
		}

		@Override
		public Set<ObjectValues> getObjsValues() {
			// Only objects whose status is not STATUS_ERROR are queried, so failed objects drop
			// out of the values shown.
			return performerService.getObjsValues(getOkObjs().keySet());
		};

		@Override
		public ConfigVarOrigInstTable getOrderedIntersectionData() {
			// Each table getter uses the same pattern: the non-error identities become a
			// ConfigObject list that goes to the service with the current description, and the
			// debug string is built only when FINE logging is enabled.
			ConfigVarOrigInstTable configTable = performerService.getOrderedIntersectionData(configDescription, toConfigObjectList(getOkObjs()));
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("ConfigVarOrigInstTable returned from performerService.getOrderedIntersectionData:\n" + configTable.toDebugString());
			}
			return configTable;
		}

		@Override
		public ConfigVarOrigInstTable getIntersectionData() {
			ConfigVarOrigInstTable configTable = performerService.getIntersectionData(configDescription, toConfigObjectList(getOkObjs()));
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("ConfigVarOrigInstTable returned from performerService.getIntersectionData:\n" + configTable.toDebugString());
			}
			return configTable;
		}

		@Override
		public ConfigVarOrigInstTable getUnionData() {
			ConfigVarOrigInstTable configTable = performerService.getUnionData(configDescription, toConfigObjectList(getOkObjs()));
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("ConfigVarOrigInstTable returned from performerService.getUnionData:\n" + configTable.toDebugString());
			}
			return configTable;
		}

		@Override
		public ConfigVarOrigInstTable getUnionData(String configuration) {
			// Unlike the no-argument variant, this uses the description that the service returns
			// for the named configuration rather than this manager's own description.
			ConfigVarOrigInstTable configTable = performerService.getUnionData(performerService.getConfigDescription(configuration), toConfigObjectList(getOkObjs()));
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("ConfigVarOrigInstTable returned from performerService.getUnionData:\n" + configTable.toDebugString());
			}
			return configTable;
		}

		@Override
		public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(ConfigObject refObj) {
			ConfigVarOrigInstTable configTable = performerService.getObjDataWithIntersectionInstances(configDescription, toConfigObjectList(getOkObjs()), refObj);
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("ConfigVarOrigInstTable returned from performerService.getObjDataWithIntersectionInstances:\n" + configTable.toDebugString());
			}
			return configTable;
		}

		@Override
		public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(ConfigObject refObj) {
			ConfigVarOrigInstTable configTable = performerService.getObjDataWithOrderedIntersectionInstances(configDescription, toConfigObjectList(getOkObjs()), refObj);
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("ConfigVarOrigInstTable returned from performerService.getObjDataWithOrderedIntersectionInstances:\n" + configTable.toDebugString());
			}
			return configTable;
		}

		@Override
		public ConfigVarOrigInstTable getReferenceUnionTable(String refTableName) {
			// An empty name selects this manager's own union table; otherwise the first reference
			// table with a matching identifier decides the configuration, and no match returns
			// null.
			if (refTableName.isEmpty()) {
				return getUnionData();
			}
			for (ConfigRefTableDescription refTableDescr : configDescription.getRefTablesIterable()) {
				if (refTableDescr.identifier.equals(refTableName)) {
					return getUnionData(refTableDescr.configuration);
				}
			}
			return null;
		}

		@Override
		public List<String> getReferenceUnionTableColumn(String refTableName, String columnName) {
			// Only rows whose isEqual() holds contribute their value for the named column.
			ArraySet<String> refList = new ArraySet<String>();
			ConfigVarOrigInstTable refTable = getReferenceUnionTable(refTableName);
			for (ConfigVarOrigInstRow row : refTable.getRowIterable()) {
				if (row.isEqual()) {
					refList.add(row.getConfigData(columnName).varValue);
				}
			}
			return refList;
		}

		@Override
		public void writeObjsData(ConfigVarOrigInstTable newConfigTable, ConfigVarOrigInstTable cachedTable) {
			// The delete table starts as the cached rows minus every row still in the new table,
			// so it holds the rows the user removed. Example: cached {A,B,C}, new {A,C} gives
			// delete {B}.
			ConfigVarOrigInstTable deleteTable = DataContainerFactory.newConfigVarOrigInstTable();
			deleteTable.addAllContainers(cachedTable.getRowIterable());
			for (ConfigVarOrigInstRow row : newConfigTable.getRowIterable()) {
				deleteTable.removeContainer(row);
			}
			// A removed row that is not equal across objects and still exists in the value view's
			// table is kept out of the delete set; the explicit iterator allows removal while
			// iterating.
			Iterator<? extends ConfigVarOrigInstRow> deleteIt = deleteTable.getRowIterable().iterator();
			while (deleteIt.hasNext()) {
				ConfigVarOrigInstRow row = deleteIt.next();
				if (!row.isEqual() && valueView.getConfigTable().hasContainer(row)) {
					deleteIt.remove();
				}
			}
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("cached ConfigVarOrigInstTable:\n" + cachedTable.toDebugString());
				LOGGER.fine("newConfigTable:\n" + newConfigTable.toDebugString());
				LOGGER.fine("deleteTable:\n" + deleteTable.toDebugString());
			}
			// The targets are the identities in reqObjs, which writeObjectsData fills before the
			// value view writes.
			performerService.writeObjsData(new ArraySet<ConfigIdentity>(reqObjs.keySet()), newConfigTable, deleteTable);
		}

		@Override
		public void writeObjsData(ConfigVarOrigInstRow valueRow) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("valueRow:\n" + valueRow.toDebugString());
			}
			// An empty row writes nothing. The requested objects go back to STATUS_OK, the
			// aggregate reports an error at 100 with a message key, and reqObjs is cleared so new
			// requests are accepted again.
			if (valueRow.isEmpty()) {
				setObjectsStatus(reqObjs.values(), new ProcedureCBData(null, Action.ACTION_WRITE, Status.STATUS_OK));
				allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_WRITE, Status.STATUS_ERROR, 100, "${MC_INACCEPTABLE_DATA}"));
				reqObjs.clear();
			} else {
				// A non-empty row is sent as a one-row table with an empty delete table, so
				// nothing is removed.
				performerService
						.writeObjsData(
								new ArraySet<ConfigIdentity>(reqObjs.keySet()),
								DataContainerBridge.toConfigVarOrigInstTable(valueRow),
								DataContainerFactory.newConfigVarOrigInstTable());
			}
		}
	};

	/**
	 * ConfigObjectSelectionInfoListener to handle user selection.
	 */
	private ConfigObjectSelectionInfoListener objSelectionListener = new ConfigObjectSelectionInfoListener() {

		@Override
		public void processCBData(ConfigObjectSelectionInfo cbData) {
			// While a read or write is pending, a new selection is reverted and otherwise ignored.
			if (!reqObjs.isEmpty()) {
				confObjInfoSelView.clearSelectionOnly();
				return;
			}
			try {
				// Unsaved edits in the value view block switching objects; the selection is
				// cleared so no object appears selected whose data was not loaded.
				if (valueView.isModified()) {
					if (cbData.selectedObjects.size() > 0) {
						confObjInfoSelView.clearSelectionOnly();
					}
					return;
				}
				// Only the first selected object counts. If its status is STATUS_ERROR, the
				// selection is dropped and the common data of all objects is shown instead; an
				// empty selection also shows the common data.
				if (cbData.selectedObjects.size() > 0 && objConfigStati.get(objIdentities.get(cbData.selectedObjects.get(0))).getObjStatus().equals(Status.STATUS_ERROR)) {
					confObjInfoSelView.clearSelectionOnly();
					getAllObjsCommonData();
				} else {
					if (cbData.selectedObjects.size() > 0) {
						valueView.getObjData(cbData.selectedObjects.get(0));
					} else {
						getAllObjsCommonData();
					}
				}
			} catch (Exception ex) {
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
				displayThrowable(ex);
			}
		}
	};

	/**
	 * PresetValueSetListener to handle preset values selection.
	 */
	private PresetValueSetListener presetListener = new PresetValueSetListener() {

		@Override
		public EditModeInfoListener getEditListener() {
			// Delegates to the value view's listener only when setValueView accepted it; otherwise
			// it returns null.
			if (presetValueListener != null) {
				return presetValueListener.getEditListener();
			}
			return null;
		}

		@Override
		public void processCBData(PresetValueSet cbData) {
			// Presets are ignored during a pending request and when the value view does not take
			// presets because of its access type.
			if (!reqObjs.isEmpty()) {
				return;
			}
			if (presetValueListener == null) {
				return;
			}
			try {
				// A non-null preset clears the object selection and goes to the value view; a null
				// preset, meaning deselection, reloads the common data.
				if (cbData != null) {
					if (confObjInfoSelView != null) {
						confObjInfoSelView.clearSelectionOnly();
					}
					presetValueListener.processCBData(cbData);
				} else {
					getAllObjsCommonData();
				}
			} catch (Exception ex) {
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
				displayThrowable(ex);
			}
		}
	};

	/**
	 * ProcedureCBDataListener to handle responses from performorService
	 */
	private ObjectConfigStatusListener procedureCBDataListener = new ObjectConfigStatusListener() {

		// Holds the identities that reported STATUS_ERROR during the current request; it is
		// cleared together with reqObjs when the request finishes.
		private Map<ConfigIdentity, ObjectConfigStatus> errObjs = new HashMap<ConfigIdentity, ObjectConfigStatus>();

		@Override
		public void processCBData(ObjectConfigStatus cbData) {
			try {
				if (cbData == null) {
					return;
				}
				// Callbacks for identities that setProgressView did not load into objConfigStati
				// are ignored.
				ObjectConfigStatus cbObjStatus = objConfigStati.get(cbData.getConfigIdentity());
				if (cbObjStatus == null) {
					return;
				}
				// update reports whether the stored status changed; a callback that changes
				// nothing triggers no further work.
				boolean dirty = cbObjStatus.update(cbData);
				if (dirty) {
					progressView.updateStatus();
					// Progress 0 with STATUS_BUSY marks an object as started and adds it to
					// reqObjs. Progress 100, STATUS_OK or STATUS_ERROR marks it as finished and
					// removes it.
					if (cbData.getObjProgress() == 0 && cbData.getObjStatus().equals(Status.STATUS_BUSY)) {
						reqObjs.put(cbData.getConfigIdentity(), cbObjStatus);
					} else if (cbData.getObjProgress() == 100 || cbData.getObjStatus().equals(Status.STATUS_OK) || cbData.getObjStatus().equals(Status.STATUS_ERROR)) {
						reqObjs.remove(cbData.getConfigIdentity());
						if (cbData.getObjStatus().equals(Status.STATUS_ERROR)) {
							errObjs.put(cbData.getConfigIdentity(), cbObjStatus);
						}
					}
					// The request counts as finished once reqObjs is empty, whatever the error
					// count.
					boolean erroneous = errObjs.size() > 0;
					boolean finished = reqObjs.isEmpty();

					if (finished) {
						try {
							// With no errors, common data is reloaded after every action except
							// GET; with errors, only after READ. The aggregate then reports the
							// worst status among all objects.
							if (!erroneous) {
								if (!cbData.getObjAction().equals(Action.ACTION_GET)) {
									getAllObjsCommonData();
								}
							} else {
								if (cbData.getObjAction().equals(Action.ACTION_READ)) {
									getAllObjsCommonData();
								}
							}
							allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, cbData.getObjAction(), getWorstStatus(), 100));
						} catch (Exception ex) {
							allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, cbData.getObjAction(), Status.STATUS_ERROR, 100, ex));
						}
						// Clearing both maps lets the next request through; erroneous mode stays
						// enabled only while some object is still in STATUS_ERROR.
						reqObjs.clear();
						errObjs.clear();
						if (modeSelectorView != null) {
							modeSelectorView.enableErroneousMode(hasErroneousObjs());
						}
					} else {
						// Progress is the share of objects no longer pending. Example: 4 objects
						// with 1 pending gives 100*3/4 = 75; multiplying first avoids integer
						// division truncating to 0.
						int progress = 100 * (objIdentities.size() - reqObjs.size()) / objIdentities.size();
						allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, cbData.getObjAction(), Status.STATUS_BUSY, progress));
					}
				}
			} catch (Exception ex) {
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
				displayThrowable(ex);
				// Any failure while handling a callback reports an aggregate error under
				// ACTION_IDLE.
				allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_IDLE, Status.STATUS_ERROR, 100, ex));
			}
		}

		// Starts at STATUS_NEW and keeps the highest ordinal, so the declaration order of Status
		// decides which status counts as worse.
		Status getWorstStatus() {
			Status worst = Status.STATUS_NEW;
			for (ObjectConfigStatus status : objConfigStati.values()) {
				if (status.getObjStatus().ordinal() > worst.ordinal()) {
					worst = status.getObjStatus();
				}
			}
			return worst;
		}
	};

	/**
	 * Registers the aggregate sender so it is released together with this manager.
	 */
	public ConfigManager() {
		releaseSupport.addReleasable(allObjsStatusSender);
	}

	@Override
	public void release(ReleaseContext context) {
		// Detaches the status listener before releasing the registered children, which include the
		// performer service itself.
		performerService.removeCBDataListener(procedureCBDataListener);
		releaseSupport.release(context);
	}

	// Releasable

	@Override
	public void notifyAddedToParent(Releaser parent) {
		// Links this manager's release support to the parent releaser.
		releaseSupport.setParentReleaser(parent);
	}

	@Override
	public void notifyRemovedFromParent(Releaser parent) {
		releaseSupport.setParentReleaser(null);
	}

	/**
	 * Listeners receive aggregate ProcedureCBData for the virtual all-objects identity, not
	 * per-object events.
	 */
	public void addAllObjsStatusListener(ObjectConfigStatusListener listener) {
		allObjsStatusSender.addCBDataListener(listener);
	}

	// Setup parts

	public void setConfigDescription(ConfigDescription configDescription) {
		// Must be set before setObjList, since each identity is built with the description current
		// at that time; the provider getters and presets also read it.
		this.configDescription = configDescription;
	}

	/**
	 * The service is released along with this manager, and all its status callbacks go to
	 * procedureCBDataListener.
	 */
	public void setPerformerService(ConfigPerformerService performerService) {
		this.performerService = performerService;
		releaseSupport.addReleasable(performerService);
		performerService.addCBDataListener(procedureCBDataListener);
	}

	public void setObjList(Collection<ConfigObject> configObjs) {
		// Replaces the whole map; objects equal to each other keep a single entry, the last
		// identity built.
		objIdentities = new HashMap<ConfigObject, ConfigIdentity>();
		for (ConfigObject obj : configObjs) {
			objIdentities.put(obj, new ConfigIdentity(obj, configDescription));
		}
	}

	/**
	 * A read-only value view disables selection. The check runs here and in setValueView, so
	 * either setter may be called first.
	 */
	public void setConfigObjectInfoSelectorView(ConfigObjectSelectionInfoSelectorView confObjInfoSelView) {
		this.confObjInfoSelView = confObjInfoSelView;
		releaseSupport.addReleasable(confObjInfoSelView);
		confObjInfoSelView.addCBDataListener(objSelectionListener);
		if (valueView != null) {
			switch (valueView.getAccessType()) {
			case ReadOnly:
				confObjInfoSelView.setSelectable(false);
				break;
			default:
				break;
			}
		}
	}

	public void setProgressView(ConfigProgressListener progressView) {
		this.progressView = progressView;
		// The progress view first gets an idle STATUS_NEW event, then subscribes to the aggregate
		// events.
		progressView.processCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_IDLE, Status.STATUS_NEW));
		allObjsStatusSender.addCBDataListener(progressView);
		// init status objects
		objConfigStati.clear();
		try {
			// Statuses for every identity from setObjList become the status store used by
			// callbacks, reads and writes. A failure is only logged and leaves the store empty, so
			// later callbacks are ignored.
			for (ObjectConfigStatus objStatus : performerService.getObjsConfigStatus(objIdentities.values())) {
				objConfigStati.put(objStatus.getConfigIdentity(), objStatus);
			}
			// The progress view gets the same status objects that callbacks update, so
			// updateStatus can redraw them.
			ArraySet<ObjectConfigStatus> stati = new ArraySet<ObjectConfigStatus>();
			stati.addAll(objConfigStati.values());
			progressView.setObjList(stati);
		} catch (Exception ex) {
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
		}
	}

	public ConfigProgressListener getProgressView() {
		return progressView;
	}

	public void setValueView(ConfigValueView<RowDataContainer<? extends ConfigVariable>> valueView) {
		this.valueView = valueView;
		// The view fetches and writes data through this manager's provider.
		valueView.setCommonValueProvider(commonValueProvider);
		// The value view serves as preset listener only if it implements the interface and its
		// access type is neither ReadOnly nor NoTableSizeModify.
		if (valueView instanceof PresetValueSetListener) {
			switch (valueView.getAccessType()) {
			case ReadOnly:
			case NoTableSizeModify:
				break;
			default:
				presetValueListener = (PresetValueSetListener) valueView;
			}
		}
		// Runs again here because a mode selector set earlier must be dropped if this view is not
		// ReadWrite.
		checkModeSelectorView();
		if (confObjInfoSelView != null) {
			switch (valueView.getAccessType()) {
			case ReadOnly:
				confObjInfoSelView.setSelectable(false);
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public ConfigValueView getValueView() {
		return valueView;
	}

	public PresetValueSetListener getPresetValueSetListener() {
		return presetValueListener;
	}

	public void setPresetValueSelectorView(PresetValueSelectorView selector) {
		// Any previous selector is deregistered and released before it is replaced.
		if (presetValueSelector != null) {
			releaseSupport.removeReleasable(presetValueSelector);
			presetValueSelector.release(ReleaseContext.NORMAL);
		}
		presetValueSelector = null;
		try {
			// A new selector is installed only when the value view takes presets; otherwise the
			// field stays null.
			if (selector != null && presetValueListener != null) {
				this.presetValueSelector = selector;
				releaseSupport.addReleasable(presetValueSelector);
				// Presets are keyed by the description's identifier, both for this initial list
				// and for later requests.
				presetValueSelector.setValueSets(performerService.getPresets(configDescription.identifier));
				presetValueSelector.setPresetRequester(new PresetRequester() {

					@Override
					public String getPresetType() {
						return configDescription.identifier;
					}

					@Override
					public Set<PresetValueSet> getAllPresets() {
						return performerService.getPresets(configDescription.identifier);
					}

					@Override
					public ConfigVariableTable getCurrentPresetValues() {
						ConfigVariableTable allValues = DataContainerFactory.newConfigVariableTable();
						ConfigVariableTable selectedValues = DataContainerFactory.newConfigVariableTable();
						// Reads the isSelected and isRemoved flags joined to each row, treating
						// missing flags as false. Removed rows are skipped; if any rows are
						// selected, only those are returned, else all remaining rows. Example: A
						// selected, B plain, C removed gives {A}; with nothing selected it gives
						// {A,B}.
						JoinedContainerMatrix<RowDataContainer<? extends ConfigVariable>, RowDataContainer<Boolean>> joinedTable  = valueView.getConfigTable();
						for(JoinedContainerMatrix.Entry<RowDataContainer<? extends ConfigVariable>, RowDataContainer<Boolean>> joinedSub : joinedTable.getJoinedSubsIterable()) {
							Boolean isSelected = joinedSub.getJoinedContainer().getConfigData("isSelected");
							isSelected = isSelected != null ? isSelected.booleanValue() : false;
							Boolean isRemoved = joinedSub.getJoinedContainer().getConfigData("isRemoved");
							isRemoved = isRemoved != null ? isRemoved.booleanValue() : false;
							if (!isRemoved) {
								allValues.addContainer(DataContainerBridge.toConfigVariableRow(joinedSub.getContainer()));
							}							                            
							if (isSelected && !isRemoved) {
								selectedValues.addContainer(DataContainerBridge.toConfigVariableRow(joinedSub.getContainer()));
							}
							
						}
						return selectedValues.isEmpty()?allValues:selectedValues;
					}

					@Override
					public void writePreset(PresetValueSet preset) {
						performerService.writePreset(preset);
					}

					@Override
					public void deletePreset(PresetValueSet preset) {
						performerService.deletePreset(preset);
					}
				});
				// Selector events go through presetListener, and the value view's edit listener is
				// passed on to the selector.
				presetValueSelector.addCBDataListener(presetListener);
				presetValueSelector.setEditListener(presetListener.getEditListener());
			}
		} catch (Exception ex) {
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
			displayThrowable(ex);
		}

	}

	public PresetValueSelectorView getPresetValueSelectorView() {
		return presetValueSelector;
	}

	public void setModeSelectorView(ModeSelectorView modeSelectorView) {
		this.modeSelectorView = modeSelectorView;
		checkModeSelectorView();
	}

	/**
	 * Any access type other than ReadWrite discards the mode selector, so writes then always
	 * target all objects.
	 */
	private void checkModeSelectorView() {
		if (valueView != null && !valueView.getAccessType().equals(ConfigAccessType.ReadWrite)) {
			modeSelectorView = null;
		}
	}

	public ModeSelectorView getModeSelectorView() {
		return modeSelectorView;
	}

	// GUI read / write routines

	private void getObjsData() {
		try {
			Collection<ObjectValues> tmpList = performerService.getObjsValues(objIdentities.values());
			if (tmpList != null && tmpList.size() > 0) {
			}
		} catch (Exception ex) {
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
			displayThrowable(ex);
			setAllObjStatus(new ProcedureCBData(null, Action.ACTION_GET, Status.STATUS_ERROR));
			allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_GET, Status.STATUS_ERROR, 100, ex));
		}
	}

	/**
	 * Clears both selections, then asks the view to reload common data through the provider. On
	 * failure every object is marked as a GET error and the aggregate reports it.
	 */
	private void getAllObjsCommonData() {
		try {
			if (confObjInfoSelView != null) {
				confObjInfoSelView.clearSelectionOnly();
			}
			if (presetValueSelector != null) {
				presetValueSelector.clearSelectionOnly();
			}
			valueView.getCommonData();
		} catch (Exception ex) {
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
			displayThrowable(ex);
			setAllObjStatus(new ProcedureCBData(null, Action.ACTION_GET, Status.STATUS_ERROR));
			allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_GET, Status.STATUS_ERROR, 100, ex));
		}
	}

	public void getAllObjsData() {
		this.getAllObjsCommonData();
	}

	/**
	 * Ignored while a request is pending. Otherwise every known object becomes pending and is
	 * marked STATUS_NEW, and the status callbacks then drive progress and completion.
	 */
	public void readAllObjsData() {
		if (!reqObjs.isEmpty()) {
			return;
		}
		try {
			if (confObjInfoSelView != null) {
				confObjInfoSelView.clearSelectionOnly();
			}
			if (presetValueSelector != null) {
				presetValueSelector.clearSelectionOnly();
			}
			reqObjs.putAll(objConfigStati);
			setAllObjStatus(new ProcedureCBData(null, Action.ACTION_READ, Status.STATUS_NEW));
			allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_READ, Status.STATUS_NEW));
			performerService.readObjsData(new ArraySet<ConfigIdentity>(reqObjs.keySet()));
		} catch (Exception ex) {
			// Clearing reqObjs on failure keeps later requests from being blocked.
			reqObjs.clear();
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
			displayThrowable(ex);
			setAllObjStatus(new ProcedureCBData(null, Action.ACTION_READ, Status.STATUS_ERROR));
			allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_READ, Status.STATUS_ERROR, 100, ex));
		}
	}

	/**
	 * WRITE_ERR targets only objects in error, WRITE_NOT_ERR only the others, and any other mode
	 * targets all of them; without a mode selector, all objects are targeted.
	 */
	public void writeAllObjsData() {
		if (modeSelectorView != null) {
			switch (modeSelectorView.getObjStatusWriteMode()) {
			case WRITE_ERR:
				writeObjectsData(getErroneousObjs());
				break;
			case WRITE_NOT_ERR:
				writeObjectsData(getOkObjs());
				break;
			default:
				writeObjectsData(objConfigStati);
				break;
			}
		} else {
			writeObjectsData(objConfigStati);
		}
	}

	private void writeObjectsData(Map<ConfigIdentity, ObjectConfigStatus> objects) {
		// A write is skipped while a request is pending, when there are no targets, when nothing
		// was modified and no object is selected, or when the view's checkWrite rejects it.
		if (!reqObjs.isEmpty()) {
			return;
		}
		if (objects == null || objects.isEmpty()) {
			return;
		}
		if (valueView.getDoModify() == false
				&& (confObjInfoSelView == null || confObjInfoSelView.getSelectionInfo().selectedObjects.isEmpty())) {
			return;
		}
		if (!valueView.checkWrite()) {
			return;
		}
		try {
			if (confObjInfoSelView != null) {
				confObjInfoSelView.clearSelectionOnly();
			}
			if (presetValueSelector != null) {
				presetValueSelector.clearSelectionOnly();
			}
			// reqObjs must be filled before writeConfigData, because the provider's writeObjsData
			// methods read it to choose the identities they write to.
			reqObjs.putAll(objects);
			setObjectsStatus(reqObjs.values(), new ProcedureCBData(null, Action.ACTION_WRITE, Status.STATUS_NEW));
			allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_WRITE, Status.STATUS_NEW));
			valueView.writeConfigData();
		} catch (Exception ex) {
			reqObjs.clear();
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
			displayThrowable(ex);
			setAllObjStatus(new ProcedureCBData(null, Action.ACTION_WRITE, Status.STATUS_ERROR));
			allObjsStatusSender.fireCBData(new ProcedureCBData(allObjsConfigId, Action.ACTION_WRITE, Status.STATUS_ERROR, 100, ex));
		}
	}

	/**
	 * Only STATUS_ERROR counts here; getOkObjs takes every other status, including NEW and BUSY.
	 */
	private boolean hasErroneousObjs() {
		for (Entry<ConfigIdentity, ObjectConfigStatus> errObj : this.objConfigStati.entrySet()) {
			if (errObj.getValue().getObjStatus().equals(Status.STATUS_ERROR)) {
				return true;
			}
		}
		return false;
	}

	private Map<ConfigIdentity, ObjectConfigStatus> getErroneousObjs() {
		Map<ConfigIdentity, ObjectConfigStatus> objs = new HashMap<ConfigIdentity, ObjectConfigStatus>();
		for (Entry<ConfigIdentity, ObjectConfigStatus> errObj : this.objConfigStati.entrySet()) {
			if (errObj.getValue().getObjStatus().equals(Status.STATUS_ERROR)) {
				objs.put(errObj.getKey(), errObj.getValue());
			}
		}
		return objs;
	}

	private Map<ConfigIdentity, ObjectConfigStatus> getOkObjs() {
		Map<ConfigIdentity, ObjectConfigStatus> objs = new HashMap<ConfigIdentity, ObjectConfigStatus>();
		for (Entry<ConfigIdentity, ObjectConfigStatus> okObj : this.objConfigStati.entrySet()) {
			if (!okObj.getValue().getObjStatus().equals(Status.STATUS_ERROR)) {
				objs.put(okObj.getKey(), okObj.getValue());
			}
		}
		return objs;
	}

	/**
	 * Updates every known object, not only the pending ones.
	 */
	private void setAllObjStatus(ObjectConfigStatus objStatus) {
		this.setObjectsStatus(objConfigStati.values(), objStatus);
	}

	/**
	 * Applies the same status data to each object, then refreshes the progress view once;
	 * progressView must already be set.
	 */
	private void setObjectsStatus(Collection<ObjectConfigStatus> objects, ObjectConfigStatus objStatus) {
		for (ObjectConfigStatus elem : objects) {
			elem.update(objStatus);
		}
		progressView.updateStatus();
	}
	
	/**
	 * Collects the ConfigObject of each identity key; a null map yields an empty list.
	 */
	private List<ConfigObject> toConfigObjectList(Map<ConfigIdentity, ObjectConfigStatus> identityMap) {
		List<ConfigObject> objSet = new ArraySet<ConfigObject>();
		if (identityMap != null) {
			for (ConfigIdentity configIdentity : identityMap.keySet()) {
				objSet.add(configIdentity.configObj);
			}
		}
		return objSet;
	}

	/**
	 * Displays a throwable on screen.
	 * 
	 * @param th
	 *            the throwable
	 */
	private void displayThrowable(final Throwable th) {
		// Display failures are only logged, so error handling cannot throw a second exception.
		try {
			if (valueView != null) {
				valueView.setStateErroneous();
				valueView.displayThrowable(th);
			}
		} catch (Exception ex) {
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
			// allow only a log entry if displayThrowable really fails
			// do not further show ex
		}
	}

	/**
	 * Returns true as soon as any value in the description has type Password.
	 */
	public boolean getHasPasswordField() {
		for (ConfigDescriptionValue value: configDescription) {
			if (value.type.equals(ConfigValueType.Password)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * This getter and the two after it read the description directly, so setConfigDescription must
	 * have been called first.
	 */
	public String getHelpTag() {
		return configDescription.helpTag;
	}

	public String getFocusTags() {
		return configDescription.focusTags;
	}

	public String getDescription() {
		return configDescription.description;
	}

}
