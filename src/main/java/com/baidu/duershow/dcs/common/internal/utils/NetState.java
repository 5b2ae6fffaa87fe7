/*
 * Lists network connection kinds as plain constants, with no fields or methods.
 */
package com.baidu.duershow.dcs.common.internal.utils;

public enum NetState {
    NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NetState, NET_UNKNOWN;

}
