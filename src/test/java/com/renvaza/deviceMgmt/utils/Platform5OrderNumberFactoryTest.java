/*
 * Platform5OrderNumberFactory.getProduct takes the order number from a product description, here
 * the text up to the first space, and exposes its last dash-separated field as the OEM customer. A
 * description without a complete order number is rejected with IllegalArgumentException.
 */
package com.renvaza.deviceMgmt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class Platform5OrderNumberFactoryTest {

    @Test
    void theLastFieldOfTheOrderNumberIsTheOemCustomer() {
        final Platform5OrderNumber number = Platform5OrderNumberFactory.getProduct("OS20-0008-DEMO Switch 8 ports");
        assertEquals("DEMO", number.getOemCustomer());
        assertEquals("OS20-0008-DEMO", number.toString());
    }

    @Test
    void aDescriptionWithoutOrderNumberIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> Platform5OrderNumberFactory.getProduct("Switch"));
        // A prefix followed by its dash with nothing after it also counts as no order number.
        assertThrows(IllegalArgumentException.class, () -> Platform5OrderNumberFactory.getProduct("OS20-"));
    }
}
