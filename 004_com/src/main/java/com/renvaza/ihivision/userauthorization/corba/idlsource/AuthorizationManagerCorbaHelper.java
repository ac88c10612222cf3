package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
 * Static helpers that move AuthorizationManagerCorba object references into and out of Any values
 * and CDR streams, and narrow plain object references to this interface.
 */
public abstract class AuthorizationManagerCorbaHelper {

	private static String _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorba:1.0";

	/**
	 * Inserts a new object "that" into the <code>org.omg.CORBA.Any</code> <b><i>a</b></i>.
	 * @param a <code>org.omg.CORBA.Any</code> to be extended.
	 * @param that object "that" to be inserted into the <code>org.omg.CORBA.Any</code> <b><i>a</b></i>.
	 */
	public static void insert(org.omg.CORBA.Any a, AuthorizationManagerCorba that) {
		// The value is marshalled into a scratch stream first. The Any's type is set before
		// read_value, so the Any ends up carrying this interface's type code.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	/**
	 * Extracts the object "that" from the <code>org.omg.CORBA.Any</code> <b><i>a</b></i>.
	 * @return the object "that" extracted from the <code>org.omg.CORBA.Any</code> <b><i>a</b></i>.
	 */
	public static AuthorizationManagerCorba extract(org.omg.CORBA.Any a) {
		// The Any's type code is not checked here. The reference is read from the Any's stream and
		// narrowed, so a mismatched Any fails in narrow.
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	/**
	 * Retrieves the type code for the data type <b><i>AuthorizationManagerCorba</b></i>.
	 * @return the type code for the data type <b><i>AuthorizationManagerCorba</b></i>.
	 */
	public static synchronized org.omg.CORBA.TypeCode type() {
		// The type code is built once and cached. The method is synchronized, so concurrent first
		// calls cannot create two type codes.
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "AuthorizationManagerCorba");
		}
		return __typeCode;
	}

	/**
	 * Retrieves the fully qualified IDL name for the data type <b><i>AuthorizationManagerCorba</b></i>.
	 * @return the fully qualified IDL name for the data type <b><i>AuthorizationManagerCorba</b></i>.
	 */
	public static String id() {
		return _id;
	}

	/**
	 * Reads the object from the <code>org.omg.CORBA.portable.InputStream</code> <b><i>istream</b></i>.
	 * @param istream <code>org.omg.CORBA.portable.InputStream</code> from which the object is to be read.
	 * @return the object read from the stream.
	 */
	public static AuthorizationManagerCorba read(org.omg.CORBA.portable.InputStream istream) {
		// The stub class is passed so the stream can return a stub for this interface. A nil
		// reference comes back as null from narrow.
		return narrow(istream.read_Object(_AuthorizationManagerCorbaStub.class));
	}

	/**
	 * Writes the object <b><i>value</b></i> to the <code>org.omg.CORBA.portable.OutputStream</code> <b><i>ostream</b></i>.
	 * @param ostream <code>org.omg.CORBA.portable.OutputStream</code> to which the object is to be written.
	 * @param value object to be written to the stream.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, AuthorizationManagerCorba value) {
		ostream.write_Object(value);
	}
	/**
	 * Narrows the <b><i>obj</b></i> to the <b><i>AuthorizationManagerCorba</b></i> interface.
	 * Narrows the <code>org.omg.CORBA.Object</code> reference <b><i>obj</b></i> to the
	 * <b><i>AuthorizationManagerCorba</b></i> interface. The <b><i>is_a()</b></i> method is
	 * called using <b><i>obj</b></i> to ensure that the implementation of the object reference <b><i>obj</b></i> supports the interface.
	 * @param obj <code>org.omg.CORBA.Object</code> reference to be narrowed to the <b><i>AuthorizationManagerCorba</b></i> interface.
	 * @return object instance of the <b><i>AuthorizationManagerCorba</b></i> interface.
	 */
	public static AuthorizationManagerCorba narrow(org.omg.CORBA.Object obj) {
		// A null reference narrows to null and throws nothing.
		if (obj == null) {
			return null;
		}
		else if (obj instanceof AuthorizationManagerCorba) {
			return (AuthorizationManagerCorba) obj;
		}
		else if (!obj._is_a(id())) {
			throw new org.omg.CORBA.BAD_PARAM();
		}
		else {
			// A new stub shares the original reference's delegate, so both talk to the same
			// target.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_AuthorizationManagerCorbaStub stub = new _AuthorizationManagerCorbaStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Unchecked narrows the <b><i>obj</b></i> to the <b><i>AuthorizationManagerCorba</b></i> interface.
	 * Narrows the <code>org.omg.CORBA.Object</code> reference <b><i>obj</b></i> to the
	 * <b><i>AuthorizationManagerCorba</b></i> interface.
	 * @param obj <code>org.omg.CORBA.Object</code> reference to be narrowed to the <b><i>AuthorizationManagerCorba</b></i> interface.
	 * @return object instance of the <b><i>AuthorizationManagerCorba</b></i> interface.
	 */

	public static AuthorizationManagerCorba unchecked_narrow(org.omg.CORBA.Object obj) {
		// Unlike narrow, there is no _is_a check. Any non-null reference is wrapped in a stub,
		// whatever type the target really has.
		if (obj == null) {
			return null;
		}
		else if (obj instanceof AuthorizationManagerCorba) {
			return (AuthorizationManagerCorba) obj;
		}
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_AuthorizationManagerCorbaStub stub = new _AuthorizationManagerCorbaStub();
			stub._set_delegate(delegate);
			return stub;
		}

	}
}
