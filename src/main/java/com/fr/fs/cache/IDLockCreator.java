package com.fr.fs.cache;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one lock object per id while any thread holds it. releaseIDLock releases the id the
 * calling thread took last, so each getIDLock is paired with one releaseIDLock.
 */
public class IDLockCreator {
    private final Map<Long, Object[]> locks = new HashMap<Long, Object[]>();
    private final ThreadLocal<Deque<Long>> held = ThreadLocal.withInitial(ArrayDeque::new);

    public synchronized Object getIDLock(long id) {
        Object[] lock = locks.get(id);
        if (lock == null) {
            lock = new Object[]{new Object(), 0};
            locks.put(id, lock);
        }
        lock[1] = (Integer) lock[1] + 1;
        held.get().push(id);
        return lock[0];
    }

    public synchronized void releaseIDLock() {
        Long id = held.get().poll();
        Object[] lock = id == null ? null : locks.get(id);
        if (lock != null) {
            lock[1] = (Integer) lock[1] - 1;
            if ((Integer) lock[1] <= 0) {
                locks.remove(id);
            }
        }
    }
}
