/*
 * Writes each point to the log instead of sending it to a server, but only while export is enabled
 * in user preferences. Connection tests and certificate confirmations are not supported; they are
 * answered with an asynchronous not-allowed event.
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

import org.influxdb.dto.Point;

/**
 * LogExporter just logs the exported points
 *
 */
public class LogExporter extends AbstractExportInfrastructure implements ExportInfrastructure {

    private static final Logger LOGGER = LogHelper.getMyLogger(LogExporter.class);

    LogExporter() {
    }

    LogExporter(ExportDataType exportDataType) {
        super(exportDataType);
    }

    @Override
    public void initExport() {
        LOGGER.info("Export initialization started");
        synchronized (EXPORTER_LOCK_OBJ) {
            // Starts inactive and turns on only when the export preference is set, so each call
            // reflects the current preference.
            setExportActive(false);
            boolean enabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED);
            if (enabled) {
                setExportActive(true);
            }
        }
    }

    @Override
    public void exportData(Point point) {
        // performed in a synchronize block... don't wait for another synchronization
        synchronized (EXPORTER_LOCK_OBJ) {
            // Points are skipped while inactive; the log call runs after the lock is released.
            if (!isExportActive()) {
                return;
            }
        }
        LOGGER.log(Level.INFO, "Export point : {0}", point);
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo info) {
        signalBackOperNotAllowed();
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        signalBackOperNotAllowed();
    }

    /**
     * For test connection and confirm certificate operations; perform events
     * that report that the operation executed are not allowed, because is a
     * {@link LogExporter}.
     *
     */
    public void signalBackOperNotAllowed() {
        // Sent from a new thread, so callers return before the event is delivered; tests and
        // confirmations get the same result code and message.
        new Thread(() -> {
            LOGGER.info("Operation not allowed");
            InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[]{"Operation not allowed for Log Exporter"});
            KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
        }).start();
    }
}
