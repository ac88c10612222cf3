package com.renvaza.apps.deviceBrowser.fx;

/**
 * Called synchronously by NetworkConfig when a device is added or removed, not when an existing
 * one is updated.
 */
public interface NetworkConfigListener {
	/**
	 * The method is called by the {@link NetworkConfig} if changes of the {@link DeviceInfo} list
	 * occurs.
	 */
	void configChanged();
}
