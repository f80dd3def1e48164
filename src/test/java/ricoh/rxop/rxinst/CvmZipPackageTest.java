/*
 * Checks that CvmZipPackage's static caching switch reports the value last set, both on and off.
 */
package ricoh.rxop.rxinst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CvmZipPackageTest {

	@Test
	public void cachingSwitchesOnAndOff() {
		CvmZipPackage.enableCaching(true);
		assertTrue(CvmZipPackage.isCaching());
		CvmZipPackage.enableCaching(false);
		assertFalse(CvmZipPackage.isCaching());
	}
}
