package com.renvaza.ihivision.service.reporting;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.service.kernel.CallsForwarder;

/**
 * Der Reporting-Service stellt der GUI Reporting Funktionen zur Verfügung.
 * Mit updateReportDefinitions oder updateReportSchedules wird der aktuelle Datenbestand an
 * Berichtsdefinition bzw. Berichtszeitpläne an den Reporting-Service gesendet.
 * Mit den Funktionen createReport bzw. loadReportFile kann ein Bericht berechnet bzw. ein
 * berechneter Bericht geladen werden. Der berechnete Bericht wird auch im
 * Berichteverzeichnis des Reporting-Services gespeichert, dessen Berichtedateien die Funktion
 * getAvailableReports auflistet.
 */
public interface ReportingCallsForwarder extends CallsForwarder {

    /**
     * Schickt den aktuellen Datenbestand an Berichtsdefinitionen zum Berichtserver.
     *
     * @param reportdefinitions Berichtsdefinitionen
     */
    void updateReportDefinitions(ReportDefinitionCorba[] reportdefinitions)
    throws OperationFailedException;

    /**
     * Schickt den aktuellen Datenbestand an Zeitpläne von Berichte zum Berichtserver.
     *
     * Bemerkung: Nach dem Empfang eines aktualisierten Datenbestands muß noch eine Methode
     * updateReportDefinitions folgen, sonst kann der Berichtsserver die Berichtsnamen der
     * von den Zeitplanen betreffenden Berichte nicht lösen.
     *
     * @param schedules Berichtszeitpläne.
     */
    void updateReportSchedules(ReportScheduleCorba[] schedules)
    throws OperationFailedException;

    /**
     * Diese Funktion berechnet den in dataInterval definierten Bericht, speichert ihn
     * im Berichteverzeichnis und gibt ihn in einem Byte Array zurück.
     *
     * Der Dateiname der im Berichteverzeichnis gespeicherte Berichtedatei wird mit Hilfe
     * des Berichtsnamen und des Reportintervalls definiert.
     * Wenn eine Berichtedatei mit diesem Namen schon existiert, dann wird sie gelöscht.
     *
     * @param reportname Name des zu berechnenden Berichts.
     * @param dataInterval Reportintervall.
     * @param locale Gebietsschema der Berichtedatei.
     * @return Erzeugten Bericht.
     */
    byte[] createReport(String reportname, ReportDataInterval dataInterval, ReportLocale locale)
    throws OperationFailedException;

    /**
     * Diese Funktion löscht die Berichtedatei fileName im Berichteverzeichnis des
     * Berichteservers.
     * @param fileName Name der zu löschende Berichtedatei.
     */
    void deleteReportFile(String fileName)
    throws OperationFailedException;

    /**
     * Diese Funktion liest die Berichtedatei fileName aus dem Berichteverzeichnis des
     * Berichteservers.
     *
     * @param fileName Name der zu ladende Berichtedatei.
     * @return Geladene Berichtedatei.
     */

    byte[] loadReportFile(String fileName)
    throws OperationFailedException;

    /**
     * Diese Funktion liefert eine Liste mit allen Dateien im Berichteverzeichnis zurück.
     *
     * @return Liste mit allen Berichtedateien im Berichteverzeichnis.
     */
    ReportFile[] getAvailableReports()
    throws OperationFailedException;
    
    /**
     * Liefert den Ordner, in dem die Reports abgelegt werden.
     * 
     * @return Ordner, in dem die Reports abgelegt werden.
     */
    String getReportsFolder();
}
