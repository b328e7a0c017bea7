/*
 * Holds listeners and calls each one's doEvent with this source and the given data, in the order
 * they were added.
 */
package jeez.pms.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件源：在调用者的线程上依次通知所有监听者
 */
public class ListenerSource {

	/**
	 * A copy-on-write list lets a listener be added while notifyEvent is iterating; that listener
	 * only receives later events. Adding the same listener twice makes it run twice.
	 */
	private final List<MyEventListener> listeners = new CopyOnWriteArrayList<MyEventListener>();

	public void addListener(MyEventListener listener) {
		listeners.add(listener);
	}

	public void notifyEvent(Object data) {
		for (MyEventListener listener : listeners) {
			listener.doEvent(this, data);
		}
	}
}
