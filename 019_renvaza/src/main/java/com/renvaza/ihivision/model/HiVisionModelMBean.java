package com.renvaza.ihivision.model;

/**
 * IHiVision specific management interface
 * @see HiVisionModel
 * @see HiVisionModelChecker
 *
 */
public interface HiVisionModelMBean {

    /**
     * Variant without a command. The overload below selects the request by command.
     */
    public String[] getDebugInfo();

    /**
     * @param cmd command of debug info request
     */
    public String getDebugInfo(String cmd);
}
