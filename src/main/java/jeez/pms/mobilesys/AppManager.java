/*
 * One shared instance over a static stack of activities; each add first drops entries already
 * destroyed, so finished pages are released at the next add.
 */
package jeez.pms.mobilesys;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈：记录打开着的页面
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/** 记下新打开的页面（已销毁的不再留着） */
	public void addActivity(Activity activity) {
		activityStack.removeIf(a -> a.isDestroyed());
		activityStack.add(activity);
	}
}
