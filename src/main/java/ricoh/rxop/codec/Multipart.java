/*
 * Parses a multipart body read from a stream into a table of named form parts. The constructor
 * consumes the whole stream at once. readParts checks that the first line is the boundary, then
 * calls readPart until a boundary line ending with the closing marker sets finished. readPart
 * turns header lines into per-header tables, then either streams a file body into a temp file or
 * reads a text value line by line. Every read goes through readByte, which shares a one-byte
 * pushback slot with readLine and copies each byte taken from the input to the optional copy
 * stream.
 */
package ricoh.rxop.codec;

import java.util.Hashtable;

 class Multipart {
  protected java.io.InputStream input = null;
  /**
   * -2 marks an empty pushback slot, because -1 already means end of input.
   */
  protected int pushedBack = -2;
  protected String boundary = null;
  protected boolean finished = false;
  protected java.util.Hashtable parts = new java.util.Hashtable();
  /**
   * Optional sink that receives every byte consumed from input, in order.
   */
  protected java.io.OutputStream copy = null;
  
  
  Multipart(java.io.InputStream i, String b) throws java.io.IOException
  {
    // Delegates with no copy stream.
    this(i, b, null);
  }
  
  Multipart(java.io.InputStream i, String b, java.io.OutputStream c) throws java.io.IOException
  {
    input = i;
    boundary = b;
    copy = c;
    
    // Parsing happens here, so getPart and findParts only ever see the finished table.
    readParts();
  }
  
  FormPart getPart(String name)
  {
    return (FormPart)parts.get(name);
  }
  
  /**
   * The result follows Hashtable key order, which is unspecified, and is an empty array when
   * nothing matches.
   */
  FormPart[] findParts(Match match)
  {
    java.util.ArrayList m = new java.util.ArrayList();
    
    for (java.util.Enumeration i = parts.keys(); i.hasMoreElements(); ) {
      String key = (String)i.nextElement();
      
      FormPart part = (FormPart)parts.get(key);
      
      if (match.match(key, part))
        m.add(part);
    }
    
    FormPart[] res = new FormPart[m.size()];
    for (int i = 0; i < m.size(); i++) res[i] = (FormPart)m.get(i);
    
    return res;
  }
  
  protected void readParts() throws java.io.IOException
  {
    String firstLine = readLine();
    
    if (!firstLine.equals(boundary)) {
      throw new java.io.IOException(strings[1]+firstLine+strings[6]+boundary+strings[6]);
    }
    
    FormPart first = readPart();
    // Parts are keyed by name, so a later part with the same name replaces an earlier one.
    parts.put(first.getName(), first);

    while (!finished)
    {
      FormPart part = readPart();
      parts.put(part.getName(), part);
    }
  }
  
  protected FormPart readPart() throws java.io.IOException
  {
    Hashtable headers = new Hashtable();
    
    String line = readLine();

    // Headers end at a blank line; at end of input readLine also returns an empty string, so the
    // loop stops there too.
    while (!line.equals(""))
    {
      int colon = line.indexOf("");
      
      if (colon != -1) {
        String name = line.substring(0, colon).trim();
        
        String value = line.substring(colon+1).trim(); 

        String[] parts = split(value, "");

        Hashtable fieldHeaders = new Hashtable();

        // Parameters are only parsed when the value splits into two or more pieces; otherwise the
        // field table holds just the main value.
        if (parts.length >= 2) {
            value = parts[0];

          for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf(""); 


          // eq > 0 skips pieces with no name before the separator.
          if (eq > 0) {
            String fieldName = parts[i].substring(0, eq).trim();
              String fieldValue = parts[i].substring(eq+1).trim();

              // For a value such as "x" with its quotes, quote1 is 0 and quote2 is 2, so
              // substring(1, 2) leaves x.
              int quote1 = fieldValue.indexOf('"'), quote2 = fieldValue.lastIndexOf('"');

              if (quote1 != -1 && quote2 != -1) fieldValue = fieldValue.substring(quote1+1, quote2);
              fieldHeaders.put(fieldName, fieldValue);
          }   
        }
        }

        fieldHeaders.put(strings[2], value);
        headers.put(name, fieldHeaders);
      }
    
      line = readLine();
    }
    
    Hashtable content = (Hashtable)headers.get(strings[5]);
    
    if (content == null) return null;
    
    String name = (String)content.get(strings[3]);
    
    String value = null;
    String fileName = null;
    
    java.io.File tmpFile = null;
    
    // Parts whose content table has this key have their body streamed to a temp file instead of
    // being held as a string.
    if (content.containsKey(strings[0]))
    {
      tmpFile = java.io.File.createTempFile(strings[9], null);
        java.io.OutputStream out = new java.io.BufferedOutputStream(
        new java.io.FileOutputStream(tmpFile),
        8192
      );
      try {
        
      // Copy the body to the file until a line break followed by the boundary is seen
      int b = readByte();
      
      while (b != -1)
      {
        byte[] hold = null;
        byte[] holdEnd = null;
        
        int holdPos = 0;
        int holdEndPos = 0;
        
        boolean endFound = false;
        
        // false when the current byte still has to be examined again
        boolean advance = true;
        
        // For "\r" followed by 'x', the \r is written and 'x' is examined again on the next pass.
        if (b == '\r') {
          
          hold = new byte[2];
          hold[holdPos++] = (byte)b;
          
          b = readByte();
          
          if (b == '\n') {
            hold[holdPos++] = (byte)b;
            endFound = true;
          }
          else advance = false;
        }
        else if (b == '\n')
        {
          hold = new byte[1];
          hold[holdPos++] = (byte)b;
          
          endFound = true;
        }
        
        if (endFound)
        {
          // After a line break, the boundary is matched one character at a time against the
          // following bytes.
          int bPos = 0;
          
          holdEnd = new byte[boundary.length()];
          
          for (int i = 0; i < boundary.length(); i++)
          {
            b = readByte();
            char c = boundary.charAt(i);
            
            if (b != c) {
              bPos = i;
              
              break;
            }
            else
            {
              holdEnd[holdEndPos++] = (byte)b;
              bPos = i+1;
            }
          }
          
          if (bPos == boundary.length())
          {
            // On a full match, the rest of the boundary line is read so the check below can see
            // it, and the line break is not written to the file.
            line = boundary + readLine();
            break;
          }
          
          // On a mismatch, the break and the matched prefix are written as data. The mismatched
          // byte is re-examined because it may start another break. For example, with boundary
          // "--ab" and data "\n--x", the bytes \n, -, - are written and x is checked again.
          advance = false;
        }
        
        if (hold != null) {
          for (int i = 0; i < holdPos; i++)
            out.write(hold[i]);
        }
        
        if (holdEnd != null) {
          for (int i = 0; i < holdEndPos; i++)
            out.write(holdEnd[i]);
        }
        
        if (advance) {
          out.write(b);
            b = readByte();
        }
      }
      } catch (java.io.IOException e) {
        // On a read failure the temp file is closed and removed before the error is rethrown.
        out.close();
        tmpFile.delete();
        throw e;
      }
      
      out.close();
      
      fileName = (String)content.get(strings[11]);
    }
    else
    {
      value = readLine();
      
      line = readLine();
      
      // A value may span lines: join them until the boundary line or the end of input
      while (!line.startsWith(boundary) && (pushedBack = readByte()) != -1)
      {
        // The peeked byte is stored in pushedBack so the next readLine sees it again; the loop
        // stops at end of input.
        value = value + "\r\n" + line;
        line = readLine();
      }
    }
    
    // A value or body not followed by a boundary line is rejected.
    if (!line.startsWith(boundary)) throw new java.io.IOException(strings[7]);
    
    finished = line.endsWith(strings[4]);
    
    return new FormPart(this, name, value, fileName, null, tmpFile);
  }
  
  protected int readByte() throws java.io.IOException
  {
    int result;
    // A pushed-back byte is returned without writing it to copy again, so copy gets each input
    // byte once.
    if (pushedBack != -2){
      result =  pushedBack;
      pushedBack = -2;
      return result;
    }
    
    result = input.read();
    
    if (copy != null && result != -1) copy.write(result);
    
    return result;
  }
    
  protected String readLine()  throws java.io.IOException
  {
    StringBuffer buf = new StringBuffer(1024);

    int b = readByte();

    while (b != -1)
    {
      if (b == '\r') break;
      if (b == '\n') break;

      buf.append( (char) b);
      b = readByte();
    }

    // "\r\n" is consumed as one break; after a lone \r the next byte is pushed back.
    if (b == '\r')
    {
      b = readByte();
      if (b != '\n') pushedBack = b;      
    }

    return buf.toString();
  }
  
  /**
   * Splits on every occurrence of delim, keeping empty pieces: with ";", "a;b" gives ["a","b"] and
   * "a;" gives ["a",""].
   */
  static String[] split(String str, String delim)
  {
    java.util.ArrayList a = new java.util.ArrayList();
    
    int pos;
    
    while ( (pos = str.indexOf(delim)) != -1
      )
    {
      a.add(str.substring(0, pos));
      
      str = str.substring(pos+delim.length());
    }
    
    a.add(str);
    
    String[] result = new String[a.size()];
    
    for (int i = 0; i < a.size(); i++) result[i] = (String)a.get(i);
    
    return result;
  }
  
  public interface Match
  {
    boolean match(String name, FormPart part);
  }

  static String getParamValue(String str)
  {
      String result = "";
    
      // The search runs on a lowercased copy, but the result is cut from the original string, so
      // its case is kept. The method returns an empty string when no match is found.
      String lower = str.toLowerCase();
    
      int filenamePos = lower.indexOf(strings[8]);
      
      if (filenamePos != -1)
      {
          result = str.substring(filenamePos + strings[10].length());
      }

      return result;
  }
    
  private static final String[] strings;
  static
  {
    String[] decoded = new String[12];
    
    // unpack returns the next free slot, so the second call fills the array after the first.
    int count = unpack(decoded, 0, "", 8);
    unpack(decoded, count, "", 9);
    
    strings = decoded;
  }
  
  // Each packed chunk after the first is preceded by its length as a char
  private static int unpack(String[] out, int count, String packed, int firstLength)
  {
    int pos = 0;
    int len = firstLength;
    
    while (true)
    {
      out[count++] = decode(packed.substring(pos, pos + len));
      pos += len;
      
      // The method returns the count once the last chunk ends exactly at or past the end of the
      // packed text.
      if (pos >= packed.length()) return count;
      
      len = packed.charAt(pos++);
    }
  }
  
  private static String decode(String str)
  {
    char[] chars = str.toCharArray();
    
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      
      // The XOR key cycles with a period of 7 over the character positions.
      switch (i % 7) {
        case 0: key = 61; break;
        case 1: key = 29; break;
        case 2: key = 31; break;
        case 3: key = 71; break;
        case 4: key = 37; break;
        case 5: key = 44; break;
        default: key = 118; break;
      }
      
      chars[i] = (char)(chars[i] ^ key);
    }
    
    // Decoded strings are interned, so equal entries share one instance.
    return new String(chars).intern();
  }
  }
