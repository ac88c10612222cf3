package cmf.base.personality;

/**
 * Diese Klasse modelliert die Versions-Nummer einer Personality.
 *
 */
public class CmfPersonalityVersion {

    /**
     * parseInt throws NumberFormatException on null or non-integer text such as "1.0". A negative
     * result fails the invariant check.
     */
    public CmfPersonalityVersion(String versionAsString) {
        this.version = Integer.parseInt(versionAsString);
        checkInvariants();
    }

    public CmfPersonalityVersion(int version) {
        this.version = version;
        checkInvariants();
    }

    /**
     * Gibt die Version als Double-Praesentation zurueck.
     */
    public double toDouble() {
        // Parses the integer text, so version 3 yields 3.0. The result never has a fractional
        // part.
        return Double.parseDouble(toString());
    }

    /**
     * Gibt die Versionsnummer als String zurueck.
     */
    @Override
    public String toString() {
        checkInvariants();
        return Integer.toString(version);
    }

    /**
     * The only invariant is a version of zero or more. A violation throws IllegalStateException
     * without a message.
     */
    private void checkInvariants() {
        if (version < 0) {
            throw new IllegalStateException();
        }
    }

    public int getVersion() {
        return version;
    }

    private final int version;

    // Überschreiben von equals-Methode.
    @Override
    public boolean equals(Object thatObject) {
        if (!(thatObject instanceof CmfPersonalityVersion)) {
            return false;
        }

        CmfPersonalityVersion that = (CmfPersonalityVersion) thatObject;
        return (that.version == version);
    }

    // Überschreiben von hashCode (notwendig).
    @Override
    public int hashCode() {
        // The version itself serves as the hash, so it matches equals.
        return version;
    }

}
