/*
 * Stand-in for CCVisu's LinLog energy minimizer (no registry serves it). It minimizes the same
 * energy, the weighted attraction |pu-pv|^attrExponent along the edges less the repulsion of all
 * node pairs (ln|pu-pv| for repuExponent 0, else |pu-pv|^repuExponent / repuExponent), by one
 * Newton-like step per node and round, shortened until the node's energy falls; it sums the
 * repulsion over all pairs instead of an octree.
 */
package ccvisu;

public class MinimizerBarnesHut implements Minimizer {

    private static final float MIN_DIST = 1e-4f;

    private final int nodeNr;
    private final int[][] attrIndexes;
    private final float[][] attrValues;
    private final float[] repu;
    private final float[][] pos;
    private final boolean[] fixedPos;
    private final float attrExponent;
    private final float repuExponent;

    public MinimizerBarnesHut(int nodeNr, int[][] attrIndexes, float[][] attrValues, float[] repu,
            float[][] pos, boolean[] fixedPos, float attrExponent, float repuExponent) {
        this.nodeNr = nodeNr;
        this.attrIndexes = attrIndexes;
        this.attrValues = attrValues;
        this.repu = repu;
        this.pos = pos;
        this.fixedPos = fixedPos;
        this.attrExponent = attrExponent;
        this.repuExponent = repuExponent;
    }

    @Override
    public void minimizeEnergy(int nrIterations) {
        if (nodeNr <= 1) {
            return;
        }
        int dim = pos[0].length;
        float[] oldPos = new float[dim];
        float[] dir = new float[dim];
        for (int step = 0; step < nrIterations; step++) {
            for (int i = 0; i < nodeNr; i++) {
                if (fixedPos[i]) {
                    continue;
                }
                double curvature = direction(i, dir);
                if (curvature <= 0) {
                    continue;
                }
                double energy = nodeEnergy(i);
                System.arraycopy(pos[i], 0, oldPos, 0, dim);
                boolean moved = false;
                for (double factor = 1.0; factor > 1.0 / 64 && !moved; factor /= 2) {
                    for (int d = 0; d < dim; d++) {
                        pos[i][d] = (float) (oldPos[d] + factor * dir[d] / curvature);
                    }
                    moved = nodeEnergy(i) < energy;
                }
                if (!moved) {
                    System.arraycopy(oldPos, 0, pos[i], 0, dim);
                }
            }
        }
    }

    /** Fills dir with the negative energy gradient of node i and returns the attraction's curvature. */
    private double direction(int i, float[] dir) {
        java.util.Arrays.fill(dir, 0f);
        double curvature = 0;
        for (int k = 0; k < attrIndexes[i].length; k++) {
            int j = attrIndexes[i][k];
            double dist = Math.max(MIN_DIST, distance(i, j));
            double f = attrValues[i][k] * attrExponent * Math.pow(dist, attrExponent - 2);
            for (int d = 0; d < dir.length; d++) {
                dir[d] += f * (pos[j][d] - pos[i][d]);
            }
            curvature += attrValues[i][k] * attrExponent * Math.max(1, attrExponent - 1) * Math.pow(dist, attrExponent - 2);
        }
        for (int j = 0; j < nodeNr; j++) {
            if (j == i) {
                continue;
            }
            double dist = Math.max(MIN_DIST, distance(i, j));
            double f = repu[i] * repu[j] * Math.pow(dist, repuExponent - 2);
            for (int d = 0; d < dir.length; d++) {
                dir[d] += f * (pos[i][d] - pos[j][d]);
            }
        }
        return curvature;
    }

    private double nodeEnergy(int i) {
        double energy = 0;
        for (int k = 0; k < attrIndexes[i].length; k++) {
            energy += attrValues[i][k] * Math.pow(Math.max(MIN_DIST, distance(i, attrIndexes[i][k])), attrExponent);
        }
        for (int j = 0; j < nodeNr; j++) {
            if (j == i) {
                continue;
            }
            double dist = Math.max(MIN_DIST, distance(i, j));
            energy -= repu[i] * repu[j] * (repuExponent == 0 ? Math.log(dist) : Math.pow(dist, repuExponent) / repuExponent);
        }
        return energy;
    }

    private double distance(int i, int j) {
        double sum = 0;
        for (int d = 0; d < pos[i].length; d++) {
            double diff = pos[i][d] - pos[j][d];
            sum += diff * diff;
        }
        return Math.sqrt(sum);
    }
}
