/*
 * Keeps an editable combo box's history by putting each new non-empty value the user enters at the
 * top of the item list, unless the list already holds it. The value listener added in the
 * constructor prints the change to stdout and hands itself to handleAction. handleAction detaches
 * the listener while it sets the value, then attaches it again. The remaining methods give
 * index-based access to items and selection.
 */
package com.renvaza.apps.snmpbrowserfx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ComboBox;

public class IncrementComboBox extends ComboBox
{

	public IncrementComboBox()
	{
		super();
		this.setWidth(160.0);
		this.setHeight(120.0);
		this.setEditable(true);

		this.valueProperty().addListener(new ChangeListener<String>()
		{

			@Override
			public void changed(ObservableValue<? extends String> ov, String t, String t1)
			{
				System.out.println(ov);
				System.out.println(t);
				System.out.println(t1);
				handleAction(this);

			}
		});

	}

	private void handleAction(ChangeListener cl)
	{
		this.setOnAction(super.getOnAction());
		if (this.getValue() != null)
		{
			String item = this.getValue().toString();
			if (!item.equals(""))
			{
				System.out.println("S: " + item);
				this.getItems().toArray();
				// The listener is removed here and re-added in both branches so the setValue call
				// below does not re-enter handleAction.
				this.valueProperty().removeListener(cl);

				if (!this.getItems().contains(item))
				{
					this.getItems().add(0, item);
					this.setValue(item);
					this.valueProperty().addListener(cl);
				}
				else
				{
					this.setValue(item);
					this.valueProperty().addListener(cl);
				}

				for (int i = 0; i < this.getItems().size(); i++)
				{
					System.out.println("ITEMS " + this.getItems().get(i));
				}
			}
		}
		else
		{
			System.out.println("Value == NULL");
		}
	}

	public void addItemAtEnd(Object anObject)
	{
		this.getItems().add(anObject);
	}

	public String getStringAt(int index)
	{
		Object o;
		// An index at or past the item count, or a null item, yields null.
		if (index < this.getItems().size())
		{
			o = this.getItems().get(index);
		}
		else
		{
			o = null;
		}
		if (o != null)
		{
			return o.toString();
		}
		return null;
	}

	public void setSelectedIndex(int index)
	{
		this.getSelectionModel().select(index);
	}

	public Object getSelectedItem()
	{
		return this.getSelectionModel().getSelectedItem();
	}
}
