package ricoh.rxop.rxcommon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The moment a log is opened: its date names the log file, its time heads the
 * first line.
 */
public class LoggerDate {
	/**
	 * One Date is fixed at construction, so the file name and the first line show the same moment.
	 */
	private final Date date = new Date();

	public String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public String getTime() {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}
}
