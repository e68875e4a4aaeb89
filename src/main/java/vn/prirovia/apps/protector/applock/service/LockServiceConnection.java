package vn.prirovia.apps.protector.applock.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class LockServiceConnection implements ServiceConnection {

    final  LockService lockService;
    LockServiceConnection(LockService lockService) {
        this.lockService = lockService;
    }
    /**
     * onServiceConnected: Called when a connection to the Service has been established.
     *
     * @param className The component name of the service that has been connected
     * @param service communication channel to the Service.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.v(LockService.TAG, "Service bound (mServiceState=" + lockService.serviceState + ")");
        this.lockService.serviceState = LockServiceState.BOUND;
    }

    /**
     * onServiceDisconnected: Called when a connection to the Service has been lost.
     *
     * @param className The component name of the service whose connection has been lost
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.v(LockService.TAG, "Unbound service (mServiceState=" + lockService.serviceState + ")");
        this.lockService.serviceState = LockServiceState.UNBINDING;
    }
}
