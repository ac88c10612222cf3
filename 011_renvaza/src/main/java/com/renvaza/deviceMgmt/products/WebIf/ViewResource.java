package com.renvaza.deviceMgmt.products.WebIf;

/**
 * Builds the page of a target of the table of contents; each product of the web interface
 * provides its own.
 */
public interface ViewResource {

    /**
     * @param target the target of an item of the table of contents
     * @return the page, null if the target has none
     */
    Object getView(String target) throws Exception;
}
