/*
 * Classifies device product oids into families and specific models by comparing them with the
 * constants inherited from HmProductId, and maps between product oids and MIB product names. The
 * family checks test whether the oid begins with a family prefix. The model checks in the nested
 * classes test equality against fixed sets of oids, and one GRS check compares oid order. Both
 * name lookups go through the global Mib instance and return null when no attribute matches.
 */
package com.renvaza.deviceMgmt;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;

/**
 * Helper class to combine device IDs as needed.
 */
public abstract class HmProduct implements HmProductId {
	/**
	 * Only static helpers are offered; the private constructor stops instantiation and subclassing
	 * from outside this class.
	 */
	private HmProduct() {
	}

	/**
	 * Family membership is a prefix test: any product oid that starts with the family oid matches.
	 * The other is* family checks below follow the same pattern.
	 */
	public static boolean isRSP(final Oid dev) {
		return dev.beginsWith(RSP_FAMILY);
	}

	public static boolean isRSPS(final Oid dev) {
		return dev.beginsWith(RSPS_FAMILY);
	}

	public static boolean isRSPL(final Oid dev) {
		return dev.beginsWith(RSPL_FAMILY);
	}

	public static boolean isEES(final Oid dev) {
		return dev.beginsWith(EES_FAMILY);
	}

	public static boolean isEagleR(final Oid dev) {
		return dev.beginsWith(EAGLER_FAMILY);
	}

	public static boolean isMSP(final Oid dev) {
		return dev.beginsWith(MSP_FAMILY);
	}

	public static boolean isRSPE(final Oid dev) {
		return dev.beginsWith(RSPE_FAMILY);
	}

	public static boolean isGRS(final Oid dev) {
		return dev.beginsWith(GRS_FAMILY);
	}

	public static boolean isOS2(final Oid dev) {
		return dev.beginsWith(OS2_FAMILY);
	}

	/**
	 * Returns true for every product outside the EAGLE R family.
	 * @param dev device to verify
	 * @return true if the device is not an EAGLE R device
	 */
	public static boolean isPlatform5Device(final Oid dev) {
		return ! dev.beginsWith(EAGLER_FAMILY);
	}

	/**
	 * Model checks for EAGLE R products use exact equality, so a variant oid that is not in the
	 * list is not recognised.
	 */
	public static class EagleR {
		public static boolean hasAdditonalSFPPorts(final Oid dev) {
			return dev.equals(EAGLE_30_04_02_999_TT_9_99)
					|| dev.equals(EAGLE_30_04_02_999_TT_9_AA)
					|| dev.equals(EAGLE_30_04_02_999_TT_9_AB)
					|| dev.equals(EAGLE_30_04_02_999_TT_9_H2)
					|| dev.equals(EAGLE_30_04_02_999_TT_9_P2)
					|| dev.equals(EAGLE_30_04_02_999_TT_9_VA)
					|| dev.equals(EAGLE_30_04_02_999_TT_9_VB)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_99)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_AA)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_AB)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_H2)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_P2)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_VA)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_VB);
		}

		public static boolean hasSHDSLPorts(final Oid dev) {
			return dev.equals(EAGLE_20_04_00_999_TT_C_H2)
					|| dev.equals(EAGLE_20_04_00_999_TT_9_H2)
					|| dev.equals(EAGLE_30_04_02_999_TT_C_H2)
					|| dev.equals(EAGLE_30_04_02_999_TT_9_H2);
		}
	}

	public static class EES {
		public static boolean isEES20(final Oid dev) {
			return dev.equals(EES_20_0600);
		}

		public static boolean isEES25(final Oid dev) {
			return dev.equals(EES_25_0600);
		}
	}

	public static class RSP {
		public static boolean isRSP20(final Oid dev) {
			return dev.equals(RSP_20_1100_3Z6_TT)
					|| dev.equals(RSP_20_1100_3Z6_ZT);
		}

		public static boolean isRSP25(final Oid dev) {
			return dev.equals(RSP25_1100_3Z6_TT)
					|| dev.equals(RSP25_1100_3Z6_ZT);
		}

		public static boolean isRSP30(final Oid dev) {
			return dev.equals(RSP_30_0803_3O6_TT)
					|| dev.equals(RSP30_0803_3O6_ZT);
		}

		public static boolean isRSP35(final Oid dev) {
			return dev.equals(RSP35_0803_3O6_TT)
					|| dev.equals(RSP35_0803_3O6_ZT);
		}

		/**
		 * Only the ZT variants of the RSP 20, 25, 30 and 35 count as having additional SFP ports;
		 * the TT variants do not.
		 */
		public static boolean hasAdditonalSFPPorts(final Oid dev) {
			return dev.equals(RSP_20_1100_3Z6_ZT)
					|| dev.equals(RSP25_1100_3Z6_ZT)
					|| dev.equals(RSP30_0803_3O6_ZT)
					|| dev.equals(RSP35_0803_3O6_ZT);
		}
	}

	public static class MSS {
		public static boolean has3Slots(final Oid dev) {
			return dev.equals(MSP_30_08) || dev.equals(MSP_32_08);
		}

		public static boolean has5Slots(final Oid dev) {
			return dev.equals(MSP_30_16) || dev.equals(MSP_32_16);
		}

		public static boolean has7Slots(final Oid dev) {
			return dev.equals(MSP_30_24) || dev.equals(MSP_32_24);
		}

		/**
		 * Checks the 3- and 5-slot models first, so every other oid yields 7, whether it is a
		 * 7-slot model or not an MSP device at all.
		 */
		public static Integer getNumberOfSlots(final Oid dev) {
			if (has3Slots(dev)) {
				return Integer.valueOf(3);
			} else if (has5Slots(dev)) {
				return Integer.valueOf(5);
			} else {
				return Integer.valueOf(7);
			}
		}
	}

	public static class GRS {
		/**
		 * Checks whether the device is a GRS 1020 or GRS 1030 variant.
		 * @param dev device to verify
		 * @return true if the product oid is below the GRS 1042 product oid
		 */
		public static boolean isGRS_1020_1030(final Oid dev) {
			return dev.isLessThen(GRS_1042_AT_2Z);	// decide by comparison of product oid
		}

		public static boolean hasOnly2FXPorts(final Oid dev) {
			return dev.equals(GRS_1042_AT_2Z) || dev.equals(GRS_1142_AT_2Z);
		}

		public static boolean hasGEPorts(final Oid dev) {
			return dev.equals(GRS_1030_16_T9) || dev.equals(GRS_1030_8T_8Z) ||
				   dev.equals(GRS_1130_16_T9) || dev.equals(GRS_1130_8T_8Z);
		}

		/**
		 * Matches only the 8T_8Z variants of the 1020, 1030, 1120 and 1130 lines.
		 */
		public static boolean hasFXPorts(final Oid dev) {
			return dev.equals(GRS_1020_8T_8Z) ||
				   dev.equals(GRS_1030_8T_8Z) ||
				   dev.equals(GRS_1120_8T_8Z) ||
				   dev.equals(GRS_1130_8T_8Z);
		}
	}

	/**
	 * Replaces every occurrence of the configured global enterprise oid string in the oid's text
	 * with "248" and parses the result back into an Oid. It then looks that Oid up in the global
	 * Mib and returns the attribute's name, or null when the lookup finds nothing.
	 */
	public static String getProductName(final Oid productId) {
		final String ENTERPRISE = "248";
		final Oid coreId = new Oid(productId.toString().replace(CompanyDefaults.getString("GLOBAL_ENTERPRISE_OID"), ENTERPRISE));
		final MibAttribute attr = Mib.getMib().getMibAttribute(coreId, true);
		final String rc = (null == attr) ? null : attr.getName();
		return rc;
	}

	/**
	 * Get device object identifier (device Id) for given product name.
	 * @param productName
	 * @return device oid or null if not found
	 */
	public static Oid getProductOid(final String productName) {
		// The oid is returned as stored in the MIB, without reversing the enterprise rewrite that
		// getProductName applies.
		final MibAttribute attr = Mib.getMib().getMibAttribute(productName);
		final Oid rc = (null == attr) ? null : attr.getObjectId();	// device oid of given product
		return rc;
	}
}
