package com.syrerio.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
 * Edits a text file line by line (the setup scripts of the ORB's base directory): the lines are
 * read when it is made and written back by close() if any was changed. A missing file has no
 * lines and is left missing.
 */
public class FileModifier
{
  private File file;
  private Vector lines = new Vector();
  private boolean changed = false;

  public FileModifier(File file)
  {
    this.file = file;
    // A path that is not a regular file, missing or a directory, leaves the list empty, so no line
    // can match and close() never creates the file.
    if (!file.isFile())
      return;
    try
    {
      BufferedReader in = new BufferedReader(new FileReader(file));
      try
      {
        for (String line; (line = in.readLine()) != null;)
          lines.addElement(line);
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /** Puts newLine in place of each line that starts with prefix. */
  public void replaceLinesThatStartWith(String prefix, String newLine)
  {
    for (int i = 0; i < lines.size(); i++)
    {
      if (((String) lines.elementAt(i)).startsWith(prefix))
      {
        // Every matching line is replaced, not only the first; an empty prefix matches every line.
        lines.setElementAt(newLine, i);
        changed = true;
      }
    }
  }

  public void close()
  {
    // println ends each line with the platform line separator, so a rewrite can change the file's
    // line endings; skipping unchanged files leaves them untouched.
    if (!changed)
      return;
    try
    {
      PrintWriter out = new PrintWriter(new FileWriter(file));
      try
      {
        for (int i = 0; i < lines.size(); i++)
          out.println(lines.elementAt(i));
      }
      finally
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
}
