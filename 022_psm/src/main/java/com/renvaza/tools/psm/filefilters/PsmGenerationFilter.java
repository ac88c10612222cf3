package com.renvaza.tools.psm.filefilters;

import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;

/**
 * Generated PSMs, by the PSM file suffix of the product.
 */
public class PsmGenerationFilter extends CustomFileFilter {

    public PsmGenerationFilter() {
        super(new String[] {PsmGenOEMConstants.PSM_FILE_SUFFIX.getString()}, "PSM");
    }
}
