/*
 * Collects ORB records from a table of named ORB databases into this map, sorted by locale-aware
 * name order, in batches driven by a read engine. open resets the state and, for each database
 * key, prepares one of two readers: an attribute search that yields ORB object ids, or a plain
 * iterator over a database that has finished loading. read then adds up to size matches per call
 * to the caller's collection and to this map, until every reader is drained. Databases outside the
 * filter's namespaces get no reader. The second constructor builds a one-ORB collection that is
 * already complete, without any reading.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.FilterObject;
import com.syrerio.core.console.filter.FilterObjectHolder;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeEvaluator;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.orb.filter.AttributesEvaluator;
import com.syrerio.core.console.orb.filter.OrbFilterEvaluatable;
import com.syrerio.core.console.orb.filter.OrbMetaPropertySetDescriptor;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.util.ex.LocalizedException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Keys are ORB names compared with the default-locale Collator. A second ORB with an equal name
 * replaces the first in the map, but both are still added to the caller's collection.
 */
public class OrbTransientFilteredCollection extends TreeMap 
                                       implements IOrbFilteredCollection
{
   /**
    * Both arrays have one slot per database and are sized at construction. Slot i belongs to the
    * database stored under fOrbDatabasesKeys[i], which open fills. fReaderIterator yields Orb
    * objects, and fReaderEnumeration yields ORBOid values from a search.
    */
   private Iterator[] fReaderIterator;
   private Iterator[] fReaderEnumeration;
   private boolean fFinishedReading;
   /**
    * True when the evaluator accepted the filter tree for attribute search. It is cleared for the
    * rest of the open if any search throws.
    */
   private boolean fUseAttributeLookup;

   private Hashtable fOrbDatabasesHashtable;
   private Object[] fOrbDatabasesKeys;
   private FilterObjectHolder fFilterObjectHolder;
   private FilterObject fOrbFilterObject;
   private AttributesEvaluator fAttributesEvaluator;
   private ArrayList fNamespaces;

   public OrbTransientFilteredCollection
   (
     Hashtable db,
     FilterObjectHolder filterObjectHolder
   )
   {
      super(Collator.getInstance());

      fOrbDatabasesHashtable = db;
      fOrbDatabasesKeys = null;
      fFilterObjectHolder = filterObjectHolder;
      fOrbFilterObject = filterObjectHolder.getFilterObject();
      fReaderIterator = new Iterator[fOrbDatabasesHashtable.size()];
      fReaderEnumeration = new Iterator[fOrbDatabasesHashtable.size()];
      fFinishedReading = false; 
      fAttributesEvaluator = new AttributesEvaluator();
      // The evaluator inspects the filter tree once here; open later reads the attributes and
      // namespaces it collected.
      fUseAttributeLookup = fAttributesEvaluator.evaluate
        (fOrbFilterObject.getFilterTree());
   }

   public OrbTransientFilteredCollection
   (
     Hashtable db,
     Orb orb,
     String userName
   )
   {
      super(Collator.getInstance());

      fOrbDatabasesHashtable = db;
      fOrbDatabasesKeys = null;

      // Builds a filter matching only this ORB by name, so getObjectHolder and getName describe
      // the single-entry collection.
      fOrbFilterObject = new FilterObject();
      fOrbFilterObject.setName(orb.getName());

      IMetaPropertySetDescriptor propSetDesc = new OrbMetaPropertySetDescriptor();
      fOrbFilterObject.setMetaPropertySetDescriptor(propSetDesc);

      FilterTree tree = new FilterTree(new FilterLiteralOperand( "orbName", 
                                                                 "=", 
                                                                 orb.getName() ));

      fOrbFilterObject.setFilterTree(tree);

      fFilterObjectHolder = new FilterObjectHolder(fOrbFilterObject); 
      fReaderEnumeration = new Iterator[fOrbDatabasesHashtable.size()];
      fReaderIterator = new Iterator[fOrbDatabasesHashtable.size()];
      // The ORB is stored up front and reading is marked done, so getMembership works at once. A
      // later open would clear the map and read the databases instead.
      put(orb.getName(), orb);
      fFinishedReading = true;
      fAttributesEvaluator = new AttributesEvaluator(); 
      // The result is ignored and attribute lookup stays off, so a later open would use plain
      // iteration.
      fAttributesEvaluator.evaluate( fOrbFilterObject.getFilterTree() );
      fUseAttributeLookup = false;
   }

   /**
    * Drops every reader so the next open starts fresh; the engine is not used and the map keeps
    * its contents.
    */
   public void close(IReadEngine engine) 
   {
      for (int i = 0; i<fReaderEnumeration.length; i++) 
         fReaderEnumeration[i] = null;
      for (int i = 0; i<fReaderIterator.length; i++) 
         fReaderIterator[i] = null;
   }

   /**
    * Only valid once reading has finished; before that it throws a RuntimeException with a
    * localized message.
    */
   public Iterator getMembership() {
      if (fFinishedReading) 
         return this.values().iterator();
      else {
         ResourceBundle bundle = ResourceLoader.getBundle(
            "com.syrerio.core.console.orb.OrbMessages");
         throw new RuntimeException( bundle.getString("FNGMC0503E") ); 
      }
   }

   /**
    * A blank name such as "  " becomes null, a null name stays null, and any other name is
    * returned unchanged.
    */
   public String getName() {
      String name=getObjectHolder().getFilterObject().getName();
      if ((name == null) || (!name.trim().equals("")))
         return name;
      else
         return null;
   }

   public FilterObjectHolder getObjectHolder() {
      return fFilterObjectHolder;
   }

   public boolean isFinishedReading() {
      return fFinishedReading;
   }

   public void open(IReadEngine engine) 
   {
      // Readers are dropped and the map cleared before the key snapshot is taken, so slot i in
      // both reader arrays matches this snapshot.
      close(engine);
      fFinishedReading = false;
      clear();
      fOrbDatabasesKeys = fOrbDatabasesHashtable.keySet().toArray();
      fNamespaces = fAttributesEvaluator.getNamespaces();

      if (fUseAttributeLookup) {
         Properties attributes = fAttributesEvaluator.getAttributes();
         try {
            for (int i = 0; i<fReaderEnumeration.length; i++) {
               // An empty namespace list puts every database in scope; otherwise a database whose
               // key is not listed gets no reader.
               if (!fNamespaces.isEmpty() && 
                   (!fNamespaces.contains(fOrbDatabasesKeys[i]))) 
               {
                  fReaderEnumeration[i] = null;
               }
               else {
                  fReaderEnumeration[i] = 
                    ((OrbDatabase) fOrbDatabasesHashtable.get(fOrbDatabasesKeys[i])).search
                    (attributes);
               }
            }
         }
         catch (InfoException ex)
         {
            ((LocalizedException) ex).printStackTrace();
            // A failed search on any database discards all the searches made so far, and the code
            // falls back to iteration checked against the filter tree below.
            for (int i = 0; i<fReaderEnumeration.length; i++) 
            {
               fReaderEnumeration[i] = null;
            }
            fUseAttributeLookup = false;
         }
      }

      if (!fUseAttributeLookup) {
         for (int i = 0; i<fReaderIterator.length; i++) {
            if (!fNamespaces.isEmpty() && 
                (!fNamespaces.contains(fOrbDatabasesKeys[i])))
            {
               fReaderIterator[i] = null;
            } 
            else { 
               OrbDatabase orbDatabase = ((OrbDatabase) fOrbDatabasesHashtable.get(fOrbDatabasesKeys[i]));
               // A database that is still loading gets no iterator yet; read retries it on each
               // call.
               if (orbDatabase.isFinishedReading()) 
                  fReaderIterator[i] = orbDatabase.iterator();
            }
         }
      }

      return;
   }

   public ReadStatus read(IReadEngine engine, Collection coll, int size)
   {
      int count = 0;
      try {
         if (!fUseAttributeLookup) {
            // Always check that in-use iterators are ready
            for (int i = 0; i<fReaderIterator.length; i++) {
               // Fills slots left null by open once their database has finished loading. For
               // example, a database still loading at open time becomes readable on a later read.
               if ((fReaderIterator[i] == null) && 
                   (fNamespaces.isEmpty() || 
                    fNamespaces.contains(fOrbDatabasesKeys[i])))
               {
                  OrbDatabase orbDatabase = ((OrbDatabase) fOrbDatabasesHashtable.get(fOrbDatabasesKeys[i]));
                  if (orbDatabase.isFinishedReading()) 
                     fReaderIterator[i] = orbDatabase.iterator();
               }
            }
            if (!fFinishedReading) {
               count = readUsingIter(engine, coll, size);
            }
         }
         else {
            if (!fFinishedReading) {
               count = readUsingEnum(engine, coll, size);
            }
         }
      }
      catch (Exception ex)
      {
         // Any failure ends reading: the flag tells the caller to stop, and this call reports a
         // count of 0.
         ex.printStackTrace();
         fFinishedReading = true;
      }

      return new ReadStatus(count, fFinishedReading);
   }

   /**
    * Walks the search results database by database and turns each ORBOid into an Orb. An id that
    * resolves to null is skipped and not counted. The filter tree is not checked here; the results
    * come from the attribute search alone.
    */
   public int readUsingEnum(IReadEngine engine, Collection coll, int size)
   {
      int objectCount=0;
      int index;

      //find the first non-null non-empty reader enumeration
      index = 0;
      while (index < fReaderEnumeration.length)
      {
         if ((fReaderEnumeration[index] != null) && 
             (fReaderEnumeration[index].hasNext()))
            break;
         index++;
      }
      // If every reader is null or empty, index reaches the array length and reading is finished
      // at once.
      fFinishedReading = (index == fReaderEnumeration.length);

      while (!engine.interruptRequested() &&
             !fFinishedReading &&
             (fReaderEnumeration[index] != null) && 
             (objectCount < size)) 
      {
         ORBOid orbOid = (ORBOid) fReaderEnumeration[index].next();
         OrbDatabase orbDatabase = (OrbDatabase)
            fOrbDatabasesHashtable.get(fOrbDatabasesKeys[index]);
         Orb orb = orbDatabase.getUsingORBOid(orbOid);
         if (orb != null) {
            coll.add( orb );
            put( orb.getName(), orb );
            objectCount++;
         }

         // If no more elements left using current reader
         // then get to the next non-null non-empty reader
         if (!fReaderEnumeration[index].hasNext())
         {
            index++;
            while (index < fReaderEnumeration.length)
            {
               if ((fReaderEnumeration[index] != null) && 
                   (fReaderEnumeration[index].hasNext()))
                  break;
               else
                  index++;
            }
         }

         fFinishedReading = (index == fReaderEnumeration.length);
      }
      return objectCount;
   }

   /**
    * Pulls Orbs from the iterators in slot order and keeps those the filter tree accepts. size
    * caps the number of matches, not the number of ORBs examined, so one batch may scan many
    * rejected ORBs.
    */
   public int readUsingIter(IReadEngine engine, Collection coll, int size)
   {
      int objectCount=0;

      // Check if we have any null readers 
      // that could still return orbs (in namespace)
      boolean notAllRead = false;
      for (int index = 0; index < fReaderIterator.length; index++) {
         if ((fReaderIterator[index] == null) &&
             (fNamespaces == null || fNamespaces.isEmpty() ||
              fNamespaces.contains(fOrbDatabasesKeys[index]))) {
            // A null in-scope slot means that database is still loading, so reading cannot finish
            // even when all current iterators are drained.
            notAllRead = true;
            break;
         }
      }

      //find the first non-null non-empty reader
      int index = 0;
      while (index < fReaderIterator.length)
      {
         if ((fReaderIterator[index] != null) && 
             (fReaderIterator[index].hasNext()))
            break;
         index++;
      }
      // Example: there are two in-scope databases, one drained and one still loading. index
      // reaches the end but notAllRead is true, so the flag stays false. The loop below then does
      // not run, 0 is returned, and the next read retries.
      fFinishedReading = !notAllRead && (index == fReaderIterator.length);

      Orb orb;
      // One evaluatable wrapper is reused for every ORB; its ORB is reset before each evaluation.
      OrbFilterEvaluatable orbFilterEvaluatable = new OrbFilterEvaluatable();
      FilterTree tree = fOrbFilterObject.getFilterTree();
      FilterTreeEvaluator evaluator = new FilterTreeEvaluator();

      while (!engine.interruptRequested() &&
	         !fFinishedReading &&
             (index<fReaderIterator.length) && 
             (objectCount < size) )
      {
         orb = (Orb) fReaderIterator[index].next();
         String orbName = orb.getName();
         orbFilterEvaluatable.setOrb( orb );
         if (evaluator.evaluate( tree, orbFilterEvaluatable )) 
         {
            coll.add(orb);
            put(orbName, orb);
            objectCount++;
         }

         // If no more elements left using current reader
         // then get to the next non-null non-empty reader
         if (!fReaderIterator[index].hasNext())
         {
            index++;
            while (index < fReaderIterator.length)
            {
               if ((fReaderIterator[index] != null) && 
                   (fReaderIterator[index].hasNext()))
                  break;
               else
                  index++;
            }
         }

         fFinishedReading = !notAllRead && (index == fReaderIterator.length);
      }
      return objectCount;
   }
}
