/*
 * Reads an application-information response into an AppDescriptor. The constructor passes the
 * source to XmlResponse and checks that the source succeeded. It then runs XPath lookups on the
 * response document: for each field, one expression selects a node and a second expression reads
 * text from that node. State and priority text go through fromString converters. The static
 * RicohJavaDevice.flowFlag, read at the start of each method, picks between two paths; only when
 * it is 0 is the descriptor built and the full debug output written.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class AppInfoParser extends XmlResponse {
   private static final String[] STRINGS;
   /**
    * Stays null unless the constructor reaches its last step, so callers of getInfo must handle
    * null.
    */
   AppDescriptor info = null;

   AppInfoParser(ConfigSource source) throws XPathExpressionException {
      super(source);
      int flag = RicohJavaDevice.flowFlag;

      // With flowFlag 0, a failed source ends construction here, and a successful one must also
      // report a parsed body; with any other flag, isOk alone decides.
      boolean valid = source.isOk();
      if(flag == 0) {
         if(!valid) {
            return;
         }

         valid = source.isParsed();
      }

      if(valid) {
         Document resDoc = this.getDocument();
         // A null document skips every lookup and leaves info null.
         if(resDoc != null) {
            XPath xPath1 = XPathFactory.newInstance().newXPath();
            // Most fields share STRINGS[6] as the text expression read against their node; the
            // application id uses its own.
            Node appIdNode = (Node)xPath1.evaluate(STRINGS[20], resDoc, 4);
            String appId = xPath1.evaluate(STRINGS[18], appIdNode);
            Node versionNode = (Node)xPath1.evaluate(STRINGS[19], resDoc, 4);
            String version = xPath1.evaluate(STRINGS[6], versionNode);
            Node vendorNode = (Node)xPath1.evaluate(STRINGS[21], resDoc, 4);
            String vendor = xPath1.evaluate(STRINGS[6], vendorNode);
            Node stateNode = (Node)xPath1.evaluate(STRINGS[7], resDoc, 4);
            String state = xPath1.evaluate(STRINGS[6], stateNode);
            RicohJavaDeviceAppState targetState = null;
            // With flowFlag 0, a null state skips conversion and leaves targetState null; with any
            // other flag, fromString is called even with null.
            if(flag != 0 || state != null) {
               targetState = RicohJavaDeviceAppState.fromString(state);
            }

            Node nameNode = (Node)xPath1.evaluate(STRINGS[8], resDoc, 4);
            String appName = xPath1.evaluate(STRINGS[6], nameNode);
            Node categoryNode = (Node)xPath1.evaluate(STRINGS[1], resDoc, 4);
            String appCategory = xPath1.evaluate(STRINGS[6], categoryNode);
            Node priorityNode = (Node)xPath1.evaluate(STRINGS[12], resDoc, 4);
            String appPriority = xPath1.evaluate(STRINGS[6], priorityNode);
            RicohJavaDeviceAppPriority targetPriority = null;
            if(flag != 0 || appPriority != null) {
               targetPriority = RicohJavaDeviceAppPriority.fromString(appPriority);
            }

            Node descriptionNode = (Node)xPath1.evaluate(STRINGS[0], resDoc, 4);
            String description = xPath1.evaluate(STRINGS[6], descriptionNode);
            Node pathNode = (Node)xPath1.evaluate(STRINGS[3], resDoc, 4);
            String path = xPath1.evaluate(STRINGS[6], pathNode);
            Node launchURLNode = (Node)xPath1.evaluate(STRINGS[11], resDoc, 4);
            String launchURL = xPath1.evaluate(STRINGS[6], launchURLNode);
            Node helpContentURLNode = (Node)xPath1.evaluate(STRINGS[17], resDoc, 4);
            String helpContentURL = xPath1.evaluate(STRINGS[6], helpContentURLNode);
            String jre;
            // With flowFlag 0, the JRE text is read only when its node exists and otherwise stays
            // empty; with any other flag, the string value of the expression is taken straight
            // from the document.
            if(flag == 0) {
               Node jreNode = (Node)xPath1.evaluate(STRINGS[14], resDoc, 4);
               jre = "";
               if(jreNode != null) {
                  jre = xPath1.evaluate(STRINGS[6], jreNode);
               }
            } else {
               jre = xPath1.evaluate(STRINGS[14], resDoc);
            }

            Node osNode = (Node)xPath1.evaluate(STRINGS[15], resDoc, 4);
            String os = xPath1.evaluate(STRINGS[6], osNode);
            Node signatureLocationNode = (Node)xPath1.evaluate(STRINGS[4], resDoc, 4);
            String signatureLocation = xPath1.evaluate(STRINGS[6], signatureLocationNode);
            Node runtimeSignatureNode = (Node)xPath1.evaluate(STRINGS[5], resDoc, 4);
            String runTimeSignature = "";
            // Any nonzero flowFlag returns here, so info is never assigned on that path.
            if(flag != 0) {
               return;
            }

            // A missing signature node or a null text both leave an empty string, so the
            // descriptor never receives null for this field.
            if(runtimeSignatureNode != null) {
               runTimeSignature = xPath1.evaluate(STRINGS[6], runtimeSignatureNode);
               if(runTimeSignature == null) {
                  runTimeSignature = "";
               }
            }

            // The constructor takes version before appId, and os between category and vendor,
            // which differs from the order the fields were read.
            this.info = new AppDescriptor(version, appId, appName, appCategory, os, vendor, targetState, targetPriority, description, path, launchURL, helpContentURL, jre, signatureLocation, runTimeSignature);
         }
      }
   }

   /**
    * Returns the inverse of isActive when flowFlag is 0 and the same value otherwise; info is
    * dereferenced without a check, so it must have been built.
    */
   boolean isInactive() {
      int flag = RicohJavaDevice.flowFlag;
      boolean active = this.info.isActive();
      if(flag == 0) {
         return !active;
      }

      return active;
   }

   AppDescriptor getInfo() {
      return this.info;
   }

   /**
    * With flowFlag 0, a null logger makes this a no-op, and the status lines are followed by the
    * descriptor only if one exists; with any other flag, only info is logged.
    */
   @Override
   public void debug(Logger log) {
      int flag = RicohJavaDevice.flowFlag;
      if(flag == 0 && log == null) {
         return;
      } else {
         if(flag == 0) {
            log.debug(STRINGS[16]);
            log.trace(STRINGS[10] + this.getEndpoint());
            log.debug(STRINGS[13] + this.getDetail());
            log.debug(STRINGS[2] + this.getMessage());
         }

         if(flag == 0) {
            log.debug(STRINGS[9] + this.getStatusCode());
            if(this.info == null) {
               return;
            }
         }

         log.debug(this.info);
      }
   }

   // Builds the string table used for the XPath expressions and log prefixes.
   static {
      String[] decoded = new String[22];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 8;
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
               key = 66;
               break;
            case 1:
               key = 60;
               break;
            case 2:
               key = 116;
               break;
            case 3:
               key = 61;
               break;
            case 4:
               key = 64;
               break;
            case 5:
               key = 126;
               break;
            default:
               key = 97;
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
         chunkLength = 11;
         position = -1;
         lastPart = true;
      }
   }
}
