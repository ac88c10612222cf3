/*
 * Collects raw events of one category for each timeline row, so ModelCreator can group them into
 * count intervals and later regroup them. A row must be registered with addNode before
 * addEventInto, because addEventInto looks up the row's list directly.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import de.jaret.util.ui.timebars.model.DefaultTimeBarNode;

import hmi.eventhistory.model.Category;
import hmi.eventhistory.model.SimpleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Cache TimeBarNode -> SimpleEvent
 * 
 */
public class SimpleEventCache {
    private final Map<DefaultTimeBarNode, List<SimpleEvent>> cache;
    private final Category category;

    public SimpleEventCache(Category category) {
        cache = new HashMap<>();
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    public void addNode(DefaultTimeBarNode node) {
        // Adding a row again replaces its list and drops any events already stored for it.
        cache.put(node, new ArrayList<>());
    }

    public void addEventInto(DefaultTimeBarNode node, SimpleEvent event) {
        cache.get(node).add(event);
    }

    public Set<DefaultTimeBarNode> getNodes() {
        // Returns a new set that holds only rows with at least one event.
        return cache.keySet().stream().filter(node -> !cache.get(node).isEmpty()).collect(Collectors.toSet());
    }

    public List<SimpleEvent> getSimpleEvents(DefaultTimeBarNode node) {
        // Returns the stored list itself, or null for a row that was never added.
        return cache.get(node);
    }
}
