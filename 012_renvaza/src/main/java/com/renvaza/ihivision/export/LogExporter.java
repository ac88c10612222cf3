/*
 * Exporter that only logs the data it receives while InfluxDB export is enabled in user
 * preferences, and answers connection tests and certificate confirmations with a "not allowed"
 * event. initExport sets the active flag under the shared exporter lock, and exportData reads it
 * under the same lock.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogExporter extends AbstractIhvDataExporter implements IhvDataExporter {

    private static final Logger LOGGER = LogHelper.getMyLogger(LogExporter.class);

    LogExporter(ExportDataType exportDataType) {
        super(exportDataType);
    }

    @Override
    public void initExport() {

        LOGGER.info("Export initialization started");

        synchronized (EXPORTER_LOCK_OBJ) {

            //state workflow setting
            setExportActive(false);

            // The flag is cleared first, so a disabled preference leaves the exporter inactive
            // even after an earlier enabled initialization.
            boolean enabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED);

            if (enabled) {
                setExportActive(true);
            }

            //no action for now
        }
    }

    @Override
    public void exportData(ExportableData exportableData) {
        synchronized (EXPORTER_LOCK_OBJ) {

            if (!isExportActive()) {
                return;
            }
        }

        // Logged after the lock is released, so logging does not hold up other exporter calls
        // waiting on the lock.
        LOGGER.log(Level.INFO, "Export data : {0}", exportableData);
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo info) {
        signalBackOperNotAllowed();
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        signalBackOperNotAllowed();
    }

    public void signalBackOperNotAllowed() {
        // Each call starts a new thread that sends the event through the kernel, so the caller
        // returns before the event is sent.
        new Thread(() -> {
            //emit event asynchronically
            LOGGER.info("Operation not allowed");
            InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED,
                    new String[]{"Operation not allowed for Log Exporter"});
            KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);

        }).start();
    }

}
