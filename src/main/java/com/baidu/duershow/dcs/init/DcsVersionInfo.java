/*
 * Mutable, serializable value object that carries a DCS version name and version code together
 * with a ttsSharedPrefName string. Its fields are filled either by the three-argument constructor
 * or by the setters, and read back through the getters.
 */
package com.baidu.duershow.dcs.init;

import java.io.Serializable;

public class DcsVersionInfo implements Serializable {
    private String dcsVersionName;
    /**
     * The version code is held as a String, so any numeric ordering or comparison needs the caller
     * to parse it first.
     */
    private String dcsVersionCode;
    private String ttsSharedPrefName;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public DcsVersionInfo() {
    }

    public DcsVersionInfo(String dcsVersionName, String dcsVersionCode, String ttsSharedPrefName) {
        this.dcsVersionName = dcsVersionName;
        this.dcsVersionCode = dcsVersionCode;
        this.ttsSharedPrefName = ttsSharedPrefName;
    }

    public String getDcsVersionCode() {
        return dcsVersionCode;
    }

    public String getDcsVersionName() {
        return dcsVersionName;
    }

    public String getTtsSharedPrefName() {
        return ttsSharedPrefName;
    }

    public void setDcsVersionCode(String dcsVersionCode) {
        this.dcsVersionCode = dcsVersionCode;
    }

    public void setDcsVersionName(String dcsVersionName) {
        this.dcsVersionName = dcsVersionName;
    }

    public void setTtsSharedPrefName(String ttsSharedPrefName) {
        this.ttsSharedPrefName = ttsSharedPrefName;
    }
}
