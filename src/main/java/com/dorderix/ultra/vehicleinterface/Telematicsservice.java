package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Defines no extensions: registerAllExtensions leaves the given registry unchanged, and the
 * private constructor prevents instances.
 */
public final class Telematicsservice {
    private Telematicsservice() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
