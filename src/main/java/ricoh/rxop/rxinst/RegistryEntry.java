/*
 * Records one registered install unit: its package, product ID and destination, the files it
 * produced and a use count. acquire adds a use, release removes one but never below zero, and
 * isInUse reports whether any remain. equals requires the same three keys and files.
 */
package ricoh.rxop.rxinst;

class RegistryEntry {
	
	private CvmZipPackage zipPackage = null;
	private String productID = "";
	private String destination = "";
	private PackageFile[] files = null;
	/**
	 * The registering install counts as the first user.
	 */
	private int useCount = 1;
	
	RegistryEntry(CvmZipPackage zipPackage, String productID, String destination, PackageFile[] files) {

		this.zipPackage = zipPackage;
		this.productID = productID;
		this.destination = destination;
		this.files = files;
	}

	/**
	 * 使用カウントを増やし、ファイル一覧を返す
	 */
	PackageFile[] acquire() {
		useCount++;
		return files;
	}

	boolean isInUse() {
		int i = RicohJavaDevice.flowFlag;
		int count = useCount;
		if (i == 0) {
			// Any positive count collapses to 1, so the low-bit test reads as count > 0. A count
			// of 2 becomes 1 and returns true.
			count = count > 0 ? 1 : 0;
		}
		return (count & 1) != 0;
	}

	void release() {
		int i = RicohJavaDevice.flowFlag;
		if (i != 0 || useCount > 0) {
			useCount--;
		}
	}

	boolean matches(CvmZipPackage zipPackage, String productID, String destination) {
		int j = RicohJavaDevice.flowFlag;
		boolean result = this.zipPackage.equals(zipPackage);
		if (j == 0 && result) {
			result = this.productID.equals(productID);
			if (j == 0 && result) {
				result = this.destination.equals(destination);
			}
		}
		return result;
	}

	// 一致したファイル数が保持するファイル数と等しいか判定する
	boolean matchesFiles(PackageFile[] files) {
		// For each held file, counts the passed files that are the same file, and returns true
		// when the total equals the held count. Held {a,b} against passed {a,b,c} gives 2 of 2 and
		// matches.
		int checkedCount = 0,k = 0,matchCount = 0;
		int j = RicohJavaDevice.flowFlag;
		boolean finded = false;
		for (int i=0; i < this.files.length; i++) {
			for (k = 0; k < files.length; k++) {
				finded = this.files[i].isSameFile(files[k]);
				if (finded) {
					matchCount++;
				}
				if (j != 0) {
					break;
				}
			}
			if (j != 0) {
				break;
			}
			checkedCount++;
		}

		if (j == 0) {
			finded = checkedCount == matchCount;
		}
		return finded;		
	}

	@Override
	public boolean equals(Object obj) {
		boolean finded = false;
		int j = RicohJavaDevice.flowFlag;
		if (obj instanceof RegistryEntry) {
			RegistryEntry r = (RegistryEntry)obj;
			finded = zipPackage.equals(r.zipPackage);
			if (j == 0) {
				if (finded) {
					finded = productID.equals(r.productID);
				} else {
					finded = false;
				}
			}			
			
			if (j == 0) {
				if (finded) {
					finded = destination.equals(r.destination);
				} else {
					finded = false;
				}
			}

			if (j == 0) {
				if (finded) {
					finded = matchesFiles(r.files);
				} else {
					finded = false;
				}
			}
			
			if (j == 0) {
				if (finded == true) {
					finded = true;
				} else {
					finded = false;
				}
			}
		}
		return finded;
	}
}
