/*
 * Holds one repeat-rule option's label and whether it is currently selected.
 */
package com.hyphenate.officeautomation.ui

data class RepeatRulesEntity(var isCheck:Boolean,var ruleContent:String) {
}
