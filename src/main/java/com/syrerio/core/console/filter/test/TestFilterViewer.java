/*
 * Shows a FilterTree read-only for testing. The Load button reads filtertree.ser from the working
 * directory, the file the Save buttons of TestFilterFrame write, and deserializes the FilterTree
 * in it. It then hands the tree and the workstation metadata to a FilterComplexViewer in the
 * window's centre. Closing the window ends the JVM.
 */
package com.syrerio.core.console.filter.test;

import com.syrerio.core.console.filter.gui.FilterComplexViewer;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.test.WorkstationMetaData;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Simple test frame to display a Filter Tree in a viewable form.
 */

public class TestFilterViewer extends JFrame
{
	
	private String      title_;

	private FilterComplexViewer filterPanel_;
	
	private IMetaPropertySetDescriptor metadata_;
	
	
	public TestFilterViewer(String title, IMetaPropertySetDescriptor metadata)
	{              
		super(title);

		title_ = title;
		metadata_ = metadata;
			
		filterPanel_ = new FilterComplexViewer();
		
		filterPanel_.setBorder(  BorderFactory.createEmptyBorder( 10, 10, 10, 10 ));
		
		JPanel buttonPanel = new JPanel();
				
		JButton b = new JButton("Load");
		
		b.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{					
	
							// A missing file or a wrong object type throws, and the catch only
							// prints the trace, so the viewer keeps what it showed before.
							FileInputStream istream = new FileInputStream("filtertree.ser");
							ObjectInputStream ois = new ObjectInputStream(istream);
							FilterTree tree = (FilterTree) ois.readObject();
							filterPanel_.viewFilter(metadata_, tree);
							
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
		content.add("South", buttonPanel);
	}
	
	/**
	 * The force flag is ignored; the process always exits with status 0.
	 */
	protected void exit(boolean force)
	{
		System.exit(0);
	}
	
	/**
	 * Called from JFrame's constructor, so the close listener exists before the constructor body
	 * builds the panels.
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
		try
		{
			IMetaPropertySetDescriptor metadata = new WorkstationMetaData();
			TestFilterViewer frame = new TestFilterViewer("Test Filter Viewer GUI",metadata);
			frame.setSize(600, 400);
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
