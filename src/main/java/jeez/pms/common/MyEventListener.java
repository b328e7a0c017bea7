/*
 * Callback that ListenerSource calls once per notifyEvent, with the source as sender.
 */
package jeez.pms.common;

import java.util.EventListener;

/**
 * 事件监听接口
 */
public interface MyEventListener extends EventListener {
	void doEvent(Object sender, Object data);
}
