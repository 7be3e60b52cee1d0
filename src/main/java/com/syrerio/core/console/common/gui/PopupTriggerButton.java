/*
 * A button that, when pressed, opens a popup menu holding a single caller-supplied component,
 * positioned against one side of the button. Pressing the button runs doBeforeShowPopup, then
 * computePopupLocation reads the current placement and alignment, then the popup is shown relative
 * to the button. Closing the popup by any route calls doBeforeHidePopup, so subclasses get one
 * hook on each side. Placement, alignment and the shown component can be changed at any time, and
 * each show uses the values current at that moment.
 */
package com.syrerio.core.console.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupTriggerButton extends JButton
{

	private static final String COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)30 1.1 mac/src/com/syrerio/core/console/common/gui/PopupTriggerButton.java, mm_mac, tks_1.1.0 00/12/11 13:27:29 $";

	/**
	 * Runs on every button press. The hook is called before the location is computed, so a
	 * subclass that changes placement, alignment or the popup component there affects this same
	 * show.
	 */
	private class PopupTrigger implements ActionListener
	{

		public void actionPerformed(ActionEvent ev)
		{
			doBeforeShowPopup();
			Point computedLocation = computePopupLocation();
			componentPopup_.show(triggerButton_,
				computedLocation.x, computedLocation.y);
		}
	}

	/**
	 * Watches the popup so that doBeforeHidePopup runs whenever it is about to close, whether
	 * through hidePopup or through a click elsewhere that dismisses the menu.
	 */
	private class PropertyPullDownListener implements PopupMenuListener
	{

		public void popupMenuCanceled(PopupMenuEvent event)
		{
			//nothing for now
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
		{
			doBeforeHidePopup();
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent event)
		{
			//nothing for now
		}
	}

	/**
	 * JPanel that acts as the popup's only menu element, so MenuSelectionManager treats it as a
	 * leaf: it has no sub-elements and ignores the key and mouse events routed to it, leaving
	 * input to the component placed inside it.
	 */
	private static class CustomComponentMenuItem
				extends JPanel
				implements MenuElement
	{

		private final PopupTriggerButton owner;


		CustomComponentMenuItem(PopupTriggerButton owner)
		{
			this.owner = owner;
		}

		public java.awt.Component getComponent()
		{
			return this;
		}

		public MenuElement[] getSubElements()
		{
			return new MenuElement[] {};
		}

		public void menuSelectionChanged(boolean isIncluded)
		{
			//nothing for now
		}

		public void processKeyEvent(KeyEvent evt, MenuElement[] path,
			MenuSelectionManager manager)
		{
			//nothing for now
		}

		public void processMouseEvent(MouseEvent evt, MenuElement[] path,
			MenuSelectionManager manager)
		{
			//nothing for now
		}
	}

	/**
	 * SOUTH to EAST are values for placement and LEFT/RIGHT are values for alignment; the two sets
	 * overlap (SOUTH equals LEFT, NORTH equals RIGHT), so a value means nothing without knowing
	 * which setter it was passed to.
	 */
	public static final int SOUTH = 0;
	public static final int NORTH = 1;
	public static final int WEST = 2;
	public static final int EAST = 3;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private JButton triggerButton_;
	private JPopupMenu componentPopup_;
	/**
	 * Wrapper panel with BorderLayout; its preferred size is what computePopupLocation uses for
	 * the popup's width and height.
	 */
	private CustomComponentMenuItem componentContainer_;
	private Component customComponent_;

	private int popupAlignment_ = LEFT;
	private int popupPlacement_ = SOUTH;

	public PopupTriggerButton()
	{
		super();
		createPopup();
	}

	public PopupTriggerButton(String text)
	{
		super(text);
		createPopup();
	}

	public PopupTriggerButton(String text, Icon icon)
	{
		super(text, icon);
		createPopup();
	}

	public PopupTriggerButton(Icon icon)
	{
		super(icon);
		createPopup();
	}

	/**
	 * Computes where the popup is shown, from the current placement and alignment.
	 * @return location of the popup's top left corner, relative to this button
	 */
	private Point computePopupLocation()
	{
		// Determine position of top left corner of popup, relative to button.

		int x = 0, y = 0;

		// LEFT alignment leaves the cross-axis coordinate at 0, which lines up the popup's left
		// edge (SOUTH/NORTH) or top edge (WEST/EAST) with the button's. An unknown placement falls
		// through every case and shows the popup at (0, 0), over the button's top left corner.
		switch (popupPlacement_)
		{
			case SOUTH :
				y = getHeight();
				// RIGHT lines up the right edges. Example: button 100 wide and 20 high, container
				// preferred width 150 gives x = 100 - 150 = -50 and y = 20.
				if (popupAlignment_ == RIGHT)
					x = getWidth()
						- componentContainer_.getPreferredSize().width;
				break;

			case NORTH :
				// A negative y equal to the container's preferred height puts the popup's bottom
				// edge on the button's top edge.
				y = -componentContainer_.getPreferredSize().height;
				if (popupAlignment_ == RIGHT)
					x = getWidth()
						- componentContainer_.getPreferredSize().width;
				break;

			case WEST :
				x = -componentContainer_.getPreferredSize().width;
				// RIGHT alignment on the sides lines up the bottom edges instead. Example: button
				// height 20, container height 80 gives y = -60.
				if (popupAlignment_ == RIGHT)
					y = getHeight()
						- componentContainer_.getPreferredSize().height;
				break;

			case EAST :
				x = getWidth();
				if (popupAlignment_ == RIGHT)
					y = getHeight()
						- componentContainer_.getPreferredSize().height;
				break;

		}

		return new Point(x, y);

	}

	private void createPopup()
	{
		// Created once per instance by every constructor; the action listener and popup listener
		// added here are never removed.
		triggerButton_ = this;
		addActionListener(new PopupTrigger());

		componentContainer_ = new CustomComponentMenuItem(this);
		componentContainer_.setLayout(new BorderLayout());
		if (customComponent_ != null)
			componentContainer_.add(customComponent_, BorderLayout.CENTER);

		componentPopup_ = new JPopupMenu();
		componentPopup_.add(componentContainer_);

		componentPopup_.addPopupMenuListener(new PropertyPullDownListener());
	}

	protected void doBeforeHidePopup()
	{
		// designed to be overriden.
	}

	protected void doBeforeShowPopup()
	{
		// designed to be overriden.
	}

	public int getPopupAlignment()
	{
		return popupAlignment_;
	}

	public Component getPopupComponent()
	{
		return customComponent_;
	}

	public int getPopupPlacement()
	{
		return popupPlacement_;
	}

	/**
	 * Hide the popup
	 *
	 */
	public void hidePopup()
	{
		componentPopup_.setVisible(false);
	}

	/**
	 * Alignment at which the popup will be shown at popup show time.
	 * @param alignment
	 */
	public void setPopupAlignment(int alignment)
	{
		popupAlignment_ = alignment;
	}

	/**
	 * Assign the component that determines the custom behavior associated with this button.
	 * @param component
	 */
	public void setPopupComponent(Component component)
	{
		// A null argument only clears the field. The container keeps whatever it held before, so
		// the old component stays in the popup while getPopupComponent returns null.
		customComponent_ = component;

		if (customComponent_ != null)
		{
			// Removes the previous component so the BorderLayout centre holds only the new one;
			// validate then lays it out before the next show.
			componentContainer_.removeAll();
			componentContainer_.add(customComponent_, BorderLayout.CENTER);
			componentContainer_.validate();
		}

	}

	public void setPopupPlacement(int placement)
	{
		popupPlacement_ = placement;
	}
}
