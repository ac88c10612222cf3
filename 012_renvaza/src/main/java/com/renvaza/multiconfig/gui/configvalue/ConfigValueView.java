package com.renvaza.multiconfig.gui.configvalue;

import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;

import java.awt.Component;

/**
 * General GUI for displaying values and changing values from a configTable
 *
 */
public interface ConfigValueView<T_ROW> {
	/**
	 * Marker value, not real data. The UUID suffix keeps it from matching any text a real config
	 * value could hold.
	 */
	public static final String MULTIPLE_VALUES_ARE_NOT_EQUAL = "MultipleValuesAreNotEqual0cd3ec9d-979b-4a92-8318-b097f6bbbd57";

	/**
     * @return the component which should be displayed
     */
    Component getComponent();
    /**
     * Rows of type T_ROW joined with one Boolean container per row.
     */
    JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> getConfigTable();
    /**
     * Access type of the values this view shows.
     */
    ConfigAccessType getAccessType();
	/**
	 * 
	 * @return a ref var
	 */
	CommonValueProvider getCommonValueProvider();
    /**
     * @param commonValueProvider provider of the data of all selected objects
     */
    void setCommonValueProvider(CommonValueProvider commonValueProvider);
    /** fill the view with intersectionTable
     * 
     */
    void getCommonData();
    /** fill the view with Object data
     * 
     */
    void getObjData(ConfigObject configObj);
    /** writes the data to the Object
     * Start edit by caller
     */
    void writeConfigData();
    /**
     * check if data can be written
     * @return whether data can be written
     */
    boolean checkWrite();
	/**
     * get the doModify flag
     * @return whether data shall be written or not
     */
    boolean getDoModify();
    /**
     * returns whether the data was modified
     * @return whether the data was modified
     */
    boolean isModified();
    /**
     * Sets the value editor into an erroneous state.
     * Additional informations can be added by displayErrorText(String errorText) odr displayThrowable(Throwable exception).
     */
    void setStateErroneous();
    /**
     * display the error
     */
    void displayErrorText(String errorText);
    /**
     * display the exception
     * @param th the exception to display
     */
    void displayThrowable(Throwable th);
    /**
     * set ref var association
     */
    void processReferenceTables();
}
