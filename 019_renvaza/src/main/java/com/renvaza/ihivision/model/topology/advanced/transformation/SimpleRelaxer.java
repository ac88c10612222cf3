package com.renvaza.ihivision.model.topology.advanced.transformation;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Relaxer - rearrange a set of nodes in a planar view such that edges are all
 * the same length, and nodes don't overlap.
 */
public class SimpleRelaxer<NodeType> {
	private static final int MAX_ITERATIONS = 1000;
	private static final int MAX_MOVEMENT = 10;
	private static final long MAX_DURATION = 2000;
	public static final Point CENTER_POINT = new Point(2000, 2000);

	private List<Node> nodes = new ArrayList<Node>();
	private List<Edge> edges = new ArrayList<Edge>();
	private List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	private int loopCount;

	public void addChangeListener(ChangeListener l) {
		if (!changeListeners.contains(l)) {
			changeListeners.add(l);
		}
	}

	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * Largest x and y seen, not the extent from the minimum. Starting at 0 means negative
	 * coordinates never count.
	 */
	public Dimension getSize() {
		Dimension d = new Dimension(0, 0);
		for (Node n : nodes) {
			if (n.x > d.width) {
				d.width = (int) n.x;
			}
			if (n.y > d.height) {
				d.height = (int) n.y;
			}
		}
		return d;
	}

	/**
	 * Reposition the nodes randomly within the existing bounding box. Fixed
	 * nodes are not moved.
	 */
	public void scramble() {
		Dimension d = getSize();
		for (Node n : nodes) {
			if (!n.fixed) {
				n.x = 10 + d.width * Math.random();
				n.y = 10 + d.height * Math.random();
			}
		}
	}

	/**
	 * Give each "non-fixed" node a random additional displacement, within +/-
	 * 40.
	 */
	public void shake() {
		for (Node n : nodes) {
			if (!n.fixed) {
				n.x += 80 * Math.random() - 40;
				n.y += 80 * Math.random() - 40;
			}
		}
	}

	public void unpinAll() {
		for (Node node : nodes) {
			node.fixed = false;
		}
	}

	public List<Node> getNodes() {
		return Collections.unmodifiableList(nodes);
	}

	public List<Edge> getEdges() {
		return Collections.unmodifiableList(edges);
	}

	public Node getNodeAt(int idx) {
		return nodes.get(idx);
	}

	/**
	 * Linear search by equals. An unknown label is appended, so edges can name new nodes.
	 */
	private int findNode(NodeType lbl) {
		int idx = 0;
		for (Node node : nodes) {
			if (node.lbl.equals(lbl)) {
				return idx;
			}
			idx++;
		}
		return addNode(lbl);
	}

	public int addNode(NodeType lbl) {
		Node n = new Node();
		// New nodes start at random in [10, 390) on both axes.
		n.x = 10 + 380 * Math.random();
		n.y = 10 + 380 * Math.random();
		n.lbl = lbl;
		nodes.add(n);
		return nodes.size() - 1;
	}

	public void addEdge(NodeType from, NodeType to, int len) {
		Edge e = new Edge();
		e.from = findNode(from);
		e.to = findNode(to);
		e.len = len;
		edges.add(e);
	}

	private void fireChanged(ChangeEvent e) {
		for (ChangeListener cl : changeListeners) {
			cl.stateChanged(e);
		}
	}

	/**
	 * Perform layout synchronously; returns once more than MAX_ITERATIONS
	 * iterations have run and MAX_DURATION has elapsed.
	 * */
	public synchronized void layout() {
		// At least 1001 relax passes always run. Time is checked only between passes, so one slow
		// pass can overrun MAX_DURATION.
		loopCount = 0;
		long startTime = System.currentTimeMillis();
		do {
			if (loopCount > MAX_ITERATIONS) {
				long timeRunning = System.currentTimeMillis() - startTime;
				if (timeRunning > MAX_DURATION) {
					break;
				}
			}
			relax();
			loopCount++;
		} while (true);
	}

	/**
	 * Return number of iterations performed.
	 */
	public int getLoopCount() {
		return loopCount;
	}

	/**
	 * Create a new layout relaxer thread. The thread is started.
	 * */
	public Thread interactiveLayout() {
		// Loops until interrupted, which is noticed only during the sleep. Listeners are called on
		// this thread. relax is synchronized with layout.
		Thread relaxer = new Thread() {
			@Override
			public void run() {
				loopCount = 0;
				do {
					relax();
					fireChanged(new ChangeEvent(this));
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						break;
					}
					loopCount++;
				} while (true);
			}
		};

		relaxer.start();
		return relaxer;
	}

	/**
	 * Reposition all nodes, so that the smallest x and y coordinate is equal to
	 * the respective coordinate passed in.
	 * 
	 * @param baseX
	 *            the x pixel coordinate for the leftmost node
	 * @param baseY
	 *            the y pixel coordinate for the topmost node
	 */
	public void normalize(int baseX, int baseY) {
		// -1 marks "not yet set". minX and minY are truncated, so with a minimum x of 12.7 that
		// node ends at baseX + 0.7.
		int minX = -1;
		int minY = -1;
		for (Node node : nodes) {
			if (minX < 0 || node.x < minX) {
				minX = (int) node.x;
			}
			if (minY < 0 || node.y < minY) {
				minY = (int) node.y;
			}
		}
		for (Node node : nodes) {
			node.x = (node.x - minX) + baseX;
			node.y = (node.y - minY) + baseY;
		}
	}

	/**
	 * Three phases: spring forces along edges, pairwise repulsion, then a clamped move.
	 */
	synchronized void relax() {
		for (Edge e : edges) {
			double vx = nodes.get(e.to).x - nodes.get(e.from).x;
			double vy = nodes.get(e.to).y - nodes.get(e.from).y;
			double len = Math.sqrt(vx * vx + vy * vy);
			// Gives coincident endpoints a tiny length so the division below cannot be by zero.
			len = (len == 0) ? .0001 : len;
			// f is positive when the edge is shorter than e.len, pushing the endpoints apart. For
			// len 50 and target 100, f = 50 / 150 = 1/3 of the vector for each end.
			double f = (e.len - len) / (len * 3);
			double dx = f * vx;
			double dy = f * vy;

			nodes.get(e.to).dx += dx;
			nodes.get(e.to).dy += dy;
			nodes.get(e.from).dx += -dx;
			nodes.get(e.from).dy += -dy;
		}

		for (Node n1 : nodes) {
			double dx = 0;
			double dy = 0;

			for (Node n2 : nodes) {
				if (n1 == n2) {
					continue;
				}
				double vx = n1.x - n2.x;
				double vy = n1.y - n2.y;
				// len is the squared distance, so each neighbour's push falls off as 1/distance.
				double len = vx * vx + vy * vy;
				if (len == 0) {
					// Coincident nodes get a random push so they can separate.
					dx += Math.random();
					dy += Math.random();
				} else {
					dx += vx / len;
					dy += vy / len;
				}
			}
			double dlen = dx * dx + dy * dy;
			if (dlen > 0) {
				// Rescales the summed repulsion to length 2, so every node gets the same push
				// strength each pass.
				dlen = Math.sqrt(dlen) / 2;
				n1.dx += dx / dlen;
				n1.dy += dy / dlen;
			}
		}

		for (Node n : nodes) {
			if (!n.fixed) {
				// Movement per pass is clamped to +/-MAX_MOVEMENT. Fixed nodes still collect dx
				// and dy but are never moved; the clamp to 0 below still applies to them.
				n.x += Math.max(-MAX_MOVEMENT, Math.min(MAX_MOVEMENT, n.dx));
				n.y += Math.max(-MAX_MOVEMENT, Math.min(MAX_MOVEMENT, n.dy));
			}
			if (n.x < 0)
				n.x = 0;
			if (n.y < 0)
				n.y = 0;
			// Half the pending displacement carries into the next pass.
			n.dx /= 2;
			n.dy /= 2;
		}
	}

	/**
	 * dx and dy hold the displacement accumulated across passes.
	 */
	public class Node {
		double x, y, dx, dy;
		boolean fixed;
		NodeType lbl;
	}

	/**
	 * from and to are indexes into nodes; len is the target length.
	 */
	public class Edge {
		int from;
		int to;
		double len;
	}
}
