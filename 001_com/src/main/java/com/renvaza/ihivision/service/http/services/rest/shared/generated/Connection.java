package com.renvaza.ihivision.service.http.services.rest.shared.generated;

import java.util.ArrayList;
import java.util.List;

public class Connection {

	/** Unique ID of this connection in this request */
	private String id;

	/** URI pointing to the connection REST API */
	private String link;

	/** Label of this connection (abstract name), may be empty */
	private String label;

	/** URI pointing to the image resource of the abstract view */
	private String abstractImageLink;

	/** URI pointing to the image resource of the realistic view */
	private String realisticImageLink;

	/** Flag whether a <link> header field is given in the REST header */
	private boolean isLink;

	private Status status;

	private State state;

	/** DeviceId of device A, otherwise empty */
	private String deviceA;

	/** DeviceId of device B, otherwise empty */
	private String deviceB;

	/** Port id of port A, otherwise empty */
	private String portA;

	/** Port id of port B, otherwise empty */
	private String portB;

	/** Load of the connection in %, otherwise empty */
	private String loadAB;

	/** Load of the connection in %, otherwise empty */
	private String loadBA;

	/** Interface speed in Mbit/s, otherwise empty */
	private String speed;

	private Connection.MediaType mediaType;

	/** UTC time string with date of last change, otherwise empty */
	private String linkChanged;

	/** VLAN status check */
	private String configCheck;

	/** PVID at Port A of the link, otherwise empty */
	private String pvidPortA;

	/** PVID at Port B of the link, otherwise empty */
	private String pvidPortB;

	/** Egress VLANs at Port A of the link, otherwise empty */
	private String egressVLANsA;

	/** Egress VLANs at Port B of the link, otherwise empty */
	private String egressVLANsB;

	private Connection.VlanCheck vlanCheck;

	/** MTBF calculation for this connection, otherwise empty */
	private String mtbf;

	/** MTTR for this connection, otherwise empty */
	private String mttr;

	/** List of device property (key-value) pairs, may be empty */
	private List<Property> propertyList;

	/** List of port objects connected to the link, may be empty */
	private List<Port> portList;

	public Connection() {

		propertyList = new ArrayList<Property>();
		portList = new ArrayList<Port>();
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

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getDeviceA() {
		return deviceA;
	}

	public void setDeviceA(String deviceA) {
		this.deviceA = deviceA;
	}

	public String getDeviceB() {
		return deviceB;
	}

	public void setDeviceB(String deviceB) {
		this.deviceB = deviceB;
	}

	public String getPortA() {
		return portA;
	}

	public void setPortA(String portA) {
		this.portA = portA;
	}

	public String getPortB() {
		return portB;
	}

	public void setPortB(String portB) {
		this.portB = portB;
	}

	public String getLoadAB() {
		return loadAB;
	}

	public void setLoadAB(String loadAB) {
		this.loadAB = loadAB;
	}

	public String getLoadBA() {
		return loadBA;
	}

	public void setLoadBA(String loadBA) {
		this.loadBA = loadBA;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public Connection.MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(Connection.MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public String getLinkChanged() {
		return linkChanged;
	}

	public void setLinkChanged(String linkChanged) {
		this.linkChanged = linkChanged;
	}

	public String getConfigCheck() {
		return configCheck;
	}

	public void setConfigCheck(String configCheck) {
		this.configCheck = configCheck;
	}

	public String getPvidPortA() {
		return pvidPortA;
	}

	public void setPvidPortA(String pvidPortA) {
		this.pvidPortA = pvidPortA;
	}

	public String getPvidPortB() {
		return pvidPortB;
	}

	public void setPvidPortB(String pvidPortB) {
		this.pvidPortB = pvidPortB;
	}

	public String getEgressVLANsA() {
		return egressVLANsA;
	}

	public void setEgressVLANsA(String egressVLANsA) {
		this.egressVLANsA = egressVLANsA;
	}

	public String getEgressVLANsB() {
		return egressVLANsB;
	}

	public void setEgressVLANsB(String egressVLANsB) {
		this.egressVLANsB = egressVLANsB;
	}

	public Connection.VlanCheck getVlanCheck() {
		return vlanCheck;
	}

	public void setVlanCheck(Connection.VlanCheck vlanCheck) {
		this.vlanCheck = vlanCheck;
	}

	public String getMtbf() {
		return mtbf;
	}

	public void setMtbf(String mtbf) {
		this.mtbf = mtbf;
	}

	public String getMttr() {
		return mttr;
	}

	public void setMttr(String mttr) {
		this.mttr = mttr;
	}

	public List<Property> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<Property> propertyList) {
		this.propertyList = propertyList;
	}

	public List<Port> getPortList() {
		return portList;
	}

	public void setPortList(List<Port> portList) {
		this.portList = portList;
	}

	public enum State {

		INVALID,
		UNAVAILABLE,   // requested data is available, but most probably the device is disconnected
		ACTIVE,     // link is active, which means it is NOT STANDBY and not in probe or check state
		STANDBY,
		INACTIVE;
	}

	public enum MediaType {

		COPPER,
		FIBER,
		WIRELESS,
		UNKNOWN;
	}

	public enum VlanCheck {

		VC_OK,
		VC_ERROR,
		VC_UNKNOWN;
	}

}
