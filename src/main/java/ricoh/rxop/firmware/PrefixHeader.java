package ricoh.rxop.firmware;

import java.io.DataInputStream;
import java.io.File;

/** Prefix header at the start of a firmware file. The binary layout is not part of this source. */
final class PrefixHeader
{
  /**
   * Starts at 0, and only the constructor can set it. getLength returns it unchecked.
   */
  private int length = 0;
  
  PrefixHeader(File file, DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
  
  int getLength()
  {
    return this.length;
  }
}
