package ricoh.rxop.rxconf;

/**
 * USB card reader setting, read and written as JSON.
 */
public class USBCardReaderSetting {
}
