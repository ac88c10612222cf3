package com.renvaza.deviceMgmt.utils;

import javax.swing.event.HyperlinkListener;

/**
 * A component that fires hyperlink events, for example when a link to another dialog is clicked.
 */
public interface HyperlinkCreator {

    void addHyperlinkListener(HyperlinkListener listener);

    void removeHyperlinkListener(HyperlinkListener listener);
}
