package com.renvaza.ihivision.service.http.services.rest.shared.generated;

import java.util.ArrayList;
import java.util.List;

public class Folder {

	/** Unique ID of this folder in this request */
	private String id;

	/** URI pointing to the folder REST API */
	private String link;

	/** Label of this folder (abstract name), may be empty */
	private String label;

	/** Path to this folder (path on server), may be empty */
	private String path;

	/** URI pointing to the image resource of the abstract view */
	private String abstractImageLink;

	/** URI pointing to the image resource of the realistic view */
	private String realisticImageLink;

	/** Flag whether a <link> header field is given in the REST header */
	private boolean isLink;

	private Status status;

	/** Link to parent folder, may be empty */
	private Folder linksParentFolder;

	/** List containing given number of child folders, may be empty */
	private List<Folder> linksChildFolderList;

	/** List containing given number of devices, may be empty */
	private List<Device> linksDeviceList;

	/** List containing given number of connections, may be empty */
	private List<Connection> linksConnectionList;

	/** The URI of the topology map */
	private String topologyMapLink;

	public Folder() {

		linksChildFolderList = new ArrayList<Folder>();
		linksDeviceList = new ArrayList<Device>();
		linksConnectionList = new ArrayList<Connection>();
	}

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

	public Folder getLinksParentFolder() {
		return linksParentFolder;
	}

	public void setLinksParentFolder(Folder linksParentFolder) {
		this.linksParentFolder = linksParentFolder;
	}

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
