/*
 * Shared base of the datasheet writers: it holds the model and the output helpers, and it owns the
 * single output file that every subclass appends to. Each lineOutput call opens the file in append
 * mode, writes one line and closes it, so lines from different objects land in call order.
 * removeOutputFile is the only way to start the file over. The helpers join values with a comma
 * separator, translate tokens to English and turn module ids into FSM or PSM file names.
 */
package com.renvaza.ihivision.psm.datasheet;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.HiVisionModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

abstract class DatasheetDocuBase {
    protected final HiVisionModel model;
    
    // Configuration
    private static final boolean HlinesForWordDocument  = true;

    protected enum TYPE {
        FSM,
        PSM
    }
    
    // Constants
    protected static final String hLine = "";
    protected static final String HLine = hLine.replaceAll("-", "=");
    private static final String valueSep = ", ";
    private static final String OemSuffix = "ihv";
    /**
     * This is a relative path, so it is resolved against the working directory of the process.
     */
    private static final String DataSheetFileName = "src/com/renvaza/ihivision/psm/datasheet/output/PsmDataSheet.txt";
    
    protected DatasheetDocuBase(HiVisionModel model) {
        this.model = model;
    }
    
    abstract public void docuOutput();
    
    /**
     * Joins value onto line with ", " and skips empty values: addValue("", "a") gives "a" and
     * addValue("a", "b") gives "a, b". A null value or line throws, because isEmpty is called on
     * it.
     */
    protected static String addValue(String line, String value) {
        if (value.isEmpty()) { // skip empty values
            return line;
        }
        if (line.isEmpty()) { // first value
            return value;
        }
        return line+valueSep+value;
    }

    /**
     * An empty list prints nothing, not even the headline. Otherwise it prints a blank line, the
     * headline, and then the entries in sorted order.
     */
    protected void lineOutputList(String headline, SortedStringList stringList) {
        if (!stringList.isEmpty()) {
            this.lineOutput("");
            this.lineOutput(headline);

            for(String line : stringList.getSortedList()) {
                this.lineOutput(line);
            }
        }
    }
    
    protected void lineOutput(String line) {
        File file = getOutputFile();
        
        try {
            // Append mode (true) keeps the earlier lines; the file is reopened for every single
            // line.
            FileOutputStream os = new FileOutputStream(file, true);
            PrintStream ps = new PrintStream(os);
            ps.println(line);
            
            ps.close();
            os.close();
        } catch (FileNotFoundException ex) {
            // Output file not writable, line is skipped
        } catch(IOException e) {
            System.err.println("Execption: "+e);
        }
    }
    
    protected String getTranslation(String token) {
        // A null token gives an empty string instead of being handed to the Translator.
        if (token == null) {
            return "";
        }
        
        return Translator.instance().getTranslation(token, Locale.ENGLISH);
    }

    protected static String moduleId2FsmPsmFileName(String moduleId, TYPE type) {
        String ret = moduleId.replaceAll("cmf.", "");

        // The suffix is OemSuffix plus the lowercased enum name, so TYPE.FSM yields ".ihvfsm" and
        // TYPE.PSM yields ".ihvpsm".
        return ret+"."+OemSuffix+type.name().toLowerCase();
    }
    
    private static File getOutputFile() {
        return new File(DataSheetFileName);
    }
    
    protected static void removeOutputFile() {
        File file = getOutputFile();
        
        if (file.exists()) {
            file.delete();
        }
    }
}
