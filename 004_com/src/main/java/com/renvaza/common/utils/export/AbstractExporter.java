package com.renvaza.common.utils.export;

/**
 * An exporter for a fixed set of formats; a subclass writes the file.
 */
public abstract class AbstractExporter implements Exporter {

    private final ExportFormat[] supportedFormats;

    public AbstractExporter(ExportFormat[] supportedFormats) {
        this.supportedFormats = supportedFormats;
    }

    @Override
    public ExportFormat[] getSupportedFormats() {
        return supportedFormats;
    }
}
