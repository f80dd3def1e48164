/*
 * Carries an error code, detail and message from an XML service call, taken from a caught
 * exception, given directly, or read from a ResponseSource. Only the ResponseSource constructor
 * keeps the source. matchesSource uses it to compare the source's error message with a fixed table
 * entry, and debug passes the logger on to it. getCause and getException both return the stored
 * exception, which is null for the two constructors that take none.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.logging.log4j.Logger;

import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;

final class XmlParseException extends Exception implements Debuggable {
   private static final String[] STRINGS;
   /**
    * Null unless built with an exception; isIoCause returns false in that case.
    */
   private Exception cause = null;
   private String errorCode = "";
   private String errorMessage = "";
   private String errorDetail = "";
   private ResponseSource source;

   /**
    * The message is copied from the exception, so a null exception is not accepted. The source
    * stays null, so matchesSource returns false.
    */
   XmlParseException(String svaErrorCode, String svaErrorDetail, Exception exception) {
      this.cause = exception;
      this.errorCode = svaErrorCode;
      this.errorDetail = svaErrorDetail;
      this.errorMessage = exception.getMessage();
   }

   XmlParseException(String svaErrorCode, String svaErrorDetail, String svaErrorMessage) {
      this.errorCode = svaErrorCode;
      this.errorDetail = svaErrorDetail;
      this.errorMessage = svaErrorMessage;
   }

   /**
    * Code and detail come straight from the source. When the source's error message can be read
    * and is not empty, it is kept, and with flowFlag 0 construction ends there. Otherwise,
    * including when the XPath lookup throws, the message becomes a fixed prefix, the status code,
    * a space and the source's message. With a nonzero flowFlag, this fallback always overwrites
    * the message.
    */
   XmlParseException(ResponseSource resSrc) {
      this.source = resSrc;
      this.errorCode = resSrc.getErrorCode();
      this.errorDetail = resSrc.getErrorDetail();

      int flag = RicohJavaDevice.flowFlag;
      String errMsg = "";

      try {
         errMsg = resSrc.getErrorMessage();
      } catch (XPathExpressionException ignored) {
         // the message stays empty and the fallback text is used
      }

      if(!"".equals(errMsg)) {
         this.errorMessage = errMsg;
         if(flag == 0) {
            return;
         }
      }

      this.errorMessage = STRINGS[1] + resSrc.getStatusCode() + " " + resSrc.getMessage();
   }

   @Override
   public String getMessage() {
      return this.errorMessage;
   }

   ResponseSource getSource() {
      return this.source;
   }

   @Override
   public Throwable getCause() {
      return this.cause;
   }

   Exception getException() {
      return this.cause;
   }

   String getErrorDetail() {
      return this.errorDetail;
   }

   String getErrorCode() {
      return this.errorCode;
   }

   /**
    * Only an IOException or a subclass of it counts.
    */
   boolean isIoCause() {
      if(this.cause == null) {
         return false;
      }

      return this.cause instanceof IOException;
   }

   /**
    * Returns false for a nonzero flowFlag, a missing source, or a failed read of the source's
    * message; otherwise, whether that message equals a fixed table entry.
    */
   boolean matchesSource() {
      int flag = RicohJavaDevice.flowFlag;
      boolean matches = false;
      if(flag != 0 || this.source == null) {
         return matches;
      }

      try {
         matches = STRINGS[0].equals(this.source.getErrorMessage());
      } catch (XPathExpressionException ignored) {
         // an unreadable message counts as no match
      }

      return matches;
   }

   /**
    * With flowFlag 0, a null logger skips all output, and header, detail and code come first. The
    * message is logged on every other path, followed by the source's own debug output; with
    * flowFlag 0, that last step runs only when a source exists.
    */
   @Override
   public void debug(Logger log) {
      int flag = RicohJavaDevice.flowFlag;
      if(flag == 0 && log == null) {
         return;
      } else {
         if(flag == 0) {
            log.debug(STRINGS[4]);
            log.debug(STRINGS[5] + this.errorDetail);
            log.debug(STRINGS[3] + this.errorCode);
         }

         log.debug(STRINGS[2] + this.errorMessage);
         ResponseSource responseSource = this.source;
         if(flag == 0) {
            if(responseSource == null) {
               return;
            }
         }

         responseSource.debug(log);
      }
   }

   // Builds the string table used for the log prefixes and messages.
   static {
      // Processes two data strings in turn, XORing each chunk's characters with a seven-value
      // repeating key, and publishes the table after the second.
      String[] decoded = new String[6];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 23;
      int position = -1;
      boolean lastPart = false;

      while(true) {
         ++position;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch(index % 7) {
            case 0:
               key = 72;
               break;
            case 1:
               key = 121;
               break;
            case 2:
               key = 92;
               break;
            case 3:
               key = 110;
               break;
            case 4:
               key = 5;
               break;
            case 5:
               key = 104;
               break;
            default:
               key = 104;
            }

            chars[index] = (char)(chars[index] ^ key);
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         if((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if(lastPart) {
            STRINGS = decoded;
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = 28;
         position = -1;
         lastPart = true;
      }
   }
}
