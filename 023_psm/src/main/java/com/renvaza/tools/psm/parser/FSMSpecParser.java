package com.renvaza.tools.psm.parser;

import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.ihivision.fsm.FSMSpecParserBase;
import com.renvaza.tools.psm.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Reads the fsm-spec.xml of the FSM modules the generator offers; the package name of a spec is
 * its FSM's file name without the suffix, e.g. "psm-v1_device".
 */
public class FSMSpecParser {

    public static List<FSMSpec> getFSMSpecsFromJars() throws IOException {
        List<FSMSpec> specs = new ArrayList<>();
        for (File fsmFile : Utils.getFsmJarFiles()) {
            try (JarFile jar = new JarFile(fsmFile)) {
                ZipEntry entry = jar.getEntry(FSMSpecParserBase.FSM_SPEC_FILE_NAME);
                if (entry == null) {
                    continue;
                }
                String name = fsmFile.getName();
                if (name.lastIndexOf('.') > 0) {
                    name = name.substring(0, name.lastIndexOf('.'));
                }
                try (InputStream stream = jar.getInputStream(entry)) {
                    specs.addAll(FSMSpecParserBase.getFSMSpecsFromFile(stream, name));
                }
            }
        }
        return specs;
    }
}
