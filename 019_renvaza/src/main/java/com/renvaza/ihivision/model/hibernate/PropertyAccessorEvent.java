/*
 * Hibernate property accessor that stores an Event's severity and category as int columns.
 * getGetter and getSetter return a getter or setter for one property. On save it reads the enum's
 * value(), and on load it rebuilds the enum with from_int. Both factories return null for any
 * other property name, and the getters and setters expose no reflective Method or Member.
 */
package com.renvaza.ihivision.model.hibernate;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Maps the severity and category enumerations of an event
 * to and from their integer values.
 */
public class PropertyAccessorEvent implements PropertyAccessor {
	
	private static final String TOKEN_SEVERITY = "severity";
	private static final String TOKEN_CATEGORY = "category";
		
	public Getter getGetter(Class theClass, String propertyName) {
		
		if(!(propertyName.equals(TOKEN_SEVERITY) || propertyName.equals(TOKEN_CATEGORY)))
			return null;
		
		return new GetterEvent(propertyName);
	}

	public Setter getSetter(Class theClass, String propertyName) {
		
		if(!(propertyName.equals(TOKEN_SEVERITY) || propertyName.equals(TOKEN_CATEGORY)))
			return null;
		
		return new SetterEvent(propertyName);
	}
	
	public class GetterEvent implements Getter {
		
		private String propertyName;
		
		public GetterEvent(String propertyName) {
			this.propertyName = propertyName;
		}

		public Class getReturnType() {
			return Integer.class;
		}

		/**
		 * The target must be an Event, and any other object fails the cast with
		 * ClassCastException. A property name that matches neither token leaves val at 0.
		 */
		public Object get(Object target) throws HibernateException {
			
			Event event = (Event) target;
			int val = 0;
			
			if(propertyName.equals(TOKEN_SEVERITY))
				val = event.severity.value();
			else if(propertyName.equals(TOKEN_CATEGORY))
				val = event.category.value();
			
		
			return new Integer(val);
		}

		public Method getMethod() {
			return null;
		}

		public Member getMember() {
			return null;
		}

		public String getMethodName() {
			return null;
		}

		/**
		 * Reads at insert time use no session state, so they return the same value as get.
		 */
		public Object getForInsert(Object target, Map map,
				SessionImplementor sessionImplementor)
				throws HibernateException {
			return get(target);
		}
	}
	
	
	public class SetterEvent implements Setter {
		
		private String propertyName;
		
		public SetterEvent(String propertyName) {
			this.propertyName = propertyName;
		}

		public void set(Object target, Object value) throws HibernateException {
			
			Event event = (Event) target;
			// The value must be a non-null Integer, because a null from the column fails on
			// unboxing with NullPointerException.
			int val = (Integer) value;
			
			// from_int turns the stored int back into the enum constant, so a row saved with
			// severity.value() reads back as the same severity.
			if(propertyName.equals(TOKEN_SEVERITY))
				event.severity = Severity.from_int(val);
			else if(propertyName.equals(TOKEN_CATEGORY))
				event.category = Category.from_int(val); 
		}

		public Method getMethod() {
			return null;
		}

		public String getMethodName() {
			return null;
		}

		public void set(Object target, Object value,
				SessionFactoryImplementor sessionFactoryImplementor)
				throws HibernateException {
			set(target, value);
		}
	}

}
