/*
 * Builds the first page of the person editor. It lays out an attribute editor for the
 * identification group beside a photo editor, both loaded from the Attributes passed in. Errors
 * come only from the attribute editor. On save, the photo goes into the caller's batch only when
 * it was changed, followed by the identification values.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PersonMainPanel extends JPanel implements IConstants.IPerson
  {
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n";
    private static final String sClassRevision = "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/console/sec/gui/PersonMainPanel.java, mm_mac, tks_1.1.0 00/12/11 14:46:28 $";
    private final static String className = PersonMainPanel.class.getName();

    private TmdPropertyDescriptor photoDesc;
    private IconEditor photoEditor;
    private AttributesEditor identificationPanel;

    public PersonMainPanel(ObjClassHandle personOCH,Attributes attrs) throws NamingException
    {
        super();
        setLayout(new BorderLayout());
        ResourceBundle bundle = SecUtil.getResourceBundle();
        identificationPanel = new AttributesEditor(personOCH.getDescriptors(IdentificationAttrs),attrs);
        photoDesc = personOCH.getDescriptor("jpegPhoto");
        Attribute attr = attrs.get(photoDesc.getName());
        // A missing or empty jpegPhoto attribute gives null; otherwise the first value is taken
        // and cast to byte[], so the attribute must hold raw bytes.
        Object value = ((attr != null) && (attr.size() > 0)) ? attr.get() : null;
        photoEditor = new IconEditor(100,100,bundle.getString("OPEN_JPEG"),(byte[])value);

        JPanel panel = new JPanel();
        // A horizontal box holds the attribute editor, a 10-pixel gap and the photo. The trailing
        // glue takes the spare width so the content stays at the left.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(identificationPanel);
        panel.add(Box.createHorizontalStrut(10));
        JPanel photoPanel = new JPanel();
        photoPanel.setLayout(new BorderLayout());
        photoPanel.setBorder(new EmptyBorder(20,10,10,10));
        // NORTH keeps the photo at its preferred size at the top of its column instead of
        // stretching it to the height of the attribute editor.
        photoPanel.add(photoEditor, BorderLayout.NORTH);
        panel.add(photoPanel);
        panel.add(Box.createHorizontalGlue());

        add(panel,BorderLayout.CENTER);
    }

    public void appendErrors(Collection formattedErrorList) {
        identificationPanel.appendErrors(formattedErrorList);
    }

    public boolean hasErrors()
    {
      return identificationPanel.hasErrors();
    }

    public void saveToCache(Attributes attrs) throws NamingException
    {
      // An untouched photo is left out of the batch, so saving does not rewrite the image when
      // only other fields changed.
      if (photoEditor.isDirty())
          attrs.put(photoDesc.getName(),photoEditor.getImageData());
      identificationPanel.saveToCache(attrs);
    }
}
