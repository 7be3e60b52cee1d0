// Part of the replacement for the console framework's kernel (stand-in): the activation manager and the FUGUI loader.
// An action is performed by the FUImpl class the registry names for it: a new instance is init'ed with the context,
// processes an FmkFUCommand carrying the inputs (and the action's registered input properties), and is destroyed;
// its completion value and output transients, or what it threw, are the results. Asynchronous actions run on a
// thread of their own and end in the responder.
package com.syrerio.pf.fmk;

import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUGUILoadable;
import com.syrerio.pf.fmk.external.IFmkFUGUILoaderService;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.fu.FmkFUCommand;
import com.syrerio.pf.mcr.McrRegistry;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyMap;

import java.lang.reflect.InvocationTargetException;

public class FmkActivationManager implements IFmkActivationManagerService, IFmkFUGUILoaderService {

  private final McrRegistry registry;

  public FmkActivationManager(McrRegistry registry) {
    this.registry = registry;
  }

  public IFmkActionResults performAction(IFmkContext context, McrID action, boolean inOrder,
                                         McrPropertyMap inputProperties, FmkTransientMap inputTransients) {
    FmkFUCommand command = new FmkFUCommand(action, registry.getActionProperties(action, inputProperties));
    command.putAllInputTransients(inputTransients);
    IFmkFUImpl fu = null;
    try {
      fu = (IFmkFUImpl) registry.getActionClass(action).getDeclaredConstructor().newInstance();
      fu.init(context);
      fu.processFUCommand(command, context);
      return new Results(command, null);
    } catch (InvocationTargetException e) {
      return new Results(command, e.getTargetException());
    } catch (Throwable t) {
      return new Results(command, t);
    } finally {
      if (fu != null)
        fu.destroy();
    }
  }

  public void performAsyncAction(final IFmkContext context, final McrID action, final boolean inOrder,
                                 final McrPropertyMap inputProperties, final FmkTransientMap inputTransients,
                                 final APfResponder responder) {
    Thread thread = new Thread("action " + action) {
      public void run() {
        IFmkActionResults results = performAction(context, action, inOrder, inputProperties, inputTransients);
        if (responder == null)
          return;
        if (results.getThrowable() != null)
          responder.respondThrowable(results.getThrowable());
        else
          responder.respond(results);
      }
    };
    thread.start();
  }

  public Object load(IFmkContext context, McrID id, IFmkFUImpl fuImpl, Object initObject) {
    Object fugui;
    try {
      fugui = registry.getFUGUIClass(id).getDeclaredConstructor().newInstance();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("FUGUI " + id + " could not be made: " + e, e);
    }
    if (fugui instanceof IFmkFUGUILoadable)
      ((IFmkFUGUILoadable) fugui).init(context, fuImpl, initObject, new IFmkFUGUIInitializer() {
      });
    return fugui;
  }

  static final class Results implements IFmkActionResults {
    private final Integer completionValue;
    private final FmkTransientMap outputTransients;
    private final Throwable throwable;

    Results(FmkFUCommand command, Throwable throwable) {
      this.completionValue = Integer.valueOf(command.getCompletionValue());
      this.outputTransients = command.getOutputTransients();
      this.throwable = throwable;
    }

    public Integer getCompletionValue() {
      return completionValue;
    }

    public FmkTransientMap getOutputTransients() {
      return outputTransients;
    }

    public Throwable getThrowable() {
      return throwable;
    }
  }
}
