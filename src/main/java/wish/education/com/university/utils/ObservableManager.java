/*
 * Process-wide registry that maps string keys to lists of Function callbacks; newInstance returns
 * the one shared instance. Registration and removal are synchronized. notify calls each callback
 * for a key in registration order, on the caller's thread.
 */
package wish.education.com.university.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wish.education.com.university.listener.Function;

/**
 * @title 观察者管理：按 key 注册回调，notify 时逐个调用
 */
public class ObservableManager {

    private static ObservableManager sInstance;
    private final Map<String, List<Function>> mObservers = new HashMap<>();

    public static synchronized ObservableManager newInstance() {
        if (sInstance == null) {
            sInstance = new ObservableManager();
        }
        return sInstance;
    }

    public synchronized void registerObserver(String key, Function function) {
        List<Function> list = mObservers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mObservers.put(key, list);
        }
        // Uses equals, so a callback registered twice for the same key is still called only once.
        if (!list.contains(function)) {
            list.add(function);
        }
    }

    public synchronized void removeObserver(String key, Function function) {
        List<Function> list = mObservers.get(key);
        if (list != null) {
            // Unknown keys and callbacks that were never registered are ignored; a list that
            // becomes empty stays in the map.
            list.remove(function);
        }
    }

    @SuppressWarnings("unchecked")
    public void notify(String key, Object... params) {
        List<Function> copy;
        synchronized (this) {
            List<Function> list = mObservers.get(key);
            if (list == null) {
                return;
            }
            // Callbacks run on a copy and outside the lock, so a callback can register or remove
            // observers without a ConcurrentModificationException or blocking other threads.
            copy = new ArrayList<>(list);
        }
        for (Function function : copy) {
            function.function(params);
        }
    }
}
