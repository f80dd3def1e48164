package ricoh.rxop.rxconf;

import jp.co.ricoh.dsdk.osgi.service.comManager.MessageListener;

/**
 * Listener handed to the device's communication manager for a local
 * {@link RemoteSync}.
 */
class ManagerListener implements MessageListener {

	/**
	 * The RemoteSync this listener belongs to. It is fixed at construction.
	 */
	final RemoteSync owner;

	ManagerListener(RemoteSync owner) {
		this.owner = owner;
	}
}
