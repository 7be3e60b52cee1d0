/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

/** The directory's constants, which its clients implement; none of them is read by the tree. */
public interface ITmdConstants {
}
