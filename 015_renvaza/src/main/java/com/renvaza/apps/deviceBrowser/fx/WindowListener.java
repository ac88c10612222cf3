/*
 * Callbacks for window open and close events, keyed by URL, and device additions.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.net.URL;

public interface WindowListener {

    public void opened(URL windowURL);

    public void closed(URL windowUrl);

    public void addDevice(DeviceInfo di);
}
