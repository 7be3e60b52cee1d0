package com.syrerio.core.security.azn;

import com.syrerio.core.common.cache.PartiallyUnresolvedEntriesException;
import com.syrerio.core.common.cache.UnresolvedKeyException;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.cache.ISecurityCache;
import com.syrerio.tmd.DirFactoryManager;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.TmdNameNotFoundException;
import com.syrerio.tmd.server.DOID;
import com.syrerio.tmd.server.Directory;
import com.syrerio.util.cache.NoSuchKeyException;
import com.syrerio.util.cache.PartiallyFoundEntriesException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The security data read straight from the security directory, where the security XML
 * definitions are installed; each question reads the directory as it is now, so nothing is
 * fetched ahead. Reads run under the caller's security context.
 */
public class XMLAZNCache implements ISecurityCache
{
  /**
   * The environment handed to every directory call; it names the directory factory, so each read
   * goes to the security directory.
   */
  private final Hashtable env=new Hashtable();

  public XMLAZNCache()
  {
    env.put("com.syrerio.tmd.DirFactory","com.syrerio.tmd.SecurityDirFactory");
  }

  public String getName()
  {
    return "XMLAZNCache";
  }

  /**
   * cacheFlag is never consulted: every call reads the directory afresh.
   */
  public Object get(ISecurityIdentity secId,boolean cacheFlag)
    throws UnresolvedKeyException,NoSuchKeyException
  {
    try
    {
      // A directory is obtained on each call rather than kept, so each answer reflects the
      // directory as it is now.
      Directory dir=DirFactoryManager.getDirectory(env);
      String id=String.valueOf(secId.getIdentity());
      // Identity type 9 asks for the method needs of a class: the attributes of the entry named by
      // the identity, wrapped as AZNMBADef.
      if(secId.getIdType()==9)
        return new AZNMBADef(dir.getAttributes(new NameImpl(id),env,new NameImpl("")));
      // Type 0 names the resource by DOID; every other type is read as a path name.
      if(secId.getIdType()==0)
        return dir.getInstanceAccessData(new DOID(id),env);
      return dir.getInstanceAccessData(new NameImpl(id),env);
    }
    catch(TmdNameNotFoundException nf)
    {
      // A missing entry becomes NoSuchKeyException; any other failure becomes
      // UnresolvedKeyException carrying its cause.
      throw new NoSuchKeyException(secId);
    }
    catch(Exception e)
    {
      throw new UnresolvedKeyException(secId,e);
    }
  }

  public Map getMap(Collection secIds,boolean cacheFlag)
    throws PartiallyUnresolvedEntriesException,PartiallyFoundEntriesException
  {
    // Each identity is read on its own; an empty collection gives an empty map.
    Map found=new HashMap();
    Vector unfound=new Vector();
    Vector unresolved=new Vector();
    for(Iterator i=secIds.iterator();i.hasNext();)
    {
      ISecurityIdentity sid=(ISecurityIdentity)i.next();
      try
      {
        found.put(sid,get(sid,cacheFlag));
      }
      catch(NoSuchKeyException nske)
      {
        unfound.add(sid);
      }
      catch(UnresolvedKeyException uke)
      {
        unresolved.add(sid);
      }
    }
    // Unresolved identities take precedence: when both kinds occur, only
    // PartiallyUnresolvedEntriesException is thrown, with the entries found so far.
    if(!unresolved.isEmpty())
      throw new PartiallyUnresolvedEntriesException(found,unresolved);
    if(!unfound.isEmpty())
      throw new PartiallyFoundEntriesException(found,unfound);
    return found;
  }

  /**
   * Nothing is fetched ahead, so both prefetch methods do nothing.
   */
  public void prefetch(ISecurityIdentity secId)
  {
  }

  public void prefetch(Set secIds)
  {
  }
}
