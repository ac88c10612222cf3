package com.renvaza.ihivision.model.topology.classic.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The spring layout that SimpleRelaxerDemo shows: a ring of four nodes with edges of length 100
 * relaxes to about that length, and normalize moves it to the given corner.
 */
class SimpleRelaxerTest {

    @Test
    void ringRelaxesToEdgeLengthAndNormalizes() {
        SimpleRelaxer<String> graph = new SimpleRelaxer<String>();
        graph.addEdge("a", "b", 100);
        graph.addEdge("b", "c", 100);
        graph.addEdge("c", "d", 100);
        graph.addEdge("d", "a", 100);
        graph.layout();
        graph.normalize(10, 20);

        assertEquals(4, graph.getNodes().size());
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            SimpleRelaxer<String>.Node p = graph.getNodeAt(i);
            SimpleRelaxer<String>.Node q = graph.getNodeAt((i + 1) % 4);
            assertEquals(100, Math.hypot(p.x - q.x, p.y - q.y), 25, "edge " + i);
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
        }
        assertEquals(10, minX, 1);
        assertEquals(20, minY, 1);
    }
}
