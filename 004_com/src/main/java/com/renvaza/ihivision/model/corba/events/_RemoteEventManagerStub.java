/*
 * Client-side CORBA proxy for the remote event manager. Each operation marshals its arguments into
 * a request named after the operation, sends it through the delegate inherited from ObjectImpl,
 * and unmarshals any reply. All methods follow one pattern: a user-exception reply becomes MARSHAL
 * unless the operation declares that exception, a RemarshalException makes the method call itself
 * to resend, and the reply stream is handed to _releaseReply in a finally block. Only stopEvents
 * is sent one-way. Instances can be Java-serialized as a stringified object reference.
 */
package com.renvaza.ihivision.model.corba.events;

public class _RemoteEventManagerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.model.corba.events.RemoteEventManager
{
	@Override
	public void test()
	{
		// in stays null until a reply stream exists, so the finally block may release either the
		// normal reply, the exception's stream or nothing.
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			in = _invoke(_request("test",true));
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			// test declares no user exceptions, so any application exception reply is reported as
			// MARSHAL carrying the repository id it arrived with.
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			// The ORB asks for the request to be marshalled and sent again, so the method calls
			// itself to rebuild it from scratch; the void result then returns normally.
			test();
		}
		finally
		{
			// Runs on success, on both exception paths and after a retry, returning the reply
			// stream to the ORB.
			_releaseReply(in);
		}
	} // test

	@Override
	public com.renvaza.ihivision.model.corba.events.Event[] getAllEvents()
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			in = _invoke(_request("getAllEvents",true));
			// The reply body is the IDL EventList sequence, decoded into a Java Event array.
			return com.renvaza.ihivision.model.corba.events.EventListHelper.read(in);
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			// The retried call's array is returned in place of this attempt's result.
			return getAllEvents();
		}
		finally
		{
			_releaseReply(in);
		}
	} // getAllEvents

	@Override
	public void addEvent(com.renvaza.ihivision.model.corba.events.Severity severity, com.renvaza.ihivision.model.corba.events.Category category, String source, String host, String details, String userInfo)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			// true asks for a reply; the six arguments must be written in exactly the order the
			// server reads them, severity and category as enums and the four texts as wide
			// strings.
			out = _request("addEvent",true);
			com.renvaza.ihivision.model.corba.events.SeverityHelper.write(out,severity);
			com.renvaza.ihivision.model.corba.events.CategoryHelper.write(out,category);
			out.write_wstring(source);
			out.write_wstring(host);
			out.write_wstring(details);
			out.write_wstring(userInfo);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			// Resends with the same six arguments; nothing of the failed attempt is reused.
			addEvent(severity, category, source, host, details, userInfo);
		}
		finally
		{
			_releaseReply(in);
		}
	} // addEvent

	@Override
	public void addEventEvent(com.renvaza.ihivision.model.corba.events.Event eventObject)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			out = _request("addEventEvent",true);
			// The whole Event struct is encoded by EventHelper, unlike addEvent, which sends the
			// fields separately.
			com.renvaza.ihivision.model.corba.events.EventHelper.write(out,eventObject);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			addEventEvent(eventObject);
		}
		finally
		{
			_releaseReply(in);
		}
	} // addEventEvent

	@Override
	public void removeEvent(int id)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			out = _request("removeEvent",true);
			// A Java int maps to a 32-bit IDL long on the wire.
			out.write_long(id);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			removeEvent(id);
		}
		finally
		{
			_releaseReply(in);
		}
	} // removeEvent

	@Override
	public void removeEvents(int[] ids)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			out = _request("removeEvents",true);
			// The id array is written as an IDL sequence through LongListHelper; an empty array is
			// still sent as a valid request.
			com.renvaza.ihivision.model.corba.events.LongListHelper.write(out,ids);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			removeEvents(ids);
		}
		finally
		{
			_releaseReply(in);
		}
	} // removeEvents

	@Override
	public void acknowledgeEvent(int eventId, String text)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			out = _request("acknowledgeEvent",true);
			// Id first, then the acknowledgement text; the server reads them in this order.
			out.write_long(eventId);
			out.write_wstring(text);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			acknowledgeEvent(eventId, text);
		}
		finally
		{
			_releaseReply(in);
		}
	} // acknowledgeEvent

	@Override
	public void acknowledgeEvents(int[] eventIds, String text)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			out = _request("acknowledgeEvents",true);
			// Same layout as acknowledgeEvent but with a sequence of ids, so every listed event
			// gets the same text.
			com.renvaza.ihivision.model.corba.events.LongListHelper.write(out,eventIds);
			out.write_wstring(text);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			acknowledgeEvents(eventIds, text);
		}
		finally
		{
			_releaseReply(in);
		}
	} // acknowledgeEvents

	@Override
	public com.renvaza.ihivision.model.corba.events.EventResponse[] receiveEvents(String subscriberId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			out = _request("receiveEvents",true);
			out.write_wstring(subscriberId);
			in = _invoke(out);
			// On success the reply holds an EventResponse sequence for the given subscriber.
			return com.renvaza.ihivision.model.corba.events.EventResponseListHelper.read(in);
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				// Only this operation declares user exceptions: the two known repository ids are
				// turned into their typed exceptions by reading the body from in; any other id
				// still becomes MARSHAL.
				if (repositoryId.equals("IDL:com/renvaza/common/utils/callback/corba/callback/CbReceiverAgedOutCorbaException:1.0"))
					throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read(in);
				else if (repositoryId.equals("IDL:com/renvaza/common/utils/callback/corba/callback/CbReceiverUnregisteredCorbaException:1.0"))
					throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read(in);
				else
				{
					throw new org.omg.CORBA.MARSHAL(repositoryId);
				}
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			return receiveEvents(subscriberId);
		}
		finally
		{
			_releaseReply(in);
		}
	} // receiveEvents

	@Override
	public void stopEvents(String subscriberId)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			// false makes this a one-way request: no reply is awaited, so server-side failures do
			// not reach the caller and in normally stays null.
			out = _request("stopEvents",false);
			out.write_wstring(subscriberId);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			stopEvents(subscriberId);
		}
		finally
		{
			_releaseReply(in);
		}
	} // stopEvents

	@Override
	public void addAuditTrailEvent(com.renvaza.ihivision.model.corba.events.Severity severity, com.renvaza.ihivision.model.corba.events.Category category, String source, String host, String details, String userInfo)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			// Wire layout is identical to addEvent; only the operation name sent differs.
			out = _request("addAuditTrailEvent",true);
			com.renvaza.ihivision.model.corba.events.SeverityHelper.write(out,severity);
			com.renvaza.ihivision.model.corba.events.CategoryHelper.write(out,category);
			out.write_wstring(source);
			out.write_wstring(host);
			out.write_wstring(details);
			out.write_wstring(userInfo);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			addAuditTrailEvent(severity, category, source, host, details, userInfo);
		}
		finally
		{
			_releaseReply(in);
		}
	} // addAuditTrailEvent

	@Override
	public void addAuditTrailEventEvent(com.renvaza.ihivision.model.corba.events.Event eventObject)
	{
		org.omg.CORBA.portable.InputStream in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream out = null;
			out = _request("addAuditTrailEventEvent",true);
			// Audit-trail counterpart of addEventEvent, sending one Event struct.
			com.renvaza.ihivision.model.corba.events.EventHelper.write(out,eventObject);
			in = _invoke(out);
			return;
		}
		catch (org.omg.CORBA.portable.ApplicationException ex)
		{
			in = ex.getInputStream();
			String repositoryId = ex.getId();
			{
				throw new org.omg.CORBA.MARSHAL(repositoryId);
			}
		}
		catch (org.omg.CORBA.portable.RemarshalException remarshal)
		{
			addAuditTrailEventEvent(eventObject);
		}
		finally
		{
			_releaseReply(in);
		}
	} // addAuditTrailEventEvent

	// Type-specific CORBA::Object operations
	private static String[] __ids = {"IDL:com/renvaza/ihivision/model/corba/events/RemoteEventManager:1.0"};

	/**
	 * Returns a copy of the single repository id, so callers cannot alter the shared static array
	 * used to identify the supported interface.
	 */
	@Override
	public String[] _ids()
	{ return (String[])__ids.clone(); }

	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException
	{
		// Deserialization reads back the stringified reference written by writeObject and adopts
		// its delegate.
		String str = s.readUTF();
		// A temporary ORB is created just to parse the string and destroyed in finally; the stub
		// keeps the delegate taken from the parsed reference.
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
		try
		{
			org.omg.CORBA.Object obj = orb.string_to_object(str);
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_set_delegate(delegate);
		}
		finally
		{
			orb.destroy();
		}
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
	{
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
		try
		{
			// The stub is serialized as its stringified object reference, produced by a temporary
			// ORB that is destroyed afterwards.
			String str = orb.object_to_string(this);
			s.writeUTF(str);
		}
		finally
		{
			orb.destroy();
		}
	}
} // class _RemoteEventManagerStub
