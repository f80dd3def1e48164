package ricoh.rxop.firmware;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.logging.log4j.Logger;

/**
  * <b>HttpResponseRecord</b> contains a snapshot of the contents of a particular http response with support for
  * debugging.
  *
  * @see HttpResponseSnapshot
  */
final class HttpResponseRecord implements Debuggable
{
  private int statusCode = -1;
  private String uri = null;
  private String host = null;
  private String path = null;
  private String body = "";
  private Header[] headers = null;

  HttpResponseRecord(CloseableHttpClient cc, CloseableHttpResponse response, HttpRequestBase base)
    throws IOException
  {
    statusCode = response.getStatusLine().getStatusCode();

    java.net.URI url = base.getURI();
    uri = url.toString();
    host = url.getHost();
    path = url.getPath();
    headers = response.getAllHeaders();

    // get the response body
    HttpEntity entity = response.getEntity();
    InputStream instrm = (entity == null) ? null : entity.getContent();

    if (instrm != null)
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(instrm));
      String line = "";

      while ( (line=reader.readLine()) != null)
        body += (line + "\n");

      try
      {
        reader.close();
      }
      catch (IOException iox) {
        // ignore failures on close
      }
    }

    // important to release the connection
    base.releaseConnection();
    cc.close();
  }

  HttpResponseRecord(java.net.URI _uri, BufferedReader _reader) throws IOException {
    uri = _uri.toString();
    host = _uri.getHost();
    path = _uri.getPath();

    // parse the content of the BufferedReader
    parseResponse(_reader);
  }

  /**
    * Read in everything from the buffered reader and populate the fields on a HttpResponseRecord object.
    */
  private void parseResponse(BufferedReader _reader) throws IOException {
    String headers = "";
    String statusLine = "";
    String body = "";

    String line = _reader.readLine();

    statusLine = line;

    // read header lines until the marker line is found
    line = _reader.readLine();

    while (line != null && line.indexOf(messages[8]) == -1) {
      headers += (line + "\n");
      line = _reader.readLine();
    }

    // everything from the marker line on is part of the body
    while ( (line != null)) {
      body += (line + "\n");
      line = _reader.readLine();
    }

    // now we have all of the HTTP response...
    this.statusCode = parseStatusCode(statusLine);
    this.headers = parseHeaders(headers);
    this.body = body;
  }

  /** Extract the HTTP status code with this parsing routine */
  private int parseStatusCode(String _line) {
    StringTokenizer st = new StringTokenizer(_line);

    st.nextToken();
    String sCode = st.nextToken();

    return Integer.parseInt(sCode);
  }

  /** Call this to turn the 'headers' string into a an array of available 'Header' objects */
  private Header[] parseHeaders(String _raw) throws IOException {
    Header[] localHeaders = null;
    String sep = messages[5];
    Vector headerList = new Vector();
    BufferedReader reader = new BufferedReader(new StringReader(_raw));
    String line = reader.readLine();

    while (line != null) {
      int k = line.indexOf(sep);

      if (k != -1) {
        String name = line.substring(0, k);
        String value = line.substring( (k+sep.length()) );

        headerList.add(new BasicHeader(name, value));
      }

      line = reader.readLine();
     }

    // populate the array of headers
    localHeaders = new Header[headerList.size()];

    int index = 0;
    Enumeration headerEnum = headerList.elements();

    while (headerEnum.hasMoreElements()) {
      localHeaders[index++] = (Header)headerEnum.nextElement();
     }

    return localHeaders;
   }

  /** Returns the URI of this response, or an empty string when unknown */
  String getUri() {
    return (uri == null) ? "" : uri;
  }

  /** Returns the host of this response, or an empty string when unknown */
  String getHost() {
    return (host == null) ? "" : host;
  }

  /** Returns the path of this response, or an empty string when unknown */
  String getPath() {
    return (path == null) ? "" : path;
  }

  /** Returns true when the status code is 200 (OK) */
  boolean isOk() {
    return (statusCode == HttpStatus.SC_OK);
  }

  /** Returns the HTTP status code */
  int getStatusCode() {
    return statusCode;
  }

  /** Returns the response body */
  String getBody() {
    return body;
  }

  /** Returns the response headers */
  Header[] getHeaders() {
    return headers;
  }

  /**
    * This is part of the contract defined by a 'Debuggable' object.
    * 
    * @param log the Logger to write the debug output on this response to; nothing is written when null
    */
  @Override
  public void debug(Logger log) {
    if (log == null)
      return;

    log.debug(messages[6]);
    log.trace(messages[7] + uri);
    log.debug(messages[3] + host);
    log.debug(messages[2] + path);
    log.debug(messages[0] + statusCode);

    if (headers != null) {
      for (int h=0; h < headers.length; h++)
        log.trace(messages[4] + headers[h].toString());
    }

    if (body != null)
      log.trace(messages[1] + body);
  }

  private static final String messages[];

  static {
    // decode the obfuscated string table
    String[] table = new String[9];
    int count = decodeStrings("", '\b', table, 0);
    decodeStrings("", '\u0005', table, count);
    messages = table;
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
        case 0: key = 121; break;
        case 1: key = 116; break;
        case 2: key = 79; break;
        case 3: key = 65; break;
        case 4: key = 12; break;
        case 5: key = 115; break;
        default: key = 87; break;
      }

      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);

    return new String(chars).intern();
  }
}
