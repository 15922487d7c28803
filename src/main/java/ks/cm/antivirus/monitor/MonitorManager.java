/*
 * Keeps a process-wide registry of monitors for each event type and delivers events to them by
 * priority. addMonitor2 inserts into a type's list while holding that list's lock. dispatch copies
 * the list under the same lock and calls the monitors outside it, so callbacks may register more
 * monitors.
 */
package ks.cm.antivirus.monitor;

import com.ijinshan.utils.log.DebugMode;

import java.util.ArrayList;

public class MonitorManager {
	private static MonitorManager sInstance = null;
	public static synchronized MonitorManager getInstance() {
		if(sInstance == null) {
			sInstance = new MonitorManager();
		}
		return sInstance;
	}

	public static final int TYPE_FIRST;
	public static final int TYPE_SECOND;
	/**
	 * After the static block it is 2, the exclusive upper bound for valid type ids.
	 */
	private static int typeCount = 0;
	static {
		TYPE_FIRST  = typeCount++;
		TYPE_SECOND = typeCount++;
	}

	private final ArrayList<ArrayList<MonitorEntry>> monitorWrapMap;
	public boolean addMonitor2(int wrapType, Monitor monitor, int priority) {
		boolean result = false;
		// An out-of-range type such as -1 or 2 returns false and stores nothing.
		if(wrapType > -1 && wrapType < typeCount) {
			ArrayList<MonitorEntry> monitorList = monitorWrapMap.get(wrapType);
			synchronized (monitorList) {
				result = insertMonitor(monitorList, monitor, priority);
			}
		}
		return result;
	}

	// TODO: 需要优化，如果每次发送消息用copy，过于消耗资源
	public int dispatch(int what, final Object arg1, final Object arg2) {
		int dispatchResult = 0;
		if(what > -1 && what < typeCount) {
			ArrayList<MonitorEntry> monitorList = monitorWrapMap.get(what);
			ArrayList<MonitorEntry> cloneMonitorList;
			synchronized (monitorList) {
				cloneMonitorList = new ArrayList<MonitorEntry>(monitorList);
			}
			// The list is kept in descending priority value, so walking from the end calls the
			// smallest value first. The check for 2 runs before each next call, and that 2 is what
			// gets returned.
			if(!cloneMonitorList.isEmpty()) {
				// 按优先级从高到低分发，监控器返回2时停止
				for ( int i = cloneMonitorList.size() - 1, retdisp = 0 ;
					  dispatchResult != 2 && i >= 0 ;
					  retdisp = cloneMonitorList.get(i).monitor.onEvent(what, arg1, arg2) , 
					  dispatchResult = retdisp,
					  --i ) {
				}
			}
		}
		return dispatchResult;
	}

	/**
	 * location starts at size and drops once for each entry whose priority is at most the new one.
	 * For example, [5,3,1] plus 4 gives location 1 and the list [5,4,3,1]. A new priority equal to
	 * an existing one goes before the older equals, so it is dispatched after them.
	 */
	private static boolean insertMonitor(ArrayList<MonitorEntry> monitorList, Monitor monitor, int priority) {
		int location = monitorList.size();
		DebugMode.log("MonitorManager", "addMonitor()--location:" + location);
		MonitorEntry me;
		for (int i = location - 1; i >= 0; i--) {
			me = monitorList.get(i);

			// Monitors are compared by reference, and one already present aborts with false before
			// anything is inserted.
			if (me.monitor == monitor) {
				DebugMode.log("MonitorManager", "addMonitor()--已经存在监控器，返回false");
				return false;
			}
			else if (priority >= me.priority) {
				location--;
				DebugMode.log("MonitorManager", "addMonitor()--加入更高优先级的监控器，--location：" + location);
			}
		}
		DebugMode.log("MonitorManager", "addMonitor()--加入更高优先级的监控器，--location：" + location + "--priority:" + priority);
		me = new MonitorEntry(monitor, priority);
		monitorList.add(location, me);
		return true;
	}

	private MonitorManager() {	
		super();

		monitorWrapMap = new ArrayList<ArrayList<MonitorEntry>>(typeCount);
		for(int i = 0; i < typeCount; i++) {
			monitorWrapMap.add(new ArrayList<MonitorEntry>());
		}
		DebugMode.log("MonitorManager", "MonitorManager()--初始化：" + "TYPE_SENTRY:" + typeCount);
		DebugMode.log("MonitorManager", "MonitorManager()--初始化：" + "iMonitorWrapMap的size：" + monitorWrapMap.size());
	}

}
