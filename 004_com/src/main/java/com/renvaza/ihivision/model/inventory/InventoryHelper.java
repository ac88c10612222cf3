/*
 * Collects a device's inventory into nested lists of label/value pairs and turns them into a
 * multi-table export document. buildInventoryDescription fills descrList with a tree of property
 * descriptions. One of the two public inventory methods then walks that tree against a device's
 * model container, or a GUI container's module containers, and writes one output list per
 * top-level description into outputList. Each output list holds plain LabelValue entries or row
 * lists of LabelValue, and output, outputDocument and getFileName read the outputList and outName
 * left by the last inventory run. The tree must therefore be built before inventory, and inventory
 * must run before the output calls.
 */
package com.renvaza.ihivision.model.inventory;

import cmf.psm.mgmtif.dto.ActionInventorySfpEntryMgmt;
import cmf.psm.mgmtif.dto.ActionParamsInventoryMgmt;
import cmf.psm.mgmtif.dto.ActionParamsInventoryMgmt.Command;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsInventoryMgmt;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.model.inventory.InventoryDescription.Type;
import com.renvaza.ihivision.psm.Agent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;

public class InventoryHelper
{
	/**
	 * Top-level descriptions in the order they were added; each inventory run creates exactly one
	 * output list per entry, in the same order, so calling buildInventoryDescription twice
	 * duplicates every section.
	 */
	private List<InventoryDescription> descrList = new ArrayList<InventoryDescription>();
	/**
	 * Document title and file name base, replaced by each inventory call with the device
	 * description or the GUI container label.
	 */
	private String outName = "";
	/**
	 * One list per entry of descrList, holding LabelValue items or row lists of LabelValue; null
	 * until the first inventory call and reset at the start of each one.
	 */
	private List<List> outputList = null;
	protected static final Logger LOGGER = Logger.getLogger(InventoryHelper.class.getName());
	/**
	 * Passed inverted to the credentials' SNMP access parameter methods; only execFunction reads
	 * it, so it must be set before inventory runs.
	 */
	private boolean showPassword = false;
	
	/**
	 * One cell of the inventory output: a label, often a key such as ${KERNEL:PSM_PORT}, and a
	 * value, both later passed through the Translator by TableModelInventory.
	 */
	public class LabelValue
	{
		private String label;
		private String value;
		
		LabelValue(String label, String value)
		{
			this.label = label;
			this.value = value;
		}
		
		public String getLabel()
		{
			return label;
		}

		public String getValue()
		{
			return value;
		}
	}
	
	
	/**
	 * List descriptions get their children through the two-argument add, while the Router and SFP
	 * function descriptions are added at top level and are therefore dispatched directly by the
	 * public inventory methods rather than by execFunction.
	 */
	public void buildInventoryDescription()
	{
		// Aufbau der zu ermittelnden Eigenschaften:
		// Diese Beschreibung ist Vorbild für das Suchen und Auflösen der Eigenschaften

		InventoryDescription idList = null;
		
		// Globale Eigenschaften
		idList = add(newListDescr("Device", false));
		add(idList, newDescr("SystemName", Type.VALUE, false));
		add(idList, newDescr("SystemLocation", Type.VALUE, false));
		add(idList, newDescr("SystemContact", Type.VALUE, false));
		add(idList, newDescr("IpAddress", Type.VALUE, false));
		add(idList, newDescr("NetMask", Type.VALUE, false));
		add(idList, newDescr("DefaultGateway", Type.VALUE, false));
		// These function children are resolved through execFunction under the same parent as the
		// plain values, and only when supportsSnmp is true.
		add(idList, newFunctionDescr("", "Trap-Receiver", "getTrapReceiverList"));
		add(idList, newFunctionDescr("", "SNMP V1", "getSnmpV1AccessParams"));
		add(idList, newFunctionDescr("", "SNMP V3", "getSnmpV3AccessParams"));
		add(idList, newDescr("Vendor", Type.VALUE, false));
		add(idList, newDescr("Product", Type.VALUE, false));
		add(idList, newDescr("Chassis", Type.VALUE, false));
		add(idList, newDescr("ChassisSerialNumber", Type.VALUE, true));
		add(idList, newDescr("MacAddress", Type.VALUE, false));
		add(idList, newDescr("FirmwareVersion", Type.VALUE, false));
		add(idList, newDescr("RingManager", Type.VALUE, true));
		add(newFunctionDescr("", "Router", "getRouterInfo"));

		// Module
		idList = add(newListDescr("Module", true));
		add(idList, newDescr("Module", Type.INSTANCE, false));
		add(idList, newDescr("ModuleType", Type.VALUE, false));
		add(idList, newDescr("ModuleSerialNumber", Type.VALUE, true));
		
		// Powersupply
		idList = add(newListDescr("Powersupply", true));
		add(idList, newDescr("Powersupply", Type.INSTANCE, false));
		add(idList, newDescr("PowersupplyStatus", Type.VALUE, false));
		
		// Fan
		idList = add(newListDescr("Fan", true));
		add(idList, newDescr("Fan", Type.INSTANCE, false));
		add(idList, newDescr("FanStatus", Type.VALUE, false));
		
		// ACA
		idList = add(newListDescr("Aca", true));
		add(idList, newDescr("Aca", Type.LABEL, false));
		add(idList, newDescr("AcaStatus", Type.VALUE, false));
		add(idList, newDescr("AcaSerialNumber", Type.VALUE, true));
		
		// SFP, sind nicht Container
		add(newFunctionDescr("", "SFPs", "getSfpInfo"));
		
		// Ports
		idList = add(newListDescr("Port", true));
		add(idList, newDescr("Port", Type.INSTANCE, false));
		add(idList, newDescr("PortType", Type.VALUE, true));
		add(idList, newDescr("PortSpeedFloat", Type.VALUE, true));
		add(idList, newDescr("PortDuplex", Type.VALUE, true));
		add(idList, newDescr("PortAutoNeg", Type.VALUE, true));
		add(idList, newDescr("PortName", Type.VALUE, true));
		// The port function text is read from the port container itself, yet like every nested
		// FUNCTION description it is skipped when supportsSnmp is false.
		add(idList, newFunctionDescr("", "Function", "getPortFunction"));
		add(idList, newDescr("HiperRingStatus", Type.VALUE, true));
		add(idList, newDescr("RingCouplingStatus", Type.VALUE, true));
	}
	
	
	public InventoryDescription newListDescr(String name, boolean isTable)
	{
		return new InventoryDescription(name, isTable);
	}
	
	public InventoryDescription newEmptyDescr(String label)
	{
		return new InventoryDescription("", label, InventoryDescription.Type.EMPTY, null, true);
	}
	
	/**
	 * Plain descriptions carry no label, so the label is later taken from the property type's
	 * translatable label; showAlways makes a missing property still appear with an empty value
	 * when the device's PSM defines it.
	 */
	public InventoryDescription newDescr(String name, InventoryDescription.Type type, boolean showAlways)
	{
		return new InventoryDescription(name, "", type, null, showAlways);
	}
	
	/**
	 * Function descriptions always have showAlways set and carry their key in param, which
	 * execFunction and the public inventory methods match by exact string comparison.
	 */
	public InventoryDescription newFunctionDescr(String name, String label, String param)
	{
		return new InventoryDescription(name, label, InventoryDescription.Type.FUNCTION, param, true);
	}
	
	/**
	 * Registers a top-level section and returns it so children can be attached to it.
	 */
	private InventoryDescription add(InventoryDescription idList)
	{
		descrList.add(idList);
		return idList;
	}
	
	/**
	 * Attaches id as a child of idList; the returned child is not used by
	 * buildInventoryDescription.
	 */
	private InventoryDescription add(InventoryDescription idList, InventoryDescription id)
	{
		idList.add(id);
		return id;
	}
	
	
	/**
	 * Inventories one device from its root model container and returns false if any section
	 * failed. A timeout while reading SFPs counts as failure, but other runtime exceptions there
	 * are swallowed, and the boolean from inventorySfp is not used, so an unreachable agent just
	 * leaves the SFP list empty.
	 */
	public boolean inventory(Device device)
	{
		outName = device.getDescriptionString(false);
		ModelContainer mc = device.getDevice();
		
		boolean supportsSnmp = false;
		if (device.getPsm() != null)
		{
			supportsSnmp = device.getPsm().getSupportsSnmp();
		}
		// Reset before the null check, so a device without a model container yields an empty
		// outputList and true, and no earlier run's data is exported under the new outName.
		outputList = new ArrayList<List>();
		
		if (mc == null)
		{
			return true;
		}
		
		boolean retValue = true;

		for (int j = 0; j < descrList.size(); j++)
		{
			InventoryDescription descr = descrList.get(j);
			
			List list = new ArrayList();
			outputList.add(list);
			// Only the top-level function sections (Router and SFPs) are dispatched here; every
			// other section goes through the recursive inventory, which also handles nested
			// function descriptions.
			if (descr.getType() == Type.FUNCTION)
			{
				if (descr.getParam().equals("getRouterInfo"))
				{
					if (!inventoryRouter(mc, list))
					{
						retValue = false;
					}
				}
				else if (descr.getParam().equals("getSfpInfo"))
				{
					if (supportsSnmp)
					{
						try
						{
							inventorySfp(mc, list);
						}
						catch (RuntimeException exception)
						{
							// Only timeouts are reported: they set the result to false and add a
							// standalone serial-number LabelValue with the value
							// DEVICE_NOT_REACHABLE to the section list.
							if (ExceptionUtilities.isCausedBy(exception, TimeoutException.class))
							{
								retValue = false;
								addSerialNumberPropertyFailureValue(list, mc);
							}
						}
					}
				}
			}
			else
			{
				if (!inventory(mc, descr, list, supportsSnmp))
				{
					retValue = false;
				}
			}
		}
		return retValue;
	}

	/**
	 * Adds a single LabelValue rather than a row list, so the section can hold a plain entry that
	 * output() wraps with singletonList; it also logs the agent address.
	 */
	private void addSerialNumberPropertyFailureValue(List list, ModelContainer modelContainer)
	{
		list.add(new LabelValue("${KERNEL:PSM_SERIAL_NUMBER}", "DEVICE_NOT_REACHABLE"));
		Device device = modelContainer.getRootContainer().getDevice();
		Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
		LOGGER.log(Level.INFO, "Agent not reachable: {0}", agent.getInetAddress());
	}

	
	/**
	 * Inventories a GUI container by visiting its child modules ordered by board number; every
	 * module appends to the same list per section. SNMP is assumed on this path: recursive calls
	 * pass true and SFPs are read without checking the PSM.
	 */
	public boolean inventory(GuiContainerImpl guiContainer)
	{
		boolean retValue = true;
		
		outName = guiContainer.getLabel();
		
		outputList = new ArrayList<List>();
		
		
		// Suche die Module:
		List containerList = guiContainer.getChildList();
		
		List tmpList = new ArrayList();
		for (int i = 0; i < containerList.size(); i++)
		{
			GuiContainerImpl sub = (GuiContainerImpl)containerList.get(i);
			ModelContainer mc = sub.getModelContainer();
			if (mc != null && mc.getDevice() != null)
			{
				tmpList.add(mc);
			}
		}
		
		// Sortiere die empfangenen Module nach der BoardNumber
		List modList = new ArrayList();
		// Pass i picks every module whose BoardNumber is i+1. With three modules numbered 2, 1, 3
		// the result is 1, 2, 3. Modules without BoardNumber, or with a number below 1 or above
		// the module count (for two modules numbered 1 and 5, the 5), are dropped, and modules
		// sharing a number each appear.
		for (int i = 0; i < tmpList.size(); i++)
		{
			for (int j = 0; j < tmpList.size(); j++)
			{
				ModelContainer mc = (ModelContainer)tmpList.get(j);
				ModelContainer board =  mc.getContainer("BoardNumber");
				if (board != null)
				{
					if (board.getIntValue() == i + 1)
					{
						modList.add(mc);
					}
				}
			}
		}

		for (int j = 0; j < descrList.size(); j++)
		{
			InventoryDescription descr = descrList.get(j);

			boolean first = true;
			
			List list = new ArrayList();
			outputList.add(list);
			
			// Jetzt alle Module/Karten/... durchgehen
			for (int l = 0; l < modList.size(); l++)
			{
				ModelContainer mc = (ModelContainer)modList.get(l);
				
				// Fan und Powersupply gibt es nur ein mal:
				if (!first && (descr.getPropertyType().equals("Fan") || descr.getPropertyType().equals("Powersupply")))
				{
					continue;
				}
				// Set after the check so the first module is always processed; Fan and Powersupply
				// sections are then taken from the first module only, since the skip compares the
				// section's property type name.
				first = false;
				
				if (descr.getType() == Type.FUNCTION)
				{
					if (descr.getParam().equals("getRouterInfo"))
					{
						if (!inventoryRouter(mc, list))
						{
							retValue = false;
						}
					}
					else if (descr.getParam().equals("getSfpInfo"))
					{
						try
						{
							inventorySfp(mc, list);
						}
						catch (RuntimeException exception)
						{
							if (ExceptionUtilities.isCausedBy(exception, TimeoutException.class))
							{
								retValue = false;
								addSerialNumberPropertyFailureValue(list, mc);
							}
						}
					}
				}
				else
				{
					// Recursion passes true for supportsSnmp, so nested function values such as
					// trap receivers are always requested on this path.
					if (!inventory(mc, descr, list, true))
					{
						retValue = false;
					}
				}
			}
		}
		
		return retValue;
	}

	
	/**
	 * Resolves one description against mc and appends the results to list. Only the CONTAINER case
	 * recurses into children, and only failed recursive calls make it return false, so the leaf
	 * cases return true.
	 */
	private boolean inventory(ModelContainer mc, InventoryDescription descr, List list, boolean supportsSnmp)
	{
		String propertyType = descr.getPropertyType();
		
		// Besonderheit:
		// Wenn ein Startproperty als dieses übergeben bekommt, wird dieses behandelt wie ein Parent/Child

		List propList = getProperties(mc, propertyType);
		
		String label = descr.getLabel();
		
		boolean retValue = true;
		
		switch (descr.getType())
		{
			case CONTAINER:
				// Propertys in einer eigenen Tabelle anzeigen
				// aber eigene Tabelle wird nicht als "Property" angezeigt
				
				for (ModelContainer mc1 : (List<ModelContainer>)propList)
				{
					List tmpList = null;
					// Table sections give each matching container its own row list, e.g. one row
					// per port holding the port columns; non-table sections write the children's
					// LabelValues straight into the parent list.
					if (descr.isTable())
					{
						// Eigene Tabelle
						tmpList = new ArrayList();
						list.add(tmpList);
					}
					else
					{
						// Alles in einer Tabelle
						tmpList = list;
					}
					// Die Properties holen:
					for (InventoryDescription child : descr.getChildren())
					{
						if (!inventory(mc1, child, tmpList, supportsSnmp))
						{
							retValue = false;
						}
					}
				}
				break;
			case INSTANCE:
			case VALUE:
			case LABEL:
				{
					boolean found = false;
					
					// Es kann mehr als eine Property geben
					
					String l = descr.getLabel();
					
					for (int i = 0; i < propList.size(); i++)
					{
						ModelContainer pc = (ModelContainer)propList.get(i);

						// The label is resolved from the first match only and then reused, so
						// several matches of one property type all share that first label.
						if (l.length() == 0)
						{
							l = LabelUtils.getTranslatableLabel(pc.getPropertyType().getLabel(), pc.getPropertyType().getPsm());
						}
		
						String value = "";
						switch (descr.getType())
						{
							case VALUE:
								value = LabelUtils.getTranslatableLabel(pc.getValueLabel(), pc.getPropertyType().getPsm());
								break;
							case LABEL:
								value = pc.getShortDescriptionLabel();
								break;
							case INSTANCE:
								value = pc.getInstance();
								break;
						}
	
						list.add(new LabelValue(l, value));
						
						found = true;
					}
					
					// With no match, a showAlways description still yields an entry with an empty
					// value, but only when the device's PSM defines that property type, so devices
					// that cannot have it show nothing.
					if (!found)
					{
						if (descr.isShowAlways())
						{
							// Gibt es das in dem Psm:
							if (psmSupportsProperty(mc.getRootDevice().getPsm(), descr.getPropertyType()))
							{
								String label1 = getLabel(descr, mc);
								list.add(new LabelValue(label1, ""));
							}
						}
					}
				}
				break;
			case FUNCTION:
				// Nur ausführen wenn SNMP unterstützt wird:
				if (supportsSnmp)
				{
					// Uses the description's own label, since function descriptions are created
					// with a fixed label.
					String value = execFunction(mc, descr.getParam());
					
					list.add(new LabelValue(label, value));
				}
				break;
			case EMPTY:
				{
					// Ignoriere die containerList, erzeuge ein leeres Label
					String l = getLabel(descr, mc);
					list.add(new LabelValue(l, ""));
				}
				break;
		}

		return retValue;
	}

	
	/**
	 * Linear search by exact name over the PSM's property types.
	 */
	private boolean psmSupportsProperty(Psm psm, String propertyType)
	{
		for (PropertyType pt : psm.getPropertyTypeList())
		{
			if (pt.getName().equals(propertyType))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds one three-column row (IP address, net mask, interface label) per router IP/MAC entry;
	 * non-routers add nothing, and the method returns true in both cases.
	 */
	private boolean inventoryRouter(ModelContainer mc, List list)
	{
		Device device = mc.getRootContainer().getDevice();
		if (device.isRouter())
		{
			List ipMacAddrList = device.getRouterIpMacAddrList();
			for (int k = 0; k < ipMacAddrList.size(); k++)
			{
				IpMacAddr ipMacAddr = (IpMacAddr)ipMacAddrList.get(k);
				
				List output = new ArrayList();
				list.add(output);

				output.add(new LabelValue("${KERNEL:PSM_IP_ADDRESS}", ipMacAddr.getIpAddr()));
				output.add(new LabelValue("${KERNEL:PSM_NET_MASK}", ipMacAddr.getNetMask()));
				output.add(new LabelValue("${KERNEL:PSM_PORT}", device.getIfLabel(ipMacAddr.getIfIndex())));
			}
		}
		return true;
	}


	/**
	 * Asks the device's agent for the SFP list through an SNMP Inventory action and adds one
	 * four-column row per SFP; returns false without adding anything when no configured SNMP
	 * version is reachable or the action fails.
	 */
	private boolean inventorySfp(ModelContainer mc, List list)
	{
		Device device = mc.getRootContainer().getDevice();
		
		Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

		// Nur ausführen wenn mind. eine für den Agent freigeschaltet SNMP-Version nicht in Timeout ist:
		if (agent.getConfiguredSnmpVersionReachability(device.getDevice()))
		{
			ActionParamsInventoryMgmt params = new ActionParamsInventoryMgmt(ActionProtocolMgmt.SNMP);
			
			params.setCommand(Command.GetSfpList);
			
			ActionRetValsBaseMgmt ret = HiVisionModel.instance().performAction(device.getPsm(), agent, device, "Inventory", params);
			
			// A null or unsuccessful result ends the method before the cast to the
			// inventory-specific return type.
			if (ret == null || !ret.isSuccess())
			{
				return false;
			}
			
			ActionRetValsInventoryMgmt retValuesSpecific = (ActionRetValsInventoryMgmt)ret;
			
			for (ActionInventorySfpEntryMgmt se: retValuesSpecific.getSfpList())
			{
				String port = "";
				String module = se.getModule();
				// Builds the port as module.sfp only for a real module: module 2 and SFP 3 give
				// 2.3, while module 0, -1 or empty give just 3.
				if (module.length() > 0 && !module.equals("0") && !module.equals("-1"))
				{
					// Wenn module angegeben vorne anfügen
					port += module + ".";
				}
				port += se.getSfp();
				
				List output = new ArrayList();
				list.add(output);

				output.add(new LabelValue("${KERNEL:PSM_PORT}", port));
				output.add(new LabelValue("${KERNEL:PSM_VENDOR}", se.getVendor()));
				output.add(new LabelValue("${KERNEL:PSM_SERIAL_NUMBER}", se.getSerialNumber()));
				output.add(new LabelValue("${KERNEL:PSM_TYPE}", se.getPartId()));
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Wenn das Name des Containers (Aca, Fan, Powersupply) mit demselben Namen 
	 * mehrfach vorkommen dann mehrere zurückgeben
	 * Wenn das angeforderte Property == propertyType ist dann nur das
	 * zurückgeben
	 */
	private List<ModelContainer> getProperties(ModelContainer mc, String propertyType)
	{
		// If mc already is of the requested type, it is the only result. This lets a table child
		// such as the Port INSTANCE resolve on the per-port container it was called for, while
		// children like PortType are looked up among mc's sub-containers.
		List<ModelContainer> containerList = new ArrayList<ModelContainer>();
		
		if (mc.getPropertyTypeName().equals(propertyType))
		{
			containerList.add(mc);
		}
		else
		{
			containerList = mc.getContainerList(propertyType);
		}
		return containerList;
	}

	/**
	 * Translates a property type name through the device's PSM; if the PSM does not define it, the
	 * raw name is returned unchanged.
	 */
	private String getLabel(ModelContainer mc, String label)
	{
		Psm psm = mc.getRootContainer().getDevice().getPsm();
		
		PropertyType pt = psm.getPropertyType(label);
		if (pt != null)
		{
			label = LabelUtils.getTranslatableLabel(pt.getLabel(), psm);
		}
		return label;
	}
	
	/**
	 * An explicit label on the description wins; otherwise the property type name is translated
	 * through the PSM.
	 */
	private String getLabel(InventoryDescription descr, ModelContainer mc)
	{
		String label = descr.getLabel();
		if (label.length() == 0)
		{
			label = getLabel(mc, descr.getPropertyType());
		}
		return label;
	}
	
	/**
	 * Maps a function key to its text; unknown keys yield an empty string.
	 */
	private String execFunction(ModelContainer mc, String function)
	{
		String retValue = "";
		
		Device device = mc.getRootContainer().getDevice();
		Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
		
		// Credentials are fetched on every call, also for keys that do not use them; without
		// credentials both SNMP parameter texts stay empty.
		DeviceCredentials deviceCredentials = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);

		
		if (function.equals("getSnmpV1AccessParams"))
		{
			if (deviceCredentials != null)
			{
				retValue = deviceCredentials.getSnmpV1AccessParams(!showPassword);
			}
		}
		else if (function.equals("getSnmpV3AccessParams"))
		{
			if (deviceCredentials != null)
			{
				retValue = deviceCredentials.getSnmpV3AccessParams(!showPassword);
			}
		}
		else if (function.equals("getTrapReceiverList"))
		{
			// Nur ausführen wenn mind. eine für den Agent freigeschaltet SNMP-Version nicht in Timeout ist:
			if (agent.getConfiguredSnmpVersionReachability(device.getDevice()))
			{
				retValue = agent.getTrapReceiverList(device);
			}
			else
			{
				// This marker replaces the receiver list and, like every value, passes through the
				// Translator in TableModelInventory.
				retValue = "DEVICE_NOT_REACHABLE";
				LOGGER.log(Level.INFO, "Agent not reachable: {0}", agent.getInetAddress());
			}
		}
		else if (function.equals("getPortFunction"))
		{
			retValue = mc.getPortFunctionLabel();
		}
		return retValue;
	}

	/**
	 * Prints every label/value pair to standard error, flattening row lists so plain entries and
	 * rows print alike; does nothing before the first inventory call.
	 */
	public void output()
	{
		if (outputList == null)
		{
			return;
		}

		for (int i = 0; i < outputList.size(); i++)
		{
			List list = outputList.get(i);
			
			for (int j = 0; j < list.size(); j++)
			{
				Object entry = list.get(j);
				List row = (entry instanceof List) ? (List)entry : Collections.singletonList(entry);
				
				for (Object item : row)
				{
					LabelValue kv = (LabelValue)item;
					
					System.err.println(kv.getLabel() + ": " + kv.getValue());
				}
			}
		}
	}
	
	
	/**
	 * Builds one TableModelInventory per non-empty section, skipping sections that produced
	 * nothing, and exports them under outName into a byte array; it must follow an inventory call,
	 * since outputList is read without a null check.
	 */
	public byte[] outputDocument(Locale locale, ExportFormat fileType)
	{
		List<TableModel> tmList = new ArrayList<TableModel>();
		
		for (int i = 0; i < outputList.size(); i++)
		{
			List list = outputList.get(i);
			
			if (list.size() > 0)
			{
				tmList.add(new TableModelInventory(list, locale));
			}
		}
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		// Erstelle Tabelleninhalt:
		ExportHelper.exportMultiTableDocument(locale, os, fileType, null, outName, null, tmList);
		
		return os.toByteArray();
	}

	public String getFileName(String extension)
	{
		String n1 = outName.replace('.', '_');
		n1 = n1.replace(':', '_');
		n1 = n1.replace(' ', '_');
		
		return "inventory_" + n1 + "." + extension;
	}
	
	/**
	 * Only affects texts produced by later inventory calls.
	 */
	public void setShowPassword(boolean show)
	{
		showPassword  = show;
	}
}
