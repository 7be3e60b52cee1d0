package com.syrerio.core.cli;

/**
 * Marks a CLI command bundle. Its commands are its public methods
 * <code>int name(Locale, String[], Reader, Writer, Writer)</code> (text mode) or
 * <code>int name(Locale, String[], InputStream, OutputStream, Writer)</code> (binary mode),
 * found by reflection.
 */
public interface ICliBundle {
}
