package com.hyphenate.officeautomation.ui.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.MPClient
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.MPOrgEntity
import com.hyphenate.officeautomation.domain.MPUserEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.BaseActivity
import com.hyphenate.officeautomation.utils.MyToast
import org.json.JSONObject

/**
 * Picks users and organisations of the signed-in user's company. Extras in and out:
 * "pickedUidList" (user ids) and "pickedOrgIdMap" (organisation id to company id).
 */
class GroupAddMemberActivity : BaseActivity() {
    private lateinit var listView: ListView
    private val rows = mutableListOf<Any>()
    private var companyId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_add_member)
        listView = `$`(R.id.list_members)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        `$`<View>(R.id.iv_back).setOnClickListener { finish() }
        `$`<View>(R.id.tv_confirm).setOnClickListener { confirm() }
        companyId = MPClient.get().currentUser.tenantId
        EMAPIManager.getInstance().getAllUsers(companyId, 0, 1000, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String) {
                val users = MPUserEntity.create(JSONObject(value).optJSONArray("entities"))
                AppHelper.getInstance().model.saveUsersList(users)
                runOnUiThread { show(users) }
            }

            override fun onError(error: Int, errorMsg: String?) {
                runOnUiThread { MyToast.showErrorToast(errorMsg) }
            }
        })
    }

    /** The organisations of the users first, then the users; what was picked before is checked. */
    private fun show(users: List<MPUserEntity>) {
        rows.addAll(users.flatMap { it.orgEntities }.distinctBy { it.id })
        rows.addAll(users)
        val pickedUids = intent.getIntegerArrayListExtra("pickedUidList") ?: arrayListOf()
        val pickedOrgs = (intent.getSerializableExtra("pickedOrgIdMap") as? Map<*, *>)?.keys ?: emptySet<Any>()
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
            rows.map { if (it is MPOrgEntity) "[部门] " + it.name else (it as MPUserEntity).realName })
        rows.forEachIndexed { i, row ->
            listView.setItemChecked(i, if (row is MPOrgEntity) row.id in pickedOrgs else (row as MPUserEntity).id in pickedUids)
        }
    }

    private fun confirm() {
        val uids = ArrayList<Int>()
        val orgs = HashMap<Int, Int>()
        rows.forEachIndexed { i, row ->
            if (listView.isItemChecked(i)) {
                if (row is MPOrgEntity) orgs[row.id] = companyId else uids.add((row as MPUserEntity).id)
            }
        }
        setResult(RESULT_OK, Intent().putIntegerArrayListExtra("pickedUidList", uids).putExtra("pickedOrgIdMap", orgs))
        finish()
    }
}
