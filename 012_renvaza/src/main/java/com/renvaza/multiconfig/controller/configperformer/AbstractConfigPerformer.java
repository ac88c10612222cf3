/*
 * Base for config performers that holds the selected ConfigObject list; getSelectedObjList returns
 * a read-only view of it, or an empty list when none or null was set.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.ConfigObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractConfigPerformer< T_IMPL > implements ConfigPerformer< T_IMPL > {

    private List< ConfigObject > selectedObjList = null;

    @Override
    public void setSelectedObjList( final List< ConfigObject > selectedObjList ) {
        this.selectedObjList = selectedObjList;
    }

    @Override
    public List< ConfigObject > getSelectedObjList() {
        return Collections.unmodifiableList( selectedObjList == null ? new ArrayList<>() : selectedObjList );
    }
}
