package com.syrerio.core.console.logging;

import com.ibm.logging.IHandler;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaDataProvider;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.util.logging.IReadLogRecords;

import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The IRasProviderNode implementation for a node representing a
 * log or trace handler.
 */
public class RasHandlerNode
    extends DefaultMutableTreeNode
    implements IRasProviderNode  {


  private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Example\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n"; 


  private static final String sClassRevision = "$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/logging/RasHandlerNode.java, mm_mac, tks_1.1.0 00/12/11 16:01:19 $";

  private static final String CLASS_NAME =
      ( RasHandlerNode.rasHandlerNodeClass == null ? 
          RasHandlerNode.rasHandlerNodeClass = loadClass( "com.syrerio.core.console.logging.RasHandlerNode" ) 
        : RasHandlerNode.rasHandlerNodeClass ).getName();

  private static ImageIcon DB_LOG_ICON = null;
  private static ImageIcon SER_LOG_ICON = null;

  /**
   * The handler represented by this node
   */
  private IReadLogRecords handler_ = null;

  /**
   * A description used to identify the handler represented by this node
   */
  private String handDescr_ = null;

  /**
   * True if this node represents a database log or trace
   */
  private boolean isDBReader_ = false;

  /*
   * If true, format the data as a log message.
   */
  private boolean dispAsMsg_ = true;

  /*
   * If true, show only NLS messages.
   */
  private boolean nlsOnly_ = false;

  /**
   * The filter that this node has been assigned for querying.
   */
  private FilterTree filter_ = null;


  /**
   * Constructor for a RasHandlerNode object.
   *
   * @param handDescr A description used to identify the handler
   * @param handler The IReadLogRecords handler
   */
  public RasHandlerNode( 
      String handDescr,
      IReadLogRecords handler ) 
  {
    // Handler nodes are leaves; the description is also the tree user object.
    super( handDescr, false );   // Don't allow children
    handDescr_ = handDescr;
    handler_ = handler;

    // A handler configured with a query reads from a database
    Properties handlerProps = ((IHandler)handler_).getConfig();
    // The handler must implement IHandler or the cast throws ClassCastException; a config with a
    // "query" entry marks a database reader.
    if ( handlerProps != null &&  
         handlerProps.get( "query" ) != null ) {
      isDBReader_ = true;
    }
  }


  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch( java.lang.ClassNotFoundException e ) {
      throw new java.lang.NoClassDefFoundError( e.getMessage() );
    }
  }


  /**
   * Creates a data provider reading from this node's handler.
   */
  public IMetaDataProvider getDataSrc() {
    // Each call builds a new provider with the node's current filter and flags; 100 is passed as a
    // fixed argument.
    return new RasLogDataProvider( handler_, 
                                   filter_, 
                                   isDBReader_, 
                                   dispAsMsg_,
                                   100, 
                                   nlsOnly_ );
  }


  /**
   * @see IRasDisplayableNode#getDescription
   */
  public String getDescription() {
    return handDescr_;
  }


  /** 
   * @see IRasProviderNode#getFilter
   */
  public FilterTree getFilter() {
    return filter_;
  }


  /** 
   * Returns the descriptor of the properties this node can be filtered on.
   */
  public IMetaPropertySetDescriptor getFilterMetadata() {
    
    // Database readers filter on database columns whatever the display mode is.
    if ( isDBReader_ ) {
      return DBFilterPropertyDescriptor.getMetaObjectDescriptor();

    } else if ( dispAsMsg_ ) {
      return MsgFieldPropertyDescriptor.getMetaObjectDescriptor();
    }

    return TraceFieldPropertyDescriptor.getMetaObjectDescriptor();
  }


  /**
   * Returns the database or serialized log icon, loading it on first use.
   */
  public ImageIcon getIcon() {
    if (isDBReader_) {
      if (DB_LOG_ICON == null) {
        DB_LOG_ICON = new ImageIcon( 
            ( rasHandlerNodeClass == null ? 
                rasHandlerNodeClass = loadClass( "com.syrerio.core.console.logging.RasHandlerNode" ) 
             : rasHandlerNodeClass ).getResource( "image/dbLog.gif" )
        );
      }
      return DB_LOG_ICON;
    }

    if (SER_LOG_ICON == null) {
      SER_LOG_ICON = new ImageIcon( 
          ( rasHandlerNodeClass == null ? 
              rasHandlerNodeClass = loadClass( "com.syrerio.core.console.logging.RasHandlerNode" ) 
            : rasHandlerNodeClass ).getResource( "image/serLog.gif" )
      );
    }
    return SER_LOG_ICON;
  }


  /** 
   * Returns the descriptor of the data displayed by this node.
   */
  public IMetaObjectDescriptor getMetadata() {

    // A node with no handler reports the provider's empty descriptor.
    if ( handler_ == null ) {
      return RasLogDataProvider.NO_META_OBJ_DESC;
    }

    if (dispAsMsg_) {
      return MsgFieldPropertyDescriptor.getMetaObjectDescriptor();
    }
    return TraceFieldPropertyDescriptor.getMetaObjectDescriptor();
  }


  /**
   * @see IRasProviderNode#getParentOrb
   */
  public Orb getParentOrb() {
    Object obj = null;
    // The parent must be a DefaultMutableTreeNode, otherwise the cast fails; the result is null
    // unless its user object is an Orb.
    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)getParent();
    if ( parentNode != null ) obj = parentNode.getUserObject();
    if ( obj != null && 
         obj instanceof Orb ) 
    {
      return (Orb)obj;
    }
    return null;
  }


  /**
   * @return true if this node represents data to be formatted
   *  in message format.
   */
  public boolean isDisplayedAsMsg() {
    return dispAsMsg_;
  }


  /**
   * @return true if this node is showing NLS messages.
   */
  public boolean isNLSOnly() {
    return nlsOnly_;
  }


  /** 
   * @see IRasProviderNode#setDisplayedAsMsg
   */
  public void setDisplayedAsMsg( boolean asMsg ) {
    dispAsMsg_ = asMsg;
  }


  /** 
   * @see IRasProviderNode#setFilter
   */
  public void setFilter( FilterTree f ) {
    filter_ = f;
  }


  /**
   * Set the NLS-only state.
   */
  public void setNLSOnly( boolean nlsOnly ) {
    nlsOnly_ = nlsOnly;
  }


  static Class rasHandlerNodeClass;
}
