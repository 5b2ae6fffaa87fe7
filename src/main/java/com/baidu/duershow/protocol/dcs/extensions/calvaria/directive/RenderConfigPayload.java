/*
 * Carries configuration strings: a list of search keys, a user service agreement URL, a privacy
 * agreement URL and internetRecordNum. All fields start null because no constructor is declared.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;

import java.util.List;

/**
 * RenderConfigPayload
 */
public class RenderConfigPayload extends DcsPayload {
    public List<String> searchKeys;
    public String userServiceAgreementURL;
    public String privacyAgreementURL;
    public String internetRecordNum;

    /**
     * Appends every field in declaration order. The list goes through its toString, so ["a","b"]
     * prints as searchKeys='[a, b]', and null fields print as 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RenderConfigPayload{");
        sb.append("searchKeys='").append(searchKeys).append('\'');
        sb.append(", userServiceAgreementURL='").append(userServiceAgreementURL).append('\'');
        sb.append(", privacyAgreementURL='").append(privacyAgreementURL).append('\'');
        sb.append(", internetRecordNum='").append(internetRecordNum).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
