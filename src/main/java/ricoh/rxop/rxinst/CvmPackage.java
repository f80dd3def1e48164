package ricoh.rxop.rxinst;

import java.io.File;

/**
 * Base of the CVM installation packages.
 */
abstract class CvmPackage implements Debuggable {
	/**
	 * Subclasses set both fields and must implement debug from Debuggable.
	 */
	protected File packageFile;
	protected String driver;
}
