package com.syrerio.core.security.azn;

import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.common.SecurityUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * The method needs of a class (method-based authorization), kept in the directory at
 * system/services/security/MBADefs/&lt;class name with '/' for '.'&gt; with the attributes
 * className, resType and method_needs ("name(signature)=needs", one value a method). A
 * method's key is its name and parameter types as Method.toString shows them, without spaces:
 * "call()", "send(java.lang.String,int)".
 */
public class AZNMBADef implements Serializable
{
  /**
   * Entries sit under this prefix; getPathName appends the class name with '.' turned into '/'.
   */
  private static final String MBA_PATH="system/services/security/MBADefs/";

  private String className;
  private String resType;
  private HashMap needs=new HashMap();

  public AZNMBADef(String className,String resType)
  {
    this.className=className;
    this.resType=resType;
  }

  /** The definition as the directory holds it. */
  public AZNMBADef(Attributes attrs)
  {
    try
    {
      className=value(attrs.get("className"),0);
      resType=value(attrs.get("resType"),0);
      Attribute a=attrs.get("method_needs");
      for(int i=0;a!=null && i<a.size();i++)
      {
        String v=(String)a.get(i);
        // The split is at the first '=', so the needs may themselves contain '='. A value with no
        // '=' or starting with '=' is skipped.
        int eq=v.indexOf('=');
        if(eq>0)
          addNeeds(v.substring(0,eq),v.substring(eq+1));
      }
    }
    catch(NamingException ne)
    {
      // A directory read failure becomes unchecked, so callers need not declare NamingException.
      throw new IllegalArgumentException("method needs not readable: "+ne);
    }
  }

  private static String value(Attribute a,int i) throws NamingException
  {
    // Null when the attribute is absent or holds fewer than i+1 values.
    return (a==null || a.size()<=i)?null:(String)a.get(i);
  }

  public void addNeeds(String method,String neededRights)
  {
    // Keys lose their spaces so "send(java.lang.String, int)" and "send(java.lang.String,int)" hit
    // one entry. A second put for the same method replaces the first.
    needs.put(SecurityUtil.removeSpaces(method),neededRights);
  }

  /** The right expression the method needs, null when none is defined. */
  public AccessRight getMethodNeeds(String methodSign)
  {
    String n=(String)needs.get(SecurityUtil.removeSpaces(methodSign));
    return n==null?null:new AccessRight(n);
  }

  public String getPathName()
  {
    // className must not be null. "com.x.Y" gives "system/services/security/MBADefs/com/x/Y".
    return MBA_PATH+className.replace('.','/');
  }

  public String getResourceTypeName()
  {
    return resType==null?"SECURITYMBA":resType;
  }

  public Attribute toAttribute(String method,String neededRights)
  {
    return new BasicAttribute("method_needs",SecurityUtil.removeSpaces(method)+"="+neededRights);
  }

  public Attributes toAttributes()
  {
    // true makes attribute ids case-insensitive.
    Attributes attrs=new BasicAttributes(true);
    attrs.put("className",className);
    // The default is written, so a definition read back always has resType set.
    attrs.put("resType",getResourceTypeName());
    // The attribute is left out when there are no needs; the Attributes constructor reads its
    // absence as none.
    if(!needs.isEmpty())
    {
      Attribute a=new BasicAttribute("method_needs");
      for(Iterator i=needs.keySet().iterator();i.hasNext();)
      {
        String m=(String)i.next();
        a.add(m+"="+needs.get(m));
      }
      attrs.put(a);
    }
    return attrs;
  }

  public String toString()
  {
    return "AZNMBADef["+getPathName()+" "+needs+"]";
  }
}
