package com.renvaza.ihivision.service.http.services.rest.shared.generated;

import java.util.ArrayList;
import java.util.List;

public class Port {

	/** Unique ID of this port in this response */
	private String id;

	/** User defined name of this port */
	private String label;

	/** unique port number of a device as defined by the device manufacturer */
	private String portNumber;

	/** URI pointing to the image resource of the abstract view */
	private String abstractImageLink;

	/** URI pointing to the image resource of the realistic view */
	private String realisticImageLink;

	private Port.LinkStatus linkStatus;

	/** Port Property, may be empty */
	private List<Property> propertyList;

	private Status status;

	public Port() {

		propertyList = new ArrayList<Property>();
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

	public String getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}

	public String getAbstractImageLink() {
		return abstractImageLink;
	}

	public void setAbstractImageLink(String abstractImageLink) {
		this.abstractImageLink = abstractImageLink;
	}

	public String getRealisticImageLink() {
		return realisticImageLink;
	}

	public void setRealisticImageLink(String realisticImageLink) {
		this.realisticImageLink = realisticImageLink;
	}

	public Port.LinkStatus getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(Port.LinkStatus linkStatus) {
		this.linkStatus = linkStatus;
	}

	public List<Property> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<Property> propertyList) {
		this.propertyList = propertyList;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public enum LinkStatus {

		UP,
		DOWN,
		UNKNOWN;
	}
}
