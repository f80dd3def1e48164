package ricoh.rxop.firmware;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
  * <b>FilePart</b> represents a form part that carries the contents of a file.
  */
class FilePart
{
  private static String prefix;
  private static String suffix;
  protected String name = "";
  protected String value = "";
  private File file;
  private String disposition = "";

  FilePart(File _file, String _disposition, String _name, String _value) {
    file = _file;
    disposition = _disposition;
    name = _name;
    value = _value;
  }

  File getFile() {
    return file;
  }

  String getDisposition() {
    return disposition;
  }

  String getName() {
    return name;
  }

  String getValue() {
    return value;
  }

  long getSize() {
    String header = buildHeader();    
    return file.length() + header.getBytes().length;
  }

  void writeTo(OutputStream opstrm) throws IOException {
    String strMessage = buildHeader();
    byte[] buf = strMessage.getBytes();

    // write the header portion
    opstrm.write(buf, 0, buf.length);

    // write the entire file data
    InputStream ipstrm = new FileInputStream(file);    
    buf = new byte[2048];

    try
    {
      int result = ipstrm.read(buf);

      while (result != -1)
      {
        opstrm.write(buf, 0, result);
        result = ipstrm.read(buf);
      }
    }
    finally
    {
      ipstrm.close();
    }

    opstrm.flush();    
  }

  /**
    * Render the header of this object as a form part.
    */
  protected String buildHeader() {
    StringBuilder builder = new StringBuilder();
    builder.append(prefix);
    builder.append(messages[0]);
    builder.append(disposition);
    builder.append(messages[5]);
    builder.append(name);
    builder.append(messages[6]);
    builder.append(suffix);
    builder.append(" ");
    builder.append(value);
    builder.append(messages[3]);
    builder.append(messages[4]);

    return builder.toString();
  }

  private static final String messages[];

  static {
    // decode the obfuscated string table
    String[] table = new String[7];
    int count = decodeStrings("", '\u0007', table, 0);
    decodeStrings("", '\r', table, count);
    messages = table;
    prefix = messages[1];
    suffix = messages[2];
  }

  /**
    * Splits the length-prefixed chunks out of the data, decodes each into the table and returns the next free slot.
    */
  private static int decodeStrings(String data, int length, String[] table, int count) {
    int pos = 0;

    while (true) {
      table[count++] = decode(data.substring(pos, pos + length));
      pos += length;

      if (pos >= data.length())
        return count;

      length = data.charAt(pos);
      pos++;
    }
  }

  /** XOR-decodes a single chunk */
  private static String decode(String chunk) {
    char[] chars = chunk.toCharArray();
    int i = 0;

    do {
      int key;

      switch (i % 7) {
        case 0: key = 47; break;
        case 1: key = 3; break;
        case 2: key = 80; break;
        case 3: key = 112; break;
        case 4: key = 66; break;
        case 5: key = 28; break;
        default: key = 73; break;
      }

      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);

    return new String(chars).intern();
  }
}
