/*
 * Runnable that reads a device's language and stores it as the shared operation's result. If
 * anything is thrown, it stores that as the operation's error instead, and each write is made
 * while holding the operation's lock.
 */
package ricoh.rxop.rxinst;

class LanguageFetchTask implements Runnable {
	final RicohJavaDevice device;
	final RicohJavaDevice owner;
	final rxOperation operation;

	LanguageFetchTask(RicohJavaDevice owner, RicohJavaDevice device, rxOperation operation) {
		this.owner = owner;
		this.device = device;
		this.operation = operation;
	}
	@Override
	public void run() {	
		try {
			final String language = device.getLanguage();
			synchronized (operation) {
				operation.result = language;
			}
		} catch (Throwable t) {
			synchronized (operation) {
				operation.error = t;
			}
		}
	}
}
