/*
 * Copies a bundled resource into the project's multiconfig folder under a name built from the
 * UUID, then registers that name through MultiConfigGenerator.addToFileList.
 */
package com.renvaza.tools.psm.structure;

import com.renvaza.tools.psm.multiconfig.MultiConfigGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Adds the standard MultiConfig (the bundled basic configuration) to a PSM being generated, under
 * a file name made unique by the PSM's UUID.
 */
public class StandardMulticonfigGenerator {

    private static final String BASIC_MULTICONFIG = "/com/renvaza/tools/psm/multiconfig/resources/basicMultiConfig.xml";

    private final String uuid;

    private final File projectLocation;

    public StandardMulticonfigGenerator(String uuid, File projectLocation) {
        this.uuid = uuid;
        this.projectLocation = projectLocation;
    }

    public void generateMulticonfigFiles() throws IOException {
        File multiconfigDir = new File(projectLocation, "multiconfig");
        // The folder may exist already, so the result of mkdirs is not relied on; if the folder
        // cannot be made, the copy below throws an IOException.
        multiconfigDir.mkdirs();
        // For uuid "abc" the file is mc_standard_abc.xml, so PSMs with different UUIDs keep
        // separate files.
        String fileName = "mc_standard_" + uuid + ".xml";
        try (InputStream basic = StandardMulticonfigGenerator.class.getResourceAsStream(BASIC_MULTICONFIG)) {
            // REPLACE_EXISTING lets a later run overwrite the file of an earlier one instead of
            // failing with FileAlreadyExistsException.
            Files.copy(basic, new File(multiconfigDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Registration comes after the copy, so a failed copy throws before the name is added to
        // the list.
        MultiConfigGenerator.addToFileList(multiconfigDir, fileName);
    }
}
