package com.renvaza.deviceMgmt.basedialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Adds static conditions, simpler to use, to the {@link MtCellEnabledModel}.
 * 
 * 
 */
public class CellConditionEnabledModel extends MtCellEnabledModel {

	/**
	 * A condition based on the value of one column determines whether a cell is editable. Only one
	 * condition per destination column can be installed.
	 * 
	 */
	public static class Condition {

		int sourceColumn;
		Object[] sourceValues;
		int destinationColumn;

		/**
		 * 
		 * @param sourceColumn column to check
		 * @param sourceValues possible values
		 * @param destinationColumn column to be enabled if sourceValues matches the sourceColumn value
		 */
		public Condition(int sourceColumn, Object[] sourceValues, int destinationColumn) {
			this.sourceColumn = sourceColumn;
			// The array is copied so later changes to the caller's array do not alter the
			// condition. A null array throws NullPointerException.
			this.sourceValues = Arrays.copyOf(sourceValues, sourceValues.length);
			this.destinationColumn = destinationColumn;
		}

		/**
		 * Returns the column that might get enabled
		 * 
		 * @return destination column
		 */
		public int getDestinationColumn() {
			return destinationColumn;
		}

		/**
		 * Returns the column that is used for checking for possible values
		 * 
		 * @return source column
		 */
		public int getSourceColumn() {
			return sourceColumn;
		}

		/**
		 * Returns whether the value is found in this condition
		 * 
		 * @param value to check
		 * @return true if value is found
		 */
		public boolean containsValue(Object value) {
			// Entries must not be null, because equals is called on them. A null cell value
			// matches nothing.
			for (int i = 0; i < sourceValues.length; ++i) {
				if (sourceValues[i].equals(value)) {
					return true;
				}
			}
			return false;
		}

		protected boolean evaluate(TableModel model, int row) {
			return containsValue(model.getValueAt(row, sourceColumn));
		}
	}

	/**
	 * Each destination column has at most one condition across both the list and the map, as
	 * enforced by checkDestinationColumn. The list is consulted before the map.
	 */
	protected List<Condition> conditionList = new Vector<Condition>();
	protected Map<Integer, BaseCondition> conditionMap = new HashMap<Integer, BaseCondition>();

	/**
	 * Adds a new condition to the list of already exiting ones. If multiple conditions are to affect
	 * one column, put them all into one condition, e.g. by using {@link BaseCondition}.
	 * 
	 * @param newCondition condition to add
	 */
	public void addCondition(Condition newCondition) {
		// The check runs before the add, so a rejected duplicate leaves the list unchanged.
		checkDestinationColumn(newCondition.getDestinationColumn());
		conditionList.add(newCondition);
	}

	/**
	 * Installs the condition for some columns.
	 * 
	 * @param condition to apply
	 * @param destinationColumn to apply the condition for
	 */
	public void setCondition(BaseCondition condition, Integer... destinationColumn) {
		if (destinationColumn.length == 0) {
			throw new IllegalArgumentException("No destination column");
		}
		// Every column is checked before any is installed, so a rejected column leaves the map
		// untouched.
		for (Integer destination : destinationColumn) {
			checkDestinationColumn(destination);
		}
		for (Integer destination : destinationColumn) {
			conditionMap.put(destination, condition);
		}
	}

	/**
	 * Checks whether a condition for the destination column is already installed.
	 * 
	 * @param destinationColumn to check
	 * @throws IllegalArgumentException if already defined
	 */
	private void checkDestinationColumn(Integer destinationColumn) throws IllegalArgumentException {
		if (conditionMap.get(destinationColumn) != null) {
			throw new IllegalArgumentException("Condition for column already defined: " + destinationColumn);
		}
		for (Condition condition : conditionList) {
			// The Integer is unboxed here, so this compares column numbers by value, not by
			// reference.
			if (condition.destinationColumn == destinationColumn) {
				throw new IllegalArgumentException("Condition for column already defined: " + destinationColumn);
			}
		}
	}

	@Override
	public Boolean isCellEditable(TableModel model, int row, int column) {
		for (Condition condition : conditionList) {
			if (condition.getDestinationColumn() == column) {
				return condition.evaluate(model, row) ? true : false;
			}
		}
		BaseCondition condition = conditionMap.get(column);
		if (condition != null) {
			return condition.evaluate(model, row);
		}
		return super.isCellEditable(model, row, column);
	}

	/**
	 * evaluate is package-private, so implementations come from the factory methods below.
	 */
	public static abstract class BaseCondition {

		abstract boolean evaluate(TableModel model, int row);

		/**
		 * AndCondition reuses OrCondition's null check and list and overrides only evaluate. An
		 * empty list yields true here and false for OrCondition.
		 */
		private static class AndCondition extends OrCondition {

			private AndCondition(Iterable<? extends BaseCondition> conditions) {
				super(conditions);
			}

			@Override
			boolean evaluate(TableModel model, int row) {
				// Evaluation stops at the first false, so later conditions are not evaluated.
				for (BaseCondition condition : ConditionBases) {
					if (!condition.evaluate(model, row)) {
						return false;
					}
				}
				return true;
			}
		}

		private static class ValueCondition extends BaseCondition {

			private final int sourceColumn;
			private final Set<Object> matchingValue;

			/**
			 * Values go into a HashSet, so duplicates collapse and a null value can match a null
			 * cell. With no values the condition never matches.
			 */
			private ValueCondition(int sourceColumn, Object... matchingValue) {
				this.sourceColumn = sourceColumn;
				this.matchingValue = new HashSet<Object>();
				this.matchingValue.addAll(Arrays.asList(matchingValue));
			}

			@Override
			boolean evaluate(TableModel model, int row) {
				return matchingValue.contains(model.getValueAt(row, sourceColumn));
			}
		}

		private static class FalseCondition extends BaseCondition {

			@Override
			boolean evaluate(TableModel model, int row) {
				return false;
			}
		}

		private static class TrueCondition extends BaseCondition {

			@Override
			boolean evaluate(TableModel model, int row) {
				return true;
			}
		}

		private static class NotCondition extends BaseCondition {

			private final BaseCondition conditionBase;

			public NotCondition(BaseCondition conditionBase) {
				this.conditionBase = conditionBase;
			}

			@Override
			boolean evaluate(TableModel model, int row) {
				return !conditionBase.evaluate(model, row);
			}
		}

		/**
		 * At least one of the conditions true
		 * 
		 * 
		 */
		private static class OrCondition extends BaseCondition {

			List<BaseCondition> ConditionBases = new ArrayList<BaseCondition>();

			/**
			 * The iterable is read once here, so later changes to it are not seen. Any null
			 * element makes construction fail with IllegalArgumentException.
			 */
			private OrCondition(Iterable<? extends BaseCondition> conditions) {
				for (BaseCondition condition : conditions) {
					if (condition != null) {
						ConditionBases.add(condition);
					} else {
						throw new IllegalArgumentException("ConditionBase must be non-null");
					}
				}
			}

			@Override
			boolean evaluate(TableModel model, int row) {
				for (BaseCondition condition : ConditionBases) {
					if (condition.evaluate(model, row)) {
						return true;
					}
				}
				return false;
			}
		}

	}

	/**
	 * Returns a condition that checks whether all conditions are satisfied
	 * 
	 * @param baseConditions nested conditions, not null
	 * @return condition
	 */
	public static BaseCondition andCondition(Iterable<? extends BaseCondition> baseConditions) {
		return new BaseCondition.AndCondition(baseConditions);
	}

	/**
	 * Returns a condition that checks whether one of the conditions is satified
	 * 
	 * @param baseConditions nested conditions, not null
	 * @return condition
	 */
	public static BaseCondition orCondition(Iterable<? extends BaseCondition> baseConditions) {
		return new BaseCondition.OrCondition(baseConditions);
	}

	/**
	 * Returns a condition that checks whether the value in the source column has one of the supplied
	 * matchingValues
	 * 
	 * @param sourceColumn to get the value for checking
	 * @param matchingValues set of possible values
	 * @return condition
	 */
	public static BaseCondition valueCondition(int sourceColumn, Object... matchingValues) {
		return new BaseCondition.ValueCondition(sourceColumn, matchingValues);
	}

	/**
	 * Returns a condition that is always false
	 * 
	 * @return condition
	 */
	public static BaseCondition falseCondition() {
		return new BaseCondition.FalseCondition();
	}

	/**
	 * Returns a condition that is always true
	 * 
	 * @return condition
	 */
	public static BaseCondition trueCondition() {
		return new BaseCondition.TrueCondition();
	}

	/**
	 * Returns the opposite condition
	 * 
	 * @param baseCondition to negate
	 * @return negated baseCondition
	 */
	public static BaseCondition notCondition(BaseCondition baseCondition) {
		return new BaseCondition.NotCondition(baseCondition);
	}
}
