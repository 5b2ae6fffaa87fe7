/*
 * Compares two nullable lists of launchpad sections for RecyclerView's DiffUtil, treating a null
 * list as empty. Sections are paired by template type, and a paired section is unchanged only if
 * its id, title, item and button counts, template type, first button url and every item's listed
 * fields all match. DiffUtil asks areContentsTheSame only about pairs for which areItemsTheSame
 * returned true. The only state is the two lists given to the constructor.
 */
package app.launchpad

import androidx.recyclerview.widget.DiffUtil
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.LaunchpadSectionStruct

/**
 * Sizes come from getOldListSize and getNewListSize; identity from areItemsTheSame, contents from areContentsTheSame.
 */
class LaunchpadSectionDiffCallback (
    val oldItems: List<LaunchpadSectionStruct>?,
    val newItems: List<LaunchpadSectionStruct>?
) : DiffUtil.Callback() {

    // old list size
    override fun getOldListSize(): Int {
        // A null old list gives zero, so DiffUtil treats every new section as inserted.
        return oldItems?.size ?: 0
    }

    // new list size
    override fun getNewListSize(): Int {
        return newItems?.size ?: 0
    }

    // id发生变化为新条目，否则为原有条目
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldLaunchpadSectionStruct = oldItems?.get(oldItemPosition);
        val newLaunchpadSectionStruct = newItems?.get(newItemPosition);
        if (oldLaunchpadSectionStruct?.id != newLaunchpadSectionStruct?.id) {
            return false
        }
        // 标题
        if (oldLaunchpadSectionStruct?.title != newLaunchpadSectionStruct?.title) {
            return false
        }
        // item数量
        val oldItemLength = oldLaunchpadSectionStruct?.items?.size
        val newItemLength = newLaunchpadSectionStruct?.items?.size
        // The sizes are nullable, so a section whose items list is null differs from one with an
        // empty list, as null is not equal to 0.
        if (oldItemLength != newItemLength) {
            return false
        }
        // button 数量
        val oldButtonLength = oldLaunchpadSectionStruct?.buttons?.size
        val newButtonLength = newLaunchpadSectionStruct?.buttons?.size
        if (oldButtonLength != newButtonLength) {
            return false
        }
        // 模版
        val oldTemplateType = oldLaunchpadSectionStruct?.templateType
        val newTemplateType = newLaunchpadSectionStruct?.templateType
        if (oldTemplateType != newTemplateType) {
            return false
        }

        // button
        if (oldButtonLength == 0 && newButtonLength == 0) {
            // no button
        } else if (oldButtonLength != null && oldButtonLength > 0 && newButtonLength != null && newButtonLength > 0) {
            // has button, compare the first one
            val oldButtonUrl = oldLaunchpadSectionStruct?.buttons?.get(0)?.url
            // Only the first button's url is checked here, so a change to a second button's url,
            // or to another field of the first button, still leaves the contents equal.
            val newButtonUrl = newLaunchpadSectionStruct?.buttons?.get(0)?.url
            if (oldButtonUrl != newButtonUrl) {
                return false
            }
        } else {
            // no button list
            return false
        }

        //items
        if (oldItemLength == 0 && newItemLength == 0) {
            // no item
        } else if (oldItemLength != null && oldItemLength > 0 && newItemLength != null && newItemLength > 0) {
            // has item
            for (j in 0 until oldItemLength) {
                // Indexing the new items by j stays within range because the two item counts were
                // found equal above, for example 3 and 3.
                val oldItem = oldLaunchpadSectionStruct?.items?.get(j)
                val newItem = newLaunchpadSectionStruct?.items?.get(j)
                // Any one of these fourteen fields differing marks the whole section as changed,
                // and item fields not listed here are never compared.
                if (oldItem?.id != newItem?.id
                        || oldItem?.needVerify != newItem?.needVerify
                        || oldItem?.packageName != newItem?.packageName
                        || oldItem?.title != newItem?.title
                        || oldItem?.subTitle != newItem?.subTitle
                        || oldItem?.image != newItem?.image
                        || oldItem?.url != newItem?.url
                        || oldItem?.icon != newItem?.icon
                        || oldItem?.point != newItem?.point
                        || oldItem?.downloadFileHash != newItem?.downloadFileHash
                        || oldItem?.downloadFileSize != newItem?.downloadFileSize
                        || oldItem?.downloadFileUrl != newItem?.downloadFileUrl
                        || oldItem?.versionCode != newItem?.versionCode
                        || oldItem?.version != newItem?.version) {
                    return false
                }
            }
        } else {
            // no item list
            return false
        }

        // Reached only when the two button lists and the two item lists are each either both empty
        // or both non-empty and matching, for example two sections with the same id, title and
        // template, no buttons and two identical items.
        return true
    }

    /**
     * A null element gives a null template type, and two nulls compare equal here.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Sections count as the same item whenever their template types match, even if ids differ,
        // so contents are then checked in areContentsTheSame.
        return oldItems?.get(oldItemPosition)?.templateType == newItems?.get(newItemPosition)?.templateType
    }
}
