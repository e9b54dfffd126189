package com.norlera.library.infrastructure.communication.web;

/**
 * Access to the device maker's update server.
 */
public interface IWebProvider {

    /**
     * @return the file's bytes, or null when the server did not send it
     */
    byte[] downloadUpdateFile(String url) throws Exception;
}
