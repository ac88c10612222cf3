package com.renvaza.ihivision.service.http.services.rest.shared.generated;

import java.util.ArrayList;
import java.util.List;

/**
 * Data holder for one folder of the topology tree. It links to its parent, its child folders, and
 * the devices and connections inside it.
 */
public class Folder { 

	private String id;
	private String link;	// a unique identifier for this folder
	private String label; // the label of the folder which can be displayed in the GUI
	private String path;	// the folder path where the folder (i.e. its label) can be found
	private String abstractImageLink;	// link to image with abstract connections shown
	private String realisticImageLink;	// link to image with realistic connections shown
	private boolean isLink;	// true, if the folder is a link to a folder of another network (technical data, e.g. in case of visibility), false else
	private Status status;

	// --- Links ---
	private Folder linksParentFolder;
	/**
	 * The link lists start empty rather than null, so callers can add to them directly. The
	 * setters replace the list object itself, and null is accepted.
	 */
	private List<Folder> linksChildFolderList = new ArrayList<Folder>();
	private List<Device> linksDeviceList = new ArrayList<Device>();
	private List<Connection> linksConnectionList = new ArrayList<Connection>();
	private String topologyMapLink;

	// --- Getter/Setter ---
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	/**
	 * The getter name isIsLink yields the bean property "isLink", which matches the field.
	 * Renaming the getter changes the property name seen by serializers.
	 */
	public boolean isIsLink() {
		return isLink;
	}

	public void setIsLink(boolean isLink) {
		this.isLink = isLink;
	}

	public Status getStatus() {
		return status;
	}
	
	public void setStatus(Status status) {
		this.status = status;
	}
	
	/**
	 * Back reference to the parent. A root folder leaves it null.
	 */
	public Folder getLinksParentFolder() {
		return linksParentFolder;
	}

	public void setLinksParentFolder(Folder parentFolderLink) {
		this.linksParentFolder = parentFolderLink;
	}

	/**
	 * Returns the live list, so the caller's changes alter this folder.
	 */
	public List<Folder> getLinksChildFolderList() {
		return linksChildFolderList;
	}

	public void setLinksChildFolderList(List<Folder> linksChildFolderList) {
		this.linksChildFolderList = linksChildFolderList;
	}

	public List<Device> getLinksDeviceList() {
		return linksDeviceList;
	}

	public void setLinksDeviceList(List<Device> linksDeviceList) {
		this.linksDeviceList = linksDeviceList;
	}

	public List<Connection> getLinksConnectionList() {
		return linksConnectionList;
	}

	public void setLinksConnectionList(List<Connection> linksConnectionList) {
		this.linksConnectionList = linksConnectionList;
	}

	public String getTopologyMapLink() {
		return topologyMapLink;
	}

	public void setTopologyMapLink(String topologyMapLink) {
		this.topologyMapLink = topologyMapLink;
	}
}
