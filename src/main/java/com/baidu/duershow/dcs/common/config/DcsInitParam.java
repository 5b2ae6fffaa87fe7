/*
 * Serializable bundle of settings for initializing DCS. It holds a config block with keys, product
 * id and wake-up word lists, device identity fields, and a free-form extraJson. The wake-up
 * setters split entries by mode: the normal list keeps only mode-1 entries and the custom list
 * only mode-0 entries. WakeUpConfig equality and hash use only the word, so two entries with the
 * same word but different modes are equal.
 */
package com.baidu.duershow.dcs.common.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dcs初始化参数
 */
public class DcsInitParam implements Serializable {
    /**
     * An explicit serialVersionUID ties the compatibility of serialized data to this value rather
     * than to the class shape.
     */
    private static final long serialVersionUID = -8270894832500592664L;

    public DcsConfig dcsConfig;
    public DeviceInfos deviceInfos;

    public String extraJson;

    /**
     * Leaves every field null for callers that fill them in afterwards.
     */
    public DcsInitParam() {

    }

    public DcsInitParam(DcsConfig dcsConfig, DeviceInfos deviceInfos) {
        this.dcsConfig = dcsConfig;
        this.deviceInfos = deviceInfos;
    }

    public static class DcsConfig implements Serializable {

        private static final long serialVersionUID = 5642528852474450219L;

        public String appid;


        public String appKey;
        public String secretKey;
        public String ttsKey;
        public String ttsPid;
        public String clientId;
        public int pid;
        public String versionName;
        public String soundSource;
        public boolean enableDcsConfig;//是否启用dcs配置云参数
        /**
         * Set only through the filtering setter, so it holds only MODE_NORMAL entries, or stays
         * null if never given a non-empty list.
         */
        private List<WakeUpConfig> wakeUpConfigList;
        private List<WakeUpConfig> customWakeUpConfigList;
        public String didpVersion;

        public String key;

        public boolean supportDuplex;//是否支持强打断

        public List<WakeUpConfig> getCustomWakeUpConfigList() {
            return customWakeUpConfigList;
        }

        public List<WakeUpConfig> getWakeUpConfigList() {
            return wakeUpConfigList;
        }

        public void setCustomWakeUpConfigList(List<WakeUpConfig> customWakeUpConfigList) {
            // A null or empty argument leaves the previous list untouched rather than clearing it.
            if (customWakeUpConfigList != null && customWakeUpConfigList.size() > 0) {
                this.customWakeUpConfigList = new ArrayList<>();
                // Copies into a new list, so later changes to the caller's list do not show here.
                // For example, given entries a (mode 0) and b (mode 1), only a is kept.
                for (WakeUpConfig ww : customWakeUpConfigList) {
                    if (ww.getMode() == WakeUpConfig.MODE_DEFINED) {
                        this.customWakeUpConfigList.add(ww);
                    }
                }
            }
        }

        public void setWakeUpConfigList(List<WakeUpConfig> wakeUpConfigList) {
            if (wakeUpConfigList != null && wakeUpConfigList.size() > 0) {
                this.wakeUpConfigList = new ArrayList<>();
                for (WakeUpConfig ww : wakeUpConfigList) {
                    // Given entries with modes 1, 0, 1, this keeps the two mode-1 entries. If none
                    // match, the result is an empty list, not null.
                    if (ww.getMode() == WakeUpConfig.MODE_NORMAL) {
                        this.wakeUpConfigList.add(ww);
                    }
                }
            }
        }
    }

    public static class DeviceInfos implements Serializable {
        private static final long serialVersionUID = -4849891011307617895L;

        public String productFullName;

        public String deviceId;
        public String product;
        public String emmcName;
        public String emmcMid;
        public String platform;

        public String channel;

        public String form;
    }

    /*
     * 用于设置自定义唤醒词
     */
    public static class WakeUpConfig implements Serializable {
        private static final long serialVersionUID = 1574515035805823994L;
        private String word;//自定义唤醒词或者自定义设置的小度唤醒词（在自己设置唤醒的情况下需要按照这个格式设置）
        private int mode;//唤醒模式，0代表自定义唤醒，1代表设置小度类唤醒模式
        public static final int MODE_NORMAL = 1;
        public static final int MODE_DEFINED = 0;

        /**
         * The one-argument form defaults to MODE_NORMAL, so the entry goes into the normal list.
         */
        public WakeUpConfig(String word) {
            this.mode = MODE_NORMAL;
            this.word = word;
        }

        public WakeUpConfig(String word, int mode) {
            this.word = word;
            this.mode = mode;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return "WakeUpWord{" +
                    "word='" + word + '\'' +
                    ", mode=" + mode +
                    '}';
        }

        @Override
        public int hashCode() {
            // Hashes only the word, matching equals, so mode plays no part in hash-based
            // collections.
            return (word == null) ? 0 : word.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Requires exactly the same class, so a subclass instance is never equal, and the
            // instanceof check after it always passes.
            if (getClass() != obj.getClass())
                return false;
            if (!(obj instanceof WakeUpConfig))
                return false;
            WakeUpConfig other = (WakeUpConfig) obj;
            if (word == null) {
                return other.word == null;
            } else return word.equals(other.word);
        }
    }
}
