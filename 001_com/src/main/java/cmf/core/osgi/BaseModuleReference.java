/*
 * Holds the OSGi bundle behind a module reference; the field is transient, so serialization drops
 * the bundle.
 */
package cmf.core.osgi;

import java.io.Serializable;

import org.osgi.framework.Bundle;

public class BaseModuleReference implements Serializable {

	private final transient Bundle bundle;

	protected BaseModuleReference(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
