/*
 * Runs a subclass's execute() while the current thread carries a name formatted at construction,
 * then restores the previous name even when execute() throws.
 */
package app.threading;

public abstract class NamedRunnable implements Runnable {
    public abstract void execute();

    public NamedRunnable(String nameFormat, Object... args) {
        this.threadName = Strings.format(nameFormat, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public final String threadName;
}
