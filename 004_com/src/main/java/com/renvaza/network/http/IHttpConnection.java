package com.renvaza.network.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * A connection that uploads a file to a device's web server as an HTTP multipart POST, with
 * Basic authorization if a user name is set.
 */
public interface IHttpConnection {

	void setUserName(String userName);

	void setPassword(String password);

	/**
	 * Sends the file and does not wait for a response.
	 */
	void sendData(File data, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException;

	void sendData(InputStream data, String filename, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException;

	/**
	 * Sends the file and returns the response.
	 */
	HTTPMessage write(File data, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException;

	/**
	 * @param fileEntityName the form field name of the file
	 */
	HTTPMessage write(File data, URL url, Locale locale, String fileEntityName) throws FileNotFoundException, IOException, SocketCreationFailedException;

	HTTPMessage write(InputStream data, String filename, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException;

	boolean isSecure();
}
