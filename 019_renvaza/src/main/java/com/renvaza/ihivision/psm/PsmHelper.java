package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.streamstuff.ResourceStreamer;
import com.renvaza.ihivision.model.Psm;

import java.util.List;

/**
 * This interface allows a uniform access to the available PSMs.
 *
 */
public interface PsmHelper {

    /**
     * Looks for a PSM with the given directory.
     *
     * @param directory Name of directory to look for.
     * @return The Psm found, or null.
     */
    Psm getPsmFromDir(String directory);

    /**
     * Looks for a PSM with the given name.
     *
     * @param name Name of PSM to look for.
     * @return The PSM found, or null.
     */
    Psm getPsmFromName(String name);

    /**
     * Looks for a PSM with the given module identifier.
     *
     * @param name Module identifier of PSM to look for.
     * @return The PSM found, or null.
     */
    Psm getPsmFromModuleIdentifier(String name);

    /**
     * Returns all available PSMs
     *
     * @return List of available PSMs.
     */
    List<Psm> getPsmList();

    /**
     * Returns a suitable ResourceStreamer for the specified PSM.
     *
     * @param psm PSM to access.
     * @return ResourceStreamer to use.
     */
    ResourceStreamer getResourceStreamer(Psm psm);
}
