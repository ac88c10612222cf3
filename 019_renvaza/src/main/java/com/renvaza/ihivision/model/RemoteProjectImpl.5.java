package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.MediaType;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

/**
 * Remote access to a project: queries and updates for GUI containers, such as
 * property lookup, status configuration, tree info and thresholds.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements
		RemoteProjectConstants, ContainerListener, PropertyChangeListener {

	/** Reference to the Java model. */
	private final Project project;

	/** Logger object. */
	private static final Logger LOGGER = LogHelper
			.getMyLogger(RemoteProjectImpl.class);

	/**
	 * Rescan Protocols
	 */
	@Override
	public void rescanProtocols(int guiContainer) {
		// The lock is released in finally but never locked in this method. getProjectWriteLock
		// must return it already held. The same holds for every lock getter used below.
		Lock lock = getProjectWriteLock();

		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			Device dev = gci.getModelContainer().getDevice();
			// Containers with no device are ignored without error.
			if (dev != null) {
				HiVisionModel.instance().rescanProtocols(dev);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns polling interval for given gc.
	 * 
	 * @param guiContainer
	 */
	@Override
	public int getPollingInterval(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPollingInterval();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns polling interval for given port and given property.
	 * 
	 * @param portId
	 * @param propertyType
	 * @return the polling interval, or 0 if it cannot be determined
	 */
	@Override
	public int getPollIntForProperty(int portId, String propertyType) {
		Lock lock = getProjectReadLock();
		try {
			// Any failure along this chain yields 0. That covers a missing container, link target,
			// port property or model container. The finally still releases the lock.
			ModelContainer pollInterval = project.getGuiContainer(portId)
					.getFinalLinkedGuiContainer().findPortProperty(propertyType)
					.getModelContainer();
			return pollInterval.getPollingInterval();
		} catch (Exception e) {
			return 0;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieve the id of the specific Port property, linked with Port.
	 * 
	 * @param guiContainerId
	 *            the representative port
	 * @param propertyName
	 *            the name of the PortProperty you are looking for
	 * @return the Id of the PortProperty or -1 if not found
	 */
	@Override
	public int getPortProperty(int guiContainerId, String propertyName) {
		Lock lock = getProjectReadLock();
		// Each lookup step returns -1 when it finds nothing, instead of throwing.
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			if (gci == null)
				return -1;
			gci = gci.getFinalLinkedGuiContainer();
			if (gci == null)
				return -1;
			gci = gci.findPortProperty(propertyName);
			if (gci == null)
				return -1;
			return project.getId(gci);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Given a containing gc, find gc for given property.
	 * 
	 * @param guiContainer
	 * @param property
	 *            - the name of the property you're searching for
	 * @return a gc for given property or -1 if there is no property with the
	 *         given name
	 */
	@Override
	public int getProperty(int guiContainer, String property) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci = gci.getFinalLinkedGuiContainer();
			// The loop iterates a copy, so it does not depend on changes to the live child list.
			// The first child whose model container is a property of the requested type wins.
			for (GuiContainerImpl gc : new ArrayList<GuiContainerImpl>(
					gci.getChildList())) {
				ModelContainer mc = gc.getModelContainer();
				if (mc == null)
					continue;
				if (!mc.isProperty())
					continue;
				if (!mc.getType().equals(property))
					continue;
				return project.getId(gc);
			}
			return -1; // obviously not found
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets lineThickness. If set to true, the lineWidth depends on the
	 * connection speed.
	 * 
	 * @param linkId
	 *            guiContainer Id
	 * @param lineThicknessSpeed
	 *            true for speed dependent line widths, false for fix width
	 */
	@Override
	public void setLineThicknessSpeed(int linkId, boolean lineThicknessSpeed) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			gci.setPersistentAttribute("lineWidthSpeed", lineThicknessSpeed,
					true);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Get the numeric property type of a gc.
	 * 
	 * @param guiContainer
	 *            Id of gc
	 */
	@Override
	public int getPropertyType(final int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyType();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Get the label of the property type of a gc.
	 * 
	 * @param guiContainer
	 *            Id of gc
	 */
	@Override
	public String getPropertyTypeLabel(final int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyTypeLabel();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Get the description of the property type of a gc.
	 * 
	 * @param guiContainer
	 *            Id of gc
	 */
	@Override
	public String getPropertyTypeDescription(final int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyTypeObject().getDescription();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Check if property type is list type.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isList(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			// A container without a property type counts as not-list rather than throwing.
			return pt == null ? false : pt.isList();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Check if property type is enum type
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isEnum(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			return pt == null ? false : pt.isEnumType();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * If property is enum: get possible values of enum
	 * 
	 * @param guiContainerId
	 */
	@Override
	public String[] getEnumValues(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			// A missing or non-enum property type gives an empty array, never null.
			if (pt == null || !pt.isEnumType())
				return new String[0];
			List<String> ret = new ArrayList<String>();
			for (EnumType et : pt.getEnumTypeList())
				ret.add(et.getName());
			return ret.toArray(new String[ret.size()]);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * If property is enum: get possible labels of enum
	 * 
	 * @param guiContainerId
	 */
	@Override
	public String[] getEnumLabels(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			if (pt == null || !pt.isEnumType())
				return new String[0];
			List<String> ret = new ArrayList<String>();
			for (EnumType et : pt.getEnumTypeList())
				ret.add(LabelUtils.getTranslatableLabel(et.getLabel(), pt
						.getPsm()));
			return ret.toArray(new String[ret.size()]);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Check if property type is numeric.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isNumeric(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			return pt == null ? false : pt.isNumberType();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * True, if the property (behind modelcontainer of gc) can be updated over
	 * time. False for static information.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean getIsVariable(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			return pt == null ? false : pt.getIsVariable();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * True, if user should be able to write to property.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean getIsWritable(int guiContainerId) {
		return project.getIsWritable(guiContainerId);
	}

	/**
	 * Returns size of ringbuffer in gc.getModelContainer().
	 * 
	 * @param guiContainerId
	 */
	@Override
	public int getRecordHistoryRingbufferSize(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			return gci.getRecordHistoryRingbufferSize();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Get a path from the node up to the device, by type labels of the parent
	 * modelcontainer elements.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public String[] getModelContainerPathToDevice(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			List<String> ret = new ArrayList<String>();
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelContainer mc = gci.getModelContainer();
			// The walk starts at the parent, so the node's own label is excluded. For a chain node
			// → A → B the result is [label of A, label of B]. A node whose model container has no
			// parent gives an empty array.
			while ((mc = mc.getParentModelContainer()) != null)
				ret.add(mc.getTypeLabel());
			return ret.toArray(new String[0]);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Get BubbleHelpPropagationLevel for a certain gc.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public int getBubbleHelpPropagationLevel(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelContainer mc = gci.getModelContainer();
			return mc.getBubbleHelpPropagationLevel();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Set BubbleHelpPropagationLevel for a certain gc.
	 * 
	 * @param guiContainerId
	 * @param bubbleHelpPropagationLevel
	 */
	@Override
	public void setBubbleHelpPropagationLevel(int guiContainerId,
			int bubbleHelpPropagationLevel) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelContainer mc = gci.getModelContainer();
			mc.setBubbleHelpPropagationLevel(bubbleHelpPropagationLevel);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Get StatusConfigurationtable for a certain gc.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] getStatusConfigEntries(int guiContainerId) {
		// The list is created outside the try, so entries converted before an exception are still
		// returned. If the property type is null, getEnumLabel fails on the first entry and the
		// result is empty.
		List<com.renvaza.ihivision.model.corba.project.StatusConfigEntry> v = new ArrayList<com.renvaza.ihivision.model.corba.project.StatusConfigEntry>();
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelStatus ms = gci.getUserModelStatus();
			StatusConfiguration sc = ms.getStatusConfiguration();
			PropertyType pt = gci.getPropertyTypeObject();
			for (StatusConfigEntry entry : sc.getStatusConfigEntryList()) {
				com.renvaza.ihivision.model.corba.project.StatusConfigEntry newEntry = new com.renvaza.ihivision.model.corba.project.StatusConfigEntry();
				newEntry.refValue = entry.getRefValue();
				newEntry.refValueLabel = pt.getEnumLabel(entry.getRefValue());
				newEntry.op = entry.getOperator();
				newEntry.status = entry.getStatus();
				v.add(newEntry);
			}
		} catch (Exception e) {
			// return the entries collected so far
		} finally {
			lock.unlock();
		}

		return v.toArray(new com.renvaza.ihivision.model.corba.project.StatusConfigEntry[0]);
	}

	/**
	 * Set Default StatusConfig for the gc represented by {@code guiContainerId}
	 * 
	 * @param guiContainerId
	 *            - id of the gc, for which the default status config will be
	 *            set
	 */
	@Override
	public void setDefaultStatusConfig(int guiContainerId) {
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl ggci = project.getGuiContainer(guiContainerId);
			// Any failure is swallowed, so callers get no signal that the default was not applied.
			ggci.getUserModelStatus().setDefaultStatusConfig();
		} catch (Exception e) {
			// ignored
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Get timestamp of gc.getModelContainer in form of a long.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public long getTimestampAsTime(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			return gci.getModelContainer().getTimestamp().getTime();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the (unique) path to the root element of the project, representing
	 * the given modelcontainer by one GuiContainerTreeInfo element. We do this bottom up,
	 * so only the nodes on the path to the root are transferred.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public GuiContainerTreeInfo getTreePath(int guiContainerId)
			throws NoSuchGuiContainerException {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = null;
			try {
				// A lookup that throws is reported as NoSuchGuiContainerException, not as a
				// generic error.
				gci = project.getGuiContainer(guiContainerId);
			} catch (Exception e) {
				// Be safe: If we do not get the container, do not try.
				throw new NoSuchGuiContainerException(
						"GuiContainer no longer valid", guiContainerId);
			}
			GuiContainerTreeInfo info = RemoteProjectUtils.getTreeInfo(project,
					gci, 1, true, true);

			// Ancestors are collected nearest parent first, so the loop below builds the tree
			// bottom-up.
			List<GuiContainerImpl> path = new ArrayList<GuiContainerImpl>();
			while (gci.getParentGuiContainer() != null) {
				gci = gci.getParentGuiContainer();
				path.add(gci);
			}

			// Each ancestor is fetched at depth 1, and the child entry matching the subtree built
			// so far is swapped for that subtree. The result is a single spine from the root down
			// to the node, with siblings only one level deep.
			for (GuiContainerImpl node : path) {
				try {
					GuiContainerTreeInfo newInfo = RemoteProjectUtils
							.getTreeInfo(project, node, 1, true, true);
					boolean found = false;
					for (int i = 0; i < newInfo.children.length; ++i) {
						if (newInfo.children[i].guiContainer == info.guiContainer) {
							newInfo.children[i] = info;
							found = true;
							break;
						}
					}

					// When the previous subtree is not among this node's children, the node is
					// skipped and info stays unchanged. The next ancestor then searches its
					// children for the same id.
					if (!found) {
						throw new IllegalArgumentException(
								"Path to root incomplete");
					}

					info = newInfo;

				} catch (Exception e) {
					// skip this node and go on with its parent
				}
			}
			// This is the info of the topmost ancestor that chained successfully. If the top
			// ancestors all failed, it is a lower subtree, or the node itself when there are no
			// parents.
			return info;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 
	 * @param guiContainerId
	 * @param depth
	 *            depth up to which we fetch objects
	 * @param withProperties
	 *            fetch properties?
	 * @param withDrawingElements
	 *            fetch drawing elements?
	 * @throws NoSuchGuiContainerException
	 */
	@Override
	public GuiContainerTreeInfo getTreeInfo(int guiContainerId, int depth,
			boolean withProperties, boolean withDrawingElements)
			throws NoSuchGuiContainerException {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			// A null lookup result is reported as NoSuchGuiContainerException.
			if (gci == null)
				throw new NoSuchGuiContainerException(
						"GuiContainer no longer in project", guiContainerId);
			return RemoteProjectUtils.getTreeInfo(project, gci, depth,
					withProperties, withDrawingElements);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Check if there are status config entries for a certain gc.
	 * 
	 * @param guiContainerId
	 * @return true if there are status config entries.
	 */
	@Override
	public boolean hasStatusConfiguration(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			return gci.hasStatusConfiguration();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns true when signal data is provided by the node. false otherwise.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isSignalPossible(int guiContainerId) {
		GuiContainerImpl gci = null;
		// The lock covers only the lookup. RemoteProjectUtils.isSignalPossible runs unlocked, and
		// any exception it throws is logged and reported as false.
		Lock lock = getProjectReadLock();
		try {
			gci = project.getGuiContainer(guiContainerId);
		} finally {
			lock.unlock();
		}
		try {
			return RemoteProjectUtils.isSignalPossible(gci);
		} catch (Exception e) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
			return false;
		}
	}

	/**
	 * Create a userDefined property. Throws an exception if {@code propertyName}
	 * is not a valid userdefined property for {@code psmName} in the container
	 * {@code containerId} or there is a problem with the creation of the property.
	 * 
	 * @param containerId the container, in which we want to add the property
	 * @param psmName name of the psm of the property
	 * @param propertyName the property name
	 * @return the id of the container, which holds the property, or -1 if the
	 *         container has no modelcontainer
	 * @throws OperationFailedException if cannot add any property with the given data
	 */
	@Override
	public int createProperty(int containerId, String psmName,
			String propertyName) throws OperationFailedException {
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(containerId);
			// Links are resolved to their final target, so the property is added there. The parent
			// check below compares against that target.
			if (gci.isLink())
				gci = gci.getFinalLinkedGuiContainer();
			ModelContainer mc = gci.getModelContainer();
			if (mc == null)
				return -1;
			for (UserDefPropertyType pt : mc.getPossibleUserDefinedPropertyTypeList()) {
				// A type matches only when both the psm name and the property name match.
				if (pt.getPsm().getName().equals(psmName) && pt.getName().equals(propertyName)) {
					// Can Create it
					ModelContainer pMc = HiVisionModel.instance().addUserDefPropertyType(mc, pt);
					if (pMc == null)
						throw new OperationFailedException("${CANNOT_CREATE_PROPERTY}");
					for (Object o : pMc.getGuiContainerList()) {
						GuiContainerImpl ngci = (GuiContainerImpl) o;
						// The new model container may have several gui containers. The one
						// directly under gci is returned. If none is, the search continues and
						// ends in PROPERTY_NOT_ALLOWED_HERE.
						if (ngci.getParentGuiContainer() == gci) {
							return project.getId(ngci);
						}
					}
				}
			}
			throw new OperationFailedException("${PROPERTY_NOT_ALLOWED_HERE}");
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Create a new property under a given gc.
	 * 
	 * Use this method only if you can be sure that the status of the
	 * monitor-references didn't change during your operation (i.e. only for
	 * undo). Else: Possible data loss.
	 * 
	 * @param containerId
	 *            the container, in which we want to add the property
	 * @param psmName
	 *            name of the psm of the property
	 * @param propertyName
	 *            the property name
	 * @param valueMonitoredId
	 * @param statusMonitoredId
	 * @return the id of the container, which holds the property
	 */
	@Override
	public int createPropertyWhileUndo(int containerId, String psmName,
			String propertyName, final long valueMonitoredId,
			final long statusMonitoredId) throws OperationFailedException {
		// through special undo, we already know which monitors will be started
		// by creation
		int gc = createProperty(containerId, psmName, propertyName);
		// createProperty has released its write lock by now. This lookup and the monitor update
		// run without a project lock from this method.
		GuiContainerImpl gci = project.getGuiContainer(gc);

		project.updateMonitoredRefsForUserDefinedProp(gci, valueMonitoredId,
				statusMonitoredId);

		return gc;
	}

	/**
	 * Get creatable userdefined properties for a given gc.
	 * 
	 * @param containerId
	 * @return one info per creatable property, or an empty array on failure
	 */
	@Override
	public UserDefPropertyInfo[] getPossibleUserDefProperties(int containerId) {
		Lock lock = getProjectReadLock();
		try {
			try {
				GuiContainerImpl gci = project.getGuiContainer(containerId);
				ModelContainer mc = gci.getModelContainer();
				List props = mc.getPossibleUserDefinedPropertyTypeList();
				// One entry is made per creatable type, in list order. Any failure gives an empty
				// array.
				UserDefPropertyInfo[] res = new UserDefPropertyInfo[props.size()];
				for (int i = 0; i < props.size(); ++i) {
					UserDefPropertyType pt = (UserDefPropertyType) props.get(i);
					final PropertyType bpt = pt.getPropertyType();
					final Psm psm = pt.getPsm();
					res[i] = new UserDefPropertyInfo(psm.getName(), psm
							.getLabel(), psm.getModuleIdentifier(), pt.getName(),
							pt.getLabel(), bpt.getName(), bpt.getLabel(),
							-1L, -1L);
				}
				return res;
			} catch (Exception e) {
				return new UserDefPropertyInfo[0];
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Checks whether or not the given container is a userdefined property.
	 * 
	 * @param containerId
	 */
	@Override
	public boolean isUserDefProperty(int containerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(containerId);
			ModelContainer mc = gci.getModelContainer();
			return mc != null && mc.getUserDefPropertyType() != null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the info of the userdefined property of the given container.
	 * 
	 * @param containerId
	 */
	@Override
	public UserDefPropertyInfo getUserDefPropertyInfo(int containerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(containerId);
			ModelContainer mc = gci.getModelContainer();
			PropertyType pt = mc.getPropertyType();
			UserDefPropertyType udpt = mc.getUserDefPropertyType();
			Psm psm = pt.getPsm();

			// References are looked up:
			List<MonitoredProperty> monitored = project
					.getMonitoredPropertyList();
			long valueMonitoredId = -1L;
			long statusMonitoredId = -1L;
			// A monitor with type 1 sets the status id, and any other type sets the value id. If
			// several match, the last one of each kind wins. An id stays -1 when no monitor refers
			// to this container.
			for (MonitoredProperty mp : monitored) {
				if (gci.equals(mp.getGuiContainer()))
					if (mp.getType() == 1)
						statusMonitoredId = mp.getDbId();
					else
						valueMonitoredId = mp.getDbId();
			}

			return new UserDefPropertyInfo(psm.getName(), psm.getLabel(), psm
					.getModuleIdentifier(), udpt.getName(), udpt.getLabel(), pt
					.getName(), pt.getLabel(), valueMonitoredId,
					statusMonitoredId);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Set the MediaType of a connection.
	 * 
	 * @param ggci
	 * @param mediaType
	 */
	@Override
	public void setMediaType(int ggci, MediaType mediaType) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(ggci);
			// The media type is stored as the decimal string of its value().
			gci.setPersistentAttribute(
					"lineTerminationSymbol", String
							.valueOf(mediaType.value()), true);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Saves thresholds for given Link.
	 * 
	 * @param linkId
	 * @param lower
	 * @param upper
	 */
	@Override
	public void setThresholds(final int linkId, final boolean lower,
			final boolean upper) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			// Stored as "lower;upper", for example "true;false". The two threshold getters split
			// this format at ';'.
			gci.setPersistentAttribute("Threshold", ""
					+ lower + ";" + upper, true);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the lowerThreshold for given Link.
	 * 
	 * @param linkId
	 */
	@Override
	public boolean getLowerThreshold(final int linkId) {
		Lock lock = getProjectReadLock();
		String ths;
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			ths = gci.getPersistentAttribute("Threshold");
		} finally {
			lock.unlock();
		}
		// Parsing happens after the lock is released, since only the attribute string is needed. A
		// missing attribute means false.
		if (ths == null)
			return false;
		// Boolean.parseBoolean yields true only for "true", ignoring case. Any other text gives
		// false.
		return Boolean.parseBoolean(ths.split(";")[0]);
	}

	/**
	 * Returns the upperThreshold for given Link.
	 * 
	 * @param linkId
	 */
	@Override
	public boolean getUpperThreshold(final int linkId) {
		Lock lock = getProjectReadLock();
		String ths;
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			ths = gci.getPersistentAttribute("Threshold");
		} finally {
			lock.unlock();
		}
		if (ths == null)
			return false;
		// This needs a second part after ';'. An attribute without ';' throws
		// ArrayIndexOutOfBoundsException here.
		return Boolean.parseBoolean(ths.split(";")[1]);
	}

	/**
	 * Returns the lowerThresholdValue for given node, identified by psm String.
	 * 
	 * @param psmName
	 */
	@Override
	public double getLowerThresholdValue(final String psmName) {
		// nothing found indicator
		double lowerThreshold = -1;
		// get psm names and ids of given node
		PsmPropertyInfo[] ppiList = getPsmPropertyInfoListForPsm(psmName);
		for (PsmPropertyInfo ppi : ppiList) {
			if (ppi.propertyName.equals("PortInLoad")
					|| ppi.propertyName.equals("PortOutLoad")) {
				long id = ppi.propertyId;
				com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] statusConfig = getDefaultStatusConfigEntries(id);
				if (statusConfig != null) {
					for (int j = 0; j < statusConfig.length; j++) {
						com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce = statusConfig[j];
						// Only the first entry counts, and only when its operator code is 5.
						// Otherwise the -1 "nothing found" value is returned. A refValue that is
						// not numeric throws NumberFormatException out of this method.
						if ((sce.op == 5) && (j == 0)) {
							lowerThreshold = Double
									.parseDouble(sce.refValue);
						}
					}
				}
				// Only the first PortInLoad or PortOutLoad property of the psm is examined. Later
				// matches are never looked at, even if the first has no usable entry.
				break;
			}
		}
		return lowerThreshold;
	}

	/**
	 * Returns the upperThresholdValue for given node, identified by its psm String.
	 * 
	 * @param psmName
	 */
	@Override
	public double getUpperThresholdValue(final String psmName) {
		// nothing found indicator
		double upperThreshold = -1;
		// get psm names and ids of given node
		PsmPropertyInfo[] ppiList = getPsmPropertyInfoListForPsm(psmName);
		for (PsmPropertyInfo ppi : ppiList) {
			if (ppi.propertyName.equals("PortInLoad")
					|| ppi.propertyName.equals("PortOutLoad")) {
				long id = ppi.propertyId;
				com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] statusConfig = getDefaultStatusConfigEntries(id);
				if (statusConfig != null) {
					for (int j = 0; j < statusConfig.length; j++) {
						com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce = statusConfig[j];
						// Upper threshold comes from entry index 1 with operator code 5, or entry
						// index 2 with operator code 4. Index 2 is read later, so it wins when
						// both match. With entries [5 "10", 5 "80", 4 "90"] the lower value is 10
						// and the upper value is 90.
						if ((sce.op == 5) && (j == 1)) {
							upperThreshold = Double
									.parseDouble(sce.refValue);
						}
						if ((sce.op == 4) && (j == 2)) {
							upperThreshold = Double
									.parseDouble(sce.refValue);
						}
					}
				}
				break;
			}
		}
		return upperThreshold;
	}

	/**
	 * Deletes the container.
	 * 
	 * @param gci
	 * @param deleteFinal
	 */
	@Override
	public void deleteContainer(final int gci, final boolean deleteFinal)
			throws OperationFailedException {
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl ggci = project.getGuiContainer(gci);
			project.deleteContainer(ggci, deleteFinal, gci);
		} finally {
			lock.unlock();
		}
	}

}
