/*
 * Holds one trap's generic and specific ids, enterprise OID, message, component id, a list of Long
 * ids and a list of MIB variables, filled by setters or, for variables, one at a time through
 * addMibVariable.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.ArrayList;
import java.util.List;

public class TrapMgmt extends ManagementDto {
	/**
	 * The int and long ids start at -1, and the OID and message start at null, until they are set.
	 */
	private int genericId = -1;
	private OidMgmt enterpriseOid = null;
	private int specificId = -1;
	private String message = null;
	private long componentId = -1;
	/**
	 * Both lists start empty, not null.
	 */
	private List<Long> reloadMcList = new ArrayList<Long>();
	private MibVariableListMgmt mibVariableList = new MibVariableListMgmt();

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getComponentId() {
		return componentId;
	}

	public void setComponentId(long componentId) {
		this.componentId = componentId;
	}

	public List<Long> getReloadMcList() {
		// Returns the held list itself, so changes the caller makes show up here.
		return reloadMcList;
	}

	public void setReloadMcList(List<Long> reloadMcList) {
		this.reloadMcList = reloadMcList;
	}

	public MibVariableListMgmt getMibVariableList() {
		return mibVariableList;
	}

	public void setMibVariableList(MibVariableListMgmt mibVariableList) {
		this.mibVariableList = mibVariableList;
	}

	public void addMibVariable(MibVariableMgmt mibVar) {
		// Appends to whichever list was set last; after setMibVariableList(null) this throws
		// NullPointerException.
		this.mibVariableList.add(mibVar);
	}

	public int getGenericId() {
		return genericId;
	}

	public void setGenericId(int genericId) {
		this.genericId = genericId;
	}

	public OidMgmt getEnterpriseOid() {
		return enterpriseOid;
	}

	public void setEnterpriseOid(OidMgmt enterpriseOid) {
		this.enterpriseOid = enterpriseOid;
	}

	public int getSpecificId() {
		return specificId;
	}

	public void setSpecificId(int specificId) {
		this.specificId = specificId;
	}
}
