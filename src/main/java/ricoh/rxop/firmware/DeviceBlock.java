package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** Block naming the target device of a firmware file. The binary layout is not part of this source. */
final class DeviceBlock
{
  /**
   * There is no setter, so only the constructor can change this. Otherwise it reads 0.
   */
  private byte deviceId = 0;
  
  DeviceBlock(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
  
  byte getDeviceId()
  {
    return this.deviceId;
  }
}
