package com.renvaza.common.components.tabbook;

import java.util.EventListener;

/**
 * Told when the model selects a tab.
 */
public interface TabBookModelListener extends EventListener {

	void tabSelected(TabBookModelEvent evt);
}
