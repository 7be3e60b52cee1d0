/*
 * Exercises AttributesEditor by hand against the TmdModel directory. run calls the no-argument
 * doTest, which builds a sample Employee entry in memory and opens it in an editor frame. Pressing
 * Ok saves the edited values into fresh attributes, rebinds them in the root directory under their
 * NAME, then reads the entry back and opens a new editor on it. The no-argument doTest assigns the
 * shared model field, so it must run before doOkay or doTest(set, name) are used.
 */
package com.syrerio.core.console.sec.gui.test;

import com.syrerio.core.console.sec.gui.AttributesEditor;
import com.syrerio.core.console.sec.model.AttributesDescriptorSet;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.test.BuildTmd;
import com.syrerio.tmd.schema.ObjClass;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  Test the Attribute Editor
 */

public class TestGUI implements Runnable{

    private static final String COPYRIGHT =
                 "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\n" +
	         "Copyright Sample Vendor 1999, 2001 All Rights Reserved\n\n" +
	         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	         "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  /**
   * Revision tag
   */
   private static final String sClassRevision = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/sec/gui/test/TestGUI.java, mm_mac, tks_1.1.0 00/12/11 14:42:04 $";

    private String[] argv;
    /**
     * This field is only assigned in doTest(). Until then it is null, and getRootDir calls in
     * doOkay and doTest(set, name) would throw a NullPointerException.
     */
    private TmdModel model;

    public TestGUI(){
    }

    public TestGUI(String[] argv){
        this.argv = argv;
    }

    public void doOkay(final AttributesDescriptorSet attrDescSet, AttributesEditor editor) throws Throwable {
        System.out.println("ok");

        BasicAttributes attrs = new BasicAttributes();
        editor.saveAllToCache(attrs);

        // BasicAttributes.put replaces any objectClass the editor saved, so the stored entry is
        // always of class Employee.
        BasicAttribute oc = new BasicAttribute("objectClass", "Employee");
        attrs.put(oc);

        BuildTmd.listAttributes(attrs);

        DirContext dir = model.getRootDir();

        // The NAME attribute must be present with a value. Otherwise get returns null and causes a
        // NullPointerException, or get() throws NoSuchElementException.
        String name = attrs.get("NAME").get().toString();
        try {
            // The entry is unbound first so that bind does not fail on an existing name. A failure
            // here is only printed, and the read-back below still runs.
            dir.unbind(name);
            dir.bind(name, (Object)null, attrs);
        } catch (Throwable t){
             t.printStackTrace();
        }

        // The editor reopens on whatever the directory now holds for that name.
        doTest(attrDescSet, name);
    }

    public void doTest() throws Throwable {

        model = TmdModel.getTmdModel();

        final JFrame f = new JFrame("Attribute Editor");

        ObjClass objClass = model.getObjClassDef("Employee");
        AttributesDescriptorSet attrDescSet = new AttributesDescriptorSet(objClass, true);

        BasicAttributes attrs = new BasicAttributes();


        {

            BasicAttribute oc = new BasicAttribute("objectClass", "Employee");
            attrs.put(oc);

            BasicAttribute attrName = new BasicAttribute("NAME", "JoeNoName");
            attrs.put(attrName);

            // Div gets three values at indexes 0, 1 and 2, making it a multi-valued attribute.
            BasicAttribute attrDiv = new BasicAttribute("Div");
            attrDiv.add(0, "54");
            attrDiv.add(1, "14");
            attrDiv.add(2, "junk");
            attrs.put(attrDiv);

            // Each value of Contact Information is a whole BasicAttributes set. This gives two
            // nested records, each with a phone and a multi-valued pager.
            BasicAttribute contactInfo = new BasicAttribute("Contact Information");

                {
                    BasicAttributes sub = new BasicAttributes();
                    BasicAttribute contactInfoPhone = new BasicAttribute("phone", "999-999-999");
                    sub.put(contactInfoPhone);
                    BasicAttribute contactInfoPager = new BasicAttribute("pager");
                    contactInfoPager.add(0, "1-1111-111");
                    contactInfoPager.add(1, "2-2222-22");
                    contactInfoPager.add(2, "no home");
                    sub.put(contactInfoPager);
                    contactInfo.add(0, sub);
                }
                {
                    BasicAttributes sub = new BasicAttributes();
                    BasicAttribute contactInfoPhone = new BasicAttribute("phone", "555-5555-x");
                    sub.put(contactInfoPhone);
                    BasicAttribute contactInfoPager = new BasicAttribute("pager");
                    contactInfoPager.add(0, "777");
                    contactInfoPager.add(1, "44");
                    sub.put(contactInfoPager);
                    contactInfo.add(1, sub);
                }
                attrs.put(contactInfo);
        }

        // The first editor works on this in-memory set, and nothing touches the directory until Ok
        // is pressed.
        doTest(attrDescSet, attrs, "JoeNoName");
    }

    /**
     * Loads the entry's current attributes from the root directory by name and shows them.
     */
    public void doTest(AttributesDescriptorSet attrDescSet, String name) throws Throwable {
        DirContext dir = model.getRootDir();
        Attributes attrs = dir.getAttributes(name);
        doTest(attrDescSet, attrs, name);
    }

    /**
     * Each call opens a separate frame bound to its own editor. The Ok and Cancel listeners
     * capture that frame and editor.
     */
    public void doTest(final AttributesDescriptorSet attrDescSet, Attributes attrs, String name) throws Throwable {
        final JFrame frame = new JFrame("Attribute Editor");
        final AttributesEditor editor = new AttributesEditor(attrDescSet.getTmdPropertyDescriptors(), attrs);

        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());

        {
            JPanel p = new JPanel();

            {
                JButton b = new JButton("Ok");
                b.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        try {
                            // The frame is disposed before doOkay, so the editor it opens for the
                            // read-back replaces this one. Errors from saving are printed.
                            frame.dispose();
                            doOkay(attrDescSet, editor);
                        } catch (Throwable t){
                            t.printStackTrace();
                        }
                    }
                });
                p.add(b);
            }

            {
                JButton b = new JButton("Cancel");
                b.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        frame.dispose();
                    }
                });
                p.add(b);
            }
            buttonPanel.add(p, BorderLayout.EAST);
        }

        frame.getContentPane().add(new JScrollPane(editor), BorderLayout.CENTER);
        frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        frame.pack();

        frame.setVisible(true);
    }

    /**
     * Every Throwable from doTest is printed, so nothing escapes run.
     */
    public void run(){
        try{
            doTest();
        } catch(Throwable t){
            t.printStackTrace();
        }
    }
}
