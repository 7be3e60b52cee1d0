/*
 * Wraps a JNDI Context and forwards each Context operation to it; every method except close runs
 * its call in a loop that retries when the delegate fails. The retry decision lives in
 * processNamingException: a DirRetryException adds 20 to a counter and returns so the loop tries
 * again, until the counter reaches RETRY_THRESHHOLD and the exception is rethrown, while any other
 * NamingException is rethrown at once. Each successful call resets the counter to zero. The
 * counter is one instance field shared by all methods of the same wrapper, so failures in one
 * operation count against the next until some call succeeds. Both destroySubcontext overloads also
 * handle InsufficientResourcesException by destroying the listed children first.
 */
package com.syrerio.core.configuration;

import com.syrerio.core.directory.spi.DirRetryException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InsufficientResourcesException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class RetryContext implements Context {

  // class revision
  private static final String sClassRevision = "$Revision: @(#)40 1.1 orb/src/com/syrerio/core/configuration/RetryContext.java, mm_config, tks_1.1.0 00/12/11 19:24:57 $";
  /**
   * Budget for the counter. Starting from zero, with only DirRetryException failures, the counter
   * goes 20, 40, 60, 80, 100, so the fifth consecutive failure is rethrown after four immediate
   * retries; if an exception is also an InsufficientResourcesException it adds 30 per failure (30,
   * 60, 90, 120), so the fourth is rethrown.
   */
  protected static final int RETRY_THRESHHOLD = 100;

  /**
   * Delegate that receives every call; it is set once, in the constructor.
   */
  protected Context ctx;
  /**
   * Cleared only on success, never when an exception is finally rethrown, so after a call gives up
   * the counter stays at or above the threshold and the next call's first DirRetryException is
   * rethrown at once unless a success resets it in between.
   */
  protected int retryCounter = 0;


  /**
   * The wrapper adds no state of its own beyond the retry counter, which starts at zero.
   */
  public RetryContext(Context ctx) {
    this.ctx = ctx;
  }

  public java.lang.Object addToEnvironment(java.lang.String propName, java.lang.Object propVal) throws NamingException {
    // The loop is left only by the return on success or by an exception that
    // processNamingException rethrows; retries happen immediately with the same arguments and no
    // pause.
    while(true) {
      try {
        Object o = ctx.addToEnvironment( propName, propVal );
        // Success - reset
        retryCounter = 0;
        return o;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public void bind(java.lang.String name, java.lang.Object obj) throws NamingException {
    while(true) {
      try {
        ctx.bind( name, obj );
        // Success - reset
        retryCounter = 0;
        return;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public void bind(Name name, java.lang.Object obj) throws NamingException {
    while(true) {
      try {
        ctx.bind( name, obj );
        // Success - reset
        retryCounter = 0;
        return;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  /**
   * Not retried: a failure from the delegate's close propagates directly, and nothing is done when
   * there is no delegate.
   */
  public void close() throws NamingException {
    if ( ctx != null ) {
      ctx.close();
    }
  }

  public java.lang.String composeName(java.lang.String name, java.lang.String prefix) throws NamingException {
    while(true) {
      try {
        String s = ctx.composeName( name, prefix );
        // Success - reset
        retryCounter = 0;
        return s;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public Name composeName(Name name, Name prefix) throws NamingException {
    while(true) {
      try {
        Name n = ctx.composeName( name, prefix );
        // Success - reset
        retryCounter = 0;
        return n;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public javax.naming.Context createSubcontext(java.lang.String name) throws NamingException {
    while(true) {
      try {
        Context retctx = ctx.createSubcontext( name );
        // Success - reset
        retryCounter = 0;
        return retctx;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public Context createSubcontext(Name name) throws NamingException {
    while(true) {
      try {
        Context retctx = ctx.createSubcontext( name );

        // Success - reset
        retryCounter = 0;
        return retctx;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  /**
   * The InsufficientResourcesException catch comes before the general one, so this case never
   * reaches processNamingException and does not raise the retry counter.
   */
  public void destroySubcontext(java.lang.String name) throws NamingException {
    while(true) {
      try {
        ctx.destroySubcontext( name );
        // Success - reset
        retryCounter = 0;
        return;
      } catch ( InsufficientResourcesException ire ) {
        // list goes through this wrapper, so the listing itself is retried under the shared
        // counter; an empty listing means there is nothing to clear and the original exception is
        // rethrown.
        NamingEnumeration ne = list( name );
        if ( ne.hasMore() ) {
          while( ne.hasMore() ) {
            NameClassPair ncp = (NameClassPair)ne.next();

            // Relative child names are joined to the parent with "/", so children "b" and "c" of
            // "a" are destroyed as "a/b" and "a/c" before "a" is tried again; each child may
            // itself recurse the same way.
            if ( ncp.isRelative() ) {
              destroySubcontext( name + "/" + ncp.getName() );
            } else {
              destroySubcontext( ncp.getName() );
            }
          }
          destroySubcontext( name );
        } else {
          throw ire;
        }
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public void destroySubcontext(Name name) throws NamingException {
    while(true) {
      try {
        ctx.destroySubcontext( name );
        // Success - reset
        retryCounter = 0;
        return;
      } catch ( InsufficientResourcesException ire ) {
        NamingEnumeration ne = list( name );
        if ( ne.hasMore() ) {
          NameClassPair ncp;
          Name n;
          while ( ne.hasMore() ) {
            ncp = (NameClassPair)ne.next();

            if ( ncp.isRelative() ) {
              // Name.add changes the Name it is called on, so a clone is needed; appending
              // straight to name would make each child name build on the previous one and would
              // also change the name destroyed afterwards.
              n = (Name)name.clone();
              destroySubcontext( n.add( ncp.getName() ) );
            } else {
              // A child name that is not relative is passed as a String, so it goes through the
              // String overload.
              destroySubcontext( ncp.getName() );
            }
          }
          destroySubcontext( name );
        } else {
          throw ire;
        }
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public Hashtable getEnvironment() throws NamingException {
    while(true) {
      try {
        Hashtable ht = ctx.getEnvironment();

        // Success - reset
        retryCounter = 0;
        return ht;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public String getNameInNamespace() throws NamingException {
    while(true) {
      try {
        String retVal = ctx.getNameInNamespace();
        // Success - reset
        retryCounter = 0;
        return retVal;
        
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public NameParser getNameParser(String name) throws NamingException {
    while(true) {
      try {
        NameParser np = ctx.getNameParser( name );

        // Success - reset
        retryCounter = 0;
        return np;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }
  
  public NameParser getNameParser(Name name) throws NamingException {
    while(true) {
      try {
        NameParser np = ctx.getNameParser( name );

        // Success - reset
        retryCounter = 0;
        return np;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  /**
   * Only the list call is retried; failures raised later while walking the returned enumeration
   * reach the caller directly.
   */
  public NamingEnumeration list(java.lang.String name) throws NamingException {    
    while( true ) {
      try {
        NamingEnumeration list = ctx.list( name );

        // Success - reset
        retryCounter = 0;
        return list;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public NamingEnumeration list(Name name) throws NamingException {    
    while( true ) {
      try {
        NamingEnumeration list = ctx.list( name );

        // Success - reset
        retryCounter = 0;
        return list;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  /**
   * As with list, the enumeration is returned as the delegate gave it and iterating it is not
   * retried.
   */
  public NamingEnumeration listBindings(String name) throws NamingException {    
    while( true ) {
      try {
        NamingEnumeration list = ctx.listBindings( name );

        // Success - reset
        retryCounter = 0;
        return list;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public NamingEnumeration listBindings(Name name) throws NamingException {    
    while( true ) {
      try {
        NamingEnumeration list = ctx.listBindings( name );

        // Success - reset
        retryCounter = 0;
        return list;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public java.lang.Object lookup(java.lang.String name) throws NamingException {
    while(true) {
      try {
        Object o = ctx.lookup( name );

        // Success - reset
        retryCounter = 0;
        return o;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public java.lang.Object lookup(Name name) throws NamingException {
    while(true) {
      try {
        Object o = ctx.lookup( name );

        // Success - reset
        retryCounter = 0;
        return o;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public java.lang.Object lookupLink(java.lang.String name) throws NamingException {
    while(true) {
      try {
        Object o = ctx.lookupLink( name );

        // Success - reset
        retryCounter = 0;
        return o;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public java.lang.Object lookupLink(Name name) throws NamingException {
    while(true) {
      try {
        Object o = ctx.lookupLink( name );

        // Success - reset
        retryCounter = 0;
        return o;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }
  
  // returns normally only for a DirRetryException below the retry
  // threshold, so the caller retries; everything else is rethrown.
  protected void processNamingException(NamingException ne) throws NamingException {

    // This increment persists even when the exception is then rethrown because it is not a
    // DirRetryException, so it raises the starting point for the next failing call.
    if ( ne instanceof InsufficientResourcesException ) {
      retryCounter += 10;
    }
        
    if ( ne instanceof DirRetryException ) {
      retryCounter += 20;

      // Because the check follows the increment, the call that brings the counter to exactly 100
      // is the one that is rethrown rather than retried.
      if (retryCounter >= RETRY_THRESHHOLD) {
        throw ne;
      }
    } else {
      throw ne;
    }
  }
  
  /**
   * Same retry pattern; a rebind that failed with DirRetryException is simply issued again, so the
   * delegate may see the same request several times.
   */
  public void rebind(java.lang.String name, java.lang.Object obj) throws NamingException {
    while(true) {
      try {
        ctx.rebind( name, obj );

        // Success - reset
        retryCounter = 0;
        return;
        
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public void rebind(Name name, java.lang.Object obj) throws NamingException {
    while(true) {
      try {
        ctx.rebind( name, obj );

        // Success - reset
        retryCounter = 0;
        return;        
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public java.lang.Object removeFromEnvironment(java.lang.String propName) throws NamingException {
    while(true) {
      try {
        Object o = ctx.removeFromEnvironment( propName );

        // Success - reset
        retryCounter = 0;
        return o;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  /**
   * Both names are passed unchanged on every attempt.
   */
  public void rename(java.lang.String oldName, java.lang.String newName) throws NamingException {
    while(true) {
      try {
        ctx.rename( oldName, newName );

        // Success - reset
        retryCounter = 0;
        return;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  public void rename(Name oldName, Name newName) throws NamingException {
    while(true) {
      try {
        ctx.rename( oldName, newName );

        // Success - reset
        retryCounter = 0;
        return;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

  /**
   * Ends the set of retried operations; like the others it resets the shared counter when the
   * delegate's unbind returns.
   */
  public void unbind(java.lang.String name) throws NamingException {
    while(true) {
      try {
        ctx.unbind( name );

        // Success - reset
        retryCounter = 0;
        return;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }
  
  public void unbind(Name name) throws NamingException {
    while(true) {
      try {
        ctx.unbind( name );

        // Success - reset
        retryCounter = 0;
        return;
      } catch ( NamingException ne ) {
        processNamingException( ne );
      }
    }
  }

}
