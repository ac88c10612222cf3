package com.renvaza.ihivision.service.http.services.rest.shared.generated;

import java.util.ArrayList;
import java.util.List;

/**
 * A device with its properties, ports and components.
 */
public class Device {

	/** Unique ID of this device in this response */
	private String id;

	/** URI pointing to the device REST API */
	private String link;

	/** Label of this device */
	private String label;

	/** IP address of this device */
	private String ipAddress;

	/** MAC address of this device, may be empty */
	private String macAddress;

	/** Type (chassis) of this device */
	private String type;

	/** URI pointing to the image resource of the abstract view */
	private String abstractImageLink;

	/** URI pointing to the image resource of the realistic view */
	private String realisticImageLink;

	/** Flag whether this device is a link to a device of another network */
	private boolean isLink;

	private Status status;

	/** List of device property (key-value) pairs, may be empty */
	private List<Property> propertyList;

	/** List of ports, may be empty */
	private List<Port> portList;

	/** List of modules, may be empty */
	private List<Device.Module> moduleList;

	/** List of fans, may be empty */
	private List<Device.Fan> fanList;

	/** List of power supplies, may be empty */
	private List<Device.PowerSupply> powerSupplyList;

	/** List of relays, may be empty */
	private List<Device.Relay> relayList;

	public Device() {

		propertyList = new ArrayList<Property>();
		portList = new ArrayList<Port>();
		moduleList = new ArrayList<Device.Module>();
		fanList = new ArrayList<Device.Fan>();
		powerSupplyList = new ArrayList<Device.PowerSupply>();
		relayList = new ArrayList<Device.Relay>();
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

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public List<Device.Module> getModuleList() {
		return moduleList;
	}

	public void setModuleList(List<Device.Module> moduleList) {
		this.moduleList = moduleList;
	}

	public List<Device.Fan> getFanList() {
		return fanList;
	}

	public void setFanList(List<Device.Fan> fanList) {
		this.fanList = fanList;
	}

	public List<Device.PowerSupply> getPowerSupplyList() {
		return powerSupplyList;
	}

	public void setPowerSupplyList(List<Device.PowerSupply> powerSupplyList) {
		this.powerSupplyList = powerSupplyList;
	}

	public List<Device.Relay> getRelayList() {
		return relayList;
	}

	public void setRelayList(List<Device.Relay> relayList) {
		this.relayList = relayList;
	}

	public static class Module {

		/** Instance of this component */
		private String id;

		/** Label of this component */
		private String label;

		/** Properties of this component, may be empty */
		private List<Property> propertyList;

		/** Ports of this module, may be empty */
		private List<Port> portList;

		public Module() {

			propertyList = new ArrayList<Property>();
			portList = new ArrayList<Port>();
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
	}

	public static class Fan {

		/** Instance of this component */
		private String id;

		/** Label of this component */
		private String label;

		/** Properties of this component, may be empty */
		private List<Property> propertyList;

		public Fan() {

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

		public List<Property> getPropertyList() {
			return propertyList;
		}

		public void setPropertyList(List<Property> propertyList) {
			this.propertyList = propertyList;
		}
	}

	public static class PowerSupply {

		/** Instance of this component */
		private String id;

		/** Label of this component */
		private String label;

		/** Properties of this component, may be empty */
		private List<Property> propertyList;

		public PowerSupply() {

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

		public List<Property> getPropertyList() {
			return propertyList;
		}

		public void setPropertyList(List<Property> propertyList) {
			this.propertyList = propertyList;
		}
	}

	public static class Relay {

		/** Instance of this component */
		private String id;

		/** Label of this component */
		private String label;

		/** Properties of this component, may be empty */
		private List<Property> propertyList;

		public Relay() {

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

		public List<Property> getPropertyList() {
			return propertyList;
		}

		public void setPropertyList(List<Property> propertyList) {
			this.propertyList = propertyList;
		}
	}
}
