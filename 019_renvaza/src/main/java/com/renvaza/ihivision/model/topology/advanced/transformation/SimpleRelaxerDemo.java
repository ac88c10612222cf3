/*
 * Builds a test graph from a comma-separated edge spec and shows it in a Swing window that
 * repaints on each graph change. The spec is a ring z-a, a-b … y-z; each letter has a hub (such as
 * a1) carrying eight leaves (a11 to a18), and chords b-m and a-n are added.
 */
package com.renvaza.ihivision.model.topology.advanced.transformation;

import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleRelaxerDemo extends JPanel
{
	public static void main(String[] args)
	{
		String spec = "";
		char max = 'z';
		char last = max;
		// last starts at 'z', so the first pass adds z-a and closes the ring.
		for (char c='a'; c<=max; c++)
		{
			if (spec.length() > 0)
				spec += ",";
			spec += last + "-" + c + "";
			last = c;
			spec += "," + c + "-" + c + "1/80";
			
			for (int k=1; k<=8; k++)
				spec += "," + c + "1-" + c + "1" + k + "/200";
		}
		spec += ",b-m,a-n";
		
		final SimpleRelaxer<String> graph = new SimpleRelaxer<String>();
		StringTokenizer tokenizer = new StringTokenizer(spec, ",");
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			int dash = token.indexOf('-');
			// The token "a1-a11/200" gives an edge from a1 to a11 of length 200; without a slash
			// the length is 50.
			if (dash > 0)
			{
				int len = 50;
				int slash = token.indexOf('/');
				if (slash > 0)
				{
					len = Integer.valueOf(token.substring(slash+1));
					token = token.substring(0, slash);
				}
				
				graph.addEdge(token.substring(0, dash), token.substring(dash+1), len);
			}
		}
		
		
		final JFrame frame = new JFrame("Demo");
		final SimpleRelaxerPanel<String> panel = new SimpleRelaxerPanel<String>(graph);
		graph.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				panel.repaint();
			}
		});
		
		frame.add(panel);
		
		frame.setSize(1000, 1000);
		graph.interactiveLayout();
		panel.setScale(0.3);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
