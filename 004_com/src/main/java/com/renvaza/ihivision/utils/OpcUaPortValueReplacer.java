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

@SuppressWarnings("restriction")
public class OpcUaPortValueReplacer {

    protected static final String DEFAULT_CONFIG_FILE = "server.properties";
    protected static final String DEFAULT_PROPERTY_PREFIX = "OpcUaServer";
    protected static final String HTTP_PORT_KEY = DEFAULT_PROPERTY_PREFIX + ".Ua.Port";
    protected static final String HTTPS_PORT_KEY = DEFAULT_PROPERTY_PREFIX + ".Ua.HttpsPort";

    /**
     * Appended to the config file name, giving the temporary file "server.properties.dupl" in the
     * same directory.
     */
    private static final String DUPLICATE_FILE_NAME_PREFIX = ".dupl";

    private final String workingDir;
    /**
     * -1 means "leave this port line unchanged". Values persist between calls: after
     * replaceHttpPort(4840) and then replaceHttpsPort(443), the second rewrite writes both ports.
     */
    private int httpPortVal = -1;
    private int httpsPortVal = -1;

    public OpcUaPortValueReplacer(String workingDir) {
        this.workingDir = workingDir;
    }

    /**
     * Check if {@link #workingDir OPC-UA working directory} exist and is fully accessible (readable and writable)
     * 
     * @return <b>true</b> if directory is valid, <b>false</b> otherwise
     */
    public boolean isValidEnvironment() {
        File workingDirFile = new File(workingDir);
        return workingDirFile.exists() && workingDirFile.isDirectory() && workingDirFile.canRead()
                && workingDirFile.canWrite();
    }

    public void replaceHttpPort(int httpPort) throws IOException {
        httpPortVal = httpPort;
        performPortsUpdates();
    }

    public void replaceHttpsPort(int httpsPort) throws IOException {
        httpsPortVal = httpsPort;
        performPortsUpdates();
    }

    /**
     * The order matters. A stale .dupl file is removed first, then the new content is written to
     * .dupl, and only then is the original replaced. The replacement is a single move, so
     * server.properties stays in place if that move fails.
     */
    private void performPortsUpdates() throws IOException {
        removeFile(new File(getOutputFilePathString())); // make sure, that there is no remains of last edit
        loadContentAndReplaceValues();
        switchFiles();
    }

    private void loadContentAndReplaceValues() throws IOException {
        Path configFile = FileSystems.getDefault().getPath(getImputFilePathString());
        List<String> resultFileContent = new ArrayList<>(Files.readAllLines(configFile, StandardCharsets.UTF_8));

        for (int i = 0; i < resultFileContent.size(); i++) {
            // The whole matching line is rewritten as "key=value", so any spacing or trailing text
            // on it is dropped. Lines for the other keys and all other lines are copied unchanged.
            if (resultFileContent.get(i).startsWith(HTTP_PORT_KEY) && httpPortVal != -1) {
                resultFileContent.set(i, HTTP_PORT_KEY + '=' + httpPortVal);
            } else if (resultFileContent.get(i).startsWith(HTTPS_PORT_KEY) && httpsPortVal != -1) {
                resultFileContent.set(i, HTTPS_PORT_KEY + '=' + httpsPortVal);
            }
        }

        // duplicate file opened, having it's content updated and saved, closed
        String nonConfigFile = getOutputFilePathString();
        Files.write(FileSystems.getDefault().getPath(nonConfigFile), resultFileContent, StandardCharsets.UTF_8);
    }

    private void switchFiles() throws IOException {
        File configFile = new File(getImputFilePathString());
        File nonConfigFile = new File(getOutputFilePathString());
        Files.move(nonConfigFile.toPath(), configFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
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
