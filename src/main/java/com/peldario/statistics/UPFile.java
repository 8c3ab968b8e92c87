/*
 * Abstract file access by name, as data streams: open a file for writing or for reading, then
 * close it.
 */
package com.peldario.statistics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class UPFile {
	public abstract DataOutputStream openWrite(String fileName);

	public abstract DataInputStream openRead(String fileName);

	public abstract void close();
}
