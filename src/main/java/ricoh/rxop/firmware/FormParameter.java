package ricoh.rxop.firmware;

import java.io.IOException;
import java.io.OutputStream;

/**
  * A named form value that renders its own part header and writes itself to a stream.
  */
class FormParameter
{
  protected String name = null;
  protected String value = null;

  protected static String prefix;

  FormParameter(String _name, String _value) {
    name = _name;
    value = _value;

    if (value.indexOf("\n") != -1)
      throw new IllegalArgumentException(messages[0]);
  }

  String getName() {
    return this.name;
  }

  String getValue() {
    return this.value;
  }

  /** Length of the rendered header plus the value */
  int encodedLength() {
    return render().length() + value.length();
  }

  /**
    * Writes the rendered header followed by the value to the given stream and flushes it.
    */
  void writeTo(OutputStream opstrm) throws IOException {
    // get the header portion
    String strMessage = render();

    // append the value to the header
    byte[] buf = (strMessage + value).getBytes();

    opstrm.write(buf, 0, buf.length);
    opstrm.flush();
  }

  /**
    * Render the header of this object as a form part.
    */
  protected String render() {
    StringBuilder builder = new StringBuilder();
    builder.append(prefix);
    builder.append(messages[3]);
    builder.append(name);
    builder.append(messages[1]);
    builder.append(messages[2]);
    return builder.toString();
  }

  private static final String messages[];

  static {
    // decode the obfuscated string table
    String[] table = new String[5];
    int count = decodeStrings("", '%', table, 0);
    decodeStrings("", '\u0007', table, count);
    messages = table;
    prefix = messages[4];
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
        case 0: key = 103; break;
        case 1: key = 85; break;
        case 2: key = 47; break;
        case 3: key = 105; break;
        case 4: key = 8; break;
        case 5: key = 78; break;
        default: key = 115; break;
      }

      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);

    return new String(chars).intern();
  }
}
