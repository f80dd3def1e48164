package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** Extended block naming the target device of a firmware file. The binary layout is not part of this source. */
final class ExtendedDeviceBlock
{
  /**
   * There is no setter, so only the constructor can change this. Otherwise getDeviceId returns 0.
   */
  private byte deviceId = 0;
  
  ExtendedDeviceBlock(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
  
  byte getDeviceId()
  {
    return this.deviceId;
  }
}
