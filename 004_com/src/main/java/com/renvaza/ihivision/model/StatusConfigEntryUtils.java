package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.StatusConfigEntryMgmt;

/**
 * Utility class for StatusConfigEntry.
 */
public class StatusConfigEntryUtils
{
    /**
     * Converts the mgmt-status config data to internal status config data.
     * @param sce StatusConfigEntryMgmt
     * @return StatusConfigEntry.
     */
    public static StatusConfigEntry convertFromMgmt( StatusConfigEntryMgmt sce )
    {
        // An unknown operator string maps to 0, and such an entry never matches in
        // conditionIsTrue.
        return new StatusConfigEntry( sce.getRefValue(), StatusConfigEntry.getOperatorInt( sce.getOperator() ),
                                      ModelStatusUtils.getStatusLabelInt( sce.getStatus() ) );
    }
}
