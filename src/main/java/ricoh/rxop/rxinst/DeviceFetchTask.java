/*
 * Runnable that calls fetch on a device and, if anything is thrown, stores it as the shared
 * operation's error while holding the operation's lock.
 */
package ricoh.rxop.rxinst;

class DeviceFetchTask implements Runnable {
	final RicohJavaDevice device;
	final RicohJavaDevice owner;
	final rxOperation operation;

	DeviceFetchTask(RicohJavaDevice owner, RicohJavaDevice device, rxOperation operation) {
		this.owner = owner;
		this.device = device;
		this.operation = operation;
	}

	@Override
	public void run() {
		try {
			device.fetch();
		} catch (Throwable t) {
			synchronized (operation) {
				operation.error = t;
			}
		}
	}
}
