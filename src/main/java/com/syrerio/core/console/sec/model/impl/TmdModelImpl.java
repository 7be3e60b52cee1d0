package com.syrerio.core.console.sec.model.impl;

import com.syrerio.tmd.ITmdConstants;
import com.syrerio.tmd.schema.AttributeDefinition;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.SyntaxDefinition;
import com.syrerio.tmd.schema.TmdRightDefinition;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/** Interface to the AC Schemas.
 * <p>
 * Provides an interface to the actual data sources.
 * </p>
 **/
public interface TmdModelImpl extends ITmdConstants {
    /**
     Return all account object classes.
     **/
    Iterator getAllAccountObjClasses();

    /**
     Get all derived classes for the requested object class type.
     @param objClassName Name of object class to resolve derivations for.
     @return Collection of derived class names.
     **/
    ArrayList getAllDerivedClasses(String objClassName);

    /**
     Get attribute definition model
     @param name Fully qualified name of attribute definition.
     @return attribute definition
     **/
    AttributeDefinition getAttributeDef(String name) throws NamingException;

    /**
     Get attribute definition model.
     @param name Fully qualified name of attribute definition.
     @return attribute definition.
     **/
    AttributeDefinition getAttributeDef(Name name) throws NamingException;

    /**
     Returns complete class hierarchy from base object to
     object for name.  Top is last element.
     @param objClassName Name of object class to use as starting point.
     @return Collection of object class names from starting point to top.
     **/
    ArrayList getClassHierarchy(String objClassName);

    /**
     Get object class definition model
     @param name Fully qualified name of object class definition.
     @return object class definition
     **/
    ObjClass getObjClassDef(String name) throws NamingException;

    /**
     Get object class definition model.
     @param name Fully qualified name of object class definition.
     @return object class definition
     **/
    ObjClass getObjClassDef(Name name) throws NamingException;

    /**
     Get collection of ObjClass structures.
     **/
    Iterator getObjClasses();

    /**
     @return root DirContext for TMD.
     **/
    DirContext getRoot() throws NamingException;

    /**
     Get syntax model.
     @param name Fully qualified name of syntax structure.
     @return syntax model.
     **/
    String getSyntax(String name) throws NamingException;

    /**
     Get syntax definition model.
     @param name Fully qualified name of syntax definition.
     @return syntax definition.
     **/
    SyntaxDefinition getSyntaxDef(String name) throws NamingException;

    /**
     Get right definition model.
     @param name Fully qualified name of right definition.
     @return right definition.
     **/
    TmdRightDefinition getTmdRightDef(Name name) throws NamingException;

    /**
     Intialize implementation
     @exception NamingException if naming exception occurs.
     **/
    void init(String[] argv) throws NamingException;

    /**
     Return true if thisObjClassName is equal
     or is a derivative of objClassName.
     @param thisObjClassName Name of object class to be tested.
     @param objClassName Name of object class to compare to.
     @return true if thisObjClassName is equal
       or is a derivative of objClassName.
     **/
    boolean objClassIsA(String thisObjClassName, String objClassName);
}
