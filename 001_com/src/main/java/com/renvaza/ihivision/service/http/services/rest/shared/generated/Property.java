package com.renvaza.ihivision.service.http.services.rest.shared.generated;

/**
 * A (key-value) property of a device, port or connection.
 */
public class Property {

	/** Key of this property */
	private String key;

	/** Value of this property, may be empty */
	private String value;

	/** Label of this property, may be empty */
	private String label;

	private Status status;

	/** URI pointing to the image resource of the abstract view */
	private String abstractImageLink;

	/** URI pointing to the image resource of the realistic view */
	private String realisticImageLink;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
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
}
