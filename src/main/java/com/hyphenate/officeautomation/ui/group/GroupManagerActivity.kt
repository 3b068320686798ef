/*
 * Shows a group management screen that reads an MPGroupEntity from the launching intent under
 * "groupEntity" and passes that same entity on to the admin and mute screens when their rows are
 * tapped. The admin row is visible only when the logged-in user's id matches the group's ownerId.
 */
package com.hyphenate.officeautomation.ui.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hyphenate.easeui.domain.MPGroupEntity
import com.hyphenate.mp.utils.UserProvider
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.ui.BaseActivity

class GroupManagerActivity : BaseActivity() {

    private lateinit var ivBack: ImageView
    private lateinit var rlGroupAdmin: RelativeLayout
    private lateinit var rlGroupMute: RelativeLayout

    private var groupEntity: MPGroupEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_manager)

        // The extra can be absent, leaving groupEntity null.
        groupEntity = intent.getParcelableExtra<MPGroupEntity>("groupEntity")

        // The order matters because initListener and initData use the lateinit views that initView
        // assigns, and would throw if called before it.
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        rlGroupAdmin = findViewById(R.id.rl_group_admin)
        rlGroupMute = findViewById(R.id.rl_group_mute)
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }

        // This row stays hidden for anyone but the owner, so only the owner can reach this click.
        rlGroupAdmin.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    GroupAdminsActivity::class.java
                ).putExtra("groupEntity", groupEntity)
            )
        }

        rlGroupMute.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    GroupMutesActivity::class.java
                ).putExtra("groupEntity", groupEntity)
            )
        }
    }

    private fun initData() {
        if (checkOwner()) {
            rlGroupAdmin.visibility = View.VISIBLE
        } else {
            rlGroupAdmin.visibility = View.GONE
        }
    }

    /**
     * A null groupEntity returns false, so a missing extra hides the admin row.
     */
    private fun checkOwner(): Boolean {
        groupEntity?.let {
            return it.ownerId == UserProvider.getInstance().loginUser.id
        }
        return false
    }
}
