package com.renvaza.ihivision.gui.common;

import java.io.InputStream;

/**
 * Abstracts how the sound data and name are stored.
 *
 */
public interface SoundData
{
	/**
	 * Method returns the name of the sound.
	 * @return String name of the sound.
	 */
	String getName();

	/**
	 * Method sets the sound name.
	 * @param name as String value
	 */
	void setName(String name);

	/**
	 * Method returns the raw sound data.
	 * @return raw sound data in byte format
	 */
	byte[] getSoundData();

	/**
	 * Method sets the raw sound data.
	 */
	void setSoundData(byte[] sounddata);

	/**
	 * Method returns the sound data as an input stream.
	 * @return the sound data as input stream
	 */
	InputStream getSoundAsInputStream();

}
