/*
 * Binder handed to bound clients so they can reach the running DrivingModeDetectService directly
 * through getService.
 */
package com.torvivio.app.caroo.service;

import android.os.Binder;

public class DrivingModeBinder extends Binder {
    final DrivingModeDetectService service;

    public DrivingModeBinder(DrivingModeDetectService service) {
        this.service = service;
    }

    public DrivingModeDetectService getService() {
        return service;
    }
}
