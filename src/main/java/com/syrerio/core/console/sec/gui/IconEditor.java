/*
 * Shows an image in a label and lets the user replace it by double-clicking. The double-click
 * opens a file chooser limited to jpeg, jpg and gif files and reads the chosen file whole.
 * setImageData then swaps the label between the image and a no-image text. Each setImageData call
 * fires an ICON_IMAGE_VALUE property change carrying the old and new byte arrays. A successful
 * pick also sets the dirty flag that isDirty reports. The bundle must be loaded before the first
 * setImageData call, because the null branch reads a string from it.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class IconEditor extends JPanel {
private static final String COPYRIGHT =
"\n" +
"Licensed Materials - Property of Acme Inc.\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Inc. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Inc.\n";
private static final String sClassRevision =
"$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/sec/gui/IconEditor.java, mm_mac, tks_1.1.0 00/12/11 14:44:41 $";
private JLabel iconLabel;
private ImageIcon icon;
private Dimension labelSize, iconSize;
private String selectionTitle;
private JFileChooser chooser;
private byte[] imageData;
private boolean isDirty;
private ResourceBundle bundle;

public static final String ICON_IMAGE_VALUE = "ICON_IMAGE_VALUE";
public static final String IMAGE_EXTS[] = { "jpeg", "jpg", "gif", };

public IconEditor(int w, int h, String selectionTitle, byte[] imagedata)
{

 super();
 this.setLayout(new BorderLayout());
 this.bundle = SecUtil.getResourceBundle();
 this.isDirty = false;
 iconLabel = new JLabel();
 iconLabel.setToolTipText(bundle.getString("ADD_IMAGE"));
 setImageData(imagedata);
 this.selectionTitle = selectionTitle;
 this.icon = icon;
 // The label is 5 pixels larger than the image on each axis, so a 32 by 32 icon gets a 37 by 37
 // label.
 labelSize = new Dimension(w+5, h+5);
 iconLabel.setPreferredSize(labelSize);
 iconLabel.setMinimumSize(labelSize);
 this.iconSize = new Dimension(w, h);
 add(iconLabel, BorderLayout.WEST);
 iconLabel.addMouseListener(new MouseAdapter() {
	public void mouseReleased(MouseEvent e) {
	  // The check runs on release and needs more than one click, so a single click leaves the
	  // image alone.
	  if (e.getClickCount() > 1) {
		doEdit();
		}
	}
  });

}

protected void doEdit() {
 JFileChooser chooser = getChooser();
 int retval = chooser.showOpenDialog(this);
 if (retval == JFileChooser.APPROVE_OPTION) {
	File theFile = chooser.getSelectedFile();
    if (theFile != null && !theFile.isDirectory()) {
	  try {
		// The buffer is sized from the file length, so the whole file is read into one array
		// before it is shown.
		byte[] buf = new byte[(int) theFile.length() ];
		FileInputStream instream = new FileInputStream(theFile);
        instream.read(buf);
        instream.close();
        setImageData(buf);
        // Only a file the user picks marks the editor dirty; calling setImageData directly, as the
        // constructor does, leaves the flag unchanged.
        this.isDirty = true;		
	  } catch (Throwable t) {
		t.printStackTrace();
	   }
	 }
   }
}

protected JFileChooser getChooser() {
 // The chooser is built on the first edit and reused afterwards, so its title is taken from
 // selectionTitle once and its current directory carries over between edits.
 if (chooser == null) {
  chooser = new JFileChooser();
  chooser.setDialogTitle(this.selectionTitle);
  ImageFilter filter = new ImageFilter(this);
  chooser.setFileFilter(filter);
 }
 return chooser;
}

public ImageIcon getIcon() {
 // Returns null when the image data is null, since setImageData then clears the label's icon.
 return (ImageIcon) iconLabel.getIcon();
}

public byte[] getImageData() {
  return imageData;
}

public boolean isDirty()
{

 return isDirty;
}

public void setImageData(byte[] value) {
 byte[] oldValue = this.imageData;
 this.imageData = value;
 if (value != null) {
   iconLabel.setText(null);
   iconLabel.setIcon(new ImageIcon(value));
 } else {
   iconLabel.setText(bundle.getString("NO_IMAGE"));
   iconLabel.setIcon(null);
 }
 // Swing skips the event when the old and new values are equal and non-null, so passing the same
 // array instance again notifies no listener.
 firePropertyChange(ICON_IMAGE_VALUE, oldValue, value);
}

static public class ImageFilter extends FileFilter {

 private final IconEditor iconEditor;

 public ImageFilter(IconEditor iconEditor) {
   this.iconEditor = iconEditor;
 }

 public boolean accept(File f)
 {

  // Directories are accepted so the user can browse through them in the chooser.
  if (f.isDirectory()) {
	return true;
  }
  String ext = null;
  if (f != null) {
	String filename = f.getName();
    int i = filename.lastIndexOf('.');
    // The dot must be neither the first nor the last character: "photo.JPG" yields "jpg" and is
    // accepted, while ".gif" and "photo." yield no extension and are rejected.
    if (i > 0 && i < filename.length() - 1) {
       ext = filename.substring(i + 1).toLowerCase();
    }
  }
  if (ext == null) {
	return false;
  }
  for (int i=0; i < IMAGE_EXTS.length; i++) {
	if (IMAGE_EXTS[i].equals(ext)) {
	 return true;
	}
  }
  return false;

 }

 public String getDescription()
 {

  return iconEditor.bundle.getString("IMAGE_FILES");
 }
}
}
