/*
 * Pairs two gui containers (first, second) that make up the edge with a second pair (third,
 * fourth). Equality, ordering and display use only the first pair, and matchesOtherPair compares
 * only the second. orientFrom flips both pairs together.
 */
package com.renvaza.ihivision.model.topology.layout.cluster;

import com.renvaza.ihivision.model.GuiContainerImpl;

public class GuiEdge implements Comparable
{                        
    public final GuiContainerImpl first;
    
    public final GuiContainerImpl second;

    public final GuiContainerImpl third;

    public final GuiContainerImpl fourth;
    
    
    public GuiEdge(GuiContainerImpl first, GuiContainerImpl second, GuiContainerImpl third, GuiContainerImpl fourth)
    {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    
    
    /**
     * Compares the third/fourth pairs as unordered pairs, using equals rather than identity.
     */
    public boolean matchesOtherPair(GuiEdge other)
    {
        return (third.equals(other.third) && fourth.equals(other.fourth)) ||
               (fourth.equals(other.third) && third.equals(other.fourth));
    }
    
    
    /**
     * Equal when first and second are the same objects in either order, so A-B equals B-A.
     */
    public boolean equals(Object arg0)
    {
        GuiEdge o = (GuiEdge) arg0;
        return (first == o.first && second == o.second) ||
               (second == o.first && first == o.second);
    }


    /**
     * @param root A node of this edge.
     * @return <code>this</code> GuiEdge if <code>root</code> is the
     * 		<code>third</code> node. Otherwise, a copy of this with
     * 		<code>first</code>/<code>second</code> and
     * 		<code>third</code>/<code>fourth</code> swapped.
     */
    public GuiEdge orientFrom(GuiContainerImpl root)
    {
        // Any other root gets the swapped copy, including a root that is not on the edge at all.
        if (root == third)
            return this;
        else
            return new GuiEdge(second, first, fourth, third);
    }

    public int compareTo(Object arg0)
    {
        GuiEdge o = (GuiEdge) arg0;
        if (equals(o))
            return 0;
        
        // The order is descending. The keys are the sum and the smaller of the two hash codes, so
        // like equals they ignore the pair's order. Example: a sum of 30 for this edge and 45 for
        // the other gives compareDesc(30, 45) = 1, so the larger sum sorts first. Identity hash
        // codes break any remaining ties.
        int c = compareDesc((long) first.hashCode() + second.hashCode(),
                (long) o.first.hashCode() + o.second.hashCode());
        if (c == 0)
            c = compareDesc(Math.min(first.hashCode(), second.hashCode()),
                    Math.min(o.first.hashCode(), o.second.hashCode()));
        if (c == 0)
            c = compareDesc((long) System.identityHashCode(first) + System.identityHashCode(second),
                    (long) System.identityHashCode(o.first) + System.identityHashCode(o.second));
        if (c == 0)
            c = compareDesc(Math.min(System.identityHashCode(first), System.identityHashCode(second)),
                    Math.min(System.identityHashCode(o.first), System.identityHashCode(o.second)));
        return c;
    }

    private static int compareDesc(long mine, long other)
    {
        return other == mine ? 0 : (other > mine ? 1 : -1);
    }
    
    public String toString()
    {
        return first.getDisplayLabel() + " - " + second.getDisplayLabel();
    }
}
