/*
 * Runs on its own thread and reads one reply from the initializer's input. If it is the
 * vehicle-spec reply, its data is decoded into the initializer's vehicleSpec field, which
 * requestVehicleSpec returns after joining this thread. Failures are only logged and leave the
 * field null.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.util.ObdIoException;

class VehicleSpecReader implements Runnable {
    private static final String TAG = "von-initializer";

    final VonInitializer initializer;

    VehicleSpecReader(VonInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void run() {
        try {
            // keeps the ObdIoException handler reachable for the compiler
            if (false) {
                throw (ObdIoException) null;
            }
            Packet packet = Packet.read(initializer.input);
            if (packet != null) {
                byte cid = packet.getSource();
                byte dataType = packet.getMessageId();
                byte fc = packet.getSubId();
                // Any other packet is ignored without a second read, so the waiting attempt gets
                // null and returns false.
                if (cid == (byte) 0x90 && dataType == 0 && fc == 0x31) {
                    ByteBuffer byteBuffer = ByteBuffer.wrap(packet.getData());
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    initializer.vehicleSpec = VehicleSpec.read(byteBuffer);
                }
            }
        } catch (ObdIoException e) {
            Logger.error(TAG, "read time out");
        } catch (IOException e) {
            Logger.error(TAG, "IO error: " + e.getMessage());
        } catch (Exception e) {
            Logger.debug(TAG, "uncaught exception", e);
        }

    }
}
