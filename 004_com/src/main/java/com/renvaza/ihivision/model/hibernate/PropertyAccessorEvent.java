package com.renvaza.ihivision.model.hibernate;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.lang.reflect.Method;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Maps the event's severity and category enum fields to integer columns. Each value is stored as
 * the enum's int code and rebuilt from that code on load.
 */
public class PropertyAccessorEvent implements PropertyAccessor {

	private final static String TOKEN_SEVERITY = "severity";
	private final static String TOKEN_CATEGORY = "category";

	/***
	 * Returns an implementation of getter for the class and property provided
	 * 
	 * @param c
	 *            class to get property from
	 * @param s
	 *            name of property
	 */
	public Getter getGetter(Class c, String s) {
		// Only severity and category are handled; any other property name yields null from this
		// accessor.
		if (s.equals(TOKEN_SEVERITY) || s.equals(TOKEN_CATEGORY))
			return new GetterEvent(s);
		
		return null;
	}

	public Setter getSetter(Class c, String s) {
		if (s.equals(TOKEN_SEVERITY) || s.equals(TOKEN_CATEGORY))
			return new SetterEvent(s);
		
		return null;
	}

	/*******************************************************************************************************************
	 * 
	 * PROPERTY GETTER/SETTER
	 * 
	 ******************************************************************************************************************/

	public class GetterEvent implements Getter {

		private String _propertyName = "";

		public GetterEvent(String s) {
			_propertyName = s;
		}

		/**
		 * Both properties are stored as Integer, matching the boxed value that get returns.
		 */
		public Class getReturnType() {
			return Integer.class;
		}

		/***
		 * Returns the value of the field specified by the property name in object
		 * 
		 * @param object
		 *            object to get value from
		 */
		public Object get(Object object) throws HibernateException {
			com.renvaza.ihivision.model.corba.events.Event o = (Event) object;
			int value = 0;
			
			if (_propertyName.equals(TOKEN_SEVERITY)) {
				// SetterEvent rebuilds the enum from this same code with from_int, so the stored
				// numbers must stay in step with the enum numbering.
				value = o.severity.value();
			} else if (_propertyName.equals(TOKEN_CATEGORY)) {
				value = o.category.value();
			}
			
			return new Integer(value);
		}

		/**
		 * No reflective method backs these properties; the public fields are read directly.
		 */
		public Method getMethod() {
			return null;
		}

		public String getMethodName() {
			return null;
		}

		public Object getForInsert(Object owner, Map mergeMap, SessionImplementor session) throws HibernateException {
			return get(owner);
		}
	}

	public class SetterEvent implements Setter {

		private String _propertyName = "";

		public SetterEvent(String s) {
			_propertyName = s;
		}

		/***
		 * Sets the value of the field specified by the property name in object to
		 * value
		 * @throws HibernateException 
		 */
		public void set(Object object, Object value) throws HibernateException {
			com.renvaza.ihivision.model.corba.events.Event o = (Event) object;
			// The incoming value must be a non-null Integer, matching the getter's return type.
			int num = ((Integer) value).intValue();

			if (_propertyName.equals(TOKEN_SEVERITY)) {
				o.severity = Severity.from_int(num);
			} else if (_propertyName.equals(TOKEN_CATEGORY)) {
				o.category = Category.from_int(num);
			}
		}

		public Method getMethod() {
			return null;
		}

		public String getMethodName() {
			return null;
		}

		/**
		 * The factory is not needed; this delegates to the two-argument set.
		 */
		public void set(Object target, Object value, SessionFactoryImplementor factory)
				throws HibernateException {
			set(target, value);
		}
	}

}
