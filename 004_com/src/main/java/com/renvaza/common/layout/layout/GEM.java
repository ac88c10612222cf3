package com.renvaza.common.layout.layout;

import com.renvaza.common.layout.common.Expression;
import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.structure.Node;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The GEM force-directed layout of Frick, Ludwig and Mehldau (Graph EMbedder). The nodes are moved
 * one at a time, in random order, by an impulse made of a pull towards their neighbours, a push
 * away from all other nodes and a gravity towards the barycenter of all nodes. Each node has its
 * own temperature, the length of its moves: it grows while the node keeps moving the same way and
 * shrinks when the node swings back and forth or circles. The layout ends when the mean
 * temperature is low or after a number of rounds. The random choices start from a fixed seed, so
 * a graph is always laid out the same way.
 */
public class GEM extends Layout {

	/** The length that edges tend to. */
	private static final double EDGE_LENGTH = 128;

	private static final double START_TEMPERATURE = EDGE_LENGTH / 2;
	private static final double MAX_TEMPERATURE = 256;
	private static final double MIN_TEMPERATURE = 3;

	/** Pull towards the barycenter, per unit of distance. */
	private static final double GRAVITY = 1.0 / 16;

	/** Largest random shift added to an impulse, to separate nodes that lie on each other. */
	private static final double DISTURBANCE = EDGE_LENGTH / 32;

	/** Moves within this angle of the reverse of the last move count as swinging back. */
	private static final double OSCILLATION_ANGLE = Math.PI / 2;

	/** Moves within this angle of a right angle to the last move count as circling. */
	private static final double ROTATION_ANGLE = Math.PI / 3;

	private static final double OSCILLATION_SENSITIVITY = 1.0 / 3;

	private static final long SEED = 4711L;

	/**
	 * @return no requirements: GEM lays out any graph.
	 */
	public Expression setRequirements() {
		return new Expression();
	}

	public void computePositions(Graph graph) {
		List nodes = new ArrayList();
		Map index = new IdentityHashMap();
		for (Iterator i = graph.getNodeTraversal().iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			index.put(node, Integer.valueOf(nodes.size()));
			nodes.add(node);
		}
		int n = nodes.size();
		int[][] neighbors = new int[n][];
		for (int v = 0; v < n; v++) {
			List list = new ArrayList();
			for (Iterator i = ((Node) nodes.get(v)).getNeighbors(graph); i.hasNext();) {
				Integer u = (Integer) index.get(i.next());
				if (u != null && u.intValue() != v) {
					list.add(u);
				}
			}
			neighbors[v] = new int[list.size()];
			for (int k = 0; k < list.size(); k++) {
				neighbors[v][k] = ((Integer) list.get(k)).intValue();
			}
		}

		Random random = new Random(SEED);
		double[] x = new double[n];
		double[] y = new double[n];
		double[] impulseX = new double[n];
		double[] impulseY = new double[n];
		double[] temperature = new double[n];
		double[] skew = new double[n];
		double spread = EDGE_LENGTH * Math.sqrt(n);
		double sumX = 0;
		double sumY = 0;
		for (int v = 0; v < n; v++) {
			x[v] = (random.nextDouble() - 0.5) * spread;
			y[v] = (random.nextDouble() - 0.5) * spread;
			sumX += x[v];
			sumY += y[v];
			temperature[v] = START_TEMPERATURE;
		}

		double l2 = EDGE_LENGTH * EDGE_LENGTH;
		double rotationSensitivity = 1.0 / (2 * Math.max(1, n));
		double oscillationLimit = Math.cos(OSCILLATION_ANGLE / 2);
		double rotationLimit = Math.sin(Math.PI / 2 + ROTATION_ANGLE / 2);
		int maxRounds = Math.max(100, 10 * n);
		int[] order = new int[n];
		for (int v = 0; v < n; v++) {
			order[v] = v;
		}

		for (int round = 0; n > 1 && round < maxRounds && meanTemperature(temperature) > MIN_TEMPERATURE; round++) {
			shuffle(order, random);
			for (int k = 0; k < n; k++) {
				int v = order[k];
				double mass = 1 + neighbors[v].length / 2.0;
				// gravity towards the barycenter and a small random disturbance
				double ix = (sumX / n - x[v]) * GRAVITY * mass + (random.nextDouble() - 0.5) * 2 * DISTURBANCE;
				double iy = (sumY / n - y[v]) * GRAVITY * mass + (random.nextDouble() - 0.5) * 2 * DISTURBANCE;
				// every other node pushes
				for (int u = 0; u < n; u++) {
					double dx = x[v] - x[u];
					double dy = y[v] - y[u];
					double d2 = dx * dx + dy * dy;
					if (u != v && d2 > 0) {
						ix += dx * l2 / d2;
						iy += dy * l2 / d2;
					}
				}
				// neighbours pull
				for (int j = 0; j < neighbors[v].length; j++) {
					int u = neighbors[v][j];
					double dx = x[v] - x[u];
					double dy = y[v] - y[u];
					double d2 = dx * dx + dy * dy;
					ix -= dx * d2 / (l2 * mass);
					iy -= dy * d2 / (l2 * mass);
				}

				double length = Math.sqrt(ix * ix + iy * iy);
				if (length == 0) {
					continue;
				}
				ix = temperature[v] * ix / length;
				iy = temperature[v] * iy / length;
				x[v] += ix;
				y[v] += iy;
				sumX += ix;
				sumY += iy;

				double norm = temperature[v] * Math.sqrt(impulseX[v] * impulseX[v] + impulseY[v] * impulseY[v]);
				if (norm > 0) {
					double cos = (ix * impulseX[v] + iy * impulseY[v]) / norm;
					double sin = (ix * impulseY[v] - iy * impulseX[v]) / norm;
					if (Math.abs(sin) >= rotationLimit) {
						skew[v] += rotationSensitivity * Math.signum(sin);
					}
					if (Math.abs(cos) >= oscillationLimit) {
						temperature[v] *= 1 + OSCILLATION_SENSITIVITY * cos;
					}
					temperature[v] *= Math.max(0, 1 - Math.abs(skew[v]));
					temperature[v] = Math.min(temperature[v], MAX_TEMPERATURE);
				}
				impulseX[v] = ix;
				impulseY[v] = iy;
			}
		}

		for (int v = 0; v < n; v++) {
			setCoordinates((Node) nodes.get(v), graph, new Coordinates(x[v], y[v]));
		}
	}

	private static double meanTemperature(double[] temperature) {
		double sum = 0;
		for (int v = 0; v < temperature.length; v++) {
			sum += temperature[v];
		}
		return (temperature.length == 0) ? 0 : sum / temperature.length;
	}

	private static void shuffle(int[] order, Random random) {
		for (int i = order.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = order[i];
			order[i] = order[j];
			order[j] = t;
		}
	}
}
