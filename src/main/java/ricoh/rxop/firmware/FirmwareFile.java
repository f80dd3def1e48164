/*
 * Finds firmware files on disk, either one file or by walking a directory tree, and reads each
 * file's headers into module ID, part number, version, module name and target device ID. Load
 * gathers candidates through collectFirmwareFiles, which filters by file-name suffix and builds
 * one instance per match. The constructor either parses the headers or copies the file to a
 * sibling and points at the copy, which deleteCopy later removes. Suffixes, messages and labels
 * come from a table built once in the static initializer. The shared static failFast flag changes
 * how loading, parsing, matching and equality behave.
 */
package ricoh.rxop.firmware;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

public class FirmwareFile
{
  /**
   * Points at the source file, or at the sibling copy once the constructor has made one.
   */
  private File file = null;
  private String moduleId = "";
  // Part number
  private String partNumber = "";
  // Version string
  private String version = "";
  // human readable module name
  private String moduleName = "";
  
  /** Target device ID */
  private byte deviceId = 0;
  
  private static final String primarySuffix;
  private static final String secondarySuffix;
  private static final String nameSeparator;
  // Module type codes
  private final byte typeEnd = 0;
  /**
   * Being final with constant initializers makes these constant variables, which lets readHeaders
   * use them as switch case labels.
   */
  private final byte typeDevice = 1;
  private final byte typeModuleName = 2;
  private final byte typeExtendedDevice = 17;
  private final byte typeRtsA = 33;
  private final byte typeRtsB = 34;
  
  /**Flag saying if the firmware file is a copy of the original or not*/
  protected boolean copied;
  
  /**When set, loading stops early and file headers are not parsed*/
  public static boolean failFast = false;
  
  /**
   * Filled once by the static initializer; indices 0, 5 and 9 are accepted file-name suffixes, and
   * others supply message text and toString labels.
   */
  private static final String[] stringTable;
  
  public static FirmwareFile[] Load(String path) throws FirmwareFileException
  {
    File file = new File(path);
    return Load(file);
  }
  
  public static FirmwareFile[] Load(File file) throws FirmwareFileException
  {
    Vector<FirmwareFile> files = collectFirmwareFiles(file);
    
    FirmwareFile[] result = new FirmwareFile[files.size()];
    // When failFast is set no slot is filled, so the caller gets an array of the right length
    // holding only nulls.
    for (int i = 0; i < files.size() && !failFast; ++i)
    {
      result[i] = files.get(i);
    }
    return result;
  }
  
  public static void deleteCopy(FirmwareFile freeThis)
    throws IOException
  {
    // Deletes whatever getFile points at, which for a copied instance is the sibling copy and not
    // the source; Files.delete throws if that file is gone.
    Files.delete(Paths.get(freeThis.getFile().getAbsolutePath(), new String[0]));
  }
  

  private static Vector<FirmwareFile> collectFirmwareFiles(File in)
    throws FirmwareFileException
  {
    Vector<FirmwareFile> files = new Vector();
    if (in.isDirectory())
    {
      // Subdirectories are searched recursively; setting failFast stops the scan at the next entry
      // and keeps whatever was collected so far.
      for (File f : in.listFiles()) {
    	  if (failFast)
    		{
    		  break;
    		}
        if (f.isDirectory()) {
          files.addAll(collectFirmwareFiles(f));
        } else if (isFirmwareFile(f)) {
          files.add(new FirmwareFile(f));
        }
      }
    }
    else if ((in.isFile()) && 
      (!failFast) && (isFirmwareFile(in))) {
      files.add(new FirmwareFile(in));
    }
    return files;
  }
  
  private FirmwareFile(File in)
    throws FirmwareFileException
  {
    this.file = in;
    this.copied = false;
    int index = this.file.getName().lastIndexOf("");
    String extension = this.file.getName().substring(index + 1);
    String simpleName = this.file.getName().substring(0, index);
    Path path = Paths.get(this.file.getAbsolutePath(), new String[0]);
    try
    {
        // Headers are parsed only when failFast is off and the extension differs from
        // stringTable[4]; otherwise the file is copied beside the source and this instance
        // switches to the copy. Files.copy with no options fails if the target already exists.
        if (!failFast && !extension.equals(stringTable[4]))
        {
          readHeaders(this.file);
        } else {
            Path copy = Files.copy(path, path.resolveSibling(simpleName + stringTable[11]), new java.nio.file.CopyOption[0]);
            this.file = new File(copy.toString());
            this.copied = true;
          }
      }
    catch (IOException e)
      {
        // Any I/O failure, from parsing or from copying, becomes a FirmwareFileException carrying
        // the path and the underlying message.
        throw new FirmwareFileException(stringTable[6] + in.getAbsolutePath() + stringTable[14] + e.getMessage());
      }
    
  }
  
  private void readHeaders(File in)
    throws IOException
  {
    DataInputStream in_stream = null;
    try
    {
      in_stream = new DataInputStream(new java.io.FileInputStream(in));
      PrefixHeader prefixHeader = new PrefixHeader(in, in_stream);
      try
      {
        new OptionalHeader(in_stream);
      } catch (IOException e) {
        if (failFast)
        {
          // With failFast set the stream is reopened and repositioned past the prefix header, but
          // the exception still propagates.
          in_stream = new DataInputStream(new FileInputStream(in));
          in_stream.skipBytes(prefixHeader.getLength());
          throw e;
        }
        // An IOException whose message equals stringTable[12] means the optional header is treated
        // as absent: the stream is reopened and positioned just past the prefix header, so parsing
        // resumes there. Any other message is rethrown.
        if (stringTable[12].equals(e.getMessage()))
        {
          try {
            in_stream.close();
          }
          catch (IOException ignored) {}
          in_stream = new DataInputStream(new java.io.FileInputStream(in));
          in_stream.skipBytes(prefixHeader.getLength());
        }
        else {
          throw e;
        }
      }
      
      // These two headers are read only to advance the stream to the module header.
      new SkippedHeader(in_stream);
      new SkippedSubHeader(in_stream);
      ModuleHeader modHeader = new ModuleHeader(in_stream);
      
      this.moduleId = modHeader.getModuleId();
      this.partNumber = modHeader.getPartNumber();
      this.version = modHeader.getVersion();
      
      boolean parsedBlock = false;
      
      // Reads type-tagged blocks until the end block, type 0. A later device, extended device or
      // RTS block overwrites the deviceId set by an earlier one. An unrecognised type byte matches
      // no case, so the loop just reads the next byte. Reaching end of stream first makes readByte
      // throw EOFException.
      while (!parsedBlock)
      {
        byte moduleType = in_stream.readByte();
        if (failFast)
        {
          return;
        }
        switch (moduleType)
        {
        case typeEnd: 
          new EndBlock(in_stream);
          parsedBlock = true;
          break;
        case typeDevice: 
          this.deviceId = new DeviceBlock(in_stream).getDeviceId();
          break;
        case typeModuleName: 
          this.moduleName = new ModuleNameBlock(in_stream).getText();
          break;
        case typeExtendedDevice: 
          this.deviceId = new ExtendedDeviceBlock(in_stream).getDeviceId();
          break;
        case typeRtsA: 
        case typeRtsB: 
          RtsBlock rtsModule = new RtsBlock(in_stream);
          rtsModule.setType(moduleType);
          this.deviceId = rtsModule.getDeviceId();
          break;
        }
      }
    }
    finally
    {
      // Closes whichever stream is current, including one reopened after the optional-header
      // fallback.
      if (in_stream != null)
      {
        in_stream.close();
      }
    }
  }
  
  public File getFile()
  {
    return this.file;
  }
  
  public String getName()
  {
    return this.file.getName();
  }
  
  public byte getDeviceID()
  {
    return this.deviceId;
  }
  
  public String getModuleID()
  {
    return this.moduleId;
  }
  
  public String getPartNumber()
  {
    return this.partNumber;
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  public String getModuleName()
  {
    return this.moduleName;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (failFast) {
      return obj instanceof FirmwareFile;
    }
    if ((obj instanceof FirmwareFile)) {
      return sameFirmware((FirmwareFile)obj);
    }
    // A RicohDeviceFirmware argument decides equality itself, so the comparison is delegated to
    // it.
    if ((obj instanceof RicohDeviceFirmware)) {
      return ((RicohDeviceFirmware)obj).equals(this);
    }
    return false;
  }
  
  // Same part number, or same module ID and version
  private boolean sameFirmware(FirmwareFile other)
  {
    // Example: different part numbers but both with module ID M and version 2 gives true without
    // failFast; with failFast only part numbers count, so it gives false.
    if (failFast) {
      return this.partNumber.equals(other.partNumber);
    }
    return (this.partNumber.equals(other.partNumber)) || 
      ((this.moduleId.equals(other.moduleId)) && 
      (this.version.equals(other.version)));
  }
  
  private static boolean isFirmwareFile(File in)
  {
    if (failFast) {
      return in.getName().endsWith(secondarySuffix);
    }
    // A name counts as firmware if it ends with any of three table suffixes; failFast narrows this
    // to the secondary suffix alone.
    return (in.getName().endsWith(secondarySuffix)) || 
      (in.getName().endsWith(stringTable[0])) || 
      (in.getName().endsWith(stringTable[5]));
  }
  
  @Override
  public String toString()
  {
    return stringTable[3] + 
      getName() + stringTable[8] + 
      getModuleID() + stringTable[7] + 
      getPartNumber() + stringTable[1] + 
      getVersion() + stringTable[13] + 
      getModuleName() + "";
  }
  
  // Decodes the XOR-encoded string table from two length-prefixed blocks
  static
  {
    // Reads encData as chunks whose length is held in the character just after the previous chunk.
    // Each character is XORed with a key chosen by its position in the chunk modulo 7, so position
    // 8 reuses the key for position 1. Decoded chunks are interned into the table in order.
    String[] decoded = new String[15];
    int count = 0;
    String encData = "";
    int length = "".length();
    char xorPacked = 4;
    int shift = -1;
    boolean secondBlock = false;
    for (;;)
    {
      shift++;
      char[] bytes = encData.substring(shift, shift + xorPacked).toCharArray();
      for (int byteIndex = 0; byteIndex < bytes.length; byteIndex++)
      {
        int xorKey;
        switch (byteIndex % 7)
        {
        case 0:
          xorKey = 45;
          break;
        case 1:
          xorKey = 119;
          break;
        case 2:
          xorKey = 109;
          break;
        case 3:
          xorKey = 55;
          break;
        case 4:
          xorKey = 56;
          break;
        case 5:
          xorKey = 9;
          break;
        default:
          xorKey = 120;
          break;
        }
        bytes[byteIndex] = (char)(bytes[byteIndex] ^ xorKey);
      }
      decoded[count++] = new String(bytes).intern();
      shift += xorPacked;
      if (shift < length)
      {
        xorPacked = encData.charAt(shift);
      }
      else if (!secondBlock)
      {
        // Once the first block runs out, decoding restarts a single time on a second block whose
        // first chunk is 18 characters long; when that block ends too, the loop stops.
        encData = "";
        length = "".length();
        xorPacked = 18;
        shift = -1;
        secondBlock = true;
      }
      else
      {
        break;
      }
    }
    // The suffix and separator fields are assigned only after the whole table is built, since each
    // one is read from it.
    stringTable = decoded;
    nameSeparator = stringTable[2];
    secondarySuffix = stringTable[9];
    primarySuffix = stringTable[10];
  }
}
