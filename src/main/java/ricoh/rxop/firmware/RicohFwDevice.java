package ricoh.rxop.firmware;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
  * The device a DeviceLogger logs for. While logging is on, it records each message it is handed in its own log.
  */
final class RicohFwDevice
{
  private boolean logging = false;
  private Logger logger = LogManager.getLogger(RicohFwDevice.class);

  RicohFwDevice(boolean _logging) {
    logging = _logging;
  }

  boolean isLogging() {
    return logging;
  }

  void recordMessage(String sMessage) {
    // When logging is off, messages are dropped, not kept. The flag is fixed at construction.
    if (logging)
      logger.info(sMessage);
  }
}
