/*
 * Turns off the MibTreeViewer feature behind enableDefAttr.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.network.mib.components.MibTreeViewer;

public class MibTreeViewerHiVision extends MibTreeViewer
{
    protected boolean enableDefAttr()
    {
        return false;
    }
}
