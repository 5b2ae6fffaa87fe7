/*
 * Abstract base for directives; each subclass returns its own typed payload from getPayload.
 */
package com.baidu.duershow.protocol.dcs;

import java.io.Serializable;

/**
 * DcsDirective
 */
public abstract class DcsDirective implements Serializable {
    public abstract DcsPayload getPayload();
}
