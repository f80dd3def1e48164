package ricoh.rxop.rxinst;

import java.util.ArrayList;

/**
 * An application zip file as recorded in the install log.
 */
final class AppZipFile {
	private String productID;
	private String installDestination;
	/**
	 * Raw list: element types are not checked, so callers cast each item.
	 */
	private ArrayList recordItems;

	String getProductID() {
		return productID;
	}

	String getInstallDestination() {
		return installDestination;
	}

	ArrayList getRecordItems() {
		return recordItems;
	}
}
