package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.ProtocolInfo;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.TabPresets;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;
import com.renvaza.ihivision.utils.ScriptStarter;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

/**
 * Serves the project to remote callers through the RemoteProjectPOA skeleton. Most methods hold
 * the project read or write lock for the whole call and release it in finally.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements
		RemoteProjectConstants, ContainerListener, PropertyChangeListener {
	/** the project. */
	private final Project project;

	/** logger. */
	private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);


	/**
	 * Returns the default tab for the device with the given guiContainerId if the
	 * given tab shall be opened after opening the project, with respect to the given tab
	 * preset.
	 * 
	 * @param guiContainerId
	 *            the id of the guiContainer.
	 * @param presetType
	 *            the type which determines whether the network- or the device details tab
	 *            shall be displayed.
	 * @return 0 if the network tab shall be displayed, 1 for the device details, -1 none.
	 */
	@Override
	public int getDefaultTab(final int guiContainerId, final TabPresets presetType) {
		int ret = 0;
		final GuiContainerImpl gci =
				project.getGuiContainer(guiContainerId);

		try {
			// If the container or its model container cannot be read, the exception leaves ret at
			// 0, the network tab.
			if (gci.getModelContainer().isInIpDevice()
					|| gci.isAggregation()) {
				ret = 1;
			}
		} catch (Exception e) {
			// do nothing
		}

		// TAB_PRESET_NONE overrides the computed value with -1. TAB_PRESET_SAVED uses the saved
		// "tab" value, falling back to the computed one. Any other preset returns the computed
		// value.
		if (presetType == TabPresets.TAB_PRESET_NONE) {
			ret = -1;
		} else {
			Integer i = ret;
			if (presetType == TabPresets.TAB_PRESET_SAVED) {
				// The saved value must have been stored as an Integer. setDefaultTab boxes its
				// int, which satisfies the cast.
				i = (Integer) getFolderProperty(guiContainerId, "tab",
						Integer.class, i);
			}
			ret = i;
		}
		return ret;
	}

	/**
	 * Returns the default zoom-rate, 1.0 if none is saved.
	 * 
	 * @param guiContainerId
	 * 		the id of the guiContainer.
	 * @return the default zoom-rate.
	 */
	@Override
	public double getDefaultZoom(final int guiContainerId) {
		Double i = 1d;
				
		// 1.0 is passed as the fallback used when no zoom has been saved.
		i = (Double) getFolderProperty(guiContainerId, "zoom",
						Double.class, i);
		return i;
	}

	/**
	 * Saves the currently chosen tab of the top level folder for
	 * the device with the given id.
	 * 
	 * @param guiContainerId
	 *            is the id of the guiContainer.
	 */
	@Override
	public void setDefaultTab(final int guiContainerId, final int tab) {
		// Stored under "tab", the key getDefaultTab reads with TAB_PRESET_SAVED. Renaming one key
		// breaks the other.
		setFolderProperty(guiContainerId, "tab", tab);
	}

	/**
	 * Saves the current zoom level for the subnet with the given id.
	 * 
	 * @param guiContainerId
	 * 			the id of the guiContainer
	 */
	@Override
	public void setDefaultZoom(final int guiContainerId, final double zoom) {
		// Stored as a boxed Double under "zoom", matching the key and cast in getDefaultZoom.
		setFolderProperty(guiContainerId, "zoom", zoom);
	}

	/**
	 * @param guiContainerList	A list mapping a row of the display to the guiContainer ID.
	 * @return A list of attributes corresponding to an input gui containers. It is used to fill
	 * 		   the grid tables with attributes provided by external programs or devices.
	 */
	@Override
	public GuiContainerAttributes[] getAttributeList(final int[] guiContainerList){

		return RemoteProjectUtils.getAttributeList(project, guiContainerList);

	}

	/** 
	 * @param guiContainerId The id of the guiContainer.
	 * @return True if the main polling switch and polling enabling is both on. If the guicontainer 
	 * 		   or the modelContainer is null, this return false.
	 */
	@Override
	public boolean isPollingEnabled(final int guiContainerId) {
		// The lock is only released here, never taken, so getProjectReadLock must return it held.
		// The return inside try still runs finally.
		final Lock readLock = getProjectReadLock();
		try {
			final boolean polling = project.getGuiContainer(guiContainerId)
									.getModelContainer().isPollingEnabled();
			return polling;
		} catch (Exception ex) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
		} finally {
			readLock.unlock();
		}
		return false;
	}
	
	/** 
	 * @param guiContainerId The id of the guiContainer.
	 * @return True if polling for the modelContainer is set to true. 
	 * 		   If modelContainer is null, this return false.
	 */
	@Override
	public boolean getPolling(final int guiContainerId) {
		final Lock readLock = getProjectReadLock();
		try {
			final boolean polling = project.getGuiContainer(guiContainerId)
										.getModelContainer().getPolling();
			return polling;
		} catch (Exception ex) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
		} finally {
			readLock.unlock();
		}
		return false;
	}
	
	/**
	 * Returns a list of pollingInfos related to the guiContainer represented by the given id.
	 * If this id corresponds to a folder, it returns a list of pollingInfos
	 * for all contained children.
	 * For getting the reasons of the device status, if the children or itself
	 * where it is an operational container, are only collected.
	 *
	 * @param guiContainerId the id of the GuiContainer.
	 * @param forStatusReasonList if true this methods returns only the needed polling
	 *                            information for getting the reasons of an operational
	 *                            status, otherwise it returns a melted list with all
	 *                            polling information.
	 * @return the array
	 */
	@Override
	public PollingInfo[] getPollingInfoList(final int guiContainerId,
			final boolean forStatusReasonList) {
		final Lock readLock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);

			if (gci.isLink()) {
				// Links are resolved to the final target first, so all later checks apply to the
				// real container rather than the link.
				GuiContainerImpl tmpGci = gci.getFinalLinkedGuiContainer();
				gci = tmpGci;
			}

			List<GuiContainerImpl> childList;

			if (gci.isConnection()) {
				childList = new ArrayList<GuiContainerImpl>();
				final Enumeration<GuiContainerImpl> e = gci.children();
				while (e.hasMoreElements()) {
					final GuiContainerImpl gc = e.nextElement();
					if (gc.isLink()) {
						// Inside a connection, a linked child contributes all descendants of its
						// target. A plain child contributes only itself. In this branch
						// forStatusReasonList does not limit collection; the loop below applies
						// the filter.
						final GuiContainerImpl linkedGc = gc.getLinkedGuiContainerImpl();
						final List<GuiContainerImpl> linkedChildren =
								linkedGc.getAllChildrenRecursive();
						childList.addAll(linkedChildren);
					} else {
						childList.add(gc);
					}
				}
			} else {
				childList = gci.getAllChildrenRecursive(forStatusReasonList);
			}

			final List<PollingInfo> list = new ArrayList<PollingInfo>();
			for (final GuiContainerImpl gc : childList) {
				final PropertyType pt = gc.getPropertyTypeObject();
				final ModelStatus ms = gc.getModelStatus();
				final Device device = gc.getDevice();

				if (forStatusReasonList) {
					// The conditions short-circuit left to right, so device is only asked
					// isOperational after the property type and status checks pass. Status values
					// up to 2 are never reported in a status reason list.
					if (pt == null || pt.isContainerType() || ms == null
							|| ms.status <= 2 || !device.isOperational()) {
						continue;
					}
				}

				final PollingInfo pi = gc.getPollingInfo();
				// Containers without polling info are left out, so the array can be shorter than
				// childList.
				if (pi != null) {
					list.add(pi);
				}
			}
			return list.toArray(new PollingInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Returns a list of PsmPropertyInfo containing data of basic Properties out from the PSMs
	 * where a default status configuration exists. This list shall be delivered to plugins for
	 * handling the possibility of diplaying status or polling values even as single property
	 * for each configured property collected automatic.
	 *
	 * @return the array
	 */
	@Override
	public PsmPropertyInfo[] getPsmPropertyInfoList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PsmPropertyInfo> list = new ArrayList<PsmPropertyInfo>();
			final List<Psm> psmList = project.getPsmList();

			for (final Psm psm : psmList) {
				final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

				for (final PropertyType pt : propertyTypeList) {
					if (pt.getDefaultStatusConfiguration() != null) {
						final StatusConfiguration sc = pt.getDefaultStatusConfiguration();
						final int numOfConfig = sc.getStatusConfigEntryList().size();
						// Only types whose default configuration has at least one entry, and which
						// are visible non-container types, are reported.
						if (numOfConfig > 0) {
							if (pt.getIsVisible() && !pt.isContainerType()) {
								final String psmLabel = LabelUtils.getTranslatableLabel(
																psm.getLabel(), psm);
								final PsmPropertyInfo temp = new PsmPropertyInfo(psm.getPsmId(),
											pt.getPropertyTypeId(), psmLabel,
											psm.getModuleIdentifier(), pt.getLabel(),
											pt.getParentLabel(), pt.getName(),
											pt.getType(), sc.toTranslatableString(pt));
								list.add(temp);
							}
						}
					}
				}
			}
			return list.toArray(new PsmPropertyInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Returns a list of PsmPropertyInfo containing data of basic Properties out from the PSM
	 * with the given name and where a default status configuration exists. This list shall be
	 * delivered to plugins for handling the possibility of displaying status or polling values
	 * even as single property for each configured property collected automatic.
	 *
	 * @return the array
	 */
	public PsmPropertyInfo[] getPsmPropertyInfoListForPsm(final String psmName) {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PsmPropertyInfo> list = new ArrayList<PsmPropertyInfo>();
			final List<Psm> psmList = project.getPsmList();

			for (final Psm psm : psmList) {
				// only check for wanted PSM
				if (psm.getName().equals(psmName)) {
					final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

					for (final PropertyType pt : propertyTypeList) {
						if (pt.getDefaultStatusConfiguration() != null) {
							final StatusConfiguration sc = pt.getDefaultStatusConfiguration();
							final int numOfConfig = sc.getStatusConfigEntryList().size();
							if (numOfConfig > 0 && pt.getIsVisible() && !pt.isContainerType()) {
								final String psmLabel = LabelUtils.getTranslatableLabel(
																psm.getLabel(), psm);
								final PsmPropertyInfo temp = new PsmPropertyInfo(psm.getPsmId(),
											pt.getPropertyTypeId(), psmLabel,
											psm.getModuleIdentifier(), pt.getLabel(),
											pt.getParentLabel(), pt.getName(),
											pt.getType(), sc.toTranslatableString(pt));
								list.add(temp);
							}
						}
					}
				}
			}
			return list.toArray(new PsmPropertyInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * @return
	 * 		A list of all UserDefPropertyTypeInfos that exists in the project. 
	 */
	@Override
	public UserDefPropertyTypeInfo[] getUserDefPropertyTypeInfoList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<UserDefPropertyTypeInfo> list =
										new ArrayList<UserDefPropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();
			// Model containers are collected once from the whole HiVisionModel and reused for
			// every type's usage count and status check.
			final HiVisionModelChecker checker = new HiVisionModelChecker(HiVisionModel.instance());
			final Set<ModelContainer> mcList = checker.getAllModelContainer();

			for (final Psm psm : psmList) {
				final List<UserDefPropertyType> udptList = psm.getUserDefPropertyTypeList();

				for (final UserDefPropertyType udpt : udptList) {
					String name = udpt.getPropertyType().getName();
					// All enum-based user types are reported under the single name EnumString.
					if (name.startsWith("UserDefEnum")) {
						name = "EnumString";
					}
					final UserDefPropertyTypeInfo temp =
							new UserDefPropertyTypeInfo(udpt.getDbId(), udpt.getName(),
									udpt.getLabel(),
									udpt.getMibVariable(), udpt.getInstance(),
									name, udpt.getParentPropertyType(),
									psm.getPsmDir(), udpt.getIsUserdefined(),
									usageCount(mcList, udpt), hasStatusConfig(mcList, udpt),
									udpt.getMapping(),
									udpt.getFactor(), udpt.getOffset(), udpt.getImage(),
									udpt.getSymbol(), udpt.getUserEnteredValue());
					list.add(temp);
				}
			}

			return list.toArray(new UserDefPropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * @param removedList List of all removed User-Defined Properties
	 * @param changedList List of all changed User-Defined Properties
	 * @param addedList List of all added User-Defined Properties
	 */
	@Override
	public void changeUserDefPropertyTypes(final UserDefPropertyTypeInfo[] removedList,
								final UserDefPropertyTypeInfo[] changedList,
								final UserDefPropertyTypeInfo[] addedList) {
		System.err.println("remove: " + removedList.length + ", change: " + changedList.length
											+ ", add: " + addedList.length);

		final Lock writeLock = getProjectWriteLock();
		try {
			// get kernel PSM
			final Psm psm = project.getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);
			// Only the kernel PSM is edited. If it is absent, nothing is changed and the lock is
			// still released by finally.
			if (psm == null) {
				System.err.println("kernel PSM not found!");
				return;
			}

			// Removals run before changes and additions. An id that is both removed and changed is
			// therefore not found in the change loop.
			for (final UserDefPropertyTypeInfo pt : removedList) {
				// The list is fetched again for each entry because removeUserDefType changes it.
				// The break stops iterating right after the removal. Ids with no match are
				// ignored.
				final List<UserDefPropertyType> udptList = psm.getUserDefPropertyTypeList();
				for (final UserDefPropertyType userDefPropertyType : udptList) {
					if (userDefPropertyType.getDbId() == pt.id) {
						psm.removeUserDefType(userDefPropertyType);
						break;
					}
				}
			}

			for (final UserDefPropertyTypeInfo udpti : changedList) {
				final List<UserDefPropertyType> udptList = psm.getUserDefPropertyTypeList();
				for (final UserDefPropertyType userDefPropertyType : udptList) {
					if (userDefPropertyType.getDbId() == udpti.id) {
						// Compute this before setMapping below. Afterwards the stored mapping
						// equals udpti.mapping, so the flag would always be false and the remove
						// and re-add would never run.
						final boolean mappingChanged = !userDefPropertyType.getMapping().equals(
																				udpti.mapping);
						userDefPropertyType.setName(udpti.name);
						userDefPropertyType.setLabel(udpti.label);
						userDefPropertyType.setMibVariable(udpti.mibVariable);
						userDefPropertyType.setInstance(udpti.instance);
						userDefPropertyType.setParentPropertyType(udpti.parentPropertyType);
						userDefPropertyType.setPropertyType(psm.getPropertyType(udpti.propertyType));
						userDefPropertyType.setMapping(udpti.mapping);
						userDefPropertyType.setFactor(udpti.factor);
						userDefPropertyType.setOffset(udpti.offset);
						userDefPropertyType.setImage(udpti.image);
						userDefPropertyType.setSymbol(udpti.symbol);
						if (mappingChanged) {
							final PropertyType pt = userDefPropertyType.getPropertyType();
							// The entry is only re-created when its property type resolved. The
							// new entry is added as user defined with the updated values.
							if (pt != null) {
								psm.removeUserDefType(userDefPropertyType);
								psm.addUserType(udpti.name, udpti.label, udpti.mibVariable,
										udpti.instance,
										udpti.propertyType, udpti.parentPropertyType,
										true, udpti.mapping, udpti.factor, udpti.offset,
										udpti.image, udpti.symbol, false, false);
							}
						}
						break;
					}
				}
			}

			for (final UserDefPropertyTypeInfo pt : addedList) {
				psm.addUserType(pt.name, pt.label, pt.mibVariable, pt.instance,
						pt.propertyType, pt.parentPropertyType,
						true, pt.mapping, pt.factor, pt.offset, pt.image, pt.symbol, false, false);
			}

			// The whole kernel PSM is written once, after all three lists have been applied.
			HiVisionModel.instance().getDbConnection().writeDbPsmAll(psm);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * @param mcList list of all model containers
	 * @param udpt property type
	 * @return the usage count of a property type
	 */
	private int usageCount(final Set<ModelContainer> mcList, final UserDefPropertyType udpt) {
		int ret = 0;
		for (final ModelContainer modelContainer : mcList) {
			// Matching uses reference identity, so a container counts only if it holds this exact
			// UserDefPropertyType instance.
			if (modelContainer.getUserDefPropertyType() == udpt) {
				ret++;
			}
		}

		return ret;
	}

	/**
	 * 
	 * @param mcList list of all model containers
	 * @param udpt property type
	 * @return true if the property type has a status configuration
	 */
	private boolean hasStatusConfig(final Set<ModelContainer> mcList,
																final UserDefPropertyType udpt) {
		for (final ModelContainer modelContainer : mcList) {
			if (modelContainer.getUserDefPropertyType() == udpt) {
				// True as soon as any status of a matching container has a configuration. An empty
				// status list contributes nothing.
				for (final ModelStatus ms : modelContainer.getModelStatusList()) {
					if (ms.getStatusConfiguration() != null) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns a list of PropertyTypes containing categories and parentProperties for using with
	 * the UserdDefPropertyTypes.
	 *
	 * @return the array
	 */
	@Override
	public PropertyTypeInfo[] getPropertyTypeListForUserDefPropertyTypeList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();

			for (final Psm psm : psmList) {
				// Only kernel PSMs are searched, and only types whose image name contains
				// "userproperty" are offered. All are given category label 0.
				if (psm.getDefType() == Psm.DefinedTypes.kernel) {
					final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

					for (final PropertyType pt : propertyTypeList) {
						if (pt.getImage().contains("userproperty")) {
							list.add(new PropertyTypeInfo(psm.getName(), psm.getLabel(),
									psm.getModuleIdentifier(),
									pt.getName(), pt.getLabel(), pt.getParentLabel(),
									PropertyTypeConstants.CATEGORY_LABEL[0]));
						}
					}
				}
			}

			return list.toArray(new PropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Returns a list of PropertyTypes containing categories and parentProperties for using with
	 * the ContainerPropertyTypes.
	 *
	 * @return the array
	 */
	@Override
	public PropertyTypeInfo[] getContainerPropertyTypeList(final boolean getAll) {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();
			final HashSet<String> hashSet = new HashSet<String>();

			for (final Psm psm : psmList) {
				final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

				for (final PropertyType pt : propertyTypeList) {
					if (pt.isContainerType() && pt.getIsVisible()) {
						// With getAll true, the || short-circuits and hashSet stays empty, so
						// every visible container type is listed. With getAll false, only the
						// first type of each name is kept, taken from the earliest PSM in the
						// list.
						if (getAll || hashSet.add(pt.getName())) {
							list.add(new PropertyTypeInfo(psm.getName(), psm.getLabel(),
									psm.getModuleIdentifier(),
									pt.getName(), pt.getLabel(), pt.getParentLabel(),
									PropertyTypeConstants.CATEGORY_LABEL[0]));
						}
					}
				}
			}

			return list.toArray(new PropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Returns a list of PropertyTypes containing categories and parentProperties for using with
	 * the InstancePropertyType.
	 *
	 * @return the array
	 */
	@Override
	public PropertyTypeInfo[] getInstancePropertyTypeList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();
			final HashSet<String> hashSet = new HashSet<String>();

			for (final Psm psm : psmList) {
				final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

				for (final PropertyType pt : propertyTypeList) {
					// only instance properties
					if (!pt.isContainerType() && !pt.getIsVisible()) {
						if (hashSet.add(pt.getName())) {
							list.add(new PropertyTypeInfo(psm.getName(), psm.getLabel(),
									psm.getModuleIdentifier(),
									pt.getName(), pt.getLabel(), pt.getParentLabel(),
									PropertyTypeConstants.CATEGORY_LABEL[pt.getCategory()]));
						}
					}
				}
			}

			return list.toArray(new PropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * @param propertyTypeId targeted property type
	 * @return default status configuration entries
	 */
	@Override
	public com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] getDefaultStatusConfigEntries(
			final long propertyTypeId) {
		final Lock readLock = getProjectReadLock();
		try {
			// find property type in all PSMs
			final PropertyType pt = project.getPsmPool().getPopertyType(propertyTypeId);

			final List<com.renvaza.ihivision.model.corba.project.StatusConfigEntry> list =
					new ArrayList<com.renvaza.ihivision.model.corba.project.StatusConfigEntry>();
			if (pt != null) {
				final StatusConfiguration sc = pt.getDefaultStatusConfiguration();
				if (sc != null) {
					for (final StatusConfigEntry entry : sc.getStatusConfigEntryList()) {
						final com.renvaza.ihivision.model.corba.project.StatusConfigEntry newEntry =
								new com.renvaza.ihivision.model.corba.project.StatusConfigEntry();
						newEntry.refValue = entry.getRefValue();
						// The label is looked up from the property type's enum labels for the
						// reference value.
						newEntry.refValueLabel = pt.getEnumLabel(entry.getRefValue());
						newEntry.op = entry.getOperator();
						newEntry.status = entry.getStatus();
						list.add(newEntry);
					}
				}
			}

			// An unknown id or a type without a default configuration yields an empty array, never
			// null.
			return list.toArray(new com.renvaza.ihivision.model.corba.project.StatusConfigEntry[0]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * @param propertyTypeIds target property type id's
	 * @param defaultStatusConfig default status configuration
	 * @param overwriteProperties true if also non-default configurations are overwritten
	 */
	@Override
	public void setMultiDefaultStatusConfigEntries(final long[] propertyTypeIds,
			final com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] defaultStatusConfig,
			final boolean overwriteProperties) {
		final Lock writeLock = getProjectWriteLock();
		try {
			for (int i = 0; i < propertyTypeIds.length; i++) {
				// The outer write lock covers the whole batch, so readers never see some property
				// types updated and others not.
				setDefaultStatusConfigEntries(propertyTypeIds[i], defaultStatusConfig,
						overwriteProperties);
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * @param propertyTypeId target property type id
	 * @param defaultStatusConfig default status configuration
	 * @param overwriteProperties true if also non-default configurations are overwritten
	 */
	private void setDefaultStatusConfigEntries(final long propertyTypeId,
			final com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] defaultStatusConfig,
			final boolean overwriteProperties) {
		// The write lock is taken again here while setMultiDefaultStatusConfigEntries already
		// holds it. The lock from getProjectWriteLock must therefore allow the same thread to
		// re-enter. Each take is matched by the unlock in finally.
		final Lock writeLock = getProjectWriteLock();
		try {
			// find property type in all PSMs
			final PropertyType pt = project.getPsmPool().getPopertyType(propertyTypeId);

			if (pt != null) {
				// Synchronising on pt serialises changes to this property type's default
				// configuration on top of the project write lock.
				synchronized (pt) {
					final StatusConfiguration dsc = pt.getDefaultStatusConfiguration();

					if (dsc != null) {
						// One newConfig is built from the passed entries and applied to every
						// matching container and to the default.
						final StatusConfiguration newConfig = new StatusConfiguration();
						for (final com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce
								: defaultStatusConfig) {
							newConfig.add(new com.renvaza.ihivision.model
									.StatusConfigEntry(sce.refValue, sce.op, sce.status));
						}

						final List<ModelStatus> allModelStatusList = project
								.getModelStatusWithPropertyId(pt);
						for (final ModelStatus ms : allModelStatusList) {
							final StatusConfiguration sc = ms.getStatusConfiguration();
							if (sc != null) {
								// Each container config is compared with the default before line
								// 678 replaces it. Otherwise isSameConfiguration would test
								// against the new values and no longer find containers that still
								// use the old default. With overwriteProperties false, only those
								// containers are rewritten, and customised ones keep their
								// entries.
								if (overwriteProperties || sc.isSameConfiguration(dsc)) {
									sc.setConfiguration(newConfig);
									// save status configuration for this modelContainer
									HiVisionModel.instance().getDbConnection()
											.writeDbStatusConfiguration(sc);
									// recalculate status
									ms.calcStatus(true);
								}
							}
						}
						dsc.setConfiguration(newConfig);
						HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(dsc);
					}
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * @param propertyTypeId which property type
	 * @return the type of the property type, 0 if it is not found
	 */
	@Override
	public int getPropertyTypeFromID(final long propertyTypeId) {
		final Lock readLock = getProjectReadLock();
		try {
			// find property type in all PSMs
			final PropertyType pt = project.getPsmPool().getPopertyType(propertyTypeId);
			// 0 is returned for ids not found in any PSM.
			if (pt == null) {
				return 0;
			}

			return pt.getType();
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * List of all IP and MAC addresses of the object represented by 'guiCont'
	 * and all children.
	 * Depending on addArpEntries this also contains ARP entries (if available).
	 * @param guiContainer of interest
	 * @param addArpEntries if true also add ARP entries
	 * @return the IP/MAC address infos
	 */
	 @Override
	 public IpMacAddrInfo[] getIpMacAddrInfoList(final int guiContainer,
										final boolean addArpEntries) {
		 return project.getIpMacAddrInfoList(guiContainer, addArpEntries);
	}

	 /**
	  * Set the list of IP/MAC address pairs in the device of the given GUI container 
	  * id.
	  * 
	  * @param guiContainer
	  * 			the GUI container id of the device 
	  * @param macIpAddrList
	  * 			the list of IP/MAC address pairs
	  */
	@Override
	public void setIpMacAddrInfoList(final int guiContainer, 
										final IpMacAddrInfo[] macIpAddrList) {
		// -1 means no container, so nothing is set. This method takes no project lock.
		if (guiContainer == -1) return;
		final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
		
		final Device device = gci.getModelContainer().getDevice();
		final IpMacAddrListHelper helper = 
					new IpMacAddrListHelper(device);
		helper.setIpMacAddrInfoList(macIpAddrList);
	}

	/**
	 * Reads the IP/MAC address list from the device and stores the device.
	 *
	 * @param guiContainer the GUI container id of the device
	 * @return success value, i.e. end code
	 */
	@Override
	public int reloadIpMacAddrList(final int guiContainer) {
		final Lock writeLock = getProjectWriteLock();
		try {
			if (guiContainer != -1) {
				final GuiContainerImpl gci = project.getGuiContainer(guiContainer);

				final ModelContainer device = gci.getModelContainer();
				final Device d = device.getDevice();
				final ScriptStarter.Success ret = HiVisionModel.instance().readMacIpAddrList(d);
				// The device is written back whatever the read result was.
				HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(d);
				// The result is sent as the enum ordinal, so callers decode it by constant
				// position. Reordering ScriptStarter.Success changes the numbers they receive.
				return ret.ordinal();
			}
			return ScriptStarter.Success.NO_SCRIPT.ordinal();
		} catch (Exception e) {
			// Any failure, such as an unknown container or a missing device, is reported as
			// NO_SCRIPT, the same as passing -1.
			return ScriptStarter.Success.NO_SCRIPT.ordinal();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * This method returns an array with an entry for each protocol.
	 *
	 * @param guiContainerId The id of the guiContainer
	 * @return the information about the protocols
	 */
	@Override
	public ProtocolInfo[] getProtocolInfoList(final int guiContainerId) {
		final Lock readLock = getProjectReadLock();

		try {
			final GuiContainerImpl guiContainerImpl =
					project.getGuiContainer(guiContainerId);

			final List<ProtocolInfo> list = new ArrayList<ProtocolInfo>();

			final ModelContainer mc = guiContainerImpl.getModelContainer();

			// A container without a model container returns an empty array.
			if (mc != null) {
				final List<ModelContainer> protocols = mc.getPropertyList("Protocol");
				for (int i = 0; i < protocols.size(); i++) {
					final ModelContainer p = protocols.get(i);
					final ModelContainer protocolSupport = p.getProperty("ProtocolDiscovered");
					final ModelContainer protocolIsReachable = p.getProperty("ProtocolReachability");
					final ModelContainer protocolAccess = p.getProperty("ProtocolAccess");

					if ((protocolSupport != null) && (protocolIsReachable != null)) {
						// Support is true only for the exact value "Yes".
						final boolean isSupported = protocolSupport.getValue().equals("Yes");
						final String protocol = p.getInstance();

						// "-" is shown when no access property exists.
						String access = "-";

						if (protocolAccess != null) {
							access = protocolAccess.getValueLabel();
						}

						boolean editable = false;

						// Only SNMP V1, SNMP V3 and EtherNet/IP can be editable. They must also be
						// supported with access exactly "ReadWrite".
						if ((protocol.equals("SNMP V1") || protocol.equals("SNMP V3")
								|| protocol.equals("EtherNet/IP")) && isSupported) {
							if (protocolAccess != null) {
								final String acc = protocolAccess.getValue();
								editable = acc.equals("ReadWrite");
							}
						}
						// i is the position in the full protocol list, not in the result.
						// Protocols skipped for lacking discovery or reachability data leave gaps,
						// e.g. indices 0 and 2 with 1 missing.
						list.add(new ProtocolInfo(i, protocol,
								isSupported, access, editable));
					}
				}
			}

			return list.toArray(new ProtocolInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}
}
