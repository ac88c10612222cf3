/*
 * Holds a MIB table as a list of rows, each row being a MibVariableListMgmt.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.ArrayList;
import java.util.List;

public class MibTableMgmt extends ManagementDto {

    /**
     * Starts as an empty list, so size returns 0 until rows are added.
     */
    private List<MibVariableListMgmt> list = new ArrayList<>();

    /**
     * Appends one row at the end; the parameter named list is a single row.
     */
    public void add(MibVariableListMgmt list) {
        this.list.add(list);
    }

    public int size() {
        return list.size();
    }

    /**
     * getMibVarLists and getList return the same stored list, so changes through either one show
     * in both.
     */
    public List<MibVariableListMgmt> getMibVarLists() {
        return list;
    }

    public List<MibVariableListMgmt> getList() {
        return list;
    }

    /**
     * Replaces the whole row list with the given object; a null here makes add and size throw
     * NullPointerException.
     */
    public void setList(List<MibVariableListMgmt> list) {
        this.list = list;
    }

}
