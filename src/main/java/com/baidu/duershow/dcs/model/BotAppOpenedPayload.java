/*
 * Serializable holder for an opened app's package name, token and native flag.
 */
package com.baidu.duershow.dcs.model;

import java.io.Serializable;

public class BotAppOpenedPayload implements Serializable {
    public String packageName;
    public String token;
    public boolean isNative;
}
