/*
 * Unchecked exception with only a no-argument constructor and no message.
 */
package com.solnonia.vtlib.vbus.utils.digiwva;

public class WvaConfigurationException extends RuntimeException {
    public WvaConfigurationException() {
    }
}
