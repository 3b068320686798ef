package com.hyphenate.officeautomation.ui

import android.os.Bundle
import com.hyphenate.officeautomation.fragment.HomeConferenceFragment

/**
 * Full-screen host of the conference hub; the hub's own back button finishes it.
 */
class HomeConferenceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HomeConferenceFragment()).commit()
        }
    }
}
