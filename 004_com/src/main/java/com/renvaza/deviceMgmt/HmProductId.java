package com.renvaza.deviceMgmt;

import com.renvaza.common.utils.Oid;

/**
 * Product identifiers (sysObjectID) of the devices, below the product subtree of the enterprise.
 * A product identifier begins with the identifier of its family; within a family the products
 * are numbered in the order of their model numbers, so GRS 1020 and 1030 lie below GRS 1042.
 */
public interface HmProductId {

    /** Subtree of all product identifiers. */
    Oid PRODUCTS = new Oid("1.3.6.1.4.1.248.14.10");

    Oid RSP_FAMILY = new Oid(PRODUCTS, 1);
    Oid RSPS_FAMILY = new Oid(PRODUCTS, 2);
    Oid RSPL_FAMILY = new Oid(PRODUCTS, 3);
    Oid EES_FAMILY = new Oid(PRODUCTS, 4);
    Oid EAGLER_FAMILY = new Oid(PRODUCTS, 5);
    Oid MSP_FAMILY = new Oid(PRODUCTS, 6);
    Oid RSPE_FAMILY = new Oid(PRODUCTS, 7);
    Oid GRS_FAMILY = new Oid(PRODUCTS, 8);
    Oid OS2_FAMILY = new Oid(PRODUCTS, 9);

    Oid RSP_20_1100_3Z6_TT = new Oid(RSP_FAMILY, 1);
    Oid RSP_20_1100_3Z6_ZT = new Oid(RSP_FAMILY, 2);
    Oid RSP25_1100_3Z6_TT = new Oid(RSP_FAMILY, 3);
    Oid RSP25_1100_3Z6_ZT = new Oid(RSP_FAMILY, 4);
    Oid RSP_30_0803_3O6_TT = new Oid(RSP_FAMILY, 5);
    Oid RSP30_0803_3O6_ZT = new Oid(RSP_FAMILY, 6);
    Oid RSP35_0803_3O6_TT = new Oid(RSP_FAMILY, 7);
    Oid RSP35_0803_3O6_ZT = new Oid(RSP_FAMILY, 8);

    Oid EES_20_0600 = new Oid(EES_FAMILY, 1);
    Oid EES_25_0600 = new Oid(EES_FAMILY, 2);

    Oid EAGLE_20_04_00_999_TT_9_H2 = new Oid(EAGLER_FAMILY, 1);
    Oid EAGLE_20_04_00_999_TT_C_H2 = new Oid(EAGLER_FAMILY, 2);
    Oid EAGLE_30_04_02_999_TT_9_99 = new Oid(EAGLER_FAMILY, 3);
    Oid EAGLE_30_04_02_999_TT_9_AA = new Oid(EAGLER_FAMILY, 4);
    Oid EAGLE_30_04_02_999_TT_9_AB = new Oid(EAGLER_FAMILY, 5);
    Oid EAGLE_30_04_02_999_TT_9_H2 = new Oid(EAGLER_FAMILY, 6);
    Oid EAGLE_30_04_02_999_TT_9_P2 = new Oid(EAGLER_FAMILY, 7);
    Oid EAGLE_30_04_02_999_TT_9_VA = new Oid(EAGLER_FAMILY, 8);
    Oid EAGLE_30_04_02_999_TT_9_VB = new Oid(EAGLER_FAMILY, 9);
    Oid EAGLE_30_04_02_999_TT_C_99 = new Oid(EAGLER_FAMILY, 10);
    Oid EAGLE_30_04_02_999_TT_C_AA = new Oid(EAGLER_FAMILY, 11);
    Oid EAGLE_30_04_02_999_TT_C_AB = new Oid(EAGLER_FAMILY, 12);
    Oid EAGLE_30_04_02_999_TT_C_H2 = new Oid(EAGLER_FAMILY, 13);
    Oid EAGLE_30_04_02_999_TT_C_P2 = new Oid(EAGLER_FAMILY, 14);
    Oid EAGLE_30_04_02_999_TT_C_VA = new Oid(EAGLER_FAMILY, 15);
    Oid EAGLE_30_04_02_999_TT_C_VB = new Oid(EAGLER_FAMILY, 16);

    Oid MSP_30_08 = new Oid(MSP_FAMILY, 1);
    Oid MSP_30_16 = new Oid(MSP_FAMILY, 2);
    Oid MSP_30_24 = new Oid(MSP_FAMILY, 3);
    Oid MSP_32_08 = new Oid(MSP_FAMILY, 4);
    Oid MSP_32_16 = new Oid(MSP_FAMILY, 5);
    Oid MSP_32_24 = new Oid(MSP_FAMILY, 6);

    Oid GRS_1020_8T_8Z = new Oid(GRS_FAMILY, 1);
    Oid GRS_1030_16_T9 = new Oid(GRS_FAMILY, 2);
    Oid GRS_1030_8T_8Z = new Oid(GRS_FAMILY, 3);
    Oid GRS_1042_AT_2Z = new Oid(GRS_FAMILY, 4);
    Oid GRS_1120_8T_8Z = new Oid(GRS_FAMILY, 5);
    Oid GRS_1130_16_T9 = new Oid(GRS_FAMILY, 6);
    Oid GRS_1130_8T_8Z = new Oid(GRS_FAMILY, 7);
    Oid GRS_1142_AT_2Z = new Oid(GRS_FAMILY, 8);
}
