/*
 * IOException type that readResponse throws when a read times out empty.
 */
package com.torvivio.lib.obd2.util;

import java.io.IOException;

public class ObdIoException extends IOException {

    public ObdIoException(String message) {
        super(message);
    }
}
