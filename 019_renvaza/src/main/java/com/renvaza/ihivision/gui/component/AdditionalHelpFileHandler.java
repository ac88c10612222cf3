/*
 * Lists the files in the additional help directory and turns their names into menu labels and
 * lookup names. Labels are made by stripping the extension and a two-letter locale prefix such as
 * "de_". getFullFileName prefixes the default locale's language and checks the directory listing
 * for a PDF with that name, falling back to the bare name.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class AdditionalHelpFileHandler
{

    public static String[] checkAdditionalHelp()
    {
        String additionalHelpPath = IndHiVisionConstants.VAR_ADDITIONAL_HELP_DIR();
        File additionalHelpDir = new File(additionalHelpPath);

        if (additionalHelpDir.isDirectory())
        {
            // list() may return null, for example on an I/O error; ArrayUtils.isEmpty treats null
            // as empty, so callers always get a non-null array.
            String[] files = additionalHelpDir.list();
            if (!ArrayUtils.isEmpty(files))
            {
                return files;
            }
        }
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    public static String setMenuEntry(String fileName)
    {

        StringBuilder builder = new StringBuilder();
        // For example, "de_manual.pdf" becomes "de_manual" after removeExtension and then "manual"
        // after removeLocale.
        return builder.append(removeLocale(removeExtension(fileName))).toString();
    }

    public static String getExtension(String fileName)
    {

        if (fileName.contains("."))
        {
            // The extension includes the dot and starts at the last dot: "a.b.pdf" gives ".pdf",
            // and "name." gives ".", which still counts as an extension.
            return fileName.substring(fileName.lastIndexOf('.'));
        }
        else
        {
            return "";
        }
    }

    public static String removeExtension(String fileName)
    {

        if (!StringUtils.isEmpty(getExtension(fileName)))
        {
            return fileName.substring(0, fileName.lastIndexOf('.'));
        }
        else
        {
            return fileName;
        }
    }

    public static String getLocale(String fileName)
    {

        // A prefix is recognised only when the third character is an underscore: "de_x" gives
        // "de", while "readme_x" gives "".
        if (!StringUtils.isEmpty(fileName)
                && fileName.contains("_")
                && fileName.length() > 2
                && fileName.charAt(2) == '_')
        {
            return fileName.substring(0, 2);
        }
        else
        {
            return "";
        }
    }

    public static String removeLocale(String fileName)
    {

        if (!StringUtils.isEmpty(getLocale(fileName)))
        {
            // Drops the two-letter code and its underscore.
            return fileName.substring(3);
        }
        else
        {
            return fileName;
        }
    }

    public static Set<String> removeLocaleForFileList(Set<String> list)
    {
        new ArrayList<String>();
        // The set merges names that differ only in locale prefix; for example, "de_a" and "en_a"
        // both become "a".
        Set<String> fileSet = new HashSet<String>();
        String file;
        for (Iterator<String> iterator = list.iterator() ; iterator.hasNext();)
        {
            file = iterator.next();
            file = removeLocale(file);
            fileSet.add(file);
        }
        return fileSet;
    }

    public static String getFullFileName(String fileName)
    {
        String[] allFiles = checkAdditionalHelp();
        // For example, with an English default locale and fileName "manual", the lookup target is
        // "en_manual" plus a dot and the PDF format's extension.
        String language = Locale.getDefault().getLanguage() + "_";
        String fullFileName = language + fileName;

        if(Arrays.asList(allFiles).contains(fullFileName + "." + ExportFormat.PDF.getExtension()))
        {
            // The result has no extension, matching the form of the fileName argument.
            return fullFileName;
        }
        else
        {
            return fileName;
        }
    }
}
