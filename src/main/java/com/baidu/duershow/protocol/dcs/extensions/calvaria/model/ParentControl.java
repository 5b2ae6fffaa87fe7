/*
 * Serializable holder of a parental-control state in three public fields (status, time limit,
 * message); toString renders all three on one line.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;

public class ParentControl implements Serializable {
    public String status;
    public int timeLimit;
    public String message;

    public String toString() {
        return "ParentControl{status='" + this.status + '\'' + ", timeLimit=" + this.timeLimit + ", message='" + this.message + '\'' + '}';
    }
}
