package com.syrerio.core.console.logging;

import com.syrerio.util.logging.SerialFileHandlerReader;

import java.io.File;

/**
 * The node of a local file of serialized log records that the user chose in the log viewer:
 * its records are read through a serial file handler reader on that file.
 */
public class RasSerFileNode extends RasHandlerNode
{
   public RasSerFileNode(File file)
   {
      // The path serves as the node's name and as both path arguments of the reader. The bare file
      // name is passed first.
      super(file.getPath(), new SerialFileHandlerReader(file.getName(), file.getPath(), file.getPath()));
   }
}
