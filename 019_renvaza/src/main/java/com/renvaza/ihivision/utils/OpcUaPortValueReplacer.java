package com.renvaza.ihivision.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances of this class are responsible for used port values replacement available in configuration property set.
 */
public class OpcUaPortValueReplacer {

    protected static final String DEFAULT_CONFIG_FILE = "server.properties";
    protected static final String DEFAULT_PROPERTY_PREFIX = "OpcUaServer";
    /**
     * The keys are "OpcUaServer.Ua.Port" and "OpcUaServer.Ua.HttpsPort". Neither is a prefix of
     * the other, so a line matches at most one.
     */
    protected static final String HTTP_PORT_KEY = DEFAULT_PROPERTY_PREFIX + '.' + "Ua.Port";
    protected static final String HTTPS_PORT_KEY = DEFAULT_PROPERTY_PREFIX + '.' + "Ua.HttpsPort";
    private static final String DUPLICATE_FILE_NAME_PREFIX = ".dupl";

    private final String workingDir;
    /**
     * -1 means not requested, and that key's line is left as it is. Set values persist, so each
     * later call rewrites every port set so far on this instance.
     */
    private int httpPortVal = (-1),
            httpsPortVal = (-1);

    public OpcUaPortValueReplacer(String workingDir) {
        this.workingDir = workingDir;
    }

    /**
     * The file is read, deleted and recreated in this directory, so both read and write access are
     * required.
     */
    public boolean isValidEnvironment() {
        File workingDirInstance = new File(workingDir);
        return workingDirInstance.exists()
                && workingDirInstance.isDirectory()
                && workingDirInstance.canRead()
                && workingDirInstance.canWrite();
    }

    /**
     * Rewrites server.properties at once, not just on a later save.
     */
    public void replaceHttpPort(int portValue) throws IOException {
        httpPortVal = portValue;
        performPortsUpdates();
    }

    public void replaceHttpsPort(int portValue) throws IOException {
        httpsPortVal = portValue;
        performPortsUpdates();
    }

    private void performPortsUpdates() throws IOException {
        // prepare to storage of file, clean up temporary output file for sure -- just in case
        removeFile(new File(getOutputFilePathString()));

        loadContentAndReplaceValues();
        switchFiles();
    }

    private void loadContentAndReplaceValues() throws IOException {
        String inputFilePathString = getImputFilePathString();
        Path inputFilePath = FileSystems.getDefault().getPath(inputFilePathString);
        // file content loading
        List<String> fileContent = new ArrayList<>(Files.readAllLines(inputFilePath, StandardCharsets.UTF_8));
        // replacement of existing values
        for (int i = 0; i < fileContent.size(); i++) {
            // Matching is by prefix, so the whole line is replaced, e.g. "OpcUaServer.Ua.Port =
            // 1234" becomes "OpcUaServer.Ua.Port=<new value>". A key absent from the file is not
            // added.
            if (fileContent.get(i).startsWith(HTTP_PORT_KEY) && httpPortVal != -1) {
                fileContent.set(i, HTTP_PORT_KEY + "=" + httpPortVal);
            }
            else if (fileContent.get(i).startsWith(HTTPS_PORT_KEY) && httpsPortVal != -1) {
                fileContent.set(i, HTTPS_PORT_KEY + "=" + httpsPortVal);
            }
        }
        // storage of updated file
        String outputFilePathString = getOutputFilePathString();
        Path outputFilePath = FileSystems.getDefault().getPath(outputFilePathString);
        // Each line is written in UTF-8 followed by the platform line separator.
        Files.write(outputFilePath, fileContent, StandardCharsets.UTF_8);
    }

    /**
     * The edited copy in server.properties.dupl replaces the original in a single move, so the
     * original stays in place and the failure is thrown if that move fails.
     */
    private void switchFiles() throws IOException {
        File inputFile = new File(getImputFilePathString());
        File outputFile = new File(getOutputFilePathString());

        //  move of duplicate file onto input file
        Files.move(outputFile.toPath(), inputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private boolean removeFile(File file) throws IOException {
        return Files.deleteIfExists(file.toPath());
    }

    private String getImputFilePathString() {
        return workingDir + File.separator + DEFAULT_CONFIG_FILE;
    }

    private String getOutputFilePathString() {
        return workingDir + File.separator + DEFAULT_CONFIG_FILE + DUPLICATE_FILE_NAME_PREFIX;
    }
}
