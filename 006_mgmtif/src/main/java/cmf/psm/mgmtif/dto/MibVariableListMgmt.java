/*
 * Holds an ordered list of MibVariableMgmt and exposes index-based access to each entry's value,
 * name and instance, delegating to the element at that index. Indexes run from 0 to size() - 1;
 * List.get throws IndexOutOfBoundsException outside that range.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.ArrayList;
import java.util.List;

public class MibVariableListMgmt extends ManagementDto {

    /**
     * Starts as an empty list, so every index-based call fails until add has been called.
     */
    private List<MibVariableMgmt> list = new ArrayList<>();

    /**
     * Reads the value of the entry at that index, so index 2 needs at least 3 entries.
     */
    public String getValue(int val) {
        return list.get(val).getValue();
    }

    public String getName(int val) {
        return list.get(val).getName();
    }

    /**
     * Changes the stored MibVariableMgmt in place rather than replacing it in the list.
     */
    public void setName(int val, String name) {
        list.get(val).setName(name);
    }

    public String getInstance(int field) {
        return list.get(field).getInstance();
    }

    /**
     * Changes the instance of the entry at index val1, and any other holder of that same object
     * sees the change.
     */
    public void setInstance(int val1, String instance) {
        list.get(val1).setInstance(instance);
    }

    public void add(MibVariableMgmt var) {
        list.add(var);
    }

    public int size() {
        return list.size();
    }

    public List<MibVariableMgmt> getList() {
        return list;
    }

    /**
     * Keeps the given list object itself, so later changes made by the caller show up here.
     */
    public void setList(List<MibVariableMgmt> list) {
        this.list = list;
    }

}
