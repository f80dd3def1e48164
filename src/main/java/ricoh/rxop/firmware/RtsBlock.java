package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** RTS block of a firmware file, naming the target device. The binary layout is not part of this source. */
final class RtsBlock
{
  /**
   * Starts at 0, and only the constructor can set it.
   */
  private byte deviceId = 0;
  private byte type = 0;
  
  RtsBlock(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
  
  byte getDeviceId()
  {
    return this.deviceId;
  }
  
  void setType(byte type)
  {
    this.type = type;
  }
}
