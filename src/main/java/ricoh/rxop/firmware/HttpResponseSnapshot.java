package ricoh.rxop.firmware;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
  * <b>HttpResponseSnapshot</b> holds a copy of the values of a particular http response.
  *
  * @see HttpResponseRecord
  */
class HttpResponseSnapshot
{
  private int statusCode = -1;
  private String uri = null;
  private String host = null;
  private String path = null;
  private String body = null;
  private Header[] headers = null;

  HttpResponseSnapshot(HttpResponseRecord rec) {
    statusCode = rec.getStatusCode();
    uri = rec.getUri();
    host = rec.getHost();
    path = rec.getPath();
    body = rec.getBody();
    headers = rec.getHeaders();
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
}
