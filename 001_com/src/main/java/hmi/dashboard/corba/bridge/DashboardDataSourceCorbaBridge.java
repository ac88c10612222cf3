/*
 * Presents a remote DashboardDataSourceCorba object as a local DashboardDataSource. Subscribe and
 * unsubscribe calls are forwarded, with the request converted to its bridge form through
 * SerializableFactory. Callback data flows the other way: a CallbackReceiver fetches batches of
 * serialized byte arrays from the remote side, converts each one into a DashboardDataSetCB and
 * fires it to the locally registered listeners. Releasing shuts down both the listener support and
 * the receiver.
 */
package hmi.dashboard.corba.bridge;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.transformer.SerializableFactory;

import hmi.dashboard.corba.idlsource.DashboardDataSourceCorba;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetCB;
import hmi.dashboard.model.DashboardDataSource;

/**
 * This is a Bridge class that implements the DashboardDataSource Interface, whenever the interface is used at
 * client side bridge, which means it will call it on the implementation side via corba
 * 
 */
public class DashboardDataSourceCorbaBridge implements DashboardDataSource, Releasable {
	private final DashboardDataSourceCorba dataSourceCorba;

	public DashboardDataSourceCorbaBridge(DashboardDataSourceCorba dataSourceCorba) {
		this.dataSourceCorba = dataSourceCorba;
	}

	@Override
	public void subscribe(String id, DashboardDataSet request, boolean updateOnChange) {
		dataSourceCorba.subscribe(id,
				SerializableFactory.instance(DashboardDataSet.class).toBridgeType(request),
				updateOnChange);
	}

	@Override
	public void unsubscribe(String id) {
		dataSourceCorba.unsubscribe(id);
	}

	@Override
	public void addCBDataListener(final CBDataListener<DashboardDataSetCB> listener) {
		dataSourceListeners.addCBDataListener(listener);

		if(!procedureCBDataReceiver.isRegistered()) {
			procedureCBDataReceiver.register(null);
		}
	}

	@Override
	public void removeCBDataListener(CBDataListener<DashboardDataSetCB> listener) {
		// Removing a listener, even the last one, does not unregister the receiver.
		dataSourceListeners.removeCBDataListener(listener);
	}

	// listener mechanism for call back data
	private final CBDataSupport<DashboardDataSetCB> dataSourceListeners = new CBDataSupport<DashboardDataSetCB>();
	private final CallbackReceiver<byte[]> procedureCBDataReceiver = new CallbackReceiver<byte[]>() {
		@Override
		protected void processCB(byte[][] cbDataArray) {
			// Each element of a batch is deserialized and fired separately, in array order.
			for (byte[] cbData : cbDataArray) {
				dataSourceListeners.fireCBData(SerializableFactory.instance(DashboardDataSetCB.class).toModelType(cbData));
			}
		}

		@Override
		protected byte[][] receiveCBImpl(String registrationId) throws Exception {
			try {
				return dataSourceCorba.receiveDataSetCBData(registrationId);
			}
			catch(CbReceiverAgedOutCorbaException | CbReceiverUnregisteredCorbaException e) {
				return null;
			}
		}

		@Override
		protected void unregisterImpl(String registrationId) throws Exception {
			dataSourceCorba.unregisterDataSetCBData(registrationId);
		}
	};

	@Override
	public void release(ReleaseContext context) {
		// Each release runs in its own try block, so a failure while releasing the listeners still
		// lets the receiver be released.
		try {
			dataSourceListeners.release(context);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			procedureCBDataReceiver.release(context);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
