/*
 * Holds an immutable personality name; equality, hash code and string form all derive from it
 * alone, so equal names act as one key in maps and sets.
 */
package cmf.base.personality;

/**
 * Diese Klasse modelliert den Namen einer Personality.
 *
 */
public class CmfPersonality {

    public CmfPersonality(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    private final String name;

    // Überschreiben von equals-Methode.
    @Override
    public boolean equals(Object thatObject) {
        if (!(thatObject instanceof CmfPersonality)) {
            return false;
        }

        CmfPersonality that = (CmfPersonality) thatObject;
        // A null name equals only another null name, which matches hashCode returning 0 for null.
        return (name == null) ? that.name == null : name.equals(that.name);
    }

    // Überschreiben von hashCode (notwendig).
    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }

}
