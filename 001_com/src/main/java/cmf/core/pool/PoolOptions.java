/*
 * Holds three flags for pool scanning and turns the two include flags into a commons-collections
 * Predicate. PackagePool uses that predicate to pick entries while walking directories. The
 * implicit mode flag is stored and copied but is not read by toPredicate.
 */
package cmf.core.pool;

import cmf.core.check.ModuleArchivePredicate;
import cmf.core.check.ModuleDirectoryPredicate;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.FalsePredicate;
import org.apache.commons.collections.functors.OrPredicate;

public class PoolOptions {

    private boolean includeArchives;
    private boolean includeDirectories;
    private boolean implicitMode;

    /**
     * Leaves every flag false, so toPredicate yields the always-false predicate.
     */
    protected PoolOptions() {
    }

    public PoolOptions(boolean includeArchives, boolean includeDirectories,
            boolean implicitMode) {
        this.includeArchives = includeArchives;
        this.includeDirectories = includeDirectories;
        this.implicitMode = implicitMode;
    }

    /**
     * Copies all three flags field by field.
     */
    public PoolOptions(final PoolOptions thatOptions) {
        if (thatOptions == null) {
            throw new IllegalArgumentException();
        }

        includeArchives = thatOptions.includeArchives;
        includeDirectories = thatOptions.includeDirectories;
        implicitMode = thatOptions.implicitMode;
    }

    public boolean isIncludeDirectories() {
        return includeDirectories;
    }

    public void setIncludeDirectories(boolean includeDirectories) {
        this.includeDirectories = includeDirectories;
    }

    public boolean isIncludeArchives() {
        return includeArchives;
    }

    public void setIncludeArchives(boolean includeArchives) {
        this.includeArchives = includeArchives;
    }

    public boolean isImplicitMode() {
        return implicitMode;
    }

    public void setImplicitMode(boolean implicitMode) {
        this.implicitMode = implicitMode;
    }

    /**
     * Maps the four include combinations. Both true gives an OR of the directory and archive
     * predicates. Both false gives FalsePredicate, so nothing inside pool directories is selected.
     * A single flag gives just its own predicate. Each call builds new predicate objects, except
     * for the shared FalsePredicate instance.
     */
    public Predicate toPredicate() {
        Predicate predicate;

        if (includeDirectories && includeArchives) {
            predicate = new OrPredicate(
                    new ModuleDirectoryPredicate(),
                    new ModuleArchivePredicate());
        }
        else if (!includeDirectories && !includeArchives) {
            predicate = FalsePredicate.getInstance();
        }
        else if (includeDirectories) {
            predicate = new ModuleDirectoryPredicate();
        }
        else {
            predicate = new ModuleArchivePredicate();
        }

        return predicate;
    }
}
