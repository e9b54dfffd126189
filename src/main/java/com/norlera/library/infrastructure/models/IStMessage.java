package com.norlera.library.infrastructure.models;

import java.io.Serializable;

/**
 * A text message received from the ST device; passed between threads in a Bundle, so
 * Serializable.
 */
public interface IStMessage extends Serializable {
}
