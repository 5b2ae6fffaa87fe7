package com.baidu.duershow.dcs.model;

import java.io.Serializable;

/**
 * BasePayload
 */
public class BasePayload implements Serializable {
}
