/*
 * Carries three counts for an offline build (ports, modules and ports per module), set together by
 * the only constructor and changeable one by one through the setters.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

public class OfflineBuildInfoBaseMgmt extends ManagementDto
{
	// member variables
	private int numPorts = 0;
	private int numModules = 0;
	private int numPortsPerModule = 0;

	/**
	 * Values are stored as given, with no check that they agree with each other.
	 */
	public OfflineBuildInfoBaseMgmt(int numPorts, int numModules, int numPortsPerModule)
	{
		super();
		this.numPorts = numPorts;
		this.numModules = numModules;
		this.numPortsPerModule = numPortsPerModule;
	}

	// methods
	public int getNumPorts()
	{
		return numPorts;
	}

	public void setNumPorts(int numPorts)
	{
		this.numPorts = numPorts;
	}

	public int getNumModules()
	{
		return numModules;
	}

	public void setNumModules(int numModules)
	{
		this.numModules = numModules;
	}

	public int getNumPortsPerModule()
	{
		return numPortsPerModule;
	}

	public void setNumPortsPerModule(int numPortsPerModule)
	{
		this.numPortsPerModule = numPortsPerModule;
	}
}
