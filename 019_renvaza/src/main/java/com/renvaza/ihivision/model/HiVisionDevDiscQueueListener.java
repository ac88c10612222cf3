/*
 * Defines the callback for device discovery queue events; each event carries one of four event
 * types and the Device it concerns, both fixed at construction.
 */
package com.renvaza.ihivision.model;

public interface HiVisionDevDiscQueueListener {
	enum HiVisionDeviceDiscoveryQueueEventType {
		DEVICE_ADDED,
		DEVICE_REMOVED,
		DEVICE_FOUND_BY_PING,
		DEVICE_ERROR;
	}
	
	class HiVisionDeviceDiscoveryQueueEvent {
		public final HiVisionDeviceDiscoveryQueueEventType eventType;
		public final Device device;

		public HiVisionDeviceDiscoveryQueueEvent(HiVisionDeviceDiscoveryQueueEventType eventType, Device device) {
			this.eventType = eventType;
			this.device = device;
		}
	}
	
	void processDeviceDiscoveryQueueEvent(HiVisionDeviceDiscoveryQueueEvent event);
}
