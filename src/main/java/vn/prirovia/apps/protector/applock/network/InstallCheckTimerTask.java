/*
 * Runs once on the checker's timer thread. It starts the server check task and blocks for up to
 * the timeout waiting for it to finish; an interruption, a failure or a timeout reports false to
 * the callback.
 */
package vn.prirovia.apps.protector.applock.network;

import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import vn.prirovia.apps.protector.applock.network.callback.InstallCheckCallback;

class InstallCheckTimerTask extends TimerTask {
    final InstallChecker checker;
    final String packageName;
    final InstallCheckCallback callback;
    final long timeoutMillis;

    InstallCheckTimerTask(InstallChecker checker, String packageName, InstallCheckCallback callback, long timeoutMillis) {
        this.checker = checker;
        this.packageName = packageName;
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        // the timer's one task: its thread ends once this run returns
        checker.timer.cancel();
        InstallCheckTask task = new InstallCheckTask(checker, packageName, callback);
        try {
            // get blocks the timer thread, not the main thread. On success, the task's own
            // onPostExecute reports the result.
            task.execute().get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The task is not cancelled after an interrupt, so its own result may still reach the
            // callback after this false.
            callback.onResult(false);
        } catch (ExecutionException e) {
            e.printStackTrace();
            callback.onResult(false);
        } catch (TimeoutException e) {
            e.printStackTrace();
            // a cancelled task calls no callback when its late answer comes
            task.cancel(true);
            callback.onResult(false);
        }
    }
}
