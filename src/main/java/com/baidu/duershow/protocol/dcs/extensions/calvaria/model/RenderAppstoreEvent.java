/*
 * Serializable event pairing a type string with a DcsPayload; both public fields are set by the
 * single constructor and can be reassigned later.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import com.baidu.duershow.protocol.dcs.DcsPayload;

import java.io.Serializable;

public class RenderAppstoreEvent implements Serializable {
    public String type;
    public DcsPayload payload;

    public RenderAppstoreEvent(String type, DcsPayload payload) {
        this.type = type;
        this.payload = payload;
    }
}
