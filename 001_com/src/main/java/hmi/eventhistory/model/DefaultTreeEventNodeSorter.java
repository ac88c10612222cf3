package hmi.eventhistory.model;

import java.util.Comparator;
import java.util.List;

/**
 * Default sort criteria for the TreeEventNode objects.
 * <p>
 * This is useful when an event hierarchy tree will be built, as it will allow 
 * the tree entries to be sorted properly. Nodes present in the imposed order
 * come first, in that order; the others are sorted by their identifier.
 * 
 */
public class DefaultTreeEventNodeSorter implements Comparator<TreeEventNode> {
    
    /**
     * Keeps an imposed event sort order - can be modified in order to improve
     * the sorting of specific event categories.
     */
    protected List<String> imposedOrder;

    /**
     * Sets the imposed order criteria.
     * @param imposedOrder the criteria.
     */
    public void setImposedOrder(List<String> imposedOrder) {
        this.imposedOrder = imposedOrder;
    }
    
    
    /**
     * Compares two TreeNodeObject objects, using theire entity name. This
     * decides the orders inside the tree.
     * 
     * @param o1 the first object.
     * @param o2 the second object.
     * @return a negative integer, zero, or a positive integer as the first 
     * argument is less than, equal to, or greater than the second.
     */
    @Override
    public int compare(TreeEventNode o1, TreeEventNode o2) {
        String name1 = o1.getIdentif();
        String name2 = o2.getIdentif();

        // Without an imposed order, nodes sort by plain String order of their identifiers.
        if(imposedOrder == null) {
            return name1.compareTo(name2);
        } else {
            int name1Order = -1;
            int name2Order = -1;
            // Scans the whole list without stopping, so a name listed twice takes its last
            // position.
            for(int i=0; i<imposedOrder.size(); i++) {
                if(imposedOrder.get(i).equals(name1)) {
                    name1Order = i;
                }
                if(imposedOrder.get(i).equals(name2)) {
                    name2Order = i;
                }
            }
            
            // Listed names always precede unlisted ones. With APPLICATION, DEVICES, CONNECTIONS
            // imposed, DEVICES sorts before CONNECTIONS, and USERS after both.
            if(name1Order == -1 && name2Order == -1) {
                return name1.compareTo(name2);
            } else if(name1Order == -1) {
                return 1;
            } else if(name2Order == -1) {
                return -1;
            } else {
                return Integer.compare(name1Order, name2Order);
            }          
        }
    }
}
