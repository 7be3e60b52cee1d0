package com.syrerio.core.directory;

import javax.naming.directory.DirContext;

/*
 * Marker interface put up on top of the DirContexts for a double slash
 * context so we can easily asertain if these contexts are different 
 * from the regular slash contexts.
 */


public interface IDoubleSlashContext extends DirContext {
}
