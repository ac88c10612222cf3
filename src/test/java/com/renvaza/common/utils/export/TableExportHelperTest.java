/*
 * Exports a two-row table model as HTML and as CSV through ExportHelper and checks that the header
 * comes before the rows in each file. It then checks that a file chooser offered only image
 * formats preselects PDF when the last used extension, HTML, is not among them. The GUI client's
 * constants are set up first if nothing has done it yet.
 */
package com.renvaza.common.utils.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.gui.common.ExportHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A table exported as the GUI client's list export does it: header row, then the rows. */
class TableExportHelperTest {

    @Test
    void exportsTableAsHtmlAndCsv(@TempDir Path dir) throws Exception {
        // the GUI client's constants, as its start sets them
        try {
            // The get is expected to throw IllegalStateException while the constants are unset, so
            // initConstants runs only then and not a second time.
            IndHiVisionConstants.LICENSE_MANAGER.get();
        } catch (IllegalStateException notYet) {
            IndustrialHiVisionInitializer.initConstants();
        }
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "switch-1", "10.0.0.1" }, { "switch-2", "10.0.0.2" } },
                new Object[] { "Name", "IP Address" });
        for (ExportFormat format : new ExportFormat[] { ExportFormat.HTML, ExportFormat.CSV }) {
            // Locale.ROOT keeps the file extension the same whatever the default locale is.
            File out = dir.resolve("devices." + format.name().toLowerCase(Locale.ROOT)).toFile();
            ExportHelper.exportSimpleTableDocument(Locale.ENGLISH, out, format,
                    ExportHelper.getDefaultProperties(Locale.ENGLISH), "Devices", "All devices", model, true);
            String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
            // Three positions are compared: header before the first row, and the first row before
            // the last row's address. This works for both formats without parsing either one.
            assertTrue(text.indexOf("IP Address") >= 0 && text.indexOf("IP Address") < text.indexOf("switch-1")
                    && text.indexOf("switch-1") < text.indexOf("10.0.0.2"), format + ": " + text);
        }
    }

    /** The save dialog after an export in a format this exporter does not offer preselects its first format. */
    @Test
    void chooserPreselectsAFormatWhenTheLastOneIsNotOffered(@TempDir Path dir) {
        // HTML is given as the last used extension, but the offered list holds only image formats.
        JFileChooser chooser = ExportHelper.getFileChooser(dir.toFile(), ExportFormat.HTML.getExtension(),
                ExportHelper.getDefaultImageExportFormats());
        assertEquals(ExportFormat.PDF, ((CustomFileFilter) chooser.getFileFilter()).getFormatObject());
    }
}
