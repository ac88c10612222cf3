package com.renvaza.ihivision.model;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Keeps the list of the psm files that the kernel loads.
 */
public interface PsmProcessor {

    /**
     * Adds the given psm files to the list.
     */
    void addPsms(List<String> psmList) throws IOException;

    /**
     * Removes the given psm files from the list.
     */
    void removePsms(List<String> psmList) throws IOException;

    /**
     * Replaces each loaded psm file, the key, by its new psm file, the value.
     */
    void updatePsms(Map<String, String> psmMap) throws IOException;
}
