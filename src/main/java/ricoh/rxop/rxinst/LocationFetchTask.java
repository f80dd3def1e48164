/*
 * Runnable that reads a device's location and stores it as the shared operation's result. If
 * anything is thrown, it stores that as the operation's error instead, and each write is made
 * while holding the operation's lock.
 */
package ricoh.rxop.rxinst;

class LocationFetchTask implements Runnable {
	final RicohJavaDevice device;
	final RicohJavaDevice owner;
	final rxOperation operation;

	LocationFetchTask(RicohJavaDevice owner, RicohJavaDevice device, rxOperation operation) {
		this.owner = owner;
		this.device = device;
		this.operation = operation;
	}

	@Override
	public void run() {			
		try {
			final String location = device.getLocation();
			synchronized (operation) {
				operation.result = location;
			}
		} catch (Throwable t) {
			synchronized (operation) {
				operation.error = t;
			}
		}
	}
}
