package flipboard.gui.board

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

// Pager positions of the boards screen: the profile page, then the first board page.
const val PROFILE_POSITION = 0
const val BOARDS_PAGE_POSITION = 1

// The timing of the flip view's open and close from a board cover.
fun thumbnailInterpolator(): Interpolator = DecelerateInterpolator()
