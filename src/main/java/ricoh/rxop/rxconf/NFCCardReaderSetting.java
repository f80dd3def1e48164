package ricoh.rxop.rxconf;

/**
 * NFC card reader setting, read and written as JSON.
 */
public class NFCCardReaderSetting {
}
