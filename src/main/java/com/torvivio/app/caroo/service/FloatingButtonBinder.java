/*
 * Binder handed to bound clients so they can reach the running FloatingButtonService directly
 * through getService.
 */
package com.torvivio.app.caroo.service;

import android.os.Binder;

public class FloatingButtonBinder extends Binder {
    final FloatingButtonService service;

    public FloatingButtonBinder(FloatingButtonService service) {
        this.service = service;
    }

    public FloatingButtonService getService() {
        return service;
    }
}
