package ricoh.rxop.firmware;

/** Utility class geared towards filtering raw strings */
class AsciiUtils
{
  /** Convenience method that uses default behavior to filter non-ascii chars from a string. */
  public static String stripNonASCII(String _raw) {
    return stripNonASCII(_raw, true);
  }

  /**
    * Cleans up non-ASCII characters from the given string. Filtering stops at the first NUL char.
    *
    * @param _raw The value to filter
    * @param _keepPeriods Pass false to also stop at the first period.
    */
  public static String stripNonASCII(String _raw, boolean _keepPeriods) {
    char ch;

    char[] buf = _raw.toCharArray();
    char[] forReal = new char[buf.length];
    int k = 0;
    int i = 0;

    for (; i < _raw.length(); i++) {
      ch = buf[i];

      if (ch==0x00)
        break;

      if ( (_keepPeriods==false) && (ch==0x2E) )    // 0x2E is a period
        break;

      if (ch < 0x20)
        continue;

      // remove accented chars and others specific to non-USA
      if (ch > 0x7e)
        continue;

      // keeper
      forReal[k++] = buf[i];
    }

    // turn the array of keepers back into a string
    return new String(forReal).trim();
  }
}
