/*
 * Stores four strings passed at construction and exposes them read-only; equals tests three of
 * them against a FirmwareFile.
 */
package ricoh.rxop.firmware;

/** A firmware module as a device reports it. */
final class RicohDeviceFirmware
{
  private String partNumber = "";
  private String moduleName = "";
  private String version = "";
  private String additionalInfo = "";
  
  RicohDeviceFirmware(String partNumber, String moduleName, String version, String additionalInfo)
  {
    this.partNumber = partNumber;
    this.moduleName = moduleName;
    this.version = version;
    this.additionalInfo = additionalInfo;
  }
  
  String getPartNumber()
  {
    return this.partNumber;
  }
  
  String getModuleName()
  {
    return this.moduleName;
  }
  
  String getVersion()
  {
    return this.version;
  }
  
  String getAdditionalInfo()
  {
    return this.additionalInfo;
  }
  
  // Same part number, module name and version as the firmware file
  @Override
  public boolean equals(Object obj)
  {
    // additionalInfo takes no part in the match. A null part number, module name or version stored
    // here throws NullPointerException at this point.
    if ((obj instanceof FirmwareFile)) {
      FirmwareFile file = (FirmwareFile)obj;
      return (this.partNumber.equals(file.getPartNumber())) && 
        (this.moduleName.equals(file.getModuleName())) && 
        (this.version.equals(file.getVersion()));
    }
    // Any other object, including another RicohDeviceFirmware, compares by identity.
    return super.equals(obj);
  }
}
