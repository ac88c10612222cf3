package com.renvaza.ihivision.poller;

import com.renvaza.ihivision.model.ContainerListener;
import com.renvaza.ihivision.model.Device;

/**
 * Something the Poller schedules. PollTask reads the root device, the SNMP flag and the
 * description label once, in its constructor. A PollTask whose pollable reports isValid() false
 * removes its polling the next time it fires, while getId() identifies the pollable in
 * PollTask.toString().
 */
public interface Pollable {

	/**
	 * Return the Pollable's executor.
	 * @return PollingExecutor
	 */
	public PollingExecutor getExecutor();

	/**
	 * Return if the Pollable is still valid.
	 * @return boolean
	 * false = the Pollable must be removed from the Poller's data structure.
	 */
	public boolean isValid();

	/**
	 * Return if the Pollable is polled.
	 * @return boolean
	 * true = the Pollable is currently polled.
	 */
	public boolean isPolling();

	/**
	 * Return if the pollingEnabled-flag was set.
	 * @return boolean
	 * true = the Pollable is polled.
	 */
	public boolean isPollingEnabled();

	/**
	 * Return the root device.
	 * @return Device
	 */
	public Device getRootDevice();

	/**
	 * Return the polling interval of this pollable.
	 * @return int
	 */
	public int getPollingInterval();

	/**
	 * Return the typ of the request of this pollable.
	 *
	 * @return boolean<br>
	 *  true = SnmpRequest<br>
	 *  false = other request
	 */
	public boolean isSnmpRequest();

	/**
	 * Return the size of the record history ring buffer.
	 * @return int
	 */
	public int getRecordHistoryRingbufferSize();

	/**
	 * Return the description label of this pollable.
	 * @return String
	 * description label of Pollable
	 */
	public String getDescriptionLabel();

	/**
	 * This ID is used to identify different instances of Pollable.
	 * @return the id of this pollable
	 */
	public long getId();
	
	/**
	 * Adds container listener to the pollable.
	 * @param listener the listener to add
	 */
	public void addContainerListener(ContainerListener listener);
	
	/**
	 * Removes container listener from the pollable.
	 * @param listener the listener to remove
	 */
	public void removeContainerListener(ContainerListener listener);
}
