/*
 * Reads two web-service states from an XML response. Both fields start as UNKNOWN and are replaced
 * only when the source passes the success checks and a document is present. Each state comes from
 * a node selected in the document, whose text is mapped with fromValue. The getters expose the raw
 * states, and the two active tests compare them with ACTIVE.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class WebServiceStateParser extends XmlResponse {
   private static final String[] STRINGS;
   private RicohJavaDeviceWebServiceState firstState;
   private RicohJavaDeviceWebServiceState secondState;

   WebServiceStateParser(ConfigSource source) throws XPathExpressionException {
      super(source);
      int flag = RicohJavaDevice.flowFlag;

      // Set before any check, so every early return leaves both states UNKNOWN rather than null.
      this.firstState = RicohJavaDeviceWebServiceState.UNKNOWN;
      this.secondState = RicohJavaDeviceWebServiceState.UNKNOWN;
      // With flowFlag 0, the source must be both ok and parsed; with any other flag, isOk alone
      // decides.
      boolean valid = source.isOk();
      if(flag == 0) {
         if(!valid) {
            return;
         }

         valid = source.isParsed();
      }

      if(valid) {
         Document resDoc = this.getDocument();
         if(resDoc != null) {
            XPath xpath = XPathFactory.newInstance().newXPath();
            // Each state uses its own node expression and its own text expression, read against
            // that node.
            Node firstStateNode = (Node)xpath.evaluate(STRINGS[6], resDoc, 4);
            String firstValue = xpath.evaluate(STRINGS[0], firstStateNode);
            this.firstState = RicohJavaDeviceWebServiceState.fromValue(firstValue);
            Node secondStateNode = (Node)xpath.evaluate(STRINGS[9], resDoc, 4);
            String secondValue = xpath.evaluate(STRINGS[3], secondStateNode);
            this.secondState = RicohJavaDeviceWebServiceState.fromValue(secondValue);
         }
      }
   }

   RicohJavaDeviceWebServiceState getFirstState() {
      return this.firstState;
   }

   RicohJavaDeviceWebServiceState getSecondState() {
      return this.secondState;
   }

   /**
    * Compares by identity with the enum constant, so UNKNOWN and every other state give false.
    */
   boolean isFirstActive() {
      return this.firstState == RicohJavaDeviceWebServiceState.ACTIVE;
   }

   boolean isSecondActive() {
      return this.secondState == RicohJavaDeviceWebServiceState.ACTIVE;
   }

   /**
    * With flowFlag 0 and a null logger, nothing is written. With flowFlag 0, the header, endpoint
    * (at trace level), detail, message and first state come before the second state. With any
    * other flag, only the second state is logged.
    */
   @Override
   public void debug(Logger log) {
      int flag = RicohJavaDevice.flowFlag;
      if(flag == 0 && log == null) {
         return;
      } else {
         if(flag == 0) {
            log.debug(STRINGS[4]);
            log.trace(STRINGS[2] + this.getEndpoint());
            log.debug(STRINGS[8] + this.getDetail());
            log.debug(STRINGS[5] + this.getMessage());
            log.debug(STRINGS[1] + this.firstState.toString());
         }

         log.debug(STRINGS[7] + this.secondState.toString());
      }
   }

   // Builds the string table used for the XPath expressions and log prefixes.
   static {
      // Fills the table chunk by chunk, XORing each character with a key that repeats every seven
      // positions; the character after a chunk gives the next chunk's length.
      String[] decoded = new String[10];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 6;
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
               key = 96;
               break;
            case 1:
               key = 31;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 2;
               break;
            case 4:
               key = 5;
               break;
            case 5:
               key = 84;
               break;
            default:
               key = 120;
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
         chunkLength = 6;
         position = -1;
         lastPart = true;
      }
   }
}
