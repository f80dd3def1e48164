package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** Module header of a firmware file. The binary layout is not part of this source. */
final class ModuleHeader
{
  /**
   * All three start empty. There are no setters, so only the constructor can change them.
   */
  private String moduleId = "";
  private String partNumber = "";
  private String version = "";
  
  ModuleHeader(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
  
  String getModuleId()
  {
    return this.moduleId;
  }
  
  String getPartNumber()
  {
    return this.partNumber;
  }
  
  String getVersion()
  {
    return this.version;
  }
}
