/*
 * Holds a fixed pair of personality name and version number, wrapping the arguments in
 * CmfPersonality and CmfPersonalityVersion objects and comparing instances by both parts.
 */
package cmf.base.personality;

/**
 * Immutability-Container für den Namen und die Versionsnummer einer bestimmten Personality.
 */
public class CmfModulePersonality {

    /**
     * The version wrapper throws IllegalStateException for a negative number, so new
     * CmfModulePersonality("x", -1) fails in this constructor.
     */
    public CmfModulePersonality(String name, int number) {
        this.name = new CmfPersonality(name);
        this.number = new CmfPersonalityVersion(number);
    }

    @Override
    public String toString() {
        return "personality[" + name.getName() + "," + number.getVersion() +  "]";
    }

    public CmfPersonality getName() {
        return name;
    }

    public CmfPersonalityVersion getNumber() {
        return number;
    }
    
    private final CmfPersonality name;

    private final CmfPersonalityVersion number;

    // Überschreiben von equals-Methode.
    @Override
    public boolean equals(Object thatObject) {
        if (!(thatObject instanceof CmfModulePersonality)) {
            return false;
        }

        CmfModulePersonality that = (CmfModulePersonality) thatObject;
        return that.name.equals(name) && that.number.equals(number);
    }

    // Überschreiben von hashCode (notwendig).
    @Override
    public int hashCode() {
        // Hashing only the name stays consistent with equals, because equal objects always share a
        // name; different versions of one personality simply share a hash value.
        return name.hashCode();
    }

}
