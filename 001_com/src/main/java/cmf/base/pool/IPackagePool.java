package cmf.base.pool;

/**
 * Dieses Interface beschreibt den Pool.
 *
 */
public interface IPackagePool {
    
}
