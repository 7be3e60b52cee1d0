/*
 * Stores and retrieves console filters as serialized objects in a directory tree with one folder
 * for each property set and user. The constructor switches to a service principal to create the
 * naming context for that folder, then checks the current user's read and write rights, which gate
 * find, save and remove. Each of those operations lazily builds a file chooser over the context,
 * shows a dialog, and then looks up, binds or unbinds the chosen name, with each filter stored as
 * a byte array produced by Java serialization. Only the folder path survives serialization of the
 * model itself; readObject rebuilds the context, rights and bundle from it.
 */
package com.syrerio.core.console.filter;

import com.syrerio.core.console.common.gui.IPSGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.directory.filechooser.DirectoryFile;
import com.syrerio.core.console.directory.filechooser.DirectoryFileSystemView;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pfdk.uil.dialogs.UilMessageBox;
import com.syrerio.pfdk.uil.dialogs.UilMessageBoxButtonInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DefaultFilterModel implements IFilterModel, IPSGUI
{

   /**
    * Builds the folder path and its context under the service principal, then checks rights under
    * the caller's own context; every failure during setup ends construction with an unchecked
    * exception.
    */
   public DefaultFilterModel( IMetaPropertySetDescriptor propertySetDescriptor , String userName )
   {
      super();
      try
      {
         fFileChooser = null;
         fContext = null;
         fBundle = ResourceLoader.getBundle( "com.syrerio.core.console.filter.FilterResourceBundle" );
         // The filter directory is resolved under the MAC principal; the user's context is restored afterwards
         ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
         try
         {
            AuthenticationContext acxt = new AuthenticationContext();
            AccessController.doPrivileged( new AcnInitializeAction( acxt, MAC_PRINCIPAL ) );
            acxt.login();

            ISecurityContext MACContext = acxt.getSecurityContext();

            SecurityContextUtils.setCurrentSecurityContext( MACContext );

            IInfoService iis = InfoService.getInfoService();
            // Long.toHexString renders the namespace id in lowercase hex, so an id of 255 becomes
            // "ff".
            String nsid = Long.toHexString( ( ( Oid )iis.getCurrentNamespace() ).getNamespaceId() );

            // For namespace "ff", a descriptor named "Alarms" and user "operator", the path is
            // "/ff/Console/Filters/Alarms/operator".
            fDirectory = new StringBuffer( "/" ).append( nsid ).append( "/" ).append( DIR_CONSOLE ).append( "/" ).append( DIR_FILTERS ).append( "/" ).append( propertySetDescriptor.getName() ).append( "/" ).append( userName ).toString();
            fDirectoryContext = DirectoryFile.createContext( fDirectory );
         }
         catch ( PrivilegedActionException pae )
         {
            // Unwraps the exception thrown inside the privileged action so the outer catch sees
            // the underlying cause.
            Exception e = pae.getException();
            throw e;
         }
         finally
         {
            SecurityContextUtils.setCurrentSecurityContext( usersContext );
         }
         // The rights are checked only after the finally block has restored the user's context, so
         // they reflect the user's rights rather than the service principal's.
         ISecurityIdentity secId = new SecurityIdentity( 1, DIRECTORY_PATHNAME );
         AccessRight readRight = new AccessRight( "read" );
         fUserHasDirectoryReadAccess = SecurityServiceManager.isAuthorized( readRight, secId );
         AccessRight writeRight = new AccessRight( "write" );
         fUserHasDirectoryWriteAccess = SecurityServiceManager.isAuthorized( writeRight, secId );
      }
      catch ( Exception ex )
      {
         ex.printStackTrace();
         // Only the printed stack trace shows the cause, so no model is ever returned without a
         // path, a context and both access flags set.
         throw new RuntimeException();
      }
   }

   /** 
    * Serializes the filter and binds it under the given name, with attributes
    * when the context is a directory context and attributes are given.
    */
   private void bind( Context ctx, String objectName, FilterObject obj, BasicAttributes attr, boolean rebind ) throws NamingException
   {
      try
      {
         // Closing the object stream flushes its buffer into the byte array; reading toByteArray
         // before the close would give incomplete bytes.
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         ObjectOutputStream oos = new ObjectOutputStream( new BufferedOutputStream( baos ) );
         oos.writeObject( obj );
         oos.close();
         baos.close();
         // Attributes are attached only when the context is a directory context and attributes are
         // given; saveFilter passes null for plain contexts.
         if ( ctx instanceof DirContext && attr != null )
         {
            if ( rebind )
                  ( ( DirContext )ctx ).rebind( objectName, baos.toByteArray(), attr );
            else
                  ( ( DirContext )ctx ).bind( objectName, baos.toByteArray(), attr );
         }
         else if ( rebind )
            ctx.rebind( objectName, baos.toByteArray() );
         else
            ctx.bind( objectName, baos.toByteArray() );
      }
      catch ( IOException ex )
      {
         // An IOException leaves nothing bound and is not reported to the caller, but a
         // NamingException such as NameAlreadyBoundException propagates; saveFilter relies on that
         // to offer an overwrite.
         ex.printStackTrace();
      }
   }

   /**
    * Resolves a class by name for the cached message service type, turning a missing class into an
    * Error so callers need not declare a checked exception.
    */
   static Class classForName( String className )
   {
      try
      {
         return Class.forName( className );
      }
      catch ( ClassNotFoundException e )
      {
         throw new NoClassDefFoundError( e.getMessage() );
      }
   }

   /**
    * @see    com.syrerio.core.console.filter.IFilterModel
    */
   public FilterObjectHolder findFilter()
   {
      // Without read access no dialog is shown and null is returned.
      if ( !fUserHasDirectoryReadAccess )
         return null;
      if ( fFileChooser == null )
         init();
      fFileChooser.setDialogTitle( fBundle.getString( "openTitle" ) );
      fFileChooser.setApproveButtonText( fBundle.getString( "open" ) );
      int state = fFileChooser.showOpenDialog( null );
      // The cast relies on the chooser's DirectoryFileSystemView producing DirectoryFile entries.
      DirectoryFile file = ( DirectoryFile )fFileChooser.getSelectedFile();
      if ( file != null && state == JFileChooser.APPROVE_OPTION )
      {
         Context ctx = file.getContext();
         String objectName = file.getObjectName();
         try
         {
            // A null result means the binding was not a serialized filter, so the method falls
            // through to return null.
            FilterObject fo = lookup( ctx, objectName );
            if ( fo != null )
               return new FilterObjectHolder( fo, file.getPath(), this );
         }
         catch ( NamingException ex )
         {
            ex.printStackTrace();
         }
      }
      return null;
   }

   /** 
    * Reports whether a user has permission to use a filter
    *
    * @return  TRUE if the user can use a filter, FALSE if not
    */
   public boolean hasFindFilterAccess()
   {
      return fUserHasDirectoryReadAccess;
   }

   /** 
    * Reports whether a user has permission to remove a filter
    *
    * @return  TRUE if the user can remove a filter, FALSE if not
    */
   public boolean hasRemoveFilterAccess()
   {
      return fUserHasDirectoryWriteAccess;
   }

   /** 
    * Reports whether a user has permission to save a filter
    *
    * @return  TRUE if the user can save a filter, FALSE if not
    */
   public boolean hasSaveFilterAccess()
   {
      return fUserHasDirectoryWriteAccess;
   }

   /** 
    * Creates the file chooser on the filter directory.
    */
   private void init()
   {
      // Repeating the caller's null check means repeated calls keep the first chooser and its
      // current folder.
      if ( fFileChooser == null )
      {
         try
         {
            // The chooser is rooted at a DirectoryFile wrapping the context, so it browses naming
            // entries rather than local files.
            fFileChooser = new JFileChooser( new DirectoryFile( fDirectory, fDirectoryContext ), new DirectoryFileSystemView() );
            fFileChooser.setFileFilter( new FilterFileFilter() );
            fFileChooser.setFileView( new FilterFileView() );
         }
         catch ( Exception ex )
         {
            ex.printStackTrace();
            throw new RuntimeException();
         }
      }
   }

   /**
    * A non-null framework context makes saveFilter ask through the framework message service
    * instead of a standalone message box.
    */
   public void init( IFmkContext context )
   {
      fContext = context;
   }

   /** 
    * Looks up a name and deserializes it into a filter.
    *
    * @return  the filter, or null if the bound object is not a serialized filter
    */
   private FilterObject lookup( Context ctx, String objectName ) throws NamingException
   {
      Object obj = ctx.lookup( objectName );
      // Only byte-array bindings are deserialized; any other bound object, a read failure or a
      // non-filter result gives null.
      if ( obj instanceof byte[] )
      {
         try
         {
            ByteArrayInputStream bais = new ByteArrayInputStream( ( byte[] )obj );
            ObjectInputStream ois = new ObjectInputStream( new BufferedInputStream( bais ) );
            obj = ois.readObject();
            if ( obj instanceof FilterObject )
               return ( FilterObject )obj;
         }
         catch ( IOException ex )
         {
            ex.printStackTrace();
         }
         catch ( ClassNotFoundException ex )
         {
            ex.printStackTrace();
         }
      }
      return null;
   }

   /**
    * Called by Java serialization; since fDirectory is the only non-transient instance field,
    * everything else is rebuilt here.
    */
   private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      fFileChooser = null;
      fBundle = ResourceLoader.getBundle( "com.syrerio.core.console.filter.FilterResourceBundle" );
      try
      {
         // Unlike the constructor, the rights are checked before the switch to the service
         // principal, while the user's context is still current.
         ISecurityIdentity secId = new SecurityIdentity( 1, DIRECTORY_PATHNAME );
         AccessRight readRight = new AccessRight( "read" );
         fUserHasDirectoryReadAccess = SecurityServiceManager.isAuthorized( readRight, secId );
         AccessRight writeRight = new AccessRight( "write" );
         fUserHasDirectoryWriteAccess = SecurityServiceManager.isAuthorized( writeRight, secId );

         ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
         try
         {
            AuthenticationContext acxt = new AuthenticationContext();
            AccessController.doPrivileged( new AcnInitializeAction( acxt, MAC_PRINCIPAL ) );
            acxt.login();

            ISecurityContext MACContext = acxt.getSecurityContext();

            SecurityContextUtils.setCurrentSecurityContext( MACContext );

            // The context is recreated from the deserialized path instead of rebuilding the path
            // from the namespace and descriptor.
            fDirectoryContext = DirectoryFile.createContext( fDirectory );
         }
         catch ( PrivilegedActionException pae )
         {
            Exception x = pae.getException();
            throw x;
         }
         finally
         {
            SecurityContextUtils.setCurrentSecurityContext( usersContext );
         }
      }
      catch ( Exception nsre )
      {
         nsre.printStackTrace();
         // On any failure both rights are cleared, so find, save and remove return early instead
         // of using the null context.
         fUserHasDirectoryReadAccess = false;
         fUserHasDirectoryWriteAccess = false;
         fDirectoryContext = null;
      }
   }

   public void removeFilter( FilterObjectHolder filterHolder )
   {
      if ( !fUserHasDirectoryWriteAccess )
         return;
      if ( fFileChooser == null )
         init();
      String remove = fBundle.getString( "remove" );
      // The mnemonic is the first character of the localized label, so that label must not be
      // empty.
      fFileChooser.setApproveButtonMnemonic( remove.charAt( 0 ) );
      fFileChooser.setApproveButtonToolTipText( fBundle.getString( "removeTooltipText" ) );
      fFileChooser.setDialogTitle( fBundle.getString( "removeTitle" ) );
      int state = fFileChooser.showDialog( null, remove );
      DirectoryFile file = ( DirectoryFile )fFileChooser.getSelectedFile();
      if ( file != null && state == JFileChooser.APPROVE_OPTION )
      {
         Context ctx = file.getContext();
         String objectName = file.getObjectName();
         try
         {
            // The entry is unbound by its name within the selected file's own context; a naming
            // failure is printed and the listing is still rescanned.
            ctx.unbind( objectName );
         }
         catch ( NamingException ex )
         {
            ex.printStackTrace();
         }
         fFileChooser.rescanCurrentDirectory();
      }
   }

   /**
    * @see    com.syrerio.core.console.filter.IFilterModel
    */
   public FilterObjectHolder saveFilter( FilterObjectHolder filterHolder )
   {
      if ( !fUserHasDirectoryWriteAccess )
         return null;
      if ( fFileChooser == null )
         init();
      fFileChooser.setDialogTitle( fBundle.getString( "saveTitle" ) );
      fFileChooser.setApproveButtonText( fBundle.getString( "save" ) );
      // The filter's own name seeds the suggested file name, with surrounding spaces trimmed.
      String name = filterHolder.getFilterObject().getName();
      if ( name != null )
         name = name.trim();

      try
      {
         DirectoryFile newFile;
         // A filter never saved before is proposed in the user's folder; a null name becomes
         // "null.filter" through String.valueOf.
         if ( filterHolder.getLookupName() == null )
            newFile = new DirectoryFile( fDirectory, null, new StringBuffer( String.valueOf( name ) ).append( FILTER_SUFFIX ).toString() );
         else
         {
            String fullPathName = filterHolder.getLookupName();
            int index = fullPathName.lastIndexOf( "/" );
            // For lookup name "/ff/Console/Filters/Alarms/operator/old.filter" and name "Night",
            // the suggestion is "Night.filter" in "/ff/Console/Filters/Alarms/operator".
            newFile = new DirectoryFile( fullPathName.substring( 0, index ), null, new StringBuffer( String.valueOf( name ) ).append( FILTER_SUFFIX ).toString() );
         }
         fFileChooser.setSelectedFile( newFile );

         int state = fFileChooser.showSaveDialog( null );
         DirectoryFile file = ( DirectoryFile )fFileChooser.getSelectedFile();
         if ( file != null && state == JFileChooser.APPROVE_OPTION )
         {
            FilterObject obj = filterHolder.getFilterObject();

            Context ctx = file.getContext();
            String objectName = file.getObjectName();
            String path = file.getPath();
            // A typed name such as "x" gets the suffix added to both the binding name and the
            // returned path, giving "x.filter".
            if ( !objectName.endsWith( FILTER_SUFFIX ) )
            {
               objectName = new StringBuffer( String.valueOf( objectName ) ).append( FILTER_SUFFIX ).toString();
               path = new StringBuffer( String.valueOf( path ) ).append( FILTER_SUFFIX ).toString();
            }
            // Name and description are stored as directory attributes next to the serialized
            // bytes.
            BasicAttributes attr = new BasicAttributes();
            attr.put( "Name", obj.getName() );
            attr.put( "Description", obj.getDescription() );

            try
            {
               if ( ctx instanceof DirContext )
                  bind( ctx, objectName, obj, attr, false );
               else
                  bind( ctx, objectName, obj, null, false );
            }
            catch ( NameAlreadyBoundException e )
            {
               // Ask whether the existing filter should be overwritten
               ResourceBundle bundle = ResourceLoader.getBundle( "com.syrerio.core.console.filter.FilterMessages" );
               String yes = null;
               String answer = null;
               // Without a framework context the dialog uses localized yes and no labels, and the
               // answer is compared with the localized yes.
               if ( fContext == null )
               {
                  yes = bundle.getString( "YES" );
                  String no = bundle.getString( "NO" );
                  // Each button's mnemonic is the first character of its label.
                  UilMessageBoxButtonInfo[] buttons ={new UilMessageBoxButtonInfo( yes, yes.charAt( 0 ), true ), new UilMessageBoxButtonInfo( no, no.charAt( 0 ), false )};
                  String[] args ={path};
                  // The chosen path fills the first placeholder of the FNGMC0600I message.
                  String message = MessageFormat.format( bundle.getString( "FNGMC0600I" ), args );
                  UilMessageBox msg = new UilMessageBox( ResourceLoader.getIntlPreferences(), "FNGMC0600I", JOptionPane.WARNING_MESSAGE, message, JOptionPane.getRootFrame(), buttons );
                  answer = msg.displayMessage();
               }
               else
               {
                  // The framework branch uses fixed keys, so its answer is compared with the
                  // literal "YES".
                  yes = "YES";
                  FmkMessageServiceButtonInfo[] buttons ={new FmkMessageServiceButtonInfo( "YES", "YES_MNEMONIC", true ), new FmkMessageServiceButtonInfo( "NO", "NO_MNEMONIC", false )};
                  // The service interface's Class is resolved once and cached in the static field
                  // for later prompts.
                  IFmkMessageService msgService = ( IFmkMessageService )fContext.getService( ( fmkMessageServiceClass != null ) ? fmkMessageServiceClass : ( fmkMessageServiceClass = classForName( "com.syrerio.pf.fmk.external.IFmkMessageService" ) ) );
                  answer = msgService.showDecisionMessage( fContext, "FNGMC0600I", "com.syrerio.core.console.filter.FilterMessages", buttons, path );
               }
               if ( answer.equals( yes ) )
               {
                  // A confirmed overwrite repeats the bind with rebind set to true, keeping
                  // attributes for directory contexts.
                  if ( ctx instanceof DirContext )
                     bind( ctx, objectName, obj, attr, true );
                  else
                     bind( ctx, objectName, obj, null, true );
               }
            }
            // The rescan makes the new or replaced entry visible the next time the chooser opens.
            fFileChooser.rescanCurrentDirectory();

            // After an approved dialog the result is a new holder for the chosen path; on cancel
            // or a naming error the original holder is returned unchanged.
            return new FilterObjectHolder( obj, path, this );
         }
      }
      catch ( NamingException ex )
      {
         ex.printStackTrace();
      }
      return filterHolder;
   }
   private static final String DIR_CONSOLE = "Console";
   private static final String DIR_FILTERS = "Filters";
   /**
    * Appended to every saved binding name, and used to tell whether a typed name already ends in
    * it.
    */
   public static final String FILTER_SUFFIX = ".filter";

   /**
    * Full folder path for this property set and user; it is the only instance state kept when the
    * model is serialized.
    */
   private String fDirectory;

   /**
    * Created on first use by init(), so no Swing component is built until a dialog is needed.
    */
   private transient JFileChooser fFileChooser;

   /**
    * Read right on the directory resource; it gates findFilter and hasFindFilterAccess.
    */
   private transient boolean fUserHasDirectoryReadAccess;

   /**
    * Write right on the directory resource; it gates saveFilter and removeFilter.
    */
   private transient boolean fUserHasDirectoryWriteAccess;

   /**
    * Naming context for fDirectory; it is null after a failed readObject.
    */
   private transient Context fDirectoryContext;

   private transient ResourceBundle fBundle;

   /**
    * Set by init(IFmkContext); it chooses how saveFilter asks before overwriting.
    */
   private transient IFmkContext fContext;
   /**
    * Principal passed to AcnInitializeAction before login when creating the directory context.
    */
   private static final String MAC_PRINCIPAL = "system/services/principals/mac";
   /**
    * Resource name whose read and write rights are checked for the current user.
    */
   private static final String DIRECTORY_PATHNAME = "system/services/directory";
   private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/filter/DefaultFilterModel.java, mm_mac, tks_1.1.0 00/12/11 13:16:59 $";
   private static final long serialVersionUID = -4775046548750380441L;

   /**
    * Lazily filled cache for the message service Class used in saveFilter.
    */
   static Class fmkMessageServiceClass;
}
