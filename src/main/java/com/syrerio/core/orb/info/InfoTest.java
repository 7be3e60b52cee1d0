/*
 * Drives the info service end to end and prints each result to standard output. run() registers a
 * listener so service callbacks appear among its own prints, then builds two orbsets and exercises
 * join, nest, leave, unnest, rename and destroy on them. Next it lists every orb in the current
 * namespace with its properties and orbsets, and creates and destroys a temporary orb. Last, it
 * wraps the service in a proxy, creates an InfoTest on a remote orb and calls testProxy there with
 * that proxy. The listener is removed in a finally block however run() ends.
 */
package com.syrerio.core.orb.info;

import com.objectspace.voyager.Factory;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.orb.Orb;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Exercises the info service and its orb and orbset wrappers.
 */
public class InfoTest
implements Runnable, IInfoTest {

/**
 * Disclaimer.
 */
private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

String[] args;

public InfoTest() {
	args = null;
}

public InfoTest(String[] args) {
	this.args = args;
}

public void run() {
	System.out.println("Start of run...");
	// Declared outside the try so the finally block can remove it; it stays null if the failure
	// comes before it is built.
	InfoTestListener iListener = null;
   try {
      System.out.println("Current Orb : "+Orb.getOid());
      System.out.println("Current Name: "+Orb.getName());
      System.out.println("Current Namespace    : "+Orb.getNamespaceOid());
      System.out.println("Current NamespaceName: "+Orb.getNamespaceName());
      IInfoService is = InfoService.getInfoService();
      System.out.println("InfoService: "+is);
      iListener = new InfoTestListener();
      is.addListener(iListener);
      NamespaceOid nsoid = is.getCurrentNamespace();
      System.out.println("Current Namespace: "+nsoid);
      System.out.println("Namespace prefix: "+is.getCurrentNamespacePrefix());

	   System.out.println("Try out the new IOrbInfo and IOrbsetInfo objects");
	   String orbsetName = "InfoTestTestOrbset";	//arbitrary name
      // Each orbset needs an id allocated in the current namespace before createOrbset registers
      // it under a name, here with null properties.
      OrbsetOid testOrbset = InfoService.allocOrbsetId(nsoid);
      is.createOrbset(testOrbset, orbsetName, null);
      OrbsetOid nestedOrbset = InfoService.allocOrbsetId(nsoid);
      is.createOrbset(nestedOrbset, "NestedOrbset", null);
      IOrbInfo oinfo = new OrbInfo(is.getCurrentOrb());
      IOrbsetInfo osinfo = new OrbsetInfo(testOrbset);

      System.out.println("oinfo: "+oinfo+" osinfo: "+osinfo);
      // Passing true asks the service to continue when a member does not exist or is only partly
      // added.
      osinfo.join(oinfo.getOid(), true);
      osinfo.nest(nestedOrbset, true);
      // The iterator yields the orbset's members, so both the current orb and the nested orbset
      // should print here.
      Iterator orbsetIterator = osinfo.evaluate(false);	//don't need validation
      while (orbsetIterator.hasNext())
      	System.out.println("Member: "+orbsetIterator.next());
      osinfo.leave(oinfo.getOid(), true);
      osinfo.unnest(nestedOrbset, true);
      System.out.println("test out forcing a destroy");
      // Nesting again makes the nested orbset a member of the test orbset while the destroys below
      // run.
      osinfo.nest(nestedOrbset, true);
      System.out.println("Before join, isMemeber: "+is.isMemberOfOrbset(nestedOrbset, oinfo.getOid()));
      is.joinOrbset(nestedOrbset, oinfo.getOid(), true);
      System.out.println("After join, isMemeber: "+is.isMemberOfOrbset(nestedOrbset, oinfo.getOid()));
      OrbsetOid shortLivedOrbset = InfoService.allocOrbsetId(nsoid);
      is.createOrbset(shortLivedOrbset, "YouWillNeverSeeMe", null);
      System.out.println("Before join, isMemeber: "+is.isMemberOfOrbset(nestedOrbset, shortLivedOrbset));
      is.nestOrbset(nestedOrbset, shortLivedOrbset, true);
      System.out.println("After join, isMemeber: "+is.isMemberOfOrbset(nestedOrbset, shortLivedOrbset));
      // The nested orbset is destroyed with the two-argument form and true, while the short-lived
      // one uses the one-argument form.
      is.destroyOrbset(nestedOrbset, true);
      is.destroyOrbset(shortLivedOrbset);
      // Recreating under the same id gives a fresh orbset without the earlier members, and gives
      // the cleanup below something to destroy.
      is.createOrbset(nestedOrbset, "NestedOrbset", null);	//recreate
	   System.out.println("current orb no longer a member");


	   System.out.println("For kicks rename the orbset before it gets destroyed");
	   // The rename should reach the listener's orbsetNameChange; the two-second sleep leaves time
	   // for that callback before the destroys.
	   is.setInfoName(osinfo.getOid(), "new name");
		try {
			Thread.sleep(2000);
      } catch (InterruptedException ex) {
      }
	   is.destroyOrbset(nestedOrbset); //clean up
	   is.destroyOrbset(osinfo.getOid()); //clean up

	   System.out.println("All Orbs:");
	   // Each element is cast to IInfo and then ORBOid, so any other type throws a
	   // ClassCastException that the outer catch reports, ending the listing.
	   Object orbs[] = is.getOrbs(nsoid).toArray();
	   for (int i = 0; i < orbs.length; i++) {
	      System.out.println(" "+i+"] "+orbs[i].getClass()+": "+orbs[i]);
	      System.out.println(" Properties:");
	      Properties p = is.getInfoProperties((IInfo) orbs[i], true);
	      for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
	         Object next = e.nextElement();
	         System.out.println("  "+next+"] "+p.get(next));
	      }
	      System.out.println(" OrbInfo:");
	      IOrbInfo oi = new OrbInfo((ORBOid) orbs[i]);
	      System.out.println("  name    : "+oi.getName());
	      System.out.println("  nsName  : "+oi.getNamespaceName());
	      System.out.println("  hostName: "+oi.getHostName());
	      System.out.println("  port    : "+oi.getPortNumber());
	      System.out.println("  osName  : "+oi.getOsName());
	      System.out.println("  osVer   : "+oi.getOsVersion());
	      System.out.println("  osArch  : "+oi.getOsArchitecture());
	      System.out.println("  orbsets : ");
	      // Iterates the orbsets this orb belongs to, printing each id with its name from the
	      // service.
	      for (Iterator orbsets = oi.evaluate(false); orbsets.hasNext(); ) {
	         OrbsetOid currentOrbset = (OrbsetOid) orbsets.next();
	         System.out.println("           "+currentOrbset.toString()
	            +"("+is.getInfoName(currentOrbset)+")");
	      }
	   }

	   //create and destroy an orb to receive remove callback
	   ORBOid to = InfoService.allocOrbId(nsoid);
	   // Creating and destroying the orb should fire newOrb and then destroyedOrb on the listener.
	   is.createOrb(to, "TempName", null);	//no properties
	   is.destroyOrb(to);
	   //give time for remove callback
		try {
			Thread.sleep(2000);
      } catch (InterruptedException ex) {
      }

	   System.out.println("Now lets have some fun with proxies!");
	   System.out.println("Create a proxy for my local info service");
	   IInfoService isProxy = (IInfoService) Proxy.of(is);
	   System.out.println("Proxy: " + isProxy);
		System.out.println("Now lets get an xurl for 3.2.1.1");
		try {
		   String orb2 = "3.2.1.1";
			// Only the first entry of the returned array is used; an empty array throws outside
			// the inner catch and ends run through the outer handler.
			String orb2Xurl = is.xurlOfOrb(is.parseOrbOid(orb2))[0];
			orb2Xurl += "TESTPROXY";	//name of server
			System.out.println("xurl: "+orb2Xurl);
			System.out.println("get an instance of InfoTest on that remote machine and run testProxy passing it in my proxy");
			System.out.println("classname: "+getClass().getName());
			// The class is created by name at the remote address, which is why the public
			// no-argument constructor exists; the result is cast to IInfoTest for the remote call.
			IInfoTest it = (IInfoTest) Factory.create(getClass().getName(), orb2Xurl);
			System.out.println("it: "+it);
			it.testProxy(isProxy);	//runs this on the remote machine isProxy should be a stub of this object.
		} catch (InfoException iex) {
			System.out.println("Oh well I guess we can't run this: "+iex);
		}
	} catch (Exception ex) {
	   System.out.println("Oops, didn't finish, caught an exception: "+ex);
   } finally {
   	if (iListener != null) {
   		try {
   			// Exceptions are swallowed so cleanup cannot stop run from printing its end message.
   			InfoService.getInfoService().removeListener(iListener);
   		} catch (Exception ex) {
   		}	//ignore
   	}
   }
	System.out.println("End of run...");
}

/**
 * Runs on the remote side with the proxy from run(), so getCurrentOrb is answered by the caller's
 * service; any exception prints a short message.
 */
public void testProxy(IInfoService iis) {
	try {
		System.out.println("iis proxy: "+iis);
		System.out.println("currentName: "+iis.getCurrentOrb());
	} catch (Exception ex) {
		System.out.println("oops, didn't work");
	}
}

/**
 * Prints one line for each of the ten callbacks it overrides.
 */
private class InfoTestListener
extends InfoListenerAdapter {

   InfoTestListener() {
   }

	public void destroyedOrb(ORBOid addr) {
	   System.out.println("Removed an orb: "+addr);
	}

	public void destroyedOrbset(OrbsetOid addr) {
	   System.out.println("Removed an orbset: "+addr);
	}

	public void newOrb(ORBOid addr) {
	   System.out.println("Added an orb: "+addr);
	}

	public void newOrbset(OrbsetOid addr) {
	   System.out.println("Added an orbset: "+addr);
	}

	public void orbNameChange(ORBOid addr, String name) {
	   System.out.println(addr+" renamed to "+name);
	}

	public void orbsetJoin(OrbsetOid addr, ORBOid member) {
		System.out.println("Orbset: " + addr + " has a new member Oid: " + member);
	}

	public void orbsetLeave(OrbsetOid addr, ORBOid member) {
		System.out.println("Orbset: " + addr + " has lost member Oid: " + member);
	}

	public void orbsetNameChange(OrbsetOid addr, String name) {
	   System.out.println(addr+" renamed to "+name);
	}

	public void orbsetNest(OrbsetOid addr, OrbsetOid member) {
		System.out.println("Orbset: " + addr + " has a new member Orbset: " + member);
	}

	public void orbsetUnnest(OrbsetOid addr, OrbsetOid member) {
		System.out.println("Orbset: " + addr + " has lost member Orbset: " + member);
	}
}

}
