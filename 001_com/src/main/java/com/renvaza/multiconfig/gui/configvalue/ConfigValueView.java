/*
 * Declares what a configuration value view provides. It exposes its Swing component, its matrix of
 * rows joined with Boolean row containers, its access type and its CommonValueProvider. It can
 * load common or per-object data, check and write changes, report modification and error state,
 * and process reference tables.
 */
package com.renvaza.multiconfig.gui.configvalue;

import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;

import java.awt.Component;

/**
 * Interface des Konfigurationsviews
 */
public interface ConfigValueView<T_ROW> {
    Component getComponent();

    JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> getConfigTable();

    ConfigAccessType getAccessType();

    CommonValueProvider getCommonValueProvider();

    void setCommonValueProvider(CommonValueProvider commonProvider);

    void getCommonData();

    void getObjData(ConfigObject st);

    void writeConfigData();

    boolean checkWrite();

    boolean getDoModify();

    boolean isModified();

    void setStateErroneous();

    void displayErrorText(String msg);

    void displayThrowable(Throwable throwable);

    void processReferenceTables();
}
