/*
 * Maps classes to persisters, with category and property persisters registered on construction; a
 * lookup returns a persister registered for the class or for any of its supertypes.
 */
package com.renvaza.ihivision.export;

import java.util.HashMap;
import java.util.Map;

public class ExportPolicyPersisterFactory {

    private final Map<Class, ExportPolicyObjectPersister> persisterByClass = new HashMap<>();
	
	public ExportPolicyPersisterFactory() {
		registerPersister(Category.class, new CategoryPersister());
		registerPersister(Property.class, new PropertyPersister());
	}
	
	public final void registerPersister(Class clazz, ExportPolicyObjectPersister persister) {
		persisterByClass.put(clazz, persister);
	}
	
	@SuppressWarnings("rawtypes")
	public ExportPolicyObjectPersister getPersisterForClass(Class clazz) {
		// Keys are scanned in HashMap order and the first assignable one wins, so with overlapping
		// registrations the choice is not fixed; null is returned when none matches.
		for (Class registeredClass : persisterByClass.keySet()) {
			if (registeredClass.isAssignableFrom(clazz)) {
				return persisterByClass.get(registeredClass);
			}	
		}
        return null;
	}

	@SuppressWarnings("rawtypes")
	public ExportPolicyObjectPersister getPersisterForObject(Object object) {
		return getPersisterForClass(object.getClass());
	}
}
