package com.renvaza.deviceMgmt.utils;

/**
 * The order number of a device, as its product description states it: fields separated by '-',
 * the last naming the OEM customer the device was built for.
 */
public class Platform5OrderNumber {

    private final String orderNumber;
    private final String oemCustomer;

    Platform5OrderNumber(final String orderNumber, final String oemCustomer) {
        this.orderNumber = orderNumber;
        this.oemCustomer = oemCustomer;
    }

    public String getOemCustomer() {
        return oemCustomer;
    }

    @Override
    public String toString() {
        return orderNumber;
    }
}
