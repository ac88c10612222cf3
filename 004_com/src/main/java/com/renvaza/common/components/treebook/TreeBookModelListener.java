package com.renvaza.common.components.treebook;

import java.util.EventListener;

/**
 * Told when the model selects an entry.
 */
public interface TreeBookModelListener extends EventListener {

	void nodeSelected(TreeBookModelEvent e);
}
