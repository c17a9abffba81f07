package prefs

/**
 * The same helper as [preference.PreferenceHelper].
 */
typealias PreferenceHelper = preference.PreferenceHelper
