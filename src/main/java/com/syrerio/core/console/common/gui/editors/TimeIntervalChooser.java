package com.syrerio.core.console.common.gui.editors;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TimeIntervalChooser extends JPanel
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$
	private static final String sClassRevision = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/common/gui/editors/TimeIntervalChooser.java, mm_mac, tks_1.1.0 00/12/11 13:30:42 $"; //$NON-NLS-1$
	
	public static final String TIME_INTERVAL = "TimeInterval"; //$NON-NLS-1$
	public static final String EDIT_STATE    = "EditState"; //$NON-NLS-1$

	private JTextField  intervalTF_;
	private JComboBox   unitsCB_;
	private DefaultEditorContext context_ = new MyEditorContext();
	private int minUnits_;
	private int maxUnits_;
	
	private ActionListener actionListener_ = new MyActionListener();
	private DocumentListener docListener_  = new MyDocumentListener();

	// Localized names of the available time units
	private	final String	MILLISECONDS	= EditorNLS.getBundle().getString("MILLISECONDS");	
	private final String	SECONDS			= EditorNLS.getBundle().getString("SECONDS");	
	private final String	MINUTES			= EditorNLS.getBundle().getString("MINUTES");	
	private final String	HOURS			= EditorNLS.getBundle().getString("HOURS");
	private final String	DAYS			= EditorNLS.getBundle().getString("DAYS");		
	private final String	WEEKS			= EditorNLS.getBundle().getString("WEEKS");		
	private final String[]  availableUnits_ = 
			{
			MILLISECONDS,
			SECONDS, 
			MINUTES, 
			HOURS, 
			DAYS, 
			WEEKS
			};
				
	public TimeIntervalChooser()
	{
		this (new TimeInterval(), 
			  TimeInterval.MILLISECOND, 
			  TimeInterval.WEEK);
	}

	public TimeIntervalChooser( int minUnits, int maxUnits ) 
	{
		// This starts at zero in the smallest allowed unit.
		this (new TimeInterval(0, minUnits), 
		      minUnits, 
		      maxUnits);
	}
		
	public TimeIntervalChooser( TimeInterval interval ) 
	{
		this (interval, 
		      TimeInterval.MILLISECOND, 
		      TimeInterval.WEEK);
	}
		
	public TimeIntervalChooser( TimeInterval interval, int minUnits, int maxUnits) 
	{
		
		// Bounds outside the unit constants are clamped, and a maximum below the minimum is raised
		// to the minimum, so there is always at least one choice.
		if (minUnits < TimeInterval.MILLISECOND || minUnits > TimeInterval.WEEK)
		{
			minUnits = TimeInterval.MILLISECOND;
		}
		
		if (maxUnits < TimeInterval.MILLISECOND || maxUnits > TimeInterval.WEEK)
		{
			maxUnits = TimeInterval.WEEK;
		}
		
		if (maxUnits < minUnits)
		{
			maxUnits = minUnits;
		}
		
		minUnits_ = minUnits;
		maxUnits_ = maxUnits;
		
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		intervalTF_ = new JTextField(5);
		
		String[] timeUnits = new String[maxUnits - minUnits + 1];
		
		int j = 0;

		for (int i = minUnits; i <= maxUnits; i++)
		{
			// The list is the part of availableUnits_ from minUnits to maxUnits, so its order
			// matches the unit constants.
			timeUnits[j++] = availableUnits_[i];
		}
		
		unitsCB_ = new JComboBox(timeUnits);
		unitsCB_.addActionListener(actionListener_);
		intervalTF_.getDocument().addDocumentListener(docListener_);	
				
		add(intervalTF_);
		add(unitsCB_);

		// This is called after the listeners are attached, and updateGUI detaches them while it
		// fills the fields, so building the chooser fires no events.
		updateGUI(interval);
	}
	
	/**
	 * fireEditStatePropertyChange
	 */
	private void fireEditStatePropertyChange(IEditorState oldState) 
	{
		firePropertyChange( EDIT_STATE, oldState, context_.getState() );
	}

	/**
	 * @return IEditorState
	 */
	public IEditorState getEditState() 
	{
		return (context_.getState());
	}
	
	/**
	 * getSelectedTimeUnitKey.
	 * Retrieves the <code>TimeInterval</code> unit suffix that corresponds
	 * to the selected combo box unit.
	 * @return The unit suffix.
	 */
	private String getSelectedTimeUnitKey() 
	{
		String timeUnit = (String)unitsCB_.getSelectedItem();
		String key = "";
		
		// The match uses localized names, so two units translated to the same text would both map
		// to the first key.
		if (timeUnit.equals(MILLISECONDS)) 
		{
			key = "ms";
		}
		else if (timeUnit.equals(SECONDS)) 
		{
			key = "s";
		}
		else if (timeUnit.equals(MINUTES))
		{
			key = "m";  
		}
		else if (timeUnit.equals(HOURS)) 
		{
			key = "h"; 
		}
		else if (timeUnit.equals(DAYS))
		{
			key = "d";  
		}
		else if (timeUnit.equals(WEEKS)) 
		{
			key = "w"; 
		}	
		
		return key;
	}
	
	/**
	 * Gets the <code>TimeInterval</code> shown by this chooser.
	 * @return The <code>TimeInterval</code>, or null if the input is not valid.
	 */
	public TimeInterval getTimeInterval() 
	{
		try 
		{
			return readGUI();
		} 
		catch (NumberFormatException nfe) 
		{
			return null;
		}
	}
	
	/**
	* Parses the text field and the selected unit into a <code>TimeInterval</code>.
	* Throws NumberFormatException if the text is badly formatted.
	*/
	private TimeInterval readGUI() throws NumberFormatException
	{
		String intervalStr = intervalTF_.getText().trim();
		String unitsStr = getSelectedTimeUnitKey();
		// The same format parse is used as when reading a string, so extra characters or a sign in
		// the text field make it fail.
		return new TimeInterval(intervalStr + unitsStr);
	}

	public void setEnabled( boolean value )
	{
		intervalTF_.setEnabled( value );
		unitsCB_.setEnabled( value );
	} // end setEnable()
	
	/**
	 * Sets the <code>TimeInterval</code> shown by this chooser.
	 * @param interval The <code>TimeInterval</code> to show.
	 */
	public void setTimeInterval(TimeInterval interval)
	{
		// This only adjusts units outside the whole range; a unit outside this chooser's min to
		// max range is not in the combo box, so the previous selection stays.
		if (interval.getUnits() < TimeInterval.MILLISECOND)
		{
			interval = new TimeInterval(interval.getInterval(), 
			                            TimeInterval.MILLISECOND);
		}
		else if (interval.getUnits() > TimeInterval.WEEK)
		{
			interval = new TimeInterval(interval.getInterval(), 
			                            TimeInterval.WEEK);
		}
		
		updateGUI(interval);
		context_.setInvalidFlag(false);
		// A value set from code also marks the editor as modified and valid.
		context_.setModifiedFlag(true);
		context_.requestStateTransition();
		firePropertyChange( TIME_INTERVAL, null, interval);
	}

	/**
	 * Updates the gui to represent the given time interval.
	 * @param interval The time interval this component should use to update the 
	 * gui.
	 */
	private void updateGUI(TimeInterval interval)
	{
		// Listeners are removed while the fields are filled so that filling them does not run
		// validateGUI and fire changes in the middle.
		unitsCB_.removeActionListener(actionListener_);
		intervalTF_.getDocument().removeDocumentListener(docListener_);
		intervalTF_.setText(String.valueOf(interval.getInterval()));

		switch (interval.getUnits())
		{
			case TimeInterval.MILLISECOND:
				unitsCB_.setSelectedItem(MILLISECONDS);
				break;
			case TimeInterval.SECOND:
				unitsCB_.setSelectedItem(SECONDS);
				break;
			case TimeInterval.MINUTE:
				unitsCB_.setSelectedItem(MINUTES);
				break;
			case TimeInterval.HOUR:
				unitsCB_.setSelectedItem(HOURS);
				break;
			case TimeInterval.DAY:
				unitsCB_.setSelectedItem(DAYS);
				break;
			case TimeInterval.WEEK:
				unitsCB_.setSelectedItem(WEEKS);
				break;
		}
		unitsCB_.addActionListener(actionListener_);
		intervalTF_.getDocument().addDocumentListener(docListener_);
	}

	/**
	* Validates the GUI content and updates the edit state.
	*/
	private void validateGUI()
	{
		try
		{
			TimeInterval interval = readGUI();
			context_.setInvalidFlag(false);
			context_.setModifiedFlag(true);
			context_.requestStateTransition();
			// Passing null as the old value makes sure the event is always delivered, even when
			// the interval has not changed.
			firePropertyChange( TIME_INTERVAL, null, interval);
		}
		catch (NumberFormatException e)
		{
			// When the text is invalid only the edit state changes, and no TIME_INTERVAL event is
			// fired.
			context_.setInvalidFlag(true);
			context_.setErrorMessage("Invalid Syntax");
			context_.requestStateTransition();
		}
	}

	private class MyEditorContext extends DefaultEditorContext
	{
		MyEditorContext() 	{}
		  
		public void changeState(IEditorState newState) 
		{
			// The old state is captured before the change so that the listeners receive both the
			// old and the new state.
			IEditorState oldState = getState();
			super.changeState(newState);
			System.out.println( "TimeIntervalChooser: " + getState() );
			fireEditStatePropertyChange(oldState); 
		}
	}

	private class MyActionListener implements ActionListener
	{
	  MyActionListener() {}
	  
	  /**
	   * This method is called whenever the a selection changes in the 
	   * <code>JComboBox</code>.
	   * @param event The action event created when the JComboBox changes.
	   */
	  public void actionPerformed(ActionEvent event)
	  {
		validateGUI();
	  }
	}

	private class MyDocumentListener implements DocumentListener
	{
	  MyDocumentListener() {}

	  /**
	   * This method gets called when a bulk change is made to the Document
	   * that is used to contain the <code>TimeInterval</code> text.
	   * @param event The document event.
	   */
	  public void changedUpdate(DocumentEvent event) { validateGUI(); }

	  /**
	   * This method gets called when some text is inserted into the Document
	   * that is used to contain the <code>TimeInterval</code> text.
	   * @param event The document event.
	   */
	  public void insertUpdate(DocumentEvent event) { validateGUI(); }

	  /**
	   * This method gets called when some text is removed from the Document
	   * that is used to contain the <code>TimeInterval</code> text.
	   * @param event The document event.
	   */
	  public void removeUpdate(DocumentEvent event) { validateGUI(); }
	}
}
