package com.renvaza.common.utils.export;

import java.io.File;

/**
 * A view that can write its content to a file in one of its formats.
 */
public interface Exporter {

    ExportFormat[] getSupportedFormats();

    void export(ExportFormat format, File file);
}
