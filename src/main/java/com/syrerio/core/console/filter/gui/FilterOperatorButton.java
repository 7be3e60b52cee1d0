/*
 * Builds the operator control for the filter workspace, and its shape depends on bits of the
 * workspace's exclusion flag. Bit 1 excludes "and", bit 2 excludes "or", bit 8 excludes "not", and
 * bit 0x10 excludes nest and unnest together. Everything is decided in the constructor: the result
 * is a disabled button, a single and/or button, or a button that opens a popup menu. Each control
 * created is registered with the workspace through an attach call, and its action invokes the
 * matching insert method on the workspace.
 */
package com.syrerio.core.console.filter.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class FilterOperatorButton extends JButton
{
    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Example Systems\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Systems.\n";
    private final static String sClassRevision =
    "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterOperatorButton.java, mm_mac, tks_1.1.0 00/12/11 13:13:46 $";

    /**
     * The popup and its menu items stay null unless the constructor chooses popup mode.
     */
    private JPopupMenu   operatorPopup_;

    private JMenuItem    notButton_;
    private JMenuItem    andButton_;
    private JMenuItem    orButton_;
    private JMenuItem    nestButton_;
    private JMenuItem    unnestButton_;
    private FilterWorkspace workspace_;

/**
 * Builds a single and/or button, a popup of operators, or a disabled button,
 * depending on which operators the workspace excludes.
 */
    public FilterOperatorButton(FilterWorkspace workspace)
    {
        super();

        int opCount;
        int mode;

        workspace_ = workspace;
        mode = workspace_.getExclusionFlag();

        // Allowed and/or operators are counted first. Not and nest are counted only when exactly
        // one of and/or is allowed, so together they turn that case into popup mode. Mode 0 gives
        // 2, a popup. Mode 0x1A (or, not and nest excluded) gives 1, a plain And button. Mode 2
        // gives 1, then 3 once not and nest are added, a popup.
        opCount = 0;

        if ((mode & 1) == 0)
        {
            opCount++;
        }

        if ((mode & 2) == 0)
        {
            opCount++;
        }

        if (opCount == 1)
        {
            if ((mode & 8) == 0)
            {
                opCount++;
            }

            if ((mode & 0x10) == 0)
            {
                opCount++;
            }
        }

        // A count of zero means both and and or are excluded, as with mode 3. The button is then
        // disabled, with no listener and nothing attached, even when not or nest are allowed,
        // because those were never counted.
        if (opCount == 0)
        {
            setText(FilterNLS.getLabel("OPERATOR_PB"));
            setEnabled(false);
        }
        else
        if (opCount == 1)
        {
            // In single mode the button itself acts as the and control, and it is registered with
            // the workspace as such.
            if ((mode & 1) == 0)
            {
                setText(FilterNLS.getLabel("AND_PB"));
                setToolTipText(FilterNLS.getLabel("INSERT_AND_TT"));
                addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            workspace_.insertAndOperator();
                        }
                    }
                );

                workspace_.attachAndControl(this);
            }
            else
            {
                setText(FilterNLS.getLabel("OR_PB"));
                setToolTipText(FilterNLS.getLabel("INSERT_OR_TT"));
                addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            workspace_.insertOrOperator();
                        }
                    }
                );

                workspace_.attachOrControl(this);
            }
        }
        else
        if (opCount > 1)
        {
            // In popup mode the button only opens the menu; the menu items perform the insertions.
            setText(FilterNLS.getLabel("OPERATOR_PB"));

            setToolTipText(FilterNLS.getLabel("INSERT_OPERATOR_TT"));

            addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        showOperatorPopup();
                    }
                }
            );

            operatorPopup_ = new JPopupMenu();

            // Menu order is not, and, or, then a separator, then nest and unnest. Each item
            // appears only if its bit is clear.
            if ((mode & 8) == 0)
            {
                notButton_ = new JMenuItem(FilterNLS.getLabel("NOT_SYMBOL"));

                notButton_.setToolTipText(FilterNLS.getLabel("INSERT_NOT_TT"));
                notButton_.addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            workspace_.insertNotOperator();
                        }
                    }
                );

                operatorPopup_.add(notButton_);

                workspace_.attachNotControl(notButton_);
            }

            if ((mode & 1) == 0)
            {
                andButton_ = new JMenuItem(FilterNLS.getLabel("AND_SYMBOL"));

                andButton_.setToolTipText(FilterNLS.getLabel("INSERT_AND_TT"));
                andButton_.addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            workspace_.insertAndOperator();
                        }
                    }
                );

                operatorPopup_.add(andButton_);
                workspace_.attachAndControl(andButton_);
            }

            if ((mode & 2) == 0)
            {
                orButton_ = new JMenuItem(FilterNLS.getLabel("OR_SYMBOL"));

                orButton_.setToolTipText(FilterNLS.getLabel("INSERT_OR_TT"));
                orButton_.addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            workspace_.insertOrOperator();
                        }
                    }
                );

                operatorPopup_.add(orButton_);
                workspace_.attachOrControl(orButton_);
            }

            if ((mode & 0x10) == 0)
            {
                // The separator is added only together with the nest group, so it always separates
                // and/not/or from nest/unnest.
                operatorPopup_.addSeparator();

                nestButton_ = new JMenuItem(FilterNLS.getLabel("NEST_SYMBOL"));

                nestButton_.setToolTipText(FilterNLS.getLabel("INSERT_NEST_TT"));
                nestButton_.addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            workspace_.insertNestOperator();
                        }
                    }
                );

                operatorPopup_.add(nestButton_);
                workspace_.attachNestControl(nestButton_);

                // Unnest shares bit 0x10 with nest, so the two items are always present or absent
                // together.
                unnestButton_ = new JMenuItem(FilterNLS.getLabel("UNNEST_SYMBOL"));

                unnestButton_.setToolTipText(FilterNLS.getLabel("INSERT_UNNEST_TT"));
                unnestButton_.addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            workspace_.insertUnnestOperator();
                        }
                    }
                );

                operatorPopup_.add(unnestButton_);

                workspace_.attachUnnestControl(unnestButton_);
            }
        }
    }

/**
 * Displays a popup list of options for me to display
 */
    private void showOperatorPopup()
    {
        // The popup opens directly below the button's left edge, at y equal to the button height.
        // This method is reached only from the popup-mode listener, where operatorPopup_ has been
        // created.
        operatorPopup_.show(this, 0, getHeight());
    }
}
