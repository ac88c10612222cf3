package com.renvaza.common.layout.structure;

/**
 * Creates metrics by name.
 */
public class MetricFactory {

    private MetricFactory() {
    }

    /**
     * @param name the name of the metric, e.g. {@link WidthMetric#Name}.
     * @param element the element to measure.
     * @param graph the graph in which it is measured.
     * @return the new metric.
     * @throws IllegalArgumentException for an unknown name.
     */
    public static Metric createMetric(String name, Element element, Graph graph) {
        if (WidthMetric.Name.equals(name)) {
            return new WidthMetric(element, graph);
        }
        throw new IllegalArgumentException("Unknown metric: " + name);
    }
}
