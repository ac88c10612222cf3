package com.renvaza.detection.rules;

/**
 * A fact that a data source is told to take instead of what it reads itself
 * ({@link com.renvaza.detection.datasource.AbstractDataSource#overrideFact}).
 */
public abstract class AbstractFact {
}
