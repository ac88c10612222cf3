package cmf.psm.v1.moduleif;

/**
 * A MIB variable that a property handler reads or writes, by its MIB name.
 */
public class MibVariableDeclaration {

    public final String name;

    public MibVariableDeclaration(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
