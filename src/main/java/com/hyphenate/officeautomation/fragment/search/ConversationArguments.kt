package com.hyphenate.officeautomation.fragment.search

import android.os.Bundle
import androidx.fragment.app.Fragment

// The search pages keep their conversation id in the arguments, so that the fragment that the
// system makes again after a recreation still has it.

internal fun conversationArguments(conversationId: String) = Bundle().apply { putString("conversationId", conversationId) }

internal val Fragment.conversationId: String get() = requireArguments().getString("conversationId")!!
