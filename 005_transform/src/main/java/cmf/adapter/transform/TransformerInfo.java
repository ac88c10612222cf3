package cmf.adapter.transform;

/**
 * <p>
 * Speichert Informationen eines Transformers: den Wildcard-String, den ClassLoader
 * und zwei Patterns von Klassennamen (Quelle und Ziel). Die Umrechnung der
 * Klassennamen funktioniert in beide Richtungen.
 * </p>
 */
public class TransformerInfo {
	private final String wildcard;
	private final ClassLoader classLoader;
	/**
	 * Both patterns stay null until their setters run. The match and build methods need both to be
	 * set.
	 */
	private Pattern sourcePattern;
	private Pattern destinationPattern;
	
	/**
	 * Managed a pattern, splitting it into prefix and suffix,
	 * supports merging of parts and checks for matching
	 */
	protected static class Pattern {
		/** 
		 * complete pattern 
		 */
		private String pattern;
		/**
		 * length of the prefix before wildcard 
		 */
		private int prefixLength;
		/**
		 * length of the suffix after wildcard
		 */
		private int suffixLength;

		/**
		 * prefix
		 */
		private String prefix;
		
		/**
		 * suffix
		 */
		private String suffix;
		
		/**
		 * Constructor
		 * @param pattern String containing prefix, wildcard and suffix
		 */
		protected Pattern(String pattern) {
			this.pattern = pattern;
		}
		
		/**
		 * setup the lengths, prefix and suffixes based on the wildcard of 
		 * the parent.
		 * 
		 * @param wildcard
		 */
		public void readjust(String wildcard) {
			// Only the first occurrence of the wildcard splits the pattern. If the wildcard is
			// absent, index is -1 and substring throws. For example, "com.a.%Bean" with "%" gives
			// prefix "com.a." of length 6 and suffix "Bean" of length 4.
			int index = pattern.indexOf(wildcard);
			this.prefixLength = index;
			this.suffixLength = pattern.length() - this.prefixLength - wildcard.length();
			this.prefix = pattern.substring(0,this.prefixLength);
			this.suffix = pattern.substring(this.prefixLength+wildcard.length());
		}
		
		/**
		 * Checks whether the class reference starts with the prefix and ends with the suffix.
		 * 
		 * @param patternRef
		 */
		public boolean matches(String patternRef) {
			return patternRef.startsWith(this.prefix) && patternRef.endsWith(this.suffix);
		}
		
		/**
		 * Separates the part filling up the wildcard from 
		 * the full reference.
		 * 
		 * @param full
		 */
		public String separate(String full) {
			// Cuts by lengths only and does not check the content, so the argument must already
			// match. For example, "com.a.FooBean" gives "Foo".
			return full.substring(this.prefixLength,full.length()-this.suffixLength);
		}
		
		/**
		 * Builds a full class reference String from a wildcard part and the registered prefix 
		 * and suffix.
		 * 
		 * @param part
		 */
		public String build(String part) {
			// For example, "Foo" with prefix "com.b." and an empty suffix gives "com.b.Foo".
			return this.prefix+part+this.suffix;
		}
		
	}

	/**
	 * Computes the class reference string following the source pattern from a 
	 * class reference string following the destination pattern. The String
	 * is expected to match the destination pattern.
	 * 
	 * @param fullDestination
	 */
	public String buildSource(String fullDestination) {
		// Separates by the destination pattern and rebuilds with the source pattern. Together with
		// buildDestination this gives a round trip.
		return this.sourcePattern.build(this.destinationPattern.separate(fullDestination));
	}

	/**
	 * Computes the class reference string following the destination pattern from a 
	 * class reference string following the source pattern. The String
	 * is expected to match the source pattern.
	 * 
	 * @param fullSource
	 */
	public String buildDestination(String fullSource) {
		return this.destinationPattern.build(this.sourcePattern.separate(fullSource));
	}
	
	/**
	 * Constructor. Destination and source pattern must be 
	 * set explicitly.
	 * 
	 * @param wildcard
	 * @param classLoader
	 */
	public TransformerInfo (String wildcard, ClassLoader classLoader) {
		this.wildcard = wildcard;
		this.classLoader = classLoader;
	}

	/**
	 * Setup the source pattern. Further calculations
	 * will consider the new source pattern.
	 * 
	 * @param srcPattern
	 */
	public void setSrcPattern(String srcPattern) {
		this.sourcePattern = new Pattern(srcPattern);
		// Prefix, suffix and lengths are only computed in readjust, so it must run before any
		// matching or building.
		this.sourcePattern.readjust(this.wildcard);
	}

	/**
	 * setup the destination pattern. Further calculations
	 * will consider the new destination pattern.
	 * 
	 * @param dstPattern
	 */
	public void setDstPattern(String dstPattern) {
		this.destinationPattern = new Pattern(dstPattern);
		this.destinationPattern.readjust(this.wildcard);
	}

	/**
	 * checks if the source pattern matches a given class reference String
	 * @param source
	 */
	public boolean isSource(String source) {
		return this.sourcePattern.matches(source);
	}

	/**
	 * checks if the destination pattern matches a given class reference String
	 * @param destination
	 */
	public boolean isDestination(String destination) {
		return this.destinationPattern.matches(destination);
	}

	/**
	 * getter for the wildcard; the wildcard is not allowed to change
	 * later on. there is no setter for that reason.
	 */
	public String getWildcard() {
		return wildcard;
	}

	/**
	 * getter for the class loader to reach possible
	 * beans and java objects
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	
}
