/*
 * Wraps a JNDI DirContext so that each directory operation is repeated until it succeeds or until
 * the inherited handler lets an exception escape. Every method runs the same loop. It calls the
 * delegate held in dCtx. On success it sets the inherited retryCounter to zero and returns the
 * delegate's result. On failure it passes the NamingException to processNamingException from
 * RetryContext and tries again if that call returns normally. The constructor gives the same
 * delegate to RetryContext, and retryCounter is inherited state that every method here clears
 * after a success.
 */
package com.syrerio.core.configuration;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Adds the DirContext operations on top of RetryContext. Subcontexts, schema contexts and search
 * enumerations come straight from the delegate and are not wrapped, so calls later made on them
 * get no retry.
 */
public class RetryDirContext
    extends RetryContext
    implements DirContext
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp.\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)41 1.1 orb/src/com/syrerio/core/configuration/RetryDirContext.java, mm_config, tks_1.1.0 00/12/11 19:25:08 $";

  /**
   * The same object passed to super, kept with its DirContext type so the directory calls below
   * need no cast; no shown code assigns it after construction.
   */
  protected DirContext dCtx;

  public RetryDirContext(DirContext ctx)
  {
    super(ctx);

    dCtx = ctx;
  }

//------------------------------------------------------
// DirContext methods

  public void bind(String name, Object obj, Attributes attrs)
    throws javax.naming.NamingException
  {
    // The loop ends only by returning after a successful call or by an exception leaving the body.
    // That exception is either one thrown by processNamingException or a non-NamingException, such
    // as a RuntimeException from the delegate, which the catch does not see. Termination therefore
    // depends on processNamingException throwing for failures that persist.
    while (true)
    {
      try
      {
        dCtx.bind(name, obj, attrs);

        // Cleared only after the delegate call has returned, so whatever the inherited counter
        // holds from earlier failed attempts is reset before the result is handed back.
        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        // A normal return here means try again with the same arguments. The caught exception is
        // not rethrown by this method, so the caller sees it only if processNamingException
        // throws.
        processNamingException(ne);
      }
    }
  }

  public void bind(Name name, Object obj, Attributes attrs)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        dCtx.bind(name, obj, attrs);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * Each attempt calls createSubcontext again with the same name and attributes. The returned
   * DirContext is the delegate's own rather than a RetryDirContext, so its later calls are not
   * retried.
   */
  public DirContext createSubcontext(String name, Attributes attrs)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        DirContext retdCtx = dCtx.createSubcontext(name, attrs);

        retryCounter = 0;

        return retdCtx;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public DirContext createSubcontext(Name name, Attributes attrs)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        DirContext retdCtx = dCtx.createSubcontext(name, attrs);

        retryCounter = 0;

        return retdCtx;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public Attributes getAttributes(String name)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        Attributes attrs = dCtx.getAttributes(name);

        retryCounter = 0;

        return attrs;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * attrIds is passed through unchanged, so the JNDI meaning applies: null asks for all attributes
   * and an empty array asks for none.
   */
  public Attributes getAttributes(String name, String[] attrIds)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        Attributes attrs = dCtx.getAttributes(name, attrIds);

        retryCounter = 0;

        return attrs;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public Attributes getAttributes(Name name)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        Attributes attrs = dCtx.getAttributes(name);

        retryCounter = 0;

        return attrs;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public Attributes getAttributes(Name name, String[] attrIds)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        Attributes attrs = dCtx.getAttributes(name, attrIds);

        retryCounter = 0;

        return attrs;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * Returns the delegate's schema context unwrapped; calls made on it later bypass this retry
   * loop.
   */
  public DirContext getSchema(String name)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        DirContext retdCtx = dCtx.getSchema(name);

        retryCounter = 0;

        return retdCtx;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public DirContext getSchema(Name name)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        DirContext retdCtx = dCtx.getSchema(name);

        retryCounter = 0;

        return retdCtx;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public DirContext getSchemaClassDefinition(String name)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        DirContext retdCtx = dCtx.getSchemaClassDefinition(name);

        retryCounter = 0;

        return retdCtx;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public DirContext getSchemaClassDefinition(Name name)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        DirContext retdCtx = dCtx.getSchemaClassDefinition(name);

        retryCounter = 0;

        return retdCtx;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * mod_op is forwarded as given, expected to be one of the DirContext ADD_ATTRIBUTE,
   * REPLACE_ATTRIBUTE or REMOVE_ATTRIBUTE codes, and it applies to every attribute in attrs.
   */
  public void modifyAttributes(String name, int mod_op, Attributes attrs)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        dCtx.modifyAttributes(name, mod_op, attrs);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * The delegate applies mods in array order, and a retry resubmits the whole array rather than
   * only the items after the point of failure.
   */
  public void modifyAttributes(String name, ModificationItem[] mods)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        dCtx.modifyAttributes(name, mods);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void modifyAttributes(Name name, int mod_op, Attributes attrs)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        dCtx.modifyAttributes(name, mod_op, attrs);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void modifyAttributes(Name name, ModificationItem[] mods)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        dCtx.modifyAttributes(name, mods);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * rebind replaces any existing binding for the name, so each repeat of this call with the same
   * arguments aims at the same end state.
   */
  public void rebind(String name, Object obj, Attributes attrs)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        dCtx.rebind(name, obj, attrs);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void rebind(Name name, Object obj, Attributes attrs)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        dCtx.rebind(name, obj, attrs);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * Only the creation of the enumeration is retried. The enumeration is returned as the delegate
   * produced it, so a NamingException thrown later by hasMore or next while the caller reads
   * results goes to the caller without passing through processNamingException.
   */
  public NamingEnumeration search(String name, String filter, SearchControls cons)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, filter, cons);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * filterExpr holds {i} placeholders that the delegate fills from filterArgs, so no argument
   * values are spliced into the filter string here.
   */
  public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, filterExpr, filterArgs, cons);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * Matches entries that carry all of matchingAttributes, and each result returns all of its
   * attributes, as with the form below when attributesToReturn is null.
   */
  public NamingEnumeration search(String name, Attributes matchingAttributes)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, matchingAttributes);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, matchingAttributes, attributesToReturn);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public NamingEnumeration search(Name name, String filter, SearchControls cons)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, filter, cons);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, filterExpr, filterArgs, cons);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public NamingEnumeration search(Name name, Attributes matchingAttributes)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, matchingAttributes);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  /**
   * As in every search here, the enumeration returned comes from the attempt that succeeded, never
   * from a failed one.
   */
  public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        NamingEnumeration list = dCtx.search(name, matchingAttributes, attributesToReturn);

        retryCounter = 0;

        return list;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }
}
