/*
 * Runs a Swing test window that shows a simple filter editor, a complex filter editor, or both,
 * over workstation metadata, as chosen by command-line arguments. Each Save button asks its editor
 * for a FilterTree and renders it as text. It does this through the shared FilterTreeWriter and
 * TreeWritable pair, prints that text, then serializes the tree to filtertree.ser in the working
 * directory. The complex panel's Load button reads that file back into the complex editor.
 * Listeners on the "EditState" property switch the Save buttons on and off, and closing the window
 * ends the JVM.
 */
package com.syrerio.core.console.filter.test;

import com.syrerio.core.console.filter.gui.FilterComplexBuilder;
import com.syrerio.core.console.filter.gui.FilterSimpleBuilder;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeWriter;
import com.syrerio.core.console.filter.model.IFilterWritable;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.test.WorkstationMetaData;
import com.syrerio.pfdk.uil.plaf.UilTivoliLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class TestFilterFrame extends JFrame
{
	private String title_;

	private JButton complexSavePB_;
	private JButton simpleSavePB_;

	private FilterComplexBuilder filterPanel_;
	private FilterSimpleBuilder simpleEditor_;

	private IMetaPropertySetDescriptor metadata_;

	private FilterTreeWriter treeWriter = new FilterTreeWriter();

	private TreeWritable treeWritable = new TreeWritable();

	/**
	 * Appends each writer callback to a buffer in call order; for example nest, literal("cpu",
	 * ">", 50), and, property("a", "=", "b"), unnest yields "(cpu > 50 and a = b)".
	 */
	private class TreeWritable implements IFilterWritable
	{
		private StringBuffer buff_ = new StringBuffer();

		TreeWritable()
		{
		}

		/**
		 * Both Save handlers share this one instance, so each save starts with a fresh buffer;
		 * without this the printed text would pile up across saves.
		 */
		public void clear()
		{
			buff_ = new StringBuffer();
		}

		public String toString()
		{
			return buff_.toString();
		}

		public void writeAndOperator()
		{
			buff_.append(" and ");
		}

		public void writeLiteralExpression(String leftPropertyName, String op, Object rightLiteral)
		{
			buff_.append(leftPropertyName);
			buff_.append(" ");
			buff_.append(op);
			buff_.append(" ");
			// A null literal throws NullPointerException here, which the calling Save handler's
			// catch prints.
			buff_.append(rightLiteral.toString());
		}

		public void writeNestOperator()
		{
			buff_.append("(");
		}

		public void writeNotOperator()
		{
			buff_.append("not ");
		}

		public void writeOrOperator()
		{
			buff_.append(" or ");
		}

		public void writePropertyExpression(String leftPropertyName, String op, String rightPropertyName)
		{
			buff_.append(leftPropertyName);
			buff_.append(" ");
			buff_.append(op);
			buff_.append(" ");
			buff_.append(rightPropertyName);
		}

		public void writeUnnestOperator()
		{
			buff_.append(")");
		}


	}

	public TestFilterFrame(String title, IMetaPropertySetDescriptor metadata, 
			boolean showSimple, boolean showComplex, boolean noSave)
	{              
		super(title);

		title_ = title;
		metadata_ = metadata;

		if (showSimple)
		{
			simpleEditor_ = new FilterSimpleBuilder(metadata);
			simpleEditor_.addPropertyChangeListener("EditState",
					new SimpleEditorChange());

			JPanel simplePanel = new JPanel();
			simplePanel.setLayout(new BorderLayout());
			// The button is built and wired even when noSave is set; it is simply never added to
			// the panel.
			simpleSavePB_ = new JButton("Save");

			simpleSavePB_.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						FilterTree tree = simpleEditor_.getFilter();
				
						// With no tree from the editor, nothing is printed or written.
						if(tree==null)
							return;

						treeWritable.clear();
						treeWriter.write(tree, treeWritable);

						System.out.println(treeWritable);
						
						// Both Save buttons overwrite the same file, so the last save wins and is
						// what Load reads back.
						java.io.FileOutputStream ostream = new java.io.FileOutputStream("filtertree.ser");
						ObjectOutputStream oos = new ObjectOutputStream(ostream);
						oos.writeObject(tree);
						oos.flush();
						ostream.close();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});

			simplePanel.add(simpleEditor_, BorderLayout.CENTER);
			if (!noSave)
				simplePanel.add(simpleSavePB_, BorderLayout.EAST);

			Container content = getContentPane();
			content.add("North", simplePanel);
		}

		if (showComplex)
		{
			filterPanel_ = new MyComplexFilter(this);
			filterPanel_.createNewFilter(metadata);
			filterPanel_.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			filterPanel_.addPropertyChangeListener("EditState",
					new ComplexEditorChange());

			JPanel buttonPanel = new JPanel();

			complexSavePB_ = new JButton("Save");
			// Starts disabled until ComplexEditorChange sees the complex editor's edit state reach
			// 1; the simple Save button has no such start and begins enabled.
			complexSavePB_.setEnabled(false);
			complexSavePB_.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						FilterTree tree = filterPanel_.getFilter();
						
						if(tree==null)
							return;

						treeWritable.clear();						
						treeWriter.write(tree, treeWritable);

						System.out.println(treeWritable);

						java.io.FileOutputStream ostream = new java.io.FileOutputStream("filtertree.ser");
						ObjectOutputStream oos = new ObjectOutputStream(ostream);
						oos.writeObject(tree);
						oos.flush();
						ostream.close();

					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});

			buttonPanel.add(complexSavePB_);
			
			JButton b = new JButton("Load");

			b.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{					

						java.io.FileInputStream istream = new java.io.FileInputStream("filtertree.ser");
						java.io.ObjectInputStream ois = new ObjectInputStream(istream);
						// A missing file or an object that is not a FilterTree throws here, and
						// the catch below only prints the trace, leaving the editor as it was.
						FilterTree tree = (FilterTree) ois.readObject();
					    filterPanel_.editFilter(metadata_, tree);
					    
						istream.close();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});

			buttonPanel.add(b);
			
			Container content = getContentPane();
			content.add("Center", filterPanel_);
			if (!noSave)
				content.add("South", buttonPanel);
		}
	}

	/**
	 * The force flag is ignored; closing always exits with status 0.
	 */
	protected void exit(boolean force)
	{
		System.exit(0);
	}

	/**
	 * JFrame's constructor calls frameInit, so the close listener is in place before the
	 * TestFilterFrame constructor body runs.
	 */
	protected void frameInit()
	{
		super.frameInit();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit(true);
			}
		});
	}

	public static void main(String[] args)
	{
		// If the look and feel cannot be set, the error is printed and the frame still opens with
		// the default one.
		try
		{

			LookAndFeel laf = new UilTivoliLookAndFeel();
			UIManager.setLookAndFeel(laf);
		}

		catch (Exception e)
		{
			System.out.println("Exception with setting Tivoli LAF " + e);
			e.printStackTrace();
		}

		try
		{
			boolean showSimple = false;
			boolean showComplex = false;
			boolean noSave = false;

			if (args.length == 0)
			{
				System.err.println("No arguments specified; must be \"simple\" and/or \"complex\"");
				return;
			}

			// Arguments match case-insensitively in any order; "complex nosave" shows only the
			// complex editor without buttons, and "nosave" alone opens a frame with no editor.
			for (int i = 0; i < args.length; i++)
			{
				if (args[i].equalsIgnoreCase("simple"))
					showSimple = true;
				else if (args[i].equalsIgnoreCase("complex"))
					showComplex = true;
				else if (args[i].equalsIgnoreCase("nosave"))
					noSave = true;
				else
				{
					System.err.println("Invalid argument \"" + args[i] + "\"; must be \"simple\" and/or \"complex\"");
					return;
				}
			}

			IMetaPropertySetDescriptor metadata = new WorkstationMetaData();
			TestFilterFrame frame = new TestFilterFrame("Test Filter Builder GUI", metadata, showSimple, showComplex, noSave);
			frame.setSize(600, 400);
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This inner class catches property changes to decide whether the Complex
	 * Filter "save" button should be enabled or not.
	 * 
	 * @see java.beans.PropertyChangeEvent
	 */
	private class ComplexEditorChange implements PropertyChangeListener
	{

		ComplexEditorChange()
		{
		}

		public void propertyChange(final PropertyChangeEvent evt)
		{
			final int state = filterPanel_.getEditState();
			// Only state 1 enables the button; every other value disables it.
			if (state == 1)
			{
				complexSavePB_.setEnabled(true);
			}
			else
			{
				complexSavePB_.setEnabled(false);
			}
		}
	}

	/**
	 * This inner class catches property changes to decide whether the Simple
	 * Editor "save" button should be enabled or not.
	 * 
	 * @see java.beans.PropertyChangeEvent
	 */
	private class SimpleEditorChange implements PropertyChangeListener
	{

		SimpleEditorChange()
		{
		}

		public void propertyChange(final PropertyChangeEvent evt)
		{
			final int state = simpleEditor_.getEditState();
			// Only state 2 disables the button; every other value enables it.
			if (state == 2)
			{
				simpleSavePB_.setEnabled(false);
			}
			else
			{
				simpleSavePB_.setEnabled(true);
			}
		}
	}

	/**
	 * Builds the complex editor through this subclass, passing the owning frame to its
	 * constructor.
	 */
	private static class MyComplexFilter extends FilterComplexBuilder
	{
		private final TestFilterFrame frame;

		MyComplexFilter(TestFilterFrame frame)
		{
			this.frame = frame;
		}
	}
	
}
