package com.syrerio.core.security.azn;

/**
 * This defines some default arguments for the TMD
 */
public interface ITMDArgs
{
   /** This is the help indicator */
   public final static String HELP="-help"; //$NON-NLS-1$
   /** This the usage indicator */
   public final static String TMDUSAGE="-usage"; //$NON-NLS-1$
   /** This the -? indicator */
   public final static String QUESTION="-?"; //$NON-NLS-1$
   /** This is the context indicator in CORBA naming format */
   public final static String CONTEXT="-c"; //$NON-NLS-1$
   /** This is the name indicator */
   public final static String NAME="-n"; //$NON-NLS-1$
   /** This is the old name of the item to be renamed */
   public final static String OLDNAME="-oldname"; //$NON-NLS-1$
   /** This is the new name of the item to be renamed */
   public final static String NEWNAME="-newname"; //$NON-NLS-1$
   /** This is the path name indicator */
   public final static String PATHNAME="-p"; //$NON-NLS-1$
   /** This is the SecurityDirId indicator */
   public final static String SECDIRID="-d"; //$NON-NLS-1$
   /** This is the subcontext indicator */
   public final static String SUBCONTEXT="-sc"; //$NON-NLS-1$
   /** This is the role name indicator */
   public final static String ROLENAME="-r"; //$NON-NLS-1$
   /** This is the object class name indicator */
   public final static String OBJCLASSNAME="-oc"; //$NON-NLS-1$
   /** This is the principal name indicator */
   public final static String PRINCIPAL="-principal"; //$NON-NLS-1$
   /** This is the scope indicator */
   public final static String SCOPE="-scope"; //$NON-NLS-1$
   /** This is the type indicator */
   public final static String TYPE="-type"; //$NON-NLS-1$
   /** This is the operation indicator */
   public final static String OPERATION="-op"; //$NON-NLS-1$
   /** This is the filter indicator */
   public final static String FILTER="-f"; //$NON-NLS-1$
}
