/*
 * Maps REST verbs onto a RestRepository. GET with an empty path returns every entry as a JSON
 * array; otherwise it returns the entry whose key equals the path string. POST inserts and PUT
 * updates an entry that Gson parses from the body into entryClass. DELETE removes the entry found
 * under the path. Before GET serializes entries, each one passes through translateObject. A
 * repository that throws UnsupportedOperationException yields 405, and any other exception yields
 * 400 with the exception's simple class name.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.repo;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.contenthandler.rest.core.AbstractRestHandler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.glassfish.grizzly.Buffer;
import org.glassfish.grizzly.http.server.Request;

public class RepoRestHandler<T> extends AbstractRestHandler {
	private final String path;
	protected final RestRepository<T> repo;
	private final Class entryClass;
	
	public RepoRestHandler(String path, Class entryClass, TokenTranslator translator, RestRepository<T> repo) {
		super(translator);
		this.repo = repo;
		this.path = path;
		this.entryClass = entryClass;
	}
	
	@Override
	protected String getPath() {
		return path;
	}
	
	/**
	 * Does nothing here; subclasses rewrite display fields in place for the locale, on the object
	 * the repository returned.
	 */
	protected void translateObject(T object, Locale locale) {
		
	}
	
	@Override
	protected void handleGet(Request request, String path, Locale locale) throws IOException {
		String json = "";
		if(path.isEmpty()) {
			List<T> entries = repo.getAll();
			for (T entry : entries) {
				translateObject(entry, locale);
			}
			json = gson.toJson(entries);
		}
		else {
			try {
				// An unknown key leaves json empty, so the client gets 200 with an empty body, not
				// an error.
				T entry = repo.get(path);
				if(entry!=null) {
					translateObject(entry, locale);
					json = gson.toJson(entry);
				}
			} catch(UnsupportedOperationException e) {
				setErrorResponse(request, 405, "Operation not allowed");
				return;
			} catch(Exception e) {
				e.printStackTrace();
				setErrorResponse(request, 400, "Bad Request " + e.getClass().getSimpleName() );
				return;
			}
		}
		
		setResponse(request, 200, json);
	}
	
	@Override
	protected void handlePost(Request request, String path, Locale locale) throws IOException {
		T newEntry = verifyRequest(request);
		if( newEntry == null )
			return;
		try {
			T res = repo.insert(newEntry);
			// A null result from insert means an entry with the same key already exists.
			if(res==null) {
				setErrorResponse(request, 400, "Already contained");
				return;
			}
			String content = gson.toJson(res);
			setResponse(request, 200, content);
			
		} catch(UnsupportedOperationException e) {
			setErrorResponse(request, 405, "Operation not allowed");
		} catch(Exception e) {
			e.printStackTrace();
			setErrorResponse(request, 400, "Bad Request " + e.getClass().getSimpleName() );
		}
	}

	@Override
	protected void handlePut(Request request, String path, Locale locale) throws IOException {
		T newEntry = verifyRequest(request);
		if( newEntry == null )
			return;
		try {
			// The target is chosen by the key inside the parsed body, and the path is ignored.
			T res = repo.update( newEntry );
			if( res != null ) {
				String content = gson.toJson(res);
				setResponse(request, 200, content);
			} else
				setErrorResponse(request, 400, "Not found");
		} catch(UnsupportedOperationException e) {
			setErrorResponse(request, 405, "Operation not allowed");
		} catch(Exception e) {
			e.printStackTrace();
			setErrorResponse(request, 400, "Bad Request " + e.getClass().getSimpleName() );
		}
	}

	@Override
	protected void handleDelete(Request request, String path, Locale locale) throws IOException {
		String json = "";
		if(path.isEmpty()) {
			setErrorResponse(request, 400, "Invalid key");
			return;
		}
		try {
			T entry = repo.get(path);
			if(entry==null) {
				setErrorResponse(request, 400, "Not found");
				return;
			}
			// The result of delete is not checked; the entry found by get is serialized as the
			// reply.
			repo.delete(entry);
			json = gson.toJson(entry);
		} catch(UnsupportedOperationException e) {
			setErrorResponse(request, 405, "Operation not allowed");
			return;
		} catch(Exception e) {
			e.printStackTrace();
			setErrorResponse(request, 400, "Bad Request " + e.getClass().getSimpleName() );
			return;
		}
		
		setResponse(request, 200, json);
	}

	private T verifyRequest(Request request) throws IOException {
		// getPostBody is asked for up to 10000 bytes of the request body.
		Buffer buf = request.getPostBody(10000);
		String content = buf.toStringContent();
		// Gson returns null for an empty body, which is answered as malformed JSON. Syntax errors
		// throw instead, and since this call sits outside the callers' try blocks, they reach the
		// base dispatcher as a 500.
		T newEntry = (T) gson.fromJson(content, entryClass);
		if( newEntry == null ) {
			setErrorResponse(request, 400, "Malformed Json");
			return null;
		}
		return newEntry;
	}

}
