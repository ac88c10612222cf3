package cmf.psm.v1.moduleif.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The variables of one request, or one row of a table in the order of the requested columns.
 */
public class MibVariableList {

    private List<MibVariable> list = new ArrayList<MibVariable>();

    public String getValue(int n) {
        return list.get(n).getValue();
    }

    public int getIntValue(int n) {
        return list.get(n).getIntValue();
    }

    public String getEnumStrValue(int n) {
        return list.get(n).getEnumStrValue();
    }

    public String getName(int n) {
        return list.get(n).getName();
    }

    public String getInstance(int n) {
        return list.get(n).getInstance();
    }

    /**
     * The last len sub-identifiers of the n'th variable's OID.
     */
    public String getOidFromEnd(int n, int len) {
        return list.get(n).getOidFromEnd(len);
    }

    public void add(MibVariable var) {
        list.add(var);
    }

    public int size() {
        return list.size();
    }

    public List<MibVariable> getList() {
        return list;
    }

    public void setList(List<MibVariable> list) {
        this.list = list;
    }

}
