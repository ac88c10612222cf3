package hmi.dashboard.corba.idlsource;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;

/**
 * interface for the Dashboard Data source. It is the interface which is defined in the idl
 */
public interface DashboardDataSourceCorbaOperations {
	public void subscribe(String id, byte[] request, boolean updateOnChange);
	public void unsubscribe(String id);
	/**
	 * Returns callback data for receiverId as one serialized entry per data set. Throws when that
	 * receiver has aged out or been unregistered.
	 */
	public byte[][] receiveDataSetCBData(String receiverId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;
	public void unregisterDataSetCBData(String receiverId);
}
