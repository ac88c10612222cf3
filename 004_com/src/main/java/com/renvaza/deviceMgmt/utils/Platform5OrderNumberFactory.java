package com.renvaza.deviceMgmt.utils;

/**
 * Reads the order number from the product description of a device.
 */
public class Platform5OrderNumberFactory {

    private Platform5OrderNumberFactory() {
    }

    /**
     * @param productDescription e.g. "OS20-0008-DEMO": the first word, its last field is the OEM
     *        customer
     * @throws IllegalArgumentException if the description holds no order number
     */
    public static Platform5OrderNumber getProduct(final String productDescription) {
        final String[] words = productDescription.trim().split("\\s+");
        final String orderNumber = words[0];
        final int last = orderNumber.lastIndexOf('-');
        if (last <= 0 || last == orderNumber.length() - 1) {
            throw new IllegalArgumentException("No order number: " + productDescription);
        }
        return new Platform5OrderNumber(orderNumber, orderNumber.substring(last + 1));
    }
}
