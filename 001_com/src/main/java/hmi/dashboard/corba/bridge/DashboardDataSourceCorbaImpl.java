/*
 * Server-side servant that wraps a local DashboardDataSource for remote clients. Incoming
 * subscribe requests arrive as bytes and are decoded to DashboardDataSet before being passed on.
 * Callback data is relayed through a CallbackSender. One shared listener pushes every
 * DashboardDataSetCB into the sender, and each remote receiver polls receiveDataSetCBData with its
 * id to collect its queued items as serialized byte arrays. The listener is attached on each poll
 * and detached on unregister.
 */
package hmi.dashboard.corba.bridge;

import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;

import hmi.dashboard.corba.idlsource.DashboardDataSourceCorbaPOA;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetCB;
import hmi.dashboard.model.DashboardDataSource;
import hmi.dashboard.model.DashboardDataSourceListener;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bridge implementation for {@link DashboardDataSource}
 */
public class DashboardDataSourceCorbaImpl extends DashboardDataSourceCorbaPOA {
	public static final String COSNAME = "DashboardDataSourceCorbaImpl";
	private static final Logger LOGGER = Logger.getLogger(DashboardDataSourceCorbaImpl.class.getName());

	private final DashboardDataSource dashboardDataSource;
	private final CallbackSender<DashboardDataSetCB> dataSetSender = new CallbackSender<>();
	/**
	 * A single listener instance serves every receiver. It hands each data set to the sender,
	 * which queues it for the registered receivers.
	 */
	private final DashboardDataSourceListener dataSourceListener = new DashboardDataSourceListener() {
		@Override
		public void processCBData(DashboardDataSetCB cbData) {
			dataSetSender.sendCB(cbData);
		}
	};

	public DashboardDataSourceCorbaImpl(DashboardDataSource dashboardDataSource) {
		this.dashboardDataSource = dashboardDataSource;
	}

	@Override
	public void subscribe(String id, byte[] request, boolean updateOnChange) {
		dashboardDataSource.subscribe(id,
				SerializableFactory.instance(DashboardDataSet.class).<DashboardDataSet> toModelType(request),
				updateOnChange);
	}

	@Override
	public void unsubscribe(String id) {
		dashboardDataSource.unsubscribe(id);
	}

	@Override
	public byte[][] receiveDataSetCBData(String receiverId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
		// The same listener object is passed on every poll, so the data source only ever sees this
		// one listener from this servant, however many receivers poll.
		dashboardDataSource.addCBDataListener(dataSourceListener);
		List<DashboardDataSetCB> receivedData = null;
		try {
			receivedData = dataSetSender.receiveCB(receiverId);
		}
		catch (InterruptedException ex) {
			LOGGER.log(Level.INFO, "Exception for receiver: {0}\n{1}", new Object[]{ receiverId, ExceptionUtilities.getStackTraceBranchString(ex)});
			unregisterDataSetCBData(receiverId);
		}
		catch (CbReceiverUnregisteredException ex) {
			// The isLoggable check avoids building the stack trace string when FINE is off. This
			// case is expected often enough that it is logged at a lower level than the aged-out
			// case.
			if(LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Exception for receiver: {0}\n{1}", new Object[]{ receiverId, ExceptionUtilities.getStackTraceBranchString(ex)});
			}
			unregisterDataSetCBData(receiverId);
			throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
		}
		catch (CbReceiverAgedOutException ex) {
			// A receiver that aged out is logged as a warning, unregistered, and reported to the
			// client as the CORBA exception type declared in the IDL interface.
			LOGGER.log(Level.WARNING, "Exception for receiver: {0}\n{1}", new Object[]{ receiverId, ExceptionUtilities.getStackTraceBranchString(ex)});
			unregisterDataSetCBData(receiverId);
			throw new CbReceiverAgedOutCorbaException(ex.getMessage());
		}
		return BridgeTransformer.toBridgeTypeArray(receivedData, SerializableFactory.instance(DashboardDataSetCB.class));
	}

	@Override
	public void unregisterDataSetCBData(String receiverId) {
		// The listener is shared, so removing it stops data reaching the sender for all receivers
		// until any receiver's next poll adds it again.
		dashboardDataSource.removeCBDataListener(dataSourceListener);
		dataSetSender.unregisterCallbackReceiver(receiverId);
	}
}
