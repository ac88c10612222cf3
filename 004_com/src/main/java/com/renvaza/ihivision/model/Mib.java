/*
 * Persistable MIB record that holds a name and its owning Psm; the getDbId and setDbId overrides
 * store the database id in mibId, which stays 0 until an id is assigned.
 */
package com.renvaza.ihivision.model;

public class Mib extends AbstractPersistable {

	private long mibId = 0;
	private String name = "";
	private Psm psm = null;

	public Mib() {
		super();
	}

	public Mib(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Psm getPsm() {
		return psm;
	}

	public void setPsm(Psm psm) {
		this.psm = psm;
	}

	@Override
	public String toString() {
		return "Mib: " + name;
	}

	@Override
	public long getDbId() {
		return mibId;
	}

	@Override
	public void setDbId(long id) {
		mibId = id;
	}

}
