package cmf.psm.v1.moduleif.dto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of an SNMP table, each a MibVariableList; a module can walk the rows directly.
 */
public class MibTable implements Iterable<MibVariableList> {

    private List<MibVariableList> list = new ArrayList<MibVariableList>();

    public void add(MibVariableList row) {
        list.add(row);
    }

    public int size() {
        return list.size();
    }

    public List<MibVariableList> getMibVarLists() {
        return list;
    }

    @Override
    public Iterator<MibVariableList> iterator() {
        return list.iterator();
    }

    public List<MibVariableList> getList() {
        return list;
    }

    public void setList(List<MibVariableList> list) {
        this.list = list;
    }

}
