package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.Expression;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A magnitude measured on an element of a graph, e.g. the width of the subtree below a node. Its
 * value is calculated on first request and kept.
 */
public abstract class Metric implements Serializable {

    /** The element being measured. */
    protected Element element;

    /** The graph in which the element is measured. */
    protected Graph graph;

    /** The value once calculated. */
    protected MetricValue metricValue;

    public Metric() {
    }

    public Metric(Element element, Graph graph) {
        this.element = element;
        this.graph = graph;
    }

    /**
     * @return the name under which elements keep this metric.
     */
    public abstract String getName();

    /**
     * @return the properties a graph needs for this metric to make sense.
     */
    public abstract Expression setRequirements();

    public abstract MetricValue calculateValue();

    public MetricValue getOrCalculateValue() {
        if (metricValue == null) {
            metricValue = calculateValue();
        }
        return metricValue;
    }

    /**
     * Calculates the metric for every node and edge of the graph and updates the graph's
     * statistics of it.
     */
    public void calculateGlobally() {
        for (Iterator it = graph.getElementTraversal().iterator(); it.hasNext();) {
            Metric m = ((Element) it.next()).getOrMakeMetric(getName(), graph);
            if (m != null && m.getOrCalculateValue() != null) {
                graph.updateStatistics(m);
            }
        }
    }

    /**
     * @param g the graph whose elements are compared.
     * @param selector the elements to compare with, or null for all.
     * @return the share of those elements whose value is at most this one's.
     */
    public double density(Graph g, Selector selector) {
        double mine = getOrCalculateValue().magnitude();
        int count = 0;
        int below = 0;
        for (Iterator it = g.getElementTraversal().iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            if (selector != null && !selector.meetsCriteria(e)) {
                continue;
            }
            Metric m = e.getOrMakeMetric(getName(), g);
            if (m == null || m.getOrCalculateValue() == null) {
                continue;
            }
            count++;
            if (m.getOrCalculateValue().magnitude() <= mine) {
                below++;
            }
        }
        return (count == 0) ? 0 : (double) below / count;
    }

    /**
     * @param density a share between 0 and 1.
     * @param g the graph whose elements are compared.
     * @param selector the elements to compare with, or null for all.
     * @return the smallest value among those elements whose density is at least the given one.
     */
    public double inverseDensity(double density, Graph g, Selector selector) {
        double result = Double.NaN;
        for (Iterator it = g.getElementTraversal().iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            if (selector != null && !selector.meetsCriteria(e)) {
                continue;
            }
            Metric m = e.getOrMakeMetric(getName(), g);
            if (m == null || m.getOrCalculateValue() == null) {
                continue;
            }
            double value = m.getOrCalculateValue().magnitude();
            if (m.density(g, selector) >= density && (Double.isNaN(result) || value < result)) {
                result = value;
            }
        }
        return result;
    }
}
