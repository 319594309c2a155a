package net.mivorio.dev522446.app498195;

import android.app.Service;
import android.os.Binder;

/** Binder handed to local clients so that they can call the bound service directly. */
public class ServiceBinder<T extends Service> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    /**
     * Clients cast the IBinder to this class, which works only in the service's own process.
     */
    public T getService() {
        return service;
    }
}
