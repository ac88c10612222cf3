package com.renvaza.common.utils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Breaks loops of callbacks (of type T) between nodes that listen to each other: each thread keeps
 * the path of nodes it is notifying; a node already on the path is not notified again.
 */
public class CallbackNodeTracer<T> {

    private final ThreadLocal<Deque<Object>> path = ThreadLocal.withInitial(ArrayDeque::new);

    /** True if the current thread is notifying the node already. */
    public boolean beenHereBefore(Object node) {
        for (Object n : path.get()) {
            if (n == node) {
                return true;
            }
        }
        return false;
    }

    public void enterNode(Object node) {
        path.get().push(node);
    }

    /** Ends the node's notification; a node that is not the innermost one is left on the path. */
    public void leaveNode(Object node) {
        Deque<Object> nodes = path.get();
        if (nodes.peek() == node) {
            nodes.pop();
        }
    }
}
