/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrerio.core.ds.persistence;

class SerializedPersistence$1_1
{
}
