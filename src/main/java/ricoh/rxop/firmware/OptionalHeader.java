package ricoh.rxop.firmware;

import java.io.DataInputStream;
import java.io.IOException;

/** Optional header after the prefix header of a firmware file. The binary layout is not part of this source. */
final class OptionalHeader
{
  /**
   * The only header here whose constructor declares IOException, so callers must catch it or pass
   * it on.
   */
  OptionalHeader(DataInputStream in)
    throws IOException
  {
    throw new UnsupportedOperationException();
  }
}
