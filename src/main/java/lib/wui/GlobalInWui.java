package lib.wui;

import java.util.HashSet;

/** The user interface's globals: the processes that can be interrupted. */
public final class GlobalInWui {
    private static final GlobalInWui INSTANCE = new GlobalInWui();
    private final InterruptibleProcessPool interruptibleProcessPool = new InterruptibleProcessPool();

    public static GlobalInWui getInstance() {
        return INSTANCE;
    }

    public InterruptibleProcessPool getInterruptibleProcessPool() {
        return interruptibleProcessPool;
    }

    /** The user interface holds no data objects of its own. */
    public void createGlobalDataObjects() {
    }

    public void destroyGlobalDataObjects() {
    }

    /** The threads of processes that may be stopped at any time. */
    public static final class InterruptibleProcessPool extends HashSet<Thread> {
        public void terminateAll() {
            forEach(Thread::interrupt);
            clear();
        }
    }
}
