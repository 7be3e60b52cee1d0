package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named device method run reflectively on the device class; an empty name instead drives the API
 * marker for injected messages.
 */
public class JobPrimitive extends JobCommand {
   
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    private final static String copyrightString = copyright;
    
    // the name of the corresponding restart method.
    public static final String RESTART_METHOD_NAME_POSTFIX = "_restart";


    // a field to store the arguments
    Vector argTypes = new Vector();
    Vector args = new Vector();

    // validates the messages of this primitive.
    JobMessageValidator msgValidator;

    // the symbol under which the return value is stored
    String returnValueSymbol;

    // the flag for restartable by bytes portion.
    boolean restartableByBytes;
    boolean precheckType;

    
    // offset passed for a normal (non-restarting) execution.
    private final static int NON_RESTARTING_EXECUTION = 0;

    
    // Since we are going to use this class with java.lang.reflect.Method object,
    // a object of this class can be associated with a native method name or 
    // method of the device
    public JobPrimitive(String name, JobMessageValidator defaultMsgValidator) {
	this.name = name;
	msgValidator = defaultMsgValidator;
    }

    /**
     * byBytes enables restart through the name + "_restart" method with an int offset; precheck
     * makes the return symbol internal and fixed.
     */
    public JobPrimitive(String name, JobMessageValidator defaultMsgValidator, boolean byBytes, boolean precheck) {
	this.name = name;
	msgValidator = defaultMsgValidator;
	restartableByBytes = byBytes;
	precheckType = precheck;
    }

    public void setJobStep(int step, int parent) {
	super.setJobStep(step, parent);
	// Runs after super.setJobStep, so the generated symbol takes the sequence number current at
	// that point.
	if (precheckType) {
	    // this precheck thing has to be created internally.
	    // by setting it here it's guaranteed to be unique as 
	    // long as all primitives in this job is guaranteed to be 
	    // executed in strictly serialized manner.
	    // See the next function for details.
	    returnValueSymbol = "___precheck" + getUniqueSequenceNumber();
	}
    }


    // Precheck primitives keep their internally generated symbol
    // ("___precheck" + sequence); it stays unique as long as the
    // primitives of a job are executed one after another.
    public void setReturnValueSymbol(String name) {
	// Ignored for precheck primitives, so a caller cannot override the internal symbol.
	if (precheckType == false)
	    returnValueSymbol = name;
    }

    // add the argument.
    public void addArgument(Class objectType, Object value) {
	// Types and values are kept in two parallel vectors; the same index in each forms one
	// parameter, in call order.
	argTypes.addElement(objectType);
	args.addElement(value);
    }

    // set the message validator.
    public void setMessageValidator(JobMessageValidator validator) {
	msgValidator = validator;
    }

    // Validates a message with the message validator, if one is set.
    public void validateInputMessage(Object message) throws DeviceClassException {
	// With no validator every message is accepted.
	if (msgValidator == null)
	    return;

	try {
	    msgValidator.validateMessage(message);
	} catch (DeviceClassException e) {
	    DMRASTraceLogger.exception(this, "validateInputMessage", 3, e);
	    throw e;
	} catch (Exception e) {
	    // Any other failure is logged and reported as a plain DeviceClassException, dropping the
	    // original cause.
	    DMRASTraceLogger.exception(this, "validateInputMessage", 3, e);
	    throw new DeviceClassException();
	}			 
    }

    /**
     * Offset 0 is the marker for a normal, non-restarting run.
     */
    public boolean execute(DeviceContext dc, Hashtable devSectionTable) throws DeviceManagementException  {
	return execute(dc, devSectionTable, NON_RESTARTING_EXECUTION);
    }

    /**
     * An offset of 0, or a primitive not restartable by bytes, runs the plain method, not the
     * "_restart" one.
     */
    public boolean restart(DeviceContext dc, Hashtable devSectionTable, int offsetInBytes) throws DeviceManagementException {
	return execute(dc, devSectionTable, offsetInBytes);
    }
	
    // both functions call this function.
    private boolean execute(DeviceContext dc, Hashtable devSectionTable, int offsetInBytes) throws DeviceManagementException {
	boolean isRestarting = false;
	
	// determine if we are restarting.
	// a restart at offset 0 is executed like a normal execution.
	if (restartableByBytes && offsetInBytes != NON_RESTARTING_EXECUTION)
	    isRestarting = true;
	
	DMRASTraceLogger.debug(this, "execute", 3, "name:" + name + ", isRestarting:" + isRestarting);
	
	// An empty name returns true only once, on API_START with a validator, moving to the validate
	// phase; any other call ends the API and returns false.
	if (name == null || name.equals("")) {
	    // this is a dummy job for injecting the special messages.

	    // get the marker from deviceContext to see what is going on.
	    String marker = dc.getApiMarker();
	    DMRASTraceLogger.debug(this, "execute", 3, "null-cmd-marker:" + marker);

	    if (marker.equals("API_START") && msgValidator != null) {
		dc.setApiMarker("validate_return_message_phase");
		DeviceMessage output = (DeviceMessage)(dc.getOutputMessage());
		output.setSequenceNumber(getUniqueSequenceNumber());
		return true;
	    }

	    dc.setApiMarker("API_END");
	    return false;
	    
	} else {
	    // these are the "regular" primitives that the user deals with.

	    // get the class object for this primitive.
	    DeviceClass deviceClass = dc.getDeviceClass();
	    Class classObjectOfDeviceClass = deviceClass.getClass();

	    // prepare parameters to be passed to it.
	    int numArgs = args.size() + 1;
	    if (isRestarting)
		numArgs++; // add the offsetInBytes.
	    Object[] arguments = new Object [numArgs];
	    Class [] paramTypes = new Class [numArgs];
	    arguments[0] = dc;
	    // The lookup uses the runtime class of dc, so the device method must declare that exact
	    // class, not a supertype.
	    paramTypes[0] = dc.getClass();

	    for (int i=1; i<args.size()+1; i++) {
		arguments[i] = args.elementAt(i-1);
		paramTypes[i] = (Class)(argTypes.elementAt(i-1));
	    }

	    if (isRestarting) {
		// add the offset to this.
		arguments[numArgs-1] = new Integer(offsetInBytes);
		paramTypes[numArgs-1] = int.class;
	    }
	    
	    // first, get the corresponding java method object


	    Method method;
	    try {
		// now get the method name.
		String tmpName = name;
		if (isRestarting) {
		    tmpName += RESTART_METHOD_NAME_POSTFIX;
		}
		// get the corresponding java.lang.reflect.Method object for this
		method = classObjectOfDeviceClass.getMethod(tmpName, paramTypes);
	    } catch (Exception e) {
		DMRASTraceLogger.exception(this, "execute", 3, e);
		e.printStackTrace();
		
		// signal an exception.
		throw new DeviceClassException();
	    }

	    // Secondly, invoke the method on the device class
	    try {
		Object obj = method.invoke(deviceClass, arguments);
		
		// see if we need to receive any return value.
		if (returnValueSymbol!=null) {
		    // this is the procedure for all precheck() function calls.
		    // and some metadata functions where the return value has to be
		    // stored in the global symbol table.

		    if (obj != null) { // the function returned a normal value.
			devSectionTable.put(returnValueSymbol, obj);
		    } else { // return value by the function was null.
			devSectionTable.remove(returnValueSymbol);
		    }
		}
	    } catch (InvocationTargetException e) {
		// from Method.invoke:
		// if the underlying method throws an exception, it is wrapped in an
		// InvocationTargetException.
		Throwable dme = e.getTargetException();
		// If it's a DeviceManagementException, rethrow it as is.
		if (dme instanceof DeviceManagementException) {
		    DMRASTraceLogger.exception(this, "execute", 3, (Exception)dme);
		    dme.printStackTrace();
		    throw (DeviceManagementException)dme;
		}
		
		// unexpected cases. Must be exceptions that weren't catched in the
		// corresponding device class method.
		dme.printStackTrace();
		// This cast assumes the target is an Exception; an Error here would raise
		// ClassCastException instead.
		DMRASTraceLogger.exception(this, "execute", 3, (Exception)dme);
		throw new DeviceClassException();
	    } catch (Exception e) {
		DMRASTraceLogger.exception(this, "execute", 3, e);
		throw new DeviceClassException();
	    }
	    
	    // at last, get the output message and see if there is anything in it.
	    DeviceMessage output = (DeviceMessage)(dc.getOutputMessage());
	    boolean isComplete = false;
	    
	    // Only a non-empty output message counts as complete and gets a fresh sequence number.
	    if (output!=null && output.size()>0) {
		isComplete = true;
		// at this point add sequence number.
		output.setSequenceNumber(getUniqueSequenceNumber());     
	    }
	    DMRASTraceLogger.debug(this, "execute", 3, "comp:" + isComplete);
	    return isComplete;
	}
    }


    // Convenience function for getting the precheck value.
    protected int getPrecheckValue(Hashtable devSectionTable) {
	int ret = 0;
	if (precheckType) {
	    int returnValue[] = (int [])devSectionTable.get(returnValueSymbol);
	    if (returnValue!=null) {
		ret = returnValue[0];
	    } else {
		ret = -1;
	    }
	}
	return ret;
    }

}
