package com.renvaza.ihivision.service.http.services.rest.shared.generated;

import java.util.ArrayList;
import java.util.List;

/**
 * A domain of the domain view: the root, the local project or a subdomain.
 */
public class DomainEntry {

	/** Unique ID of this domain in this response */
	private String id;

	/** Label of this domain */
	private String label;

	/** IP address of the subdomain's server, may be empty */
	private String ipAddress;

	private Status status;

	/** Flag whether the status has changed */
	private boolean statusChanged;

	/** Domains below this one, may be empty */
	private List<DomainEntry> childrenList;

	public DomainEntry() {

		childrenList = new ArrayList<DomainEntry>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isStatusChanged() {
		return statusChanged;
	}

	public void setStatusChanged(boolean statusChanged) {
		this.statusChanged = statusChanged;
	}

	public List<DomainEntry> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<DomainEntry> childrenList) {
		this.childrenList = childrenList;
	}
}
