package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** Sub-header of a firmware file that is read past. The binary layout is not part of this source. */
final class SkippedSubHeader
{
  /**
   * Holds no fields, so nothing it reads is kept.
   */
  SkippedSubHeader(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
}
