/*
 * An abstract base for a feature-unit GUI that works alongside an implementation object supplied
 * by the framework. The constructor fixes which implementation class is expected. init then checks
 * and stores the context, implementation, init object and initializer, and the getters and service
 * lookups read them back. The OK, Apply, Cancel and Undo handlers disable the GUI and start a
 * minimum-priority thread. That thread calls the matching method on the implementation and reports
 * any Throwable through showThrowable. mapThrowable turns an exception into a MessageInfo made of
 * a message file, a key and tokens. Subclasses supply close, present, isEnabled, setEnabled and
 * showThrowable.
 */
package com.syrerio.core.console.common.abstractfu;

import com.syrerio.intl.IntlPreferences;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.jc.external.JcNLSMessageTextParser;
import com.syrerio.util.ex.ILocalizedException;
import com.syrerio.util.ex.LocalizedParm;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * Class AbstractFUGUI is the abstract base class for feature unit GUI components.
 */
abstract public class AbstractFUGUI implements IAbstractFUGUI {

private static final String COPYRIGHT =
"\n"
+ "Licensed Materials - Property of IBM\n"
+ "\n"
+ "5698-TKS\n"
+ "\n"
+ "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"
+ "\n"
+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:38:33 $";

/**
 * Loads this class by name during static initialization and caches it in abstractFUGUIClass. The
 * field declared below has no initializer, so the value assigned here is kept; adding "= null"
 * there would reset it. The resulting name is the class name passed to every trace call.
 */
final static String className = (AbstractFUGUI.abstractFUGUIClass != null ? AbstractFUGUI.abstractFUGUIClass: (abstractFUGUIClass = loadClass("com.syrerio.core.console.common.abstractfu.AbstractFUGUI"))).getName();

/**
 * The IAbstractGUIFUImpl interface. Every expected implementation class must be assignable to it,
 * as setExpectedFUImplClass checks.
 */
private final static Class defaultFUImplClass = AbstractFUGUI.abstractGUIFUImplClass!=null ? AbstractFUGUI.abstractGUIFUImplClass : (abstractGUIFUImplClass=loadClass("com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl"));

/**
 * Set only by setFUImpl during init and null until then. The handlers cast it to IAbstractFUImpl,
 * so init must run before any handler is used.
 */
private IAbstractGUIFUImpl FUImpl;
private Object initObject;
private IFmkFUGUIInitializer guiInitializer;
/**
 * Null until init runs. getService, getSession and getIntlService dereference it, so calling them
 * earlier throws NullPointerException.
 */
private IFmkContext context;
/**
 * Set by the constructor, so it is in place before setFUImpl checks against it in init.
 */
private Class expectedFUImplClass;

/**
 * Caches for loadClass results. Each is filled on first use and reused afterwards.
 */
static Class abstractFUGUIClass;
static Class abstractGUIFUImplClass;



/**
 * Class caches used by getIntlService and mapThrowable. They are loaded only when first needed.
 */
static Class intlServiceClass;
static Class abstractMessagesClass;
static Class abstractResourcesClass;



/**
 * AbstractFUGUI constructor.
 */
protected AbstractFUGUI() {
    // The default interface always passes the assignability check, so init then accepts any
    // IAbstractGUIFUImpl.
    this( defaultFUImplClass );
}


/**
 * AbstractFUGUI constructor.
 *
 * @param	expectedFUImplClass		the subclass of IAbstractGUIFUImpl that this GUI expects its implementation to have.
 */
protected AbstractFUGUI( final Class expectedFUImplClass )
{
    if ( AbstractLoggers.trace.isLogging() )
        AbstractLoggers.trace.entry( 18432L, className, "Constructor", expectedFUImplClass.getName() );

    // Throws IllegalArgumentException when the class is not IAbstractGUIFUImpl or a subtype of it.
    // A null class fails with NullPointerException, either in the trace call or in
    // isAssignableFrom.
    setExpectedFUImplClass( expectedFUImplClass );

    if ( AbstractLoggers.trace.isLogging() )
        AbstractLoggers.trace.exit( 18432L, className, "Constructor" );
}



/**
 * Used by static initialized code to load a class by name.
 */
static Class loadClass( String className ) {

    // Converts ClassNotFoundException into NoClassDefFoundError, an unchecked Error. This lets
    // static field initializers call loadClass, and a missing class then makes class
    // initialization fail.
    Class rval;
    try {
        rval = Class.forName( className );
    } catch( ClassNotFoundException ex ) {
        throw new NoClassDefFoundError( ex.getMessage() );
    }

    return rval;
}



/**
 * {@inheritDoc}
 */
abstract public void close();

/**
 * {@inheritDoc}
 *
 */
public IFmkContext getContext() {
	return context;
}

/**
 * {@inheritDoc}
 */
public Class getExpectedFUImplClass() {
	return expectedFUImplClass;
}

/**
 * {@inheritDoc}
 *
 */
public IFmkFUGUIInitializer getFUGUIInitializer() {

	return guiInitializer;
}

/**
 * {@inheritDoc}
 *
 */
public IAbstractGUIFUImpl getFUImpl()
{
	return FUImpl;
}

/**
 * {@inheritDoc}
 *
 */
public Object getInitObject() {

	return initObject;
}

/**
 * {@inheritDoc}
 *
 */
public IntlPreferences getIntlPreferences() {
	// Asks the intl service for the preferences that belong to the current context.
	return getIntlService().getIntlPreferences( getContext() );
}


/**
 * {@inheritDoc}
 *
 */
public IFmkIntlService getIntlService()
{
	// Lazily loads the IFmkIntlService interface and returns the context's service for it, cast to
	// that type.
	return (IFmkIntlService) getService(intlServiceClass!=null?intlServiceClass:(intlServiceClass=loadClass("com.syrerio.pf.fmk.external.IFmkIntlService")));
}


/**
 * {@inheritDoc}
 *
 */
public Object getService( Class serviceInterface ) {

	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "getService", serviceInterface.getName() );

	// The finally block records the exit trace even when the context lookup throws.
	try
	{
		return getContext().getService( serviceInterface );
	}
	finally
	{
		if ( AbstractLoggers.trace.isLogging() )
			AbstractLoggers.trace.exit( 16384L, className, "getService" );
	}
}

/**
 * {@inheritDoc}
 *
 */
public FmkSession getSession() {

	return getContext().getSession();
}


/**
 * {@inheritDoc}
 *
 */
public void handleApply()
{
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "handleApply" );

	// Disables the GUI on the calling thread before the worker starts, so a second request cannot
	// begin while this one runs.
	setEnabled( false );
	Thread thread = new Thread()
	{
		public void run()
		{
			if ( AbstractLoggers.trace.isLogging() )
				AbstractLoggers.trace.entry( 16384L, className, "handleApply.Thread" );

			try
			{
				// Copies the GUI's values into the local model first, so the implementation's
				// handleApply works on the user's edits.
				toLocalModelFromGUI();
				((IAbstractFUImpl) getFUImpl()).handleApply();
			}
			catch( Throwable t )
			{
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exception( 16384L, className, "handleApply.Thread", t );
				// setEnabled and showThrowable run on this worker thread, not on the thread that
				// called handleApply.
				showThrowable( t );
			}
			finally
			{
				// Apply re-enables the GUI whether or not it failed; the GUI stays open either
				// way.
				setEnabled( true );
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exit( 16384L, className, "handleApply.Thread" );
			}
		}
	};
	// The worker runs at minimum priority, and handleApply returns without waiting for it.
	thread.setPriority( Thread.MIN_PRIORITY );
	thread.start();

	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.exit( 16384L, className, "handleApply" );
}


/**
 * {@inheritDoc}
 *
 */
public void handleCancel()
{
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "handleCancel" );

	setEnabled( false );
	Thread thread = new Thread()
	{
		public void run()
		{
			if ( AbstractLoggers.trace.isLogging() )
				AbstractLoggers.trace.entry( 16384L, className, "handleCancel.Thread" );

			try
			{
				((IAbstractFUImpl) getFUImpl()).handleCancel();
				// close runs only if the implementation's handleCancel returned normally. On
				// failure the error is shown and the GUI is re-enabled, so it stays open.
				close();
			}
			catch( Throwable t )
			{
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exception( 16384L, className, "handleCancel.Thread", t );
				showThrowable( t );
				setEnabled( true );
			}
			finally
			{
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exit( 16384L, className, "handleCancel.Thread" );
			}
		}
	};
	thread.setPriority( Thread.MIN_PRIORITY );
	thread.start();

	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.exit( 16384L, className, "handleCancel" );
}


/**
 * {@inheritDoc}
 *
 */
public void handleOK()
{
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "handleOK" );

	setEnabled( false );

	Thread thread = new Thread()
	{
		public void run()
		{
			if ( AbstractLoggers.trace.isLogging() )
				AbstractLoggers.trace.entry( 16384L, className, "handleOK.Thread" );

			try
			{
				toLocalModelFromGUI();
				((IAbstractFUImpl) getFUImpl()).handleOK();
				// Same order as Apply, but a successful OK closes the GUI, and only a failure
				// re-enables it.
				close();
			}
			catch( Throwable t )
			{
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exception( 16384L, className, "handleOK.Thread", t );

				showThrowable( t );
				setEnabled( true );
			}
			finally
			{
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exit( 16384L, className, "handleOK.Thread" );
			}
		}
	};
	thread.setPriority( Thread.MIN_PRIORITY );
	thread.start();

	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.exit( 16384L, className, "handleOK" );
}


/**
 * {@inheritDoc}
 *
 */
public void handleUndo()
{
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "handleUndo" );

	setEnabled( false );
	Thread thread = new Thread()
	{
		public void run()
		{
			if ( AbstractLoggers.trace.isLogging() )
				AbstractLoggers.trace.entry( 16384L, className, "handleUndo.Thread" );

			try
			{
				((IAbstractFUImpl) getFUImpl()).handleUndo();
			}
			catch( Throwable t )
			{
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exception( 16384L, className, "handleUndo.Thread", t );

				// Undo does not copy values from the GUI. Its finally block re-enables the GUI
				// whether or not the undo failed.
				showThrowable( t );
			}
			finally
			{
				setEnabled( true );
				if ( AbstractLoggers.trace.isLogging() )
					AbstractLoggers.trace.exit( 16384L, className, "handleUndo.Thread" );
			}
		}
	};
	thread.setPriority( Thread.MIN_PRIORITY );
	thread.start();

	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.exit( 16384L, className, "handleUndo" );
}

/**
 * {@inheritDoc}
 *
 */
public void init( IFmkContext context, IFmkFUImpl fuImpl, Object initObject, IFmkFUGUIInitializer guiInitializer )
{
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "init" );

	try
	{
		// Rejects an implementation that is not an IAbstractGUIFUImpl before anything is stored.
		// If setFUImpl then rejects it against the expected class, the context has already been
		// stored.
		if ( !(fuImpl instanceof IAbstractGUIFUImpl) )
			throw new IllegalArgumentException();

		setContext( context );

		setFUImpl( (IAbstractGUIFUImpl) fuImpl );

		setInitObject( initObject );

		setFUGUIInitializer( guiInitializer );
	}
	finally
	{
		if ( AbstractLoggers.trace.isLogging() )
			AbstractLoggers.trace.exit( 16384L, className, "init" );
	}
}

/**
 * {@inheritDoc}
 *
 */
abstract public boolean isEnabled();

/**
 * {@inheritDoc}
 *
 * @default Do nothing.
 */
public void localModelUpdatedFromBackendModel() throws Throwable
{
	// Only traces by default; subclasses override it to react to model changes.
	if ( AbstractLoggers.trace.isLogging() )
	{
		AbstractLoggers.trace.entry( 16384L, className, "localModelUpdatedFromBackendModel" );
		AbstractLoggers.trace.exit( 16384L, className, "localModelUpdatedFromBackendModel" );
	}
}


/**
 * {@inheritDoc}
 *
 */
public MessageInfo mapThrowable( Throwable t )
{
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "mapThrowable" );

	final String defaultMessageFile;
	final String defaultMessageKey;
	final Object[] defaultTokens;

	// Unwraps one level of InvocationTargetException so the real cause is mapped. A null target
	// keeps the wrapper.
	if ( t instanceof InvocationTargetException )
	{
		Throwable target = ((InvocationTargetException) t).getTargetException();
		if ( target != null )
			t = target;
	}

	if ( t instanceof com.syrerio.util.ex.ILocalizedException )
	{
		ILocalizedException ex = (ILocalizedException) t;
		IFmkIntlService intl = getIntlService();
		IFmkContext context = getContext();
		String file = ex.getMessageFile();
		String key = ex.getMessageKey();
		Object[] tokens = ex.getParameters();
		// Builds a copy of the parameters with each LocalizedParm resolved to its value. If the
		// value is null, the string is looked up by the parm's file and key; if that lookup fails,
		// the key itself is used. For example, {"disk1", parm with null value} becomes {"disk1",
		// the text stored under that parm's key}.
		if ( tokens != null )
		{
			Object[] newTokens = new Object[ tokens.length ];
			for ( int i = 0; i < newTokens.length; i++ )
				if ( tokens[ i ] instanceof LocalizedParm )
				{
					LocalizedParm lp = (LocalizedParm) tokens[ i ];
					try
					{
						newTokens[ i ] = lp.getValue();
						if ( newTokens[ i ] == null )
							newTokens[ i ] = intl.getString( context, lp.getFile(), lp.getKey() );
					}
					catch( MissingResourceException ex2 )
					{
						newTokens[ i ] = lp.getKey();
					}
				}
				else
					newTokens[ i ] = tokens[ i ];
			tokens = newTokens;
		}
		else
			tokens = new Object[ 0 ];

		String msg = intl.getString( context, file, key );
		// MessageFormat runs only when there are tokens, so a message without tokens keeps its
		// text exactly as stored.
		if ( tokens.length > 0 )
			msg = MessageFormat.format( msg, tokens );

		// The parser pulls a message ID out of the formatted text. No ID, or a blank one, sends
		// the exception to the generic message below.
		JcNLSMessageTextParser parser = new JcNLSMessageTextParser();
		parser.setupEventMsgText( true, msg, null );
		String msgID = parser.getMsgId();

		if ( msgID == null || msgID.trim().length() == 0 )
		{
			defaultMessageFile = (abstractMessagesClass!=null ? abstractMessagesClass : (abstractMessagesClass = loadClass("com.syrerio.core.console.common.abstractfu.AbstractMessages"))).getName();
			// Generic fallback: key FNGMC0200E in AbstractMessages, with the exception class name
			// and the message text as its two tokens.
			defaultMessageKey = "FNGMC0200E";
			defaultTokens = new Object[] { t.getClass().getName(), msg };
		}
		else
		{
			// When the text carries an ID, the exception's own file, key and resolved tokens are
			// returned unchanged.
			defaultMessageFile = file;
			defaultMessageKey = key;
			defaultTokens = tokens;
		}
	}
	else
	{
		// Non-localized exceptions use their localized message, which may be null and is passed to
		// the parser as is.
		String msg = t.getLocalizedMessage();

		JcNLSMessageTextParser parser = new JcNLSMessageTextParser();
		parser.setupEventMsgText( true, msg, null );
		String msgID = parser.getMsgId();

		// For example, an IOException whose message "x" has no ID maps to AbstractMessages, key
		// FNGMC0200E, tokens {"java.io.IOException", "x"}.
		if ( msgID == null || msgID.trim().length() == 0 )
		{
			defaultMessageFile = (abstractMessagesClass!=null ? abstractMessagesClass : (abstractMessagesClass = loadClass("com.syrerio.core.console.common.abstractfu.AbstractMessages"))).getName();
			defaultMessageKey = "FNGMC0200E";
			defaultTokens = new Object[] { t.getClass().getName(), msg };
		}
		else
		{
			// When a message ID is found, the raw text becomes the single token of key "EMPTY" in
			// AbstractResources.
			defaultMessageFile = (abstractResourcesClass!=null ? abstractResourcesClass : (abstractResourcesClass = loadClass("com.syrerio.core.console.common.abstractfu.AbstractResources"))).getName();
			defaultMessageKey = "EMPTY";
			defaultTokens = new Object[] { msg };
		}
	}

	MessageInfo mi = new MessageInfo( defaultMessageFile, defaultMessageKey, defaultTokens );
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.exit( 16384L, className, "mapThrowable", new Object[] { defaultMessageFile, defaultMessageKey } );

	return mi;
}

/**
 * {@inheritDoc}
 *
 */
abstract public void present();

/**
 * {@inheritDoc}
 *
 */
protected void setContext( IFmkContext context ) {
	this.context = context;
}

/**
 * {@inheritDoc}
 *
 */
abstract public void setEnabled( boolean enabled );

/**
 * {@inheritDoc}
 *
 */
protected void setExpectedFUImplClass( final Class expectedFUImplClass ) {
	// Accepts IAbstractGUIFUImpl itself or any subtype; anything else throws
	// IllegalArgumentException.
	if ( defaultFUImplClass.isAssignableFrom( expectedFUImplClass ) )
		this.expectedFUImplClass = expectedFUImplClass;
	else
		throw new IllegalArgumentException();
}


/**
 * {@inheritDoc}
 *
 */
protected void setFUGUIInitializer( IFmkFUGUIInitializer guiInitializer ) {

	this.guiInitializer = guiInitializer;
}


/**
 * {@inheritDoc}
 *
 */
protected void setFUImpl( IAbstractGUIFUImpl FUImpl )
{
	if ( AbstractLoggers.trace.isLogging() )
		AbstractLoggers.trace.entry( 16384L, className, "setFUImpl", FUImpl.getClass().getName() );

	try
	{
		// A null implementation fails either in the trace call (NullPointerException) or here,
		// because isInstance(null) is false (IllegalArgumentException).
		if ( !getExpectedFUImplClass().isInstance( FUImpl ) )
			throw new IllegalArgumentException();

		this.FUImpl = FUImpl;
	}
	finally
	{
		if ( AbstractLoggers.trace.isLogging() )
			AbstractLoggers.trace.exit( 16384L, className, "setFUImpl" );
	}
}



/**
 * {@inheritDoc}
 *
 */
protected void setInitObject( Object initObject )
{
	this.initObject = initObject;
}


/**
 * {@inheritDoc}
 *
 */
abstract public void showThrowable( Throwable t );


/**
 * {@inheritDoc}
 *
 * This default implementation does nothing.
 */
public void toLocalModelFromGUI() throws Throwable
{
	// Only traces by default. Subclasses override it to copy widget values into the local model;
	// OK and Apply call it before the implementation acts.
	if ( AbstractLoggers.trace.isLogging() )
	{
		AbstractLoggers.trace.entry( 16384L, className, "toLocalModelFromGUI" );
		AbstractLoggers.trace.exit( 16384L, className, "toLocalModelFromGUI" );
	}
}
}
