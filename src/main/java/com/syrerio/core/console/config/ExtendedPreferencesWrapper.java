/*
 * Holds edits to one preferences node until putAndFlush passes them to the wrapped
 * ExtendedPreferences. On the first read or write, init copies every key of the wrapped node into
 * fOrigKeys as KeyInfo records. After that, put and remove store ModifiedKeyInfo records in
 * fModifiedKeys, and each per-key lookup checks fModifiedKeys before fOrigKeys. putAndFlush writes
 * or removes each pending key on the wrapped node, flushes it and rebuilds the copy. Listener,
 * navigation and metadata calls go straight to the wrapped node.
 */
package com.syrerio.core.console.config;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.NodeChangeListener;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.MetadataPreferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * A wrapper class around the com.syrerio.util.configuration.ExtendedPreferences
 * object.  This class is needed so that we can isolate changes until they
 * are flushed.
 *
 */
public class ExtendedPreferencesWrapper extends MetadataPreferences {

    /**
     *    The wrapped ExtendedPreferences object
     */
    private ExtendedPreferences          fExtendedPreferences  =  null;

    /**
     *    Bottom-up set of default values
     */
    private ExtendedPreferences          fDefaults;

    /**
     * The original keys and their info.
     */
    private Hashtable                 fOrigKeys;

    /**
     * The modified keys and their info.
     */
    private Hashtable                 fModifiedKeys;

    /**
     * Has fOrigKeys been initialized yet?
     */
    private boolean                   fIsInitialized;

    /**
     * Some constants to shorten things up
     */
    private static int                PUT_ACTION      =  1,
                                      REMOVE_ACTION   =  2;

    private static final String   COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n" +
        "\n5698-TKS\n" +
        "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   /**
    *    The source code revision.
    */
    private static final String   sClassRevision =
        "$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/config/ExtendedPreferencesWrapper.java, mm_mac, tks_1.1.0 00/12/11 14:07:49 $";

    /**
     *    Constructor
     *    @param xp  The ExtendedPreferences object to wrap
     */
    public  ExtendedPreferencesWrapper( ExtendedPreferences xp )
    {
        //  Construct the base-class.
        super( ( ( Preferences )xp ).parent(),
               ( ( Preferences )xp ).name(),
               xp.resource(),
               "" );

        //  Save a reference to the wrapped ExtendedPreferences object
        fExtendedPreferences  =  xp;

        //
        //     Initialize the hash-tables
        //
        fOrigKeys       =  new Hashtable();
        fModifiedKeys   =  new Hashtable();

        //
        //     Load up the defaults
        //
        ExtendedPreferences     orbdefaults =  ExtendedPreferences.forName( ".orbdefaults", "/" );
        // The defaults come from the ".orbdefaults" tree. When that tree has a node with the
        // wrapped node's full name, that node is used: a full name "/a/b" selects the
        // ".orbdefaults" node "/a/b". Otherwise the tree's root node "/" is used.
        String                  fullName    =  ( ( Preferences )fExtendedPreferences ).fullName();

        if ( orbdefaults.nodeExists( fullName ) == true )
        {
            fDefaults   =  ExtendedPreferences.forName( ".orbdefaults",fullName );
        }
        else
        {
            fDefaults   =  orbdefaults;
        }

        //     At this point, not initialized
        fIsInitialized  =  false;
    }

    //
    //     Wrapper functions to get/set logic
    //

    public  void                    addNodeChangeListener( NodeChangeListener ncl ){
        ( ( Preferences )fExtendedPreferences ).addNodeChangeListener( ncl );
    }

    /**
     * Listeners are registered on the wrapped node itself, not kept by this wrapper, so pending
     * edits held here reach them only through what putAndFlush writes to that node.
     */
    public  void                    addPropertyChangeListener( PropertyChangeListener pcl ){
        ( ( Preferences )fExtendedPreferences ).addPropertyChangeListener( pcl );
    }

    public  void                    addPropertyChangeListener(
                                            String key,
                                            PropertyChangeListener pcl ){
        fExtendedPreferences.addPropertyChangeListener( key,pcl );
    }

    /**
     * Navigation returns the wrapped tree's own nodes, not wrappers, so edits made through them
     * bypass this wrapper's pending tables.
     */
    public  Preferences[]           children(){
        return ( ( Preferences )fExtendedPreferences ).children();
    }

    /**
     * Clearing the whole node is refused with a localized message from the ConfigMessages bundle.
     */
    public void                     clear(){
       ResourceBundle               bundle = ResourceLoader.getBundle( "com.syrerio.core.console.config.ConfigMessages" );
        throw new UnsupportedOperationException( bundle.getString( "FNGMC0911E" ) );
    }

    public  String                  fullName(){
        // The field is assigned only after the base-class constructor returns, so a call made
        // before then gets null instead of a failed delegation.
        if ( fExtendedPreferences == null ) {
            return null;
        }
        return ( ( Preferences )fExtendedPreferences ).fullName();
    }

    /**
     * Checking fModifiedKeys first makes a pending put or remove hide the copied original value of
     * the same key.
     */
    public  String                  get( String key,String def ){
        if ( fIsInitialized == false ) {
            init();
        }

        KeyInfo                     keyInfo =  ( KeyInfo )fModifiedKeys.get( key );

        if ( keyInfo == null ) {
            keyInfo =  ( KeyInfo )fOrigKeys.get( key );
        }

        if ( keyInfo == null ) {
            return def;
        }

        // A key that is known but holds a null value also yields def.
        return ( keyInfo.fValue != null )  ?  keyInfo.fValue  :  def;
    }

    public  boolean                 getBoolean( String key,boolean def ){
        // The sentinel default makes a missing key fall through both tests to def. The match
        // ignores case: a stored "TRUE" gives true, while "yes" or "1" gives def.
        String                  s       =  get( key,"notabool" );

        if ( s.equalsIgnoreCase( "true" ) == true ) {
            return true;
        }
        else if ( s.equalsIgnoreCase( "false" ) == true ) {
            return false;
        }

        return def;
    }

    /**
     * Same lookup order as get. A pending remove keeps the original coalesced value here, because
     * ModifiedKeyInfo copies fCoalesced unchanged.
     */
    public  String                  getCoalesced( String key ){
        if ( fIsInitialized == false ){
            init();
        }

        KeyInfo                     keyInfo  =   ( KeyInfo )fModifiedKeys.get( key );

        if ( keyInfo == null ){
            keyInfo =  ( KeyInfo )fOrigKeys.get( key );
        }

        if ( keyInfo == null ) {
            return null;
        }

        return  keyInfo.fCoalesced;
    }

    public  int                     getInt( String key,int def ){
        // A missing key yields the sentinel, which fails to parse, so def is returned. A stored
        // "42" gives 42, while " 42" or "4.2" also give def.
        String              s   =  get( key,"notanint" );

        try { return Integer.parseInt( s ); }
        catch ( NumberFormatException e ){
            return def;
        }
    }

    /**
     * Returns the unexpanded text. For a pending put this is the value exactly as passed to put,
     * before expandVariables ran on it.
     */
    public String                   getRaw( String key ){
        if ( fIsInitialized == false ) {
            init();
        }

        KeyInfo                     keyInfo  =   ( KeyInfo)fModifiedKeys.get( key );

        if ( keyInfo == null )  {
            keyInfo =  ( KeyInfo )fOrigKeys.get( key );
        }

        if ( keyInfo == null )  {
            return null;
        }

        return  keyInfo.fRaw;
    }

    /**
     * Drops the key from both tables, so it reads as absent and is left out of keys(). Any pending
     * change to it is discarded, and the wrapped node is untouched. The key comes back at the next
     * init, for example after putAndFlush.
     */
    public  void                    hide( String key ){
        if ( fIsInitialized == false ) {
            init();
        }

        fModifiedKeys.remove( key );
        fOrigKeys.remove( key );
    }

    public  ExtendedPreferences     inheritFromParents( int levels ){
        return fExtendedPreferences.inheritFromParents( levels );
    }

    /**
     * Clearing fModifiedKeys means every pending edit is discarded. putAndFlush calls this only
     * after writing the edits, and the first accessor calls it before any edit exists.
     */
    private void                    init(){
        //  Nuke the hash-tables
        fOrigKeys.clear();
        fModifiedKeys.clear();

        String[]                        keys =  ( ( Preferences )fExtendedPreferences ).keys();

        for ( int j = 0; j < keys.length; j++ ){
            // Each KeyInfo reads the key's current value, raw text, coalesced value and both
            // sources from the wrapped node at this moment.
            KeyInfo             keyInfo =  new KeyInfo( keys[ j ] );
            fOrigKeys.put( keys[ j ], keyInfo );
        }

        //     Now we are initialized
        fIsInitialized  =  true;
    }

    /**
     * Before init, the wrapped node's keys are returned as they stand. After init, the list is
     * filtered by the copied key set, so hidden keys drop out. A key that exists only as a pending
     * put is not listed until a flush adds it to the node.
     */
    public  String[]                keys(){
        if ( fIsInitialized == false ) {
            return ( ( Preferences )fExtendedPreferences ).keys();
        }

        // The array is sized from the copied key set but filled in the wrapped node's current key
        // order.
        String[]            returnArray =  new String[ fOrigKeys.size() ];
        String[]            keys        =  ( ( Preferences )fExtendedPreferences ).keys();

        int                 index  =  0;

        for ( int i = 0; i < keys.length; i++ ){
            //  Firewall ... the key could have been deleted via hide( String )
            if ( fOrigKeys.containsKey( keys[ i ] ) == true ){
                returnArray[ index++ ]  =  keys[ i ];
            }
        }

        return returnArray;
    }

    public  ExtendedPreferences     metadata(){
        return fExtendedPreferences.metadata();
    }

    public  ExtendedPreferences     metadata( String key ) {
        return fExtendedPreferences.metadata( key );
    }

    public  String                  name(){
        return ( ( Preferences )fExtendedPreferences ).name();
    }

    public  Preferences             node( String pathName ){
        return fExtendedPreferences.node( pathName );
    }

    public  boolean                 nodeExists( String pathName ){
        return fExtendedPreferences.nodeExists( pathName );
    }

    public  Preferences             parent(){
        return  ( ( Preferences )fExtendedPreferences ).parent();
    }

    /**
     * Returns the key's effective value before this call: the pending value if one exists,
     * otherwise the copied original.
     */
    public  String                  put( String key,String value ){
        if  ( fIsInitialized == false ) {
            init();
        }

        // A key not yet in the wrapped node starts from what the node holds for it (no value), so
        // it is added at putAndFlush; a null value throws NullPointerException.
        KeyInfo             origKeyInfo =  ( KeyInfo )fOrigKeys.get( key );
        KeyInfo             keyInfo     =  ( KeyInfo )fModifiedKeys.get( key );

        if ( origKeyInfo == null ) {
            origKeyInfo =  new KeyInfo( key );
        }

        if ( keyInfo == null ) {
            keyInfo =  origKeyInfo;
        }

        // A put becomes a no-op only when both the value and the source match the original. An
        // equal value that came from another resource is still recorded, so that it gets written
        // to this node.
        if ( value.equals( origKeyInfo.fValue ) == true &&
             ResourceHandler.getDefaultHandler().resourceEquals( fExtendedPreferences.resource(),origKeyInfo.fWhence ) == true ) {
            //  Just remove the modified entry
            fModifiedKeys.remove( key );

            // keyInfo was read before the removal, so the value that was pending is still
            // returned.
            return  keyInfo.fValue;
        }

        //  The value is different from the original
        ModifiedKeyInfo         tmpKeyInfo  =  new ModifiedKeyInfo( origKeyInfo,PUT_ACTION );
        // The copy keeps the original coalesced value and both sources. ModifiedKeyInfo has
        // already saved the original value in fOrigValue before fValue is replaced below.
        tmpKeyInfo.fRaw     =  value;
        // The new value is attributed to the wrapped node's own resource, since putAndFlush writes
        // it there.
        tmpKeyInfo.fWhence  =  fExtendedPreferences.resource();

        //     Now expand the variable
        String      s  =   expandVariables( tmpKeyInfo.fKey,tmpKeyInfo.fRaw );

        // For example, put("k", "b") over an original "a" stores raw "b", the result of the base
        // class's expandVariables as fValue, and "a" as fOrigValue.
        tmpKeyInfo.fValue         =  s;

        // Only ModifiedKeyInfo objects are ever stored in fModifiedKeys, which the cast in
        // putAndFlush relies on.
        fModifiedKeys.put( key,tmpKeyInfo );

        return  keyInfo.fValue;
    }

    /**
     * Iteration order over the Hashtable is unspecified, so keys are written in no fixed order.
     * Each event is built before its write only so that a failure can carry it. No event is fired
     * here.
     */
    public  void                    putAndFlush() throws IOException,PropertyVetoException
    {
        PropertyChangeEvent pce    =  null;

        for ( Iterator iter = fModifiedKeys.values().iterator(); iter.hasNext(); ) {
            try
            {
                // Reset on each pass, so a failure before the event is built reports a null event
                // instead of the previous key's event.
                pce                              =  null;
                ModifiedKeyInfo     tmpKeyInfo   =  ( ModifiedKeyInfo )iter.next();

                // A put writes the expanded value. The event's old value is the one copied when
                // the entry was created.
                if ( tmpKeyInfo.fAction == PUT_ACTION ) {
                    pce  =  new PropertyChangeEvent( this,
                                                     tmpKeyInfo.fKey,
                                                     tmpKeyInfo.fOrigValue,
                                                     tmpKeyInfo.fValue );

                    ( ( Preferences )fExtendedPreferences ).put( tmpKeyInfo.fKey, tmpKeyInfo.fValue );
                }
                else {
                    // For a remove, the event's new value is the unexpanded coalesced value the
                    // key falls back to. The node entry is then removed, so the coalesced value
                    // shows through.
                    pce  =  new PropertyChangeEvent(  this,
                                                      tmpKeyInfo.fKey,
                                                      tmpKeyInfo.fOrigValue,
                                                      tmpKeyInfo.fCoalesced );

                    ( ( Preferences )fExtendedPreferences ).remove( tmpKeyInfo.fKey );
                }
            }
            catch ( Exception ex )
            {
                ex.printStackTrace();

                // Keys written before the failure stay written to the wrapped node but are not
                // flushed. fModifiedKeys is left intact, so a retry replays every pending entry.
                throw new PropertyVetoException( ex.getMessage(),pce );
            }
        }

        //  Flush out any changes
        ( ( Preferences )fExtendedPreferences ).flush();

        // re-init internally - using the new values
        init();
    }

    public  void                    putBoolean( String key,boolean value ){
        // Stores the literals "true" or "false", which getBoolean reads back regardless of case.
        put( key,value  ?  "true" : "false" );
    }

    public  void                    putInt( String key,int value ){
        put( key,Integer.toString( value ) );
    }

    /**
     * Returns the key's effective value before this call, like put.
     */
    public  String                  remove( String key ){
        if ( fIsInitialized == false ) {
            init();
        }

        //
        //  Check for orig keys and modified keys
        //
        KeyInfo             origKeyInfo =  ( KeyInfo )fOrigKeys.get( key );
        KeyInfo             keyInfo     =  ( KeyInfo )fModifiedKeys.get( key );

        if ( keyInfo == null ) {
            keyInfo =  origKeyInfo;
        }

        //
        //  If the coalesced source equals the selected source, then we can't remove
        //  it from there
        //
        if ( ResourceHandler.getDefaultHandler().resourceEquals( origKeyInfo.fWhenceCoalesced,origKeyInfo.fWhence ) == true ) {
            //  Just remove the modified entry
            fModifiedKeys.remove( key );

            // When both sources are equal, no fallback value can be recorded, so only the pending
            // entry is dropped and the copied original stays in effect.
            return  keyInfo.fValue;
        }

        //  Fall back to the coalesced value and its source
        ModifiedKeyInfo         tmpKeyInfo  =  new ModifiedKeyInfo( origKeyInfo,REMOVE_ACTION );
        // The pending entry takes the coalesced value and its source, so get and whence report the
        // fallback before putAndFlush removes the key from the node.
        tmpKeyInfo.fRaw     =  origKeyInfo.fCoalesced;
        tmpKeyInfo.fWhence  =  origKeyInfo.fWhenceCoalesced;

        //     Now expand the variable
        String      s  =   expandVariables( tmpKeyInfo.fKey,tmpKeyInfo.fRaw );

        tmpKeyInfo.fValue  =  s;

        //  Insert on the modified key hash-table
        fModifiedKeys.put( key,tmpKeyInfo );

        // keyInfo was chosen before the new entry was stored, so this is the value that was
        // replaced.
        return  keyInfo.fValue;
    }

    /**
     * Node removal is refused with a localized message from the ConfigMessages bundle.
     */
    public  boolean                 removeNode( String pathName ){
        ResourceBundle              bundle =  ResourceLoader.getBundle( "com.syrerio.core.console.config.ConfigMessages" );
        throw new UnsupportedOperationException( bundle.getString( "FNGMC0909E" ) );
    }

    public  void                    removeNodeChangeListener( NodeChangeListener ncl ){
        ( ( Preferences )fExtendedPreferences ).removeNodeChangeListener( ncl );
    }

    public  void                    removePropertyChangeListener( PropertyChangeListener pcl ){
        ( ( Preferences )fExtendedPreferences ).removePropertyChangeListener( pcl );
    }

    public  void                    removePropertyChangeListener( String key,PropertyChangeListener pcl ){
        fExtendedPreferences.removePropertyChangeListener( key,pcl );
    }

    /**
     * Reports the wrapped node's resource, which put compares against a key's original source.
     */
    public  Object                  resource(){
        return fExtendedPreferences.resource();
    }

    /**
     * After a put, this reports the wrapped node's resource. After a remove, it reports the
     * coalesced source.
     */
    public  Object                  whence( String key ){
        if ( fIsInitialized == false ) {
            init();
        }

        KeyInfo             keyInfo =  ( KeyInfo )fModifiedKeys.get( key );

        if ( keyInfo == null ) {
            keyInfo =  ( KeyInfo )fOrigKeys.get( key );
        }

        if ( keyInfo == null ) {
            return null;
        }

        return keyInfo.fWhence;
    }

    /**
     * The flag-taking form is refused with a localized message instead of being delegated.
     */
    protected Object                whence( String key,int flags ){
        ResourceBundle              bundle = ResourceLoader.getBundle( "com.syrerio.core.console.config.ConfigMessages" );
        throw new UnsupportedOperationException( bundle.getString( "FNGMC0910E" ) );
    }

    /**
     * A pending put or remove copies the original coalesced source unchanged, so this value
     * changes only after a flush and re-init.
     */
    public  Object                  whenceCoalesced( String key ){
        if ( fIsInitialized == false ) {
            init();
        }

        KeyInfo             keyInfo =  ( KeyInfo )fModifiedKeys.get( key );

        if ( keyInfo == null ) {
            keyInfo =  ( KeyInfo )fOrigKeys.get( key );
        }

        if ( keyInfo == null ) {
            return null;
        }

        return keyInfo.fWhenceCoalesced;
    }

    //
    //     inner classes
    //

    class KeyInfo
    {
        /**
         * fValue is the expanded value, fRaw the text as stored, and fCoalesced the fallback value
         * reported by the wrapped node.
         */
        String       fKey,
                     fValue,
                     fCoalesced,
                     fRaw;
        Object       fWhence,
                     fWhenceCoalesced;

        /**
         * Copies every field by reference, so a modified entry starts as an exact duplicate of the
         * original it replaces.
         */
        KeyInfo( KeyInfo keyInfo )
        {
            fKey              =  keyInfo.fKey;
            fValue            =  keyInfo.fValue;
            fWhence           =  keyInfo.fWhence;
            fWhenceCoalesced  =  keyInfo.fWhenceCoalesced;
            fCoalesced        =  keyInfo.fCoalesced;
            fRaw              =  keyInfo.fRaw;
        }

        /**
         * This constructor is also used by put for a key the node does not hold yet. In that case
         * the fields are simply whatever the node reports for an absent key.
         */
        KeyInfo( String key )
        {
            fKey              =  key;
            fValue            =  ( ( Preferences )fExtendedPreferences ).get( key,null );
            fWhence           =  fExtendedPreferences.whence( key );
            fWhenceCoalesced  =  fExtendedPreferences.whenceCoalesced( key );
            fCoalesced        =  fExtendedPreferences.getCoalesced( key );
            fRaw              =  fExtendedPreferences.getRaw( key );
        }
    }

    /**
     * A pending edit that also records whether putAndFlush should write or remove the key, and the
     * value the key had before the edit.
     */
    class ModifiedKeyInfo extends KeyInfo
    {
        String          fOrigValue;
        int             fAction;

        ModifiedKeyInfo( KeyInfo keyInfo,int action )
        {
            //  Invoke the parent constructor
            super( keyInfo );

            fAction      =  action;
            // Runs right after the copy, before the caller overwrites fValue, so fOrigValue keeps
            // the pre-edit value used as the event's old value.
            fOrigValue   =  fValue;
        }
    }
}
