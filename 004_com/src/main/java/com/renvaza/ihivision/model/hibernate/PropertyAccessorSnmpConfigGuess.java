/*
 * Hooks into Hibernate as a property accessor for the "password" property of SnmpConfigGuess, so
 * the database column holds the encrypted text while the object holds a PasswordString. Hibernate
 * asks getGetter and getSetter for each mapped property name. The getter reads the encrypted text
 * out of the object when writing. The setter wraps the column text in a new PasswordString when
 * loading. Each getter and setter keeps only the property name it was built with.
 */
package com.renvaza.ihivision.model.hibernate;

import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.SnmpConfigGuess;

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
 * Accessor for password in snmp config guess to encode while writing/reading to/from db
 */
public class PropertyAccessorSnmpConfigGuess implements PropertyAccessor {

	private final static String TOKEN_PASSWORD = "password";

	/**
	 * Returns null for any property other than "password", so this accessor serves only that one
	 * mapped property.
	 */
	public Getter getGetter(Class c, String s) {
		if (s.equals(TOKEN_PASSWORD))
			return new GetterSnmpConfigGuess(s);

		return null;
	}

	public Setter getSetter(Class c, String s) {
		if (s.equals(TOKEN_PASSWORD))
			return new SetterSnmpConfigGuess(s);

		return null;
	}

	/*******************************************************************************************************************
	 * 
	 * PROPERTY GETTER/SETTER
	 * 
	 ******************************************************************************************************************/

	public class GetterSnmpConfigGuess implements Getter {

		private String _propertyName = "";

		public GetterSnmpConfigGuess(String s) {
			_propertyName = s;
		}

		public Class getReturnType() {
			return Integer.class;
		}

		public Object get(Object object) throws HibernateException {

			SnmpConfigGuess o = (SnmpConfigGuess) object;
			String value = "";

			if (_propertyName.equals(TOKEN_PASSWORD)) {
				try {
					value = o.getPassword().getEncryptedPassword();
				} catch (GeneralSecurityException e) {
					// Encryption failures are rethrown as HibernateException, so the write fails
					// instead of storing an empty or partial value.
					throw new HibernateException(e);
				}
			}

			return value;
		}

		public Method getMethod() {
			return null;
		}

		public String getMethodName() {
			return null;
		}

		/**
		 * Inserts use the same encrypted value as ordinary reads; the merge map and the session
		 * are not used.
		 */
		public Object getForInsert(Object owner, Map mergeMap, SessionImplementor session)
				throws HibernateException {
			return get(owner);
		}
	}

	public class SetterSnmpConfigGuess implements Setter {

		private String _propertyName = "";

		public SetterSnmpConfigGuess(String s) {
			_propertyName = s;
		}

		public void set(Object object, Object value) throws HibernateException {
			SnmpConfigGuess o = (SnmpConfigGuess) object;

			if (_propertyName.equals(TOKEN_PASSWORD)) {
				// The column value must be a non-null String: it is cast directly and its length
				// is read.
				String password = (String) value;
				o.setPassword(getCorrectedPassword(password));
			}
		}

		// Long stored values are decrypted to plain text, shorter ones are kept as encrypted password
		private PasswordString getCorrectedPassword(String password) {
			PasswordString newPassword = new PasswordString();
			// The choice rests on length alone. A 46-character value is decrypted and stored as a
			// plain password, while a 45-character one is kept as already encrypted text.
			if (password.length() > 45) {
				newPassword.setPassword(PasswordString.getDecryptedPasswordRecursive(password));
			} else {
				newPassword.setEncryptedPassword(password);
			}
			return newPassword;
		}

		public Method getMethod() {
			return null;
		}

		public String getMethodName() {
			return null;
		}

		/**
		 * The factory is not used; this delegates to the two-argument set.
		 */
		public void set(Object target, Object value, SessionFactoryImplementor factory)
				throws HibernateException {
			set(target, value);
		}
	}

}
