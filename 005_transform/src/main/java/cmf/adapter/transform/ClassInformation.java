/*
 * Wraps the generic type of a property and tells its collection kind; the raw type must be exactly
 * Set, List or Map, so a field declared as HashSet or ArrayList counts as none of them.
 */
package cmf.adapter.transform;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassInformation {
	
	private final ParameterizedType parameterizedType;
	
	public ClassInformation(ParameterizedType parameterizedType) {
		this.parameterizedType = parameterizedType;
	}

	public ParameterizedType getParameterizedType() {
		return parameterizedType;
	}
	
	@SuppressWarnings("rawtypes")
	public boolean isCollection() {
		return isSet() || isList() || isMap();
	}
	
	@SuppressWarnings("rawtypes")
	public boolean isSet() {
		return Set.class.equals(this.parameterizedType.getRawType());
	}
	
	@SuppressWarnings("rawtypes")
	public boolean isList() {
		return List.class.equals(this.parameterizedType.getRawType());
	}
	
	@SuppressWarnings("rawtypes")
	public boolean isMap() {
		return Map.class.equals(this.parameterizedType.getRawType());
	}
	
	public Type getItemType() {
		// First type argument: the element type for Set and List, and the key type for Map.
		return parameterizedType.getActualTypeArguments()[0];
	}

}
