/*
 * Enumerates two adapter kinds, each carrying a short name returned by getName().
 */
package com.torvivio.lib.obd2.pid;

public enum AdapterType {

    ELM327("ELM"),
    VON("VON"),
    ;

    private final String name;

    AdapterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
