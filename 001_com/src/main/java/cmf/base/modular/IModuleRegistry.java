package cmf.base.modular;

/**
 * Dieses Interface beschreibt die Module-Registry.
 *
 */
public interface IModuleRegistry {
    
}
