/*
 * Extends the retrying directory wrapper with JNDI event registration, using the same loop: call
 * the delegate, reset retryCounter on success, and pass any NamingException to
 * processNamingException. Two references to the delegate are kept. eCtx serves the EventContext
 * methods, which both constructors support. edCtx serves the filter-based EventDirContext methods
 * and is null when the wrapper is built from a plain EventContext. Those filter-based methods
 * check edCtx first and throw UnsupportedOperationException without calling the delegate.
 */
package com.syrerio.core.configuration;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.event.EventContext;
import javax.naming.event.EventDirContext;
import javax.naming.event.NamingListener;

public class RetryEventDirContext
    extends RetryDirContext
    implements EventDirContext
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

  private static final String sClassRevision = "$Revision: @(#)35 1.1 orb/src/com/syrerio/core/configuration/RetryEventDirContext.java, mm_config, tks_1.1.0 00/12/11 19:24:04 $";

  protected EventContext eCtx;
  protected EventDirContext edCtx;

  /**
   * The cast to DirContext for the superclass makes an EventContext that is not also a DirContext
   * fail with ClassCastException here. edCtx stays null, which disables the filter-based listener
   * methods.
   */
  public RetryEventDirContext(EventContext ctx)
  {
    super((DirContext)ctx);

    eCtx = ctx;
    edCtx = null;
  }

  /**
   * Both references point at the same delegate, so every listener method is available.
   */
  public RetryEventDirContext(EventDirContext ctx)
  {
    super(ctx);

    eCtx = ctx;
    edCtx = ctx;
  }

  public void addNamingListener(String target, int scope, NamingListener l)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        eCtx.addNamingListener(target, scope, l);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void addNamingListener(String target, String filter, SearchControls ctls, NamingListener l)
    throws javax.naming.NamingException
  {
    // This check runs before the loop, so an unsupported call never reaches the delegate and
    // leaves retryCounter untouched. UnsupportedOperationException is unchecked, so it also
    // bypasses processNamingException.
    if (edCtx == null)
    {
      throw new UnsupportedOperationException();
    }
    while (true)
    {
      try
      {
        edCtx.addNamingListener(target, filter, ctls, l);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void addNamingListener(String target, String filter, Object[] filterArgs, SearchControls ctls, NamingListener l)
    throws javax.naming.NamingException
  {
    if (edCtx == null)
    {
      throw new UnsupportedOperationException();
    }
    while (true)
    {
      try
      {
        // The delegate fills the {i} placeholders in filter from filterArgs, as search does.
        edCtx.addNamingListener(target, filter, filterArgs, ctls, l);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void addNamingListener(Name target, int scope, NamingListener l)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        eCtx.addNamingListener(target, scope, l);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void addNamingListener(Name target, String filter, SearchControls ctls, NamingListener l)
    throws javax.naming.NamingException
  {
    if (edCtx == null)
    {
      throw new UnsupportedOperationException();
    }
    while (true)
    {
      try
      {
        edCtx.addNamingListener(target, filter, ctls, l);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void addNamingListener(Name target, String filter, Object[] filterArgs, SearchControls ctls, NamingListener l)
    throws javax.naming.NamingException
  {
    if (edCtx == null)
    {
      throw new UnsupportedOperationException();
    }
    while (true)
    {
      try
      {
        edCtx.addNamingListener(target, filter, filterArgs, ctls, l);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public void removeNamingListener(NamingListener l)
    throws javax.naming.NamingException
  {
    while (true)
    {
      try
      {
        // Uses eCtx, so removal works whichever constructor built the wrapper and whichever
        // overload registered l.
        eCtx.removeNamingListener(l);

        retryCounter = 0;

        return;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }

  public boolean targetMustExist()
    throws javax.naming.NamingException
  {
    // Even this query runs inside the retry loop, so a NamingException from the delegate passes
    // through processNamingException before any result or exception reaches the caller.
    while (true)
    {
      try
      {
        boolean result = eCtx.targetMustExist();

        retryCounter = 0;

        return result;
      }
      catch (NamingException ne)
      {
        processNamingException(ne);
      }
    }
  }
}
