package ricoh.rxop.rxconf;

/**
 * Card reader setting: which reader is used and the setting of each.
 * The device's own words for the readers and the key are hidden by the owner.
 */
public class CardReaderSetting {

	public static final String NFC = null;
	public static final String USB = null;
	public static final String NOT_USED = null;
	public static final String READER_USED_KEY = null;

	private String READER_USED;
	/**
	 * Each reader has its own setting object. Both may be held at once, whatever READER_USED says.
	 */
	private NFCCardReaderSetting nfcSetting;
	private USBCardReaderSetting usbSetting;

	public CardReaderSetting() {
	}

	public String getREADER_USED() {
		return READER_USED;
	}

	/**
	 * Stored as given. Nothing here checks it against the constants above.
	 */
	public void setREADER_USED(String readerUsed) {
		READER_USED = readerUsed;
	}

	public NFCCardReaderSetting getNfcSetting() {
		return nfcSetting;
	}

	public void setNfcSetting(NFCCardReaderSetting setting) {
		nfcSetting = setting;
	}

	public USBCardReaderSetting getUsbSetting() {
		return usbSetting;
	}

	public void setUsbSetting(USBCardReaderSetting setting) {
		usbSetting = setting;
	}
}
