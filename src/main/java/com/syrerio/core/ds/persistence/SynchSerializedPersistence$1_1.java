/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrerio.core.ds.persistence;

class SynchSerializedPersistence$1_1
{
}
