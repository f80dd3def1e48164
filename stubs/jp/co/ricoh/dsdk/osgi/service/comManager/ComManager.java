package jp.co.ricoh.dsdk.osgi.service.comManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the communication manager of the device's on-board service SDK,
 * which only the device has. One shared instance keeps the registered handles
 * and the listeners added for each handle.
 */
public class ComManager {

	private static final ComManager instance = new ComManager();

	private final Vector handles = new Vector();
	private final Hashtable listeners = new Hashtable();

	public static ComManager getInstance() {
		return instance;
	}

	public synchronized void registry(Object handle) {
		handles.add(handle);
	}

	public synchronized void unregistry(Object handle) {
		handles.remove(handle);
	}

	public synchronized void addListener(Object handle, MessageListener listener) {
		Vector list = (Vector) listeners.get(handle);
		if (list == null) {
			list = new Vector();
			listeners.put(handle, list);
		}
		list.add(listener);
	}

	public synchronized void removeListener(Object handle, MessageListener listener) {
		Vector list = (Vector) listeners.get(handle);
		if (list != null) {
			list.remove(listener);
		}
	}
}
