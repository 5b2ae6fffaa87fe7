/*
 * Carries token and showType strings, a list of LaunchpadTabHeaderStruct headers and a single Tab
 * object. No constructor is declared, so every field starts null.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.LaunchpadTabHeaderStruct;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.Tab;

import java.util.List;

/**
 * RenderLauncherPadTabPayload
 */
public class RenderLauncherPadTabPayload extends DcsPayload {
    public String token;
    public String showType;
    /**
     * May hold any number of headers; this class does not check its size.
     */
    public List<LaunchpadTabHeaderStruct> tabHeaders;
    /**
     * No code here ties this Tab to any entry of tabHeaders, so whoever fills the payload must
     * keep the two consistent.
     */
    public Tab tab;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RenderLauncherPadTabPayload{");
        sb.append("token='").append(token).append('\'');
        sb.append(", showType='").append(showType).append('\'');
        sb.append("tabHeaders=").append(tabHeaders);
        sb.append("'tab=").append(tab).append('}');
        return sb.toString();
    }
}
