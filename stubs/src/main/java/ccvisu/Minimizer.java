/*
 * Stand-in for the energy minimizer interface of the CCVisu graph layout tool (no registry serves
 * it): only the member that the topology's graph transformers call.
 */
package ccvisu;

public interface Minimizer {

    /** Moves the free nodes so that the layout energy falls, in the given number of rounds. */
    void minimizeEnergy(int nrIterations);
}
