/*
 * Finds database records that the in-memory project no longer reaches and prints the SQL that
 * would detach and delete them. checkDbState collects reached objects into local "used" sets by
 * walking the root map, the undo map, every descendant of the root map and every device's
 * model-container tree. It then puts each value of the passed id maps that is not in those sets
 * into the four unused sets held as fields. cleanDb reads those sets, so it must follow
 * checkDbState. It first nulls each unused row's foreign keys, then deletes the rows, then issues
 * a commit, all through performSqlStatement, which only prints.
 */
package com.renvaza.ihivision.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbCleaner
{
	/**
	 * Source of the reachability walk: its root map, undo map and device list decide what counts
	 * as used.
	 */
	private final Project project;

	/**
	 * Model containers that are values of the passed map but were not reached from the project;
	 * filled by checkDbState and read by cleanDb. The next three sets follow the same rule for
	 * statuses, GUI containers and devices.
	 */
	private final Set<ModelContainer> unusedMcList;

	private final Set<ModelStatus> unusedMsList;

	private final Set<GuiContainerImpl> unusedGcList;

	private final Set<Device> unusedDeviceList;

	public DbCleaner(Project project)
	{
		this.project = project;
		unusedMcList = new HashSet<ModelContainer>();
		unusedMsList = new HashSet<ModelStatus>();
		unusedGcList = new HashSet<GuiContainerImpl>();
		unusedDeviceList = new HashSet<Device>();
	}

	/**
	 * The maps are keyed by database id, and only their values are compared. mcList is only read
	 * for its size in the printed counts. Membership goes through HashSet, so equals and hashCode
	 * of each type decide whether a map value matches a reached object.
	 */
	public void checkDbState(HashMap<Long, ModelContainer> mcMap, List<ModelContainer> mcList, HashMap<Long, ModelStatus> msMap, HashMap<Long, GuiContainerImpl> gcMap, HashMap<Long, Device> deviceMap)
	{
		// The four unused sets are cleared so that a second call does not keep results from an
		// earlier run.
		unusedMcList.clear();
		unusedMsList.clear();
		unusedGcList.clear();
		unusedDeviceList.clear();
		Set<ModelContainer> usedMcList = new HashSet<ModelContainer>();
		Set<ModelStatus> usedMsList = new HashSet<ModelStatus>();
		Set<GuiContainerImpl> usedGcList = new HashSet<GuiContainerImpl>();
		Set<Device> usedDeviceList = new HashSet<Device>();

		// The root map and the undo map are added themselves, but only the root map's descendants
		// are walked below, so children of the undo map are not reached here.
		addGuiContainerAndAll(project.getRootMap(), usedMcList, usedMsList, usedGcList);
		addGuiContainerAndAll(project.getUndoMap(), usedMcList, usedMsList, usedGcList);
		for (GuiContainerImpl gc : project.getRootMap().getAllChildrenRecursive())
		{
			addGuiContainerAndAll(gc, usedMcList, usedMsList, usedGcList);
		}
		// Every project device counts as used even without a model container. When it has one,
		// that container and its descendants add their statuses and those statuses' GUI
		// containers.
		for (Device device : project.getDeviceList())
		{
			usedDeviceList.add(device);
			ModelContainer mcDevice = device.getDevice();
			if (mcDevice != null)
			{
				addModelContainerAndAll(mcDevice, usedMcList, usedMsList, usedGcList);

				// Descendants are visited one by one because addModelContainerAndAll does not
				// recurse into children.
				for (ModelContainer mc : mcDevice.getAllChildrenRecursive(false))
				{
					addModelContainerAndAll(mc, usedMcList, usedMsList, usedGcList);
				}
			}
		}
		for (Long l : mcMap.keySet())
		{
			ModelContainer mc = mcMap.get(l);
			if (!usedMcList.contains(mc))
			{
				unusedMcList.add(mc);
			}
		}
		System.err.println("  >> mc in database: " + mcList.size());
		System.err.println("  >> mc in model: " + usedMcList.size());
		// With 120 containers in mcList and 100 reached, this prints a diff of 20. The unused
		// count can differ, since it is taken from mcMap rather than mcList.
		System.err.println("  >> mc diff: " + (mcList.size() - usedMcList.size()));
		System.err.println("  >> mc unused: " + unusedMcList.size());
		
		for (Long l : msMap.keySet())
		{
			ModelStatus ms = msMap.get(l);
			if (!usedMsList.contains(ms))
			{
				unusedMsList.add(ms);
			}
		}
		System.err.println("  >> ms in model: " + usedMsList.size());
		System.err.println("  >> ms unused: " + unusedMsList.size());
		
		for (Long l : gcMap.keySet())
		{
			GuiContainerImpl gc = gcMap.get(l);
			if (!usedGcList.contains(gc))
			{
				unusedGcList.add(gc);
			}
		}
		System.err.println("  >> gc in model: " + usedGcList.size());
		System.err.println("  >> gc unused: " + unusedGcList.size());

		for (Long l : deviceMap.keySet())
		{
			Device device = deviceMap.get(l);
			if (!usedDeviceList.contains(device))
			{
				unusedDeviceList.add(device);
			}
		}
		System.err.println("  >> device in model: " + usedDeviceList.size());
		System.err.println("  >> device unused: " + unusedDeviceList.size());
		
	}

	/**
	 * Call only after checkDbState; with all sets empty, only the commit is printed. All reference
	 * columns of unused rows are nulled before any delete, so no unused row still points through
	 * those columns at a row being deleted.
	 */
	public void cleanDb()
	{
		removeModelContainerReferences();
		removeModelStatusReferences();
		removeGuiContainerReferences();
		removeDeviceReferences();

		deleteUnusedModelContainer();
		deleteUnusedModelStatus();
		deleteUnusedGuiContainer();
		deleteUnusedDevice();
		
		performSqlStatement("commit");
	}

	private void removeModelContainerReferences()
	{
		for (ModelContainer modelContainer : unusedMcList)
		{
			// Each foreign-key column is cleared by its own statement, keyed by the object's
			// database id.
			performSqlStatement("update modelcontainer set parentmodelcontainerid=null where modelcontainerid=" + modelContainer.getDbId());
			performSqlStatement("update modelcontainer set propertytypeid=null where modelcontainerid=" + modelContainer.getDbId());
			performSqlStatement("update modelcontainer set userdefpropertytypeid=null where modelcontainerid=" + modelContainer.getDbId());
			performSqlStatement("update modelcontainer set deviceid=null where modelcontainerid=" + modelContainer.getDbId());
			performSqlStatement("update modelcontainer set dependsonmodelcontainerid=null where modelcontainerid=" + modelContainer.getDbId());
		}
	}

	private void removeModelStatusReferences()
	{
		for (ModelStatus modelStatus : unusedMsList)
		{
			performSqlStatement("update modelstatus set modelcontainerid=null where modelstatusid=" + modelStatus.getDbId());
			performSqlStatement("update modelstatus set statusconfigurationid=null where modelstatusid=" + modelStatus.getDbId());
		}
	}

	private void removeGuiContainerReferences()
	{
		for (GuiContainerImpl guiContainer : unusedGcList)
		{
			performSqlStatement("update guicontainer set parentguicontainerid=null where guicontainerid=" + guiContainer.getDbId());
			performSqlStatement("update guicontainer set linkedguicontainerid=null where guicontainerid=" + guiContainer.getDbId());
			performSqlStatement("update guicontainer set modelstatusid=null where guicontainerid=" + guiContainer.getDbId());
		}
	}

	private void removeDeviceReferences()
	{
		for (Device device : unusedDeviceList)
		{
			performSqlStatement("update device set psmid=null where deviceid=" + device.getDbId());
		}
	}

	private void deleteUnusedModelContainer()
	{
		for (ModelContainer modelContainer : unusedMcList)
		{
			performSqlStatement("delete from modelcontainer where modelcontainerid=" + modelContainer.getDbId());
		}
	}

	private void deleteUnusedModelStatus()
	{
		for (ModelStatus modelStatus : unusedMsList)
		{
			performSqlStatement("delete from modelstatus where modelstatusid=" + modelStatus.getDbId());
		}
	}

	private void deleteUnusedGuiContainer()
	{
		for (GuiContainerImpl guiContainer : unusedGcList)
		{
			performSqlStatement("delete from guicontainer where guicontainerid=" + guiContainer.getDbId());
		}
	}

	private void deleteUnusedDevice()
	{
		for (Device device : unusedDeviceList)
		{
			performSqlStatement("delete from device where deviceid=" + device.getDbId());
		}
	}

	/**
	 * Only prints the statement to standard error, indented. Nothing in this class sends it to a
	 * database, so cleanDb yields a listing of statements.
	 */
	private void performSqlStatement(String sqlStatement)
	{
		System.err.println("   " + sqlStatement);
	}

	/**
	 * Marks mc, each of its statuses and each GUI container of those statuses as used. It does not
	 * descend into mc's child containers, and a null mc is ignored.
	 */
	private static void addModelContainerAndAll(ModelContainer mc, Set<ModelContainer> usedMcList, Set<ModelStatus> usedMsList, Set<GuiContainerImpl> usedGcList)
	{
		if (mc != null)
		{
			usedMcList.add(mc);
			for (ModelStatus ms : mc.getModelStatusList())
			{
				usedMsList.add(ms);
				for (GuiContainerImpl gc : ms.getGuiContainerList())
				{
					usedGcList.add(gc);
				}
			}
		}
	}

	/**
	 * Follows the chain upward from a GUI container: the container, its status if any, and that
	 * status's model container if any. Other statuses and GUI containers of that model container
	 * are not added.
	 */
	private static void addGuiContainerAndAll(GuiContainerImpl gc, Set<ModelContainer> usedMcList, Set<ModelStatus> usedMsList, Set<GuiContainerImpl> usedGcList)
	{
		if (gc != null)
		{
			usedGcList.add(gc);
			ModelStatus ms = gc.getModelStatus();
			if (ms != null)
			{
				usedMsList.add(ms);
				ModelContainer mc = ms.getModelContainer();
				if (mc != null)
				{
					usedMcList.add(mc);
				}
			}
		}
	}

}
