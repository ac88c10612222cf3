/*
 * Hibernate property accessor for SnmpConfigGuess that handles only the password property. The
 * getter writes the PasswordString's encrypted text to the column. The setter wraps the column
 * text back into a PasswordString on load. Any other property name gets a null getter or setter
 * from the factory methods.
 */
package com.renvaza.ihivision.model.hibernate;

import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.SnmpConfigGuess;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Persists the password of an SnmpConfigGuess in its encrypted form.
 */
public class PropertyAccessorSnmpConfigGuess implements PropertyAccessor {
	
	private static final String TOKEN_PASSWORD = "password";
	
	public Getter getGetter(Class theClass, String propertyName) {
		if(propertyName.equals(TOKEN_PASSWORD))
			return new GetterSnmpConfigGuess(propertyName);
		return null;
	}

	public Setter getSetter(Class theClass, String propertyName) {
		if(propertyName.equals(TOKEN_PASSWORD))
			return new SetterSnmpConfigGuess(propertyName);
		return null;
	}

	
	public class GetterSnmpConfigGuess implements Getter {
		
		private String propertyName;
		
		public GetterSnmpConfigGuess(String propertyName) {
			this.propertyName = propertyName;
		}

		public Class getReturnType() {
			return Integer.class;
		}

		public Object get(Object target) throws HibernateException {
			
			SnmpConfigGuess scg = (SnmpConfigGuess) target;
			
			if(propertyName.equals(TOKEN_PASSWORD))
			{
				// A GeneralSecurityException from encryption is rethrown as a HibernateException,
				// so the save fails rather than storing an empty value.
				try {
					return scg.getPassword().getEncryptedPassword();
				} catch (GeneralSecurityException ex) {
					throw new HibernateException(ex);
				}
			}
			
			// This line is reached only if the getter was constructed with a name other than
			// password, which the factory method never does.
			return "";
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

		public Object getForInsert(Object target, Map map,
				SessionImplementor sessionImplementor)
				throws HibernateException {
			return get(target);
		}
	}
	
	public class SetterSnmpConfigGuess implements Setter {
		
		private String propertyName;
		
		public SetterSnmpConfigGuess(String propertyName) {
			this.propertyName = propertyName;
		}

		public void set(Object target, Object value) throws HibernateException {
			
			SnmpConfigGuess scg = (SnmpConfigGuess) target;
			
			// The value is cast to String, so a null column reaches getCorrectedPassword and fails
			// on length() with NullPointerException.
			if(propertyName.equals(TOKEN_PASSWORD))
				scg.setPassword(getCorrectedPassword((String) value));
		}
		
		// Values longer than 45 characters are decrypted recursively, shorter ones are taken as encrypted
		private PasswordString getCorrectedPassword(String password)
		{
			PasswordString ret = new PasswordString();
			
			// For example, a 60-character column value is decrypted and stored as the plain
			// password. A 32-character one is set unchanged as the encrypted form, and a value of
			// exactly 45 characters also counts as encrypted.
			if(password.length() > 45)
				ret.setPassword(PasswordString.getDecryptedPasswordRecursive(password));
				else
			ret.setEncryptedPassword(password);
			
			return ret;
		}

		public Method getMethod() {
			return null;
		}

		public String getMethodName() {
			return null;
		}

		/**
		 * The session-factory overload adds nothing and delegates to the two-argument set.
		 */
		public void set(Object target, Object value,
				SessionFactoryImplementor sessionFactoryImplementor)
				throws HibernateException {
			set(target, value);
		}
	}

}
