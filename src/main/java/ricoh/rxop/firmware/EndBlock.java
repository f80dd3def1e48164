package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** Block that ends the block list of a firmware file. The binary layout is not part of this source. */
final class EndBlock
{
  /**
   * Keeps no fields, so nothing read here is available afterwards.
   */
  EndBlock(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
}
