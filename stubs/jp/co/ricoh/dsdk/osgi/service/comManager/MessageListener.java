package jp.co.ricoh.dsdk.osgi.service.comManager;

/**
 * Stand-in for the listener type of the device's on-board service SDK, which
 * only the device has. Nothing here calls a member of it.
 */
public interface MessageListener {
}
