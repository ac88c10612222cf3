/*
 * Holds the PsmGen program's OEM constants as enum values, each starting with a fixed value, a
 * resolver that builds its value from other constants, or nothing. freezeConstants runs repeated
 * passes over all values, calling freeze on each, which runs any pending resolver and then locks
 * the constant against further set calls. A resolver that reads a constant not yet set gets an
 * IllegalStateException from get; the pass swallows it and the next pass retries. Constants
 * declared without an argument (such as OEM_PROPERTIES) must be set before freezeConstants, since
 * freeze locks them even while null. getPropertyValue maps fixed external names to string values
 * built from the frozen constants.
 */
package com.renvaza.tools.psm.oem;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public enum PsmGenOEMConstants {
    OEM_PROPERTIES,
    OEM_INSTANCE,
    PROGRAM_TITLE_ICON,
    /**
     * A signed class yields the empty string, which is still non-null and so counts as
     * initialized.
     */
    PSMGEN_PATCH (PsmGenOEMConstants.class.getSigners() != null ? "" : "Note: unsigned inofficial version"),
    PSMGEN_PRODUCT_COPYRIGHT_FROM,
    PROGRAM_VERSION (new VersionPsmGen()),
    PROGRAM_VERSION_INTERNAL (IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber().offsetValue(-4, 0, 0)),
    PROGRAM_NAME (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_PSMGEN_PRODUCT_NAME_DISPLAY"));
        }
    }),
    PROGRAM_NAMEVERSION (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(PsmGenOEMConstants.PROGRAM_NAME + " " + PsmGenOEMConstants.PROGRAM_VERSION_DISPLAY);
        }
    }),
    PROGRAM_NAMEVERSION_MAJMIN (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(PsmGenOEMConstants.PROGRAM_NAME + " " + PsmGenOEMConstants.PROGRAM_VERSION_DISPLAY_MAJMIN);
        }
    }),
    PROGRAM_VERSION_DISPLAY (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(PsmGenOEMConstants.PROGRAM_VERSION.getVersion().getDisplayVersion());
        }
    }),
    PROGRAM_VERSION_DISPLAY_MAJMIN (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(PsmGenOEMConstants.PROGRAM_VERSION.getVersion().getDisplayVersionMajMin());
        }
    }),
    PROGRAM_SUFFIX (IndHiVisionConstants.IHV_SUFFIX.get()),
    IS_RELEASED (IndHiVisionConstants.IS_RELEASED.get()),
    BELDEN_HELP_URL (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants got) {
            got.set(PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_PSMGEN_PRODUCT_WEB_GENERAL_URL"));
        }
    }),
    PROGRAM_WORKING_DIR (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set("." + PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_PSMGEN_PRODUCT_NAME_LOWER"));
        }
    }),
    PSMGEN_PRODUCT_COPYRIGHT_STRING (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set("Copyright \u00a9 " + PsmGenOEMConstants.PSMGEN_PRODUCT_COPYRIGHT_FROM.getString() + "-" + new SimpleDateFormat("yyyy").format(new Date(PsmGenOEMConstants.getCompilationTimeMillisLong())) + " " + PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_DISPLAY") + ". All rights reserved.");
        }
    }),
    PSM_TEST_KERNEL_STARTER (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_KERNELPSMTEST_STARTER"));
        }
    }),
    FSM_DOMAIN_PATTERN (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            // FSM_FILE_SUFFIX is declared later, so in the first pass this throws and the constant
            // resolves in the second pass; the suffix is inserted unquoted, so any regex
            // metacharacters in it act as regex syntax.
            ohc.set("psm-v(\\d+)_(\\w+)\\." + PsmGenOEMConstants.FSM_FILE_SUFFIX);
        }
    }),
    FSM_FILE_SUFFIX (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(IndHiVisionConstants.OEM_FSM_FILE_SUFFIX.getString());
        }
    }),
    PSM_FILE_SUFFIX (new OEMConstantsResolver() {
        @Override
        public void resolve(PsmGenOEMConstants ohc) {
            ohc.set(IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString());
        }
    });


	/**
	 * Once true, both setters throw UnsupportedOperationException, so values can only change
	 * before freezeConstants.
	 */
	protected boolean freezed = false;


	/**
	 * Each setter clears the other field, so a constant holds a value or a resolver, never both;
	 * set(null) leaves both null.
	 */
	private Object constObj = null;
	private OEMConstantsResolver resolver = null;

	private PsmGenOEMConstants() {}
	private PsmGenOEMConstants(Object constantObject) {
		set(constantObject);
	}
	private PsmGenOEMConstants(OEMConstantsResolver constantResolver) {
		set(constantResolver);
	}

	/**
	 * A constant that still holds only a resolver has a null value here, so reading it before it
	 * is frozen throws.
	 */
	public Object get() {
		if (constObj != null) {
			return constObj;
		} else {
			throw new IllegalStateException("OEM constant not initialized: " + this.name());
		}
	}

	public void set(Object constantObject) {
		if (!freezed) {
			this.constObj = constantObject;
			this.resolver = null;
		} else {
			throw new UnsupportedOperationException("OEM constant already is freezed!");
		}
	}
	public void set(OEMConstantsResolver constantResolver) {
		if (!freezed) {
			this.resolver = constantResolver;
			this.constObj = null;
		} else {
			throw new UnsupportedOperationException("OEM constant already is freezed!");
		}
	}
	/**
	 * If the resolver throws, freezed stays false and the resolver is kept, so a later pass can
	 * retry; a constant with no resolver is frozen as it stands, even when null.
	 */
	private void freeze() {
		if (!freezed) {
			if (resolver != null) {
				resolver.resolve(this);
			}
			freezed = true;
		}
	}

	/**
	 * Unlike the default enum toString this returns the value, so string concatenation of
	 * constants in resolvers calls get and throws while a dependency is unset.
	 */
	@Override
	public String toString() {
		return get().toString();
	}

	public Boolean getBoolean() throws ClassCastException {
		return (Boolean)get();
	}

	public Color getColor() throws ClassCastException {
		return (Color)get();
	}

	/**
	 * Tries an exact Integer first, then any Number through intValue, e.g. a Long 7 gives 7;
	 * larger longs are narrowed by intValue, and a non-Number still throws ClassCastException.
	 */
	public Integer getInt() throws ClassCastException {
		try {
			return (Integer)get();
		} catch (ClassCastException cce) {}
		return ((Number)get()).intValue();
	}

	/**
	 * Same fallback as getInt: an Integer 7 passes through Number.longValue to give 7L.
	 */
	public Long getLong() throws ClassCastException {
		try {
			return (Long)get();
		} catch (ClassCastException cce) {}
		return ((Number)get()).longValue();
	}

	public Properties getProperties() throws ClassCastException {
		return (Properties)get();
	}

	public String getString() throws ClassCastException {
		return (String)get();
	}

	public String[] getStringArray() throws ClassCastException {
		return (String[])get();
	}

	/**
	 * The cast is unchecked, so a wrong element type only surfaces when the caller iterates.
	 */
	public Iterable<String> getStringIter() throws ClassCastException {
		return (Iterable<String>)get();
	}

	public OemInstance getOemInstance() throws ClassCastException {
		return (OemInstance)get();
	}

	public VersionPsmGen getVersion() throws ClassCastException {
		return (VersionPsmGen)get();
	}

	public MajorMinorBugfixVersion getVersionNumber() throws ClassCastException {
		return (MajorMinorBugfixVersion)get();
	}


	public static interface OEMConstantsResolver {
		public void resolve(PsmGenOEMConstants ohc);
	}


	public static enum OemInstance {
		HiFusion
	}


	/**
	 * Concatenating PROGRAM_SUFFIX calls its toString and so get, which throws if it is unset.
	 */
	public static String getProgramNameVersionDetailed() {
		return PROGRAM_NAMEVERSION.getString() + PROGRAM_SUFFIX + " - " + getCompilationDate();
	}

	public static String getCompilationDate() {
		return getCompilationDate(Locale.getDefault());
	}
	public static String getCompilationDate(Locale locale) {
		return DateFormat.getDateInstance(DateFormat.LONG, locale).format(new Date(getCompilationTimeMillisLong()));
	}

	private static String getCompilationTimeMillis() {
		return IndHiVisionConstants.getCompilationTimeMillis();
	}
	private static long getCompilationTimeMillisLong() {
		return IndHiVisionConstants.getCompilationTimeMillisLong();
	}

	public static String ICONS_DIR() {
		return IndHiVisionConstants.ICONS_DIR();
	}

	/**
	 * Only the first argument is used; an unknown name or empty args prints nothing.
	 */
	public static void systemout(String[] args) {
		if (args.length > 0) {
			String propertyValue = getPropertyValue(args[0]);
			if (propertyValue != null) {
				System.out.println(propertyValue);
			}
		}
	}

	/**
	 * Returns null for any name not listed; a null name makes the string switch throw
	 * NullPointerException.
	 */
	public static String getPropertyValue(String properyName) {
		switch (properyName) {
		case("OEM_PSMGEN_PRODUCT_COPYRIGHT_STRING"):
			return PSMGEN_PRODUCT_COPYRIGHT_STRING.toString();
		case("OEM_PSMGEN_PROGRAM_NAMEVERSION"):
			return PROGRAM_NAMEVERSION.toString();
		case("OEM_PSMGEN_PROGRAM_NAMEVERSION_MAJMIN"):
			return PROGRAM_NAMEVERSION_MAJMIN.toString();
		case("PSMGEN_BUILD_DATE_DE"):
			return getCompilationDate(Locale.GERMAN);
		case("PSMGEN_BUILD_DATE_EN"):
			return getCompilationDate(Locale.ENGLISH);
		case("PSMGEN_BUILD_DATE"):
			// SimpleDateFormat uses the default time zone, so these two results can differ by
			// machine.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(getCompilationTimeMillisLong()));
		case("PSMGEN_BUILD_DATETIME"):
			return new SimpleDateFormat("yyyy-MM-dd_HH-mm").format(new Date(getCompilationTimeMillisLong()));
		case("PSMGEN_BUILD_COMPILATION_TIME_MILLIS"):
			return getCompilationTimeMillis();
		case("PSMGEN_SUFFIX"):
			return PROGRAM_SUFFIX.toString();
		case("PSMGEN_VERSION_DISPLAY"):
			return PROGRAM_VERSION_DISPLAY.toString();
		case("PSMGEN_VERSION_DISPLAY_MAJMIN"):
			return PROGRAM_VERSION_DISPLAY_MAJMIN.toString();
		case("PSMGEN_VERSION_DIGIT"):
			return PROGRAM_VERSION.getVersion().getVersionDigits();
		case("PSMGEN_VERSION_DIGIT_MAJMIN"):
			return PROGRAM_VERSION.getVersion().getVersionDigitsMajMin();
		case("PSMGEN_VERSION_INTERNAL_DIGIT"):
			return PROGRAM_VERSION.getVersion().getInternalVersionDigits();
		case("PSMGEN_VERSION_INTERNAL_DIGIT_MAJMIN"):
			return PROGRAM_VERSION.getVersion().getInternalVersionDigitsMajMin();
		case("PSMGEN_VERSION_MAX3DOTS"):
			return PROGRAM_VERSION.getVersion().getDottedVersion();
		}
		return null;
	}


    public static void freezeConstants() {
    	// One pass per constant is enough for a dependency chain as long as the whole enum, since
    	// each pass resolves at least the next link of the chain.
    	final int maxLoops = values().length;
    	int loops = 0;
		do {
    		for (PsmGenOEMConstants constant : values()) {
    			try {
    				// Freezing an already frozen constant is a no-op, so repeated passes do not
    				// rerun resolvers.
    				constant.freeze();
    			} catch (IllegalStateException ise) {/* ignored until all constants are initialized */}
    		}
    		loops++;
		} while ((loops < maxLoops) && existsNotInitializedConstant());
    	checkIntegrity();
    }

    /**
     * Looks only at the value, not at freezed, so an unresolved resolver counts as missing.
     */
    private static boolean existsNotInitializedConstant() {
		for (PsmGenOEMConstants constant : values()) {
			if (constant.constObj == null) {
				return true;
			}
		}
    	return false;
    }

    /**
     * Collects every null constant, e.g. two missing values give "Following OEM constants are not
     * initialized: OEM_PROPERTIES,PROGRAM_TITLE_ICON", and throws once at the end.
     */
    private static void checkIntegrity() {
    	StringBuilder errorMessage = null;
		for (PsmGenOEMConstants constant : values()) {
			if (constant.constObj == null) {
				if (errorMessage == null) {
					errorMessage = new StringBuilder("Following OEM constants are not initialized: ");
				} else {
					errorMessage.append(',');
				}
				errorMessage.append(constant.name());
			}
		}
		if (errorMessage != null) {
			throw new IllegalStateException(errorMessage.toString());
		}
    }


}
