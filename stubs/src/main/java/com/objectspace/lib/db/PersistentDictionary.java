// Replacement for the ORB library class com.objectspace.lib.db.PersistentDictionary (stand-in): a dictionary kept
// in a file as a Java-serialized Hashtable, loaded when opened and rewritten after each change. Opened read-only,
// changes are refused. The last two constructor arguments (no caller passes anything but null) are not used.
package com.objectspace.lib.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class PersistentDictionary {

  private final File file;
  private final boolean readOnly;
  private Hashtable table = new Hashtable();

  public PersistentDictionary(String fileName, boolean readOnly, Object keyCodec, Object valueCodec)
    throws IOException {
    this.file = new File(fileName);
    this.readOnly = readOnly;
    if (file.exists()) {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
      try {
        table = (Hashtable) in.readObject();
      } catch (ClassNotFoundException e) {
        throw new IOException(e.toString());
      } finally {
        in.close();
      }
    }
  }

  public synchronized Object get(Object key) throws IOException {
    return table.get(key);
  }

  public synchronized Object put(Object key, Object value) throws IOException {
    Object old = table.put(key, value);
    save();
    return old;
  }

  public synchronized Object remove(Object key) throws IOException {
    Object old = table.remove(key);
    save();
    return old;
  }

  public synchronized void close() throws IOException {
    table = null;
  }

  private void save() throws IOException {
    if (readOnly)
      throw new IOException(file + " is open read-only");
    File tmp = new File(file.getPath() + ".tmp");
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
    try {
      out.writeObject(table);
    } finally {
      out.close();
    }
    if (!tmp.renameTo(file)) {
      file.delete();
      if (!tmp.renameTo(file))
        throw new IOException("cannot replace " + file);
    }
  }
}
