/*
 * Carries a title string resource and a badge count, zero unless given, for TitleBadgeView.bind.
 */
package daily

import androidx.annotation.StringRes

class LabelData(@StringRes val text: Int, val count: Int = 0)
