package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** Header of a firmware file that is read past. The binary layout is not part of this source. */
final class SkippedHeader
{
  /**
   * Keeps no fields, so nothing read here is available afterwards.
   */
  SkippedHeader(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
}
