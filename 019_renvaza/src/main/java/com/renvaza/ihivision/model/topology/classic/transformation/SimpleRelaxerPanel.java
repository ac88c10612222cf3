package com.renvaza.ihivision.model.topology.classic.transformation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;

/**
 * Shows the nodes and edges of a {@link SimpleRelaxer} at a scale: each node as a box with its
 * label, each edge as a line between the centres of its nodes.
 */
public class SimpleRelaxerPanel<NodeType> extends JPanel {

	private final SimpleRelaxer<NodeType> graph;

	private double scale = 1.0;

	public SimpleRelaxerPanel(SimpleRelaxer<NodeType> graph) {
		this.graph = graph;
		setBackground(Color.white);
	}

	public void setScale(double scale) {
		this.scale = scale;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		List<SimpleRelaxer<NodeType>.Node> nodes = graph.getNodes();
		g.setColor(Color.gray);
		for (SimpleRelaxer<NodeType>.Edge e : graph.getEdges()) {
			SimpleRelaxer<NodeType>.Node from = nodes.get(e.from);
			SimpleRelaxer<NodeType>.Node to = nodes.get(e.to);
			g.drawLine((int) (from.x * scale), (int) (from.y * scale), (int) (to.x * scale), (int) (to.y * scale));
		}
		FontMetrics fm = g.getFontMetrics();
		for (SimpleRelaxer<NodeType>.Node n : nodes) {
			String label = String.valueOf(n.lbl);
			int w = fm.stringWidth(label) + 6;
			int h = fm.getHeight() + 2;
			int x = (int) (n.x * scale) - w / 2;
			int y = (int) (n.y * scale) - h / 2;
			g.setColor(n.fixed ? Color.orange : Color.lightGray);
			g.fillRect(x, y, w, h);
			g.setColor(Color.black);
			g.drawRect(x, y, w, h);
			g.drawString(label, x + 3, y + 1 + fm.getAscent());
		}
	}
}
