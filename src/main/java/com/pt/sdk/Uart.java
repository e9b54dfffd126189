/*
 * Holds constants only: the service UUID and four characteristic UUIDs as fixed values. The
 * private constructor keeps the class from being instantiated.
 */
package com.pt.sdk;

import java.util.UUID;

/**
 * GATT layout of the tracker: the Nordic UART service with its control-frame RX/TX characteristics
 * and the binary RX/TX characteristics used for file transfer.
 */
public class Uart {
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_BIN_CHAR_UUID = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_BIN_CHAR_UUID = UUID.fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e");

    private Uart() {}
}
