/*
 * Listener tied to one launchpad section. On an item click it removes that section through
 * ScreenUtils and then, unless its type is 1, saves the click's response string for the same
 * section. The section is always removed before the response is saved.
 */
package com.baidu.duer.appstoreclient.adapter;

import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.LaunchpadSectionStruct;

import listener.ItemActionListener;
import screen.ScreenUtils;

public final class SectionActionCallback implements ItemActionListener {
    public final int type;
    public final LaunchpadSectionStruct section;

    public SectionActionCallback(LaunchpadSectionStruct section, int type) {
        this.type = type;
        this.section = section;
    }

    @Override
    public final void onItemClick(String response) {
        // Type 0 and every type other than 1 do the same thing; only type 1 drops the response
        // without saving it.
        switch (type) {
            case 0: {
                ScreenUtils.removeSection(section);
                ScreenUtils.saveSectionResult(section, response);
                return;
            }
            case 1: {
                ScreenUtils.removeSection(section);
                return;
            }
            default: {
                ScreenUtils.removeSection(section);
                ScreenUtils.saveSectionResult(section, response);
                return;
            }
        }
    }
}
