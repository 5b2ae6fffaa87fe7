package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;

/**
 * One screenshot of an app's detail page.
 */
public class AppImageMeta implements Serializable {
    /**
     * Null until set, since no constructor fills it.
     */
    public String url;
}
