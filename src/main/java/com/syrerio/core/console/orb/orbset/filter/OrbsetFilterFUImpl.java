/*
 * Runs orbset filters through the framework action mechanism. Callers wrap a filter holder as the
 * "FilterObjectHolder" input transient and invoke the "OrbsetFilter" action either synchronously
 * or asynchronously. toBackendModelFromLocalModel evaluates the holder's filter tree with a fresh
 * OrbsetFilterEvaluator and publishes the iterator as the "IteratorOfOrbsetOIDs" output transient.
 * invokeAction reads that same output name back from the action results, together with the
 * selected holder.
 */
package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.filter.FilterFUImpl;
import com.syrerio.core.console.filter.FilterObjectHolder;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.ArrayList;
import java.util.Iterator;

public class OrbsetFilterFUImpl extends FilterFUImpl {

  private final static String COPYRIGHT      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)00 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/OrbsetFilterFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:31:39 $";

  /**
   * A new evaluator is built for each call, so its namespace list and cached full orbset list are
   * fetched anew each time.
   */
  public static Iterator evaluate(FilterTree tree) {
    OrbsetFilterEvaluator ofe = new OrbsetFilterEvaluator();
    ArrayList result = ofe.evaluate(tree);
    return result.iterator();
  }
  
  /**
   * Each call replaces fIMetaPropertySetDescriptor with a new OrbsetMPSD before the superclass
   * conversion runs.
   */
  public void fromBackendModelToLocalModel() {
      //create a new meta property set decriptor
      fIMetaPropertySetDescriptor = new OrbsetMPSD();
      //call super
      super.fromBackendModelToLocalModel();
  }
  
  /**
   * @param filterObjectHolder
   * @param act
   * @param context
   * @return the iterator and the selected filter object holder, or null
   */
  public static Object[] invokeAction(FilterObjectHolder filterObjectHolder, IFmkActivationManagerService act,
      IFmkContext context) {
    // Create input transients
    FmkTransientMap inputTransients = setInputTransients(filterObjectHolder, null);
          
    // Any exception, from the action or from reading its outputs, is printed, and the method then
    // returns null.
    try {
      McrID id = new McrID("MACImpl", // the package name
        "5.1.2", // the package version
        "OrbsetFilter");
      IFmkActionResults results = act.performAction(context, id, true, null,
          inputTransients);
      
      // Read the returned results
      FmkTransientMap outputList = results.getOutputTransients();
      
      //grab the iterator
      McrPropertyName outputName = new McrPropertyName("IteratorOfOrbsetOIDs",
          "java.util.Iterator");
      FmkTransient outIterator = outputList.get(outputName);
      
      //grab the filter
      outputName = new McrPropertyName("SelectedFilterObjectHolder",
          "com.syrerio.core.console.filter.FilterObjectHolder");
      FmkTransient outHolder = outputList.get(outputName);
      
      // Both outputs must be present; the array is ordered [iterator, holder value], and null is
      // returned if either is missing.
      if (outIterator != null && outHolder != null) {
        Object[] result = {outIterator.getValue(), outHolder.getValue()};
        return result;
      }
    } catch (Exception ex) {
        //print the error
        ex.printStackTrace();
    }
    return null;
  }

  /**
   * @param filterObjectHolder
   * @param act
   * @param context
   * @param responder
   */
  public static void invokeAsyncAction(FilterObjectHolder filterObjectHolder,
      IFmkActivationManagerService act, IFmkContext context,
      APfResponder responder) {

    // Create transients
    FmkTransientMap inputTransients = setInputTransients(filterObjectHolder, null);

    // Invoke the action
    McrID id = new McrID("MACImpl", // the package name
      "5.1.2", // the package version
      "OrbsetFilter");
    // Results go to the responder and no outputs are read here; unlike invokeAction, exceptions
    // reach the caller.
    act.performAsyncAction(context, id, true, null, inputTransients, responder);
  }

  public static FmkTransientMap setInputTransients(
        FilterObjectHolder filterObjectHolder,
        FmkTransientMap    inputTransients)
  {
      // A null map means a new one is created; an existing map gets the holder added to it and is
      // returned.
      if(inputTransients == null) {
          // Create the input transients
          inputTransients = new FmkTransientMap();
      }
      
      // A null holder leaves the map without a FilterObjectHolder entry.
      if (filterObjectHolder != null) {
        //input object
        McrPropertyName propertyName = new McrPropertyName("FilterObjectHolder",
            "com.syrerio.core.console.filter.FilterObjectHolder");
            FmkTransient inputFilter = new FmkTransient(propertyName,
                filterObjectHolder);
            inputTransients.put(inputFilter);
      }
      
      return inputTransients;
  }
  
    /**
     * The superclass step runs first; the filter tree is then taken from fFilterObjectHolder and
     * evaluated into a fresh list whose iterator becomes the output.
     */
    public void toBackendModelFromLocalModel() {
        //call super
        super.toBackendModelFromLocalModel();
        //evaluate the filter
        this.setOutputTransientValue("IteratorOfOrbsetOIDs", "java.util.Iterator",
                evaluate(fFilterObjectHolder.getFilterObject()
                        .getFilterTree()));
    }
}
