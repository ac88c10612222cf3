/*
 * Pairs an ExportInfo with a timestamp in final fields; it is the value passed to
 * IhvDataExporter.exportData.
 */
package com.renvaza.ihivision.export;

public class ExportableData {
    private final ExportInfo exportInfo;
    private final long timestamp;

    public ExportableData(ExportInfo exportInfo, long timestamp) {
        this.exportInfo = exportInfo;
        this.timestamp = timestamp;
    }

    public ExportInfo getExportInfo() {
        return exportInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Calls all three ExportInfo getters, so a null exportInfo makes toString throw.
        return "ExportableData{" +
                "exportInfo={name=" + exportInfo.getName() +
                "; value=" + exportInfo.getValue() +
                "; numvalue=" + exportInfo.getNumValue() +
                "}, timestamp=" + timestamp +
                '}';
    }
}
