/*
 * Builds the about screen in a single pass of onCreateView: it inflates the layout, binds four
 * views, and then fills or hides each one from values read off TaskGlobals. The version label gets
 * a fixed string. The user-agreement row, the privacy row and the record-number label are each
 * shown only when their TaskGlobals value is non-empty, and are set to GONE otherwise. That way a
 * missing value never leaves a visible row with no click handler or text behind it.
 */
package com.baidu.duer.appstoreclient.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.duer.appstoreclient.adapter.ItemClickHandler
import com.baidu.duer.appstoreclient.adapter.WebLinkClickListener
import com.baidu.duer.task.utils.TaskGlobals
import com.baidu.duershow.view.CornerConstraintLayout
import com.velrevex.appstore_baidu.R

class AboutFragment : LazyLoadFragment() {

    /**
     * These are assigned in onCreateView before any use; reading one before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAppVersionView: TextView
    private lateinit var mAppIcpView: TextView
    private lateinit var mAppUserPolicyView: CornerConstraintLayout
    private lateinit var mAppPrivacyPolicyView: CornerConstraintLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With attachToRoot false the fragment framework adds the returned view to the container
        // itself.
        val fragmentView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_app_about, container, false)

        with(fragmentView) {
            mAppVersionView = findViewById(R.id.tv_app_version)
            mAppIcpView = findViewById(R.id.tv_app_icp)
            mAppUserPolicyView = findViewById(R.id.cl_app_user_policy)
            mAppPrivacyPolicyView = findViewById(R.id.cl_app_privacy_policy)
        }

        // 版本信息
        mAppVersionView.text = "版本号: 5.1.5"
        val extraList = TaskGlobals.searchKeys
        val agreementLink = TaskGlobals.userServiceAgreementUrl
        // TextUtils.isEmpty treats null and "" alike, so both hide the row.
        if (!TextUtils.isEmpty(agreementLink)) {
            mAppUserPolicyView.visibility = View.VISIBLE
            mAppUserPolicyView.setOnClickListener(ItemClickHandler(this, agreementLink, 2))
        } else {
            mAppUserPolicyView.visibility = View.GONE
        }
        // 隐私政策
        val privacyLink = TaskGlobals.privacyAgreementUrl
        if (!TextUtils.isEmpty(privacyLink)) {
            mAppPrivacyPolicyView.visibility = View.VISIBLE
            mAppPrivacyPolicyView.setOnClickListener(WebLinkClickListener(this, privacyLink, 1))
        } else {
            mAppPrivacyPolicyView.visibility = View.GONE
        }

        // 备案编号
        val icpFullText = TaskGlobals.internetRecordNum
        if (!TextUtils.isEmpty(icpFullText)) {
            mAppIcpView.visibility = View.VISIBLE
            // A value X is shown as "备案编号: X".
            mAppIcpView.text = "备案编号: $icpFullText"
        } else {
            mAppIcpView.visibility = View.GONE
        }
        return fragmentView
    }
}
