package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.multiconfig.gui.configvalue.ConfigValueView;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetListener;

import java.awt.Component;
import java.util.Collection;

/**
 * A view that edits one config entry through a set of CommonValueEditor rows. Being a
 * PresetValueSetListener, it is also told about preset value sets; a change in one editor is
 * reported through sensitiveEditFields so the other editors can adapt.
 */
public interface SingleValueView extends ConfigValueView, PresetValueSetListener
{
	/**
	 * Add a CommonValueEditor component to the GUI
	 * 
	 * @param valueEditor
	 *            The CommonValueEditor
	 */
	public abstract void addCommonValueEditor( CommonValueEditor valueEditor );

	/**
	 * Gets an @see CommonValueEditor from a map of all value editors in this class.
	 * 
	 * @param editorName
	 *            the name (key) of the required value editor
	 */
	CommonValueEditor getValueEditor( String editorName );

	/**
	 * @return all avaiable @{link CommonValueEditor}
	 */
	public Collection< CommonValueEditor > getValueEditors();

	/**
	 * This interface is called if a CommonValueEditor has changed.<br>
	 * So other ValueEditors can react on the change like sensitivity to true/false for instance.
	 * 
	 * @param object
	 */
	void sensitiveEditFields( Component object );

	/**
	 * Gets the @{link ConfigVarOrigInstRow} of this view
	 * 
	 * @return the @{link ConfigVarOrigInstRow} for this view
	 */
	public ConfigVarOrigInstRow getConfigData();

	/**
	 * Sets the @{link ConfigVarOrigInstRow} for this view
	 * 
	 * @param commonData
	 *            the @{link ConfigVarOrigInstRow} for this view
	 */
	public void setConfigData( ConfigVarOrigInstRow commonData );

}
