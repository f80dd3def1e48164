package ricoh.rxop.firmware;

import org.apache.logging.log4j.Logger;

/**
  * This wraps a Logger instance. Messages are only logged while the device has logging enabled.
  */
final class DeviceLogger
{
  private RicohFwDevice device = null;
  private Logger logger = null;

  DeviceLogger(RicohFwDevice dev, Logger _logger) {
    device = dev;
    logger = _logger;
  }

  /** Forward this call to the appropriate methods with the underlying Logger */
  String getName() {
    return logger.getName();
  }

  /** Pass the message to the device, then forward it to the underlying Logger */
  void logFatal(String sMessage) {
    device.recordMessage(sMessage);

    if (device.isLogging())
      logger.fatal(sMessage);
  }

  /** Pass the message to the device, then forward it to the underlying Logger */
  void logFatal(String sMessage, Throwable x) {
    device.recordMessage(sMessage);

    if (device.isLogging())
      logger.fatal(sMessage, x);
  }

  /** Pass the message to the device, then forward it to the underlying Logger */
  void logError(String sMessage) {
    device.recordMessage(sMessage);

    if (device.isLogging())
      logger.error(sMessage);
  }

  /** Pass the message to the device, then forward it to the underlying Logger */
  void logError(String sMessage, Throwable x) {
    device.recordMessage(sMessage);

    if (device.isLogging())
      logger.error(sMessage, x);
  }

  /** Pass the message to the device, then forward it to the underlying Logger */
  void logWarn(String sMessage) {
    device.recordMessage(sMessage);

    if (device.isLogging())
      logger.warn(sMessage);
  }

  /** Pass the message to the device, then forward it to the underlying Logger */
  void logInfo(String sMessage) {
    device.recordMessage(sMessage);

    if (device.isLogging())
      logger.info(sMessage);
  }

  /** Forward this call to the appropriate methods with the underlying Logger */
  void logDebug(String sMessage) {
    if (device.isLogging())
      logger.debug(sMessage);
  }

  /** Forward this call to the appropriate methods with the underlying Logger */
  void logDebug(String sMessage, Throwable x) {
    if (device.isLogging())
      logger.debug(sMessage, x);
  }

  /** Forward this call to the appropriate methods with the underlying Logger */
  void logTrace(String sMessage) {
    if (device.isLogging())
      logger.trace(sMessage);
  }

  /** Call this to dump the contents of a Debuggable to the log file */
  void dumpTo(Debuggable o) {
    if (device.isLogging())
      o.debug(logger);

    return;
  }

  /** Call this to get a hold of the Logger instance in play */
  Logger getLogger() {
    return logger;
  }
}
