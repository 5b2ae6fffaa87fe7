/*
 * Listener tied to one launchpad section. On an item click it removes the section through
 * ScreenUtils and ignores the response string.
 */
package com.baidu.duer.appstoreclient.adapter;

import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.LaunchpadSectionStruct;

import listener.ItemActionListener;
import screen.ScreenUtils;

public final class SectionRemoveCallback implements ItemActionListener {
    public final int type;
    public final LaunchpadSectionStruct section;

    public SectionRemoveCallback(LaunchpadSectionStruct section, int type) {
        this.type = type;
        this.section = section;
    }

    @Override
    public final void onItemClick(String response) {
        // Both branches do the same removal, so the stored type has no effect on the outcome.
        switch (type) {
            case 0: {
                ScreenUtils.removeSection(section);
                return;
            }
            default: {
                ScreenUtils.removeSection(section);
                return;
            }
        }
    }
}
