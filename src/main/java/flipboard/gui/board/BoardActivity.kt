/*
 * Shows the user's boards as pages of a ViewPager, with the home section in front, and opens a
 * tapped board into a full-screen flip view. Tapping a tile screenshots it, starts a
 * SectionViewPresenter on the flip view and animates the flip view open from the tile's bounds;
 * back reverses that animation and, after a delay, tears the presenter down. The boardMode flag,
 * sectionPresenter and thumbnailRect are the state shared by the open, close and back paths.
 * refreshBoards loads boards off the main thread and rebuilds the adapter on it; it runs at start,
 * after a delete and after a board is created. Moving between the first pager page and the others
 * swaps two header bars with an animation.
 */
package flipboard.gui.board

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import butterknife.bindView
import flipboard.activities.FlipboardActivity
import flipboard.activities.GenericFragmentActivity
import flipboard.activities.SettingsActivity
import flipboard.activities.UpdateAccountActivity
import flipboard.app.R
import flipboard.app.flipping.ViewScreenshotCreator
import flipboard.flip.FlipView
import flipboard.gui.dialog.FLAlertDialog
import flipboard.gui.section.Grouper
import flipboard.gui.section.SectionViewPresenter
import flipboard.gui.tabs.SlidingTabLayout
import flipboard.model.FlapObjectResult
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.AndroidUtil
import flipboard.toolbox.getColorCompat
import flipboard.toolbox.rx.ObserverAdapter
import flipboard.toolbox.rx.OneByOne
import flipboard.toolbox.rx.SubscriberAdapter
import flipboard.util.ActivityUtil
import flipboard.util.Load
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@SuppressLint("NewApi")
class BoardActivity : FlipboardActivity(), `BoardCreatorView$OnCreateBoardListener` {
    /**
     * Set once in onCreate and never reassigned.
     */
    lateinit var flipView: FlipView
    lateinit var boardScroller: ViewPager
    lateinit var boardAdapter: BoardAdapter
    lateinit var boardPagerAdapter: BoardPagerAdapter
    lateinit var root: View
    /**
     * The one presenter driving the flip view; replaced, after stopping the old one, each time a
     * board is opened.
     */
    var sectionPresenter: SectionViewPresenter? = null
    /**
     * The opened tile's bounds relative to root, kept so animateClose can shrink the flip view
     * back onto the same spot.
     */
    private var thumbnailRect: Rect? = null

    // True while the boards are showing or an opened section is closing toward them
    var boardMode = true

    /**
     * bindView looks each view up on first access, so none of these may be read before
     * setContentView(root) below.
     */
    val tocButton: View by bindView(R.id.main_header_toc)
    val searchButton: View by bindView(R.id.main_header_search)
    val settingsButton: View by bindView(R.id.main_header_settings)
    val notificationsButton: View by bindView(R.id.main_header_notifications)
    val userAvatarView: ImageView by bindView(R.id.profile_button_avatar)
    val regularHeader: View by bindView(R.id.main_header_regular)
    val profileHeader: View by bindView(R.id.main_header_for_profile)
    val profileHeaderAvatar: ImageView by bindView(R.id.profile_button_avatar_big)
    val profileSettingsButton: View by bindView(R.id.main_header_for_profile_settings)
    val profileEditAccount: View by bindView(R.id.main_header_for_profile_edit_account)
    val profileFindFriendsButton: View by bindView(R.id.main_header_for_profile_find_friends)
    val slidingTabLayout: SlidingTabLayout by bindView(R.id.sliding_tabs)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreen(true)

        root = layoutInflater.inflate(R.layout.board_scroller_main, null)

        boardScroller = root.findViewById(R.id.board_scroller) as ViewPager
        flipView = root.findViewById(R.id.board_fliptoview) as FlipView

        // The first lambda opens a tapped section and the second asks to delete one.
        boardAdapter = BoardAdapter(this, boardScroller,
                { section, view ->
                    FlipboardManager.instance.user.markSectionViewed(section)
                    val bgColorId = R.color.transparent
                    val bgColor = getColorCompat(resources, bgColorId)

                    // The tile is screenshotted on a transparent background, and the bitmap
                    // becomes the presenter's header group so the first page shown matches the
                    // tile being expanded.
                    val flippinBitmap = ViewScreenshotCreator.create(this,
                            bgColor).createScreenshot(view)

                    flipView.setFallbackBackgroundColor(getColorCompat(resources, bgColorId))
                    // Any presenter still running is stopped before a new one takes over the same
                    // flip view.
                    sectionPresenter?.stop()
                    val presenter = SectionViewPresenter("boards", false, section,
                            null, { this })
                    presenter.headerGroup = Grouper.createHeaderGroup(flippinBitmap.backingBitmap)
                    presenter.setFlipView(flipView)
                    sectionPresenter = presenter

                    flipView.setVisibility(View.VISIBLE)
                    // The rect is computed after the flip view is made visible and is then stored
                    // for the matching close animation.
                    thumbnailRect = AndroidUtil.getRelativeRect(view, root)
                    flipView.animateThumbnailOpen(thumbnailRect ?: Rect(), thumbnailInterpolator())

                    // Leaving board mode makes back close the section instead of moving the pager.
                    boardMode = false
                },
                { section ->
                    val dialogBuilder = FLAlertDialog.Builder(this)
                            .setMessage(getString(R.string.delete_section_prompt))
                            .setPositiveButton(R.string.delete, DialogInterface.OnClickListener { dialog, which ->
                                FlapClient.getClient().deleteBoards(listOf(section.tocSection.boardId))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object: ObserverAdapter<FlapObjectResult>() {
                                            override fun onNext(flapObjectResult: FlapObjectResult) {
                                                refreshBoards()
                                            }
                                        })
                            })
                            .setNegativeButton(R.string.cancel, null)
                    showAlertDialog(dialogBuilder)
                    // The lambda returns true as soon as the dialog is shown, whether or not the
                    // user later confirms.
                    true
                })
        boardScroller.setPageMargin(resources.getDimensionPixelSize(R.dimen.board_scroller_page_margin))
        boardScroller.setClipToPadding(false)
        boardPagerAdapter = BoardPagerAdapter(this, boardAdapter)
        boardScroller.setAdapter(boardPagerAdapter)

        // From here on the bindView properties can be read.
        setContentView(root)

        slidingTabLayout.setViewPager(1, boardScroller, boardPagerAdapter)

        allowSwipeBack = false

        flipView.setOnFlipStateChangeListener(FlipView.OnFlipStateChangeListener { _, _ -> })
        settingsButton.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        profileSettingsButton.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        profileEditAccount.setOnClickListener {
            startActivity(Intent(this, UpdateAccountActivity::class.java))
        }
        profileFindFriendsButton.setOnClickListener {
            ActivityUtil.openFindFriends(this, FlipboardManager.instance.user.uid, "profile")
        }

        notificationsButton.setOnClickListener {
            startActivity(GenericFragmentActivity.createIntent(this,
                    null, GenericFragmentActivity.TYPE_NOTIFICATIONS, "boards"))
        }

        searchButton.setOnClickListener {
            startActivity(GenericFragmentActivity.createIntent(this,
                    null, GenericFragmentActivity.TYPE_SEARCH, "boards"))
        }

        tocButton.setOnClickListener {
            startActivity(GenericFragmentActivity.createIntent(this,
                    null, GenericFragmentActivity.TYPE_TOC, "boards"))
        }

        userAvatarView.setOnClickListener {
            boardScroller.setCurrentItem(PROFILE_POSITION)
        }
        // The safe calls leave avatarUrl null when the user or that account is missing; both
        // avatars get the same circle-cropped image.
        val avatarUrl = FlipboardManager.instance.user?.getAccount("flipboard")?.profileImage
        Load.with(this).placeholder(R.drawable.avatar1).load(avatarUrl).circleCrop().into(userAvatarView)
        Load.with(this).placeholder(R.drawable.avatar1).load(avatarUrl).circleCrop().into(profileHeaderAvatar)

        refreshBoards()

        // The boards page is forced only on a fresh start, not when the activity is re-created
        // from saved state.
        if (savedInstanceState == null) {
            boardScroller.setCurrentItem(BOARDS_PAGE_POSITION)
        }

        // Captured by the listener below and updated on every selection, so the header animation
        // runs only when selection crosses between the first page and any other.
        var boardSelected = BoardPagerAdapter.isFirstPage(boardScroller.getCurrentItem())

        boardScroller.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                val newBoardSelected = BoardPagerAdapter.isFirstPage(position)

                if (boardSelected != newBoardSelected) {
                    // The start values are reset first so an animation cut short by a fast swipe
                    // starts from a consistent state. Example: going from page two to the first
                    // page starts at regular alpha 1 and profile offset minus its width, then
                    // animates to alpha 0 and offset 0 over 300 ms.
                    regularHeader.alpha = if (boardSelected) 0f else 1f
                    profileHeader.translationX = if (boardSelected) 0f else (profileHeader.width * -1).toFloat()

                    regularHeader.visibility = View.VISIBLE
                    profileHeader.visibility = View.VISIBLE
                    regularHeader.animate().setDuration(300).alpha(if (newBoardSelected) 0f else 1f).start()
                    profileHeader.animate().setDuration(300)
                            .translationX(if (!newBoardSelected) (profileHeader.width * -1).toFloat() else 0f)
                            .withEndAction {
                                regularHeader.visibility = if (newBoardSelected) View.INVISIBLE else View.VISIBLE
                                profileHeader.visibility = if (newBoardSelected) View.VISIBLE else View.INVISIBLE
                            }.start()
                }
                boardSelected = newBoardSelected
            }
        })
    }

    fun refreshBoards() {
        // The home section is refreshed separately because the board request does not return it;
        // it is prepended in onNext.
        FlipboardManager.instance.user.homeSection.refresh(false)

        FlapClient.getClient().getBoards()
                .subscribeOn(Schedulers.io())
                .map { it.results }
                .flatMap(OneByOne())
                .map { Section(it) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .map { FlipboardManager.instance.user.joinBoards(it) }
                .subscribe(object: SubscriberAdapter<List<Section>>() {
                    override fun onNext(boards: List<Section>) {
                        // Home always takes position zero, ahead of every fetched board.
                        val allBoards = mutableListOf(FlipboardManager.instance.user.homeSection)
                        allBoards.addAll(boards)
                        boardAdapter.sections = allBoards
                        boardAdapter.notifyDataSetChanged()
                        // The tab strip is bound again, as in onCreate, after the adapter's
                        // content changes.
                        slidingTabLayout.setViewPager(1, boardScroller, boardPagerAdapter)
                    }
                })
    }

    override fun onBoardCreated() {
        refreshBoards()
    }

    /**
     * Same label passed to the presenter and to every createIntent call above.
     */
    override fun getNavigationName(): String {
        return "boards"
    }

    override fun onBackPressed() {
        // In board mode, back first returns the pager to the boards page and leaves the activity
        // only from there.
        if (boardMode) {
            if (boardScroller.getCurrentItem() != BOARDS_PAGE_POSITION) {
                boardScroller.setCurrentItem(BOARDS_PAGE_POSITION)
            } else {
                super.onBackPressed()
            }
        } else {
            animateClose()
        }
    }

    private fun animateClose() {
        // Input is blocked until the delayed cleanup re-enables it.
        flipView.setEnabled(false)
        // The flip view is returned to its first page, the screenshot header, so the close
        // animation shrinks the same image the tile showed.
        flipView.flipTo(0, true)
        flipView.animateThumbnailClose(thumbnailRect ?: Rect(), thumbnailInterpolator())
        boardMode = true

        // Cleanup waits for the close animation; stopping the presenter and clearing the adapter
        // earlier would empty the pages while they are still on screen. A section opened in the
        // meantime keeps the flip view.
        val closingPresenter = sectionPresenter
        // The captured presenter is always stopped, but hiding and detaching the flip view happens
        // only if no newer presenter was assigned during the 900 ms wait.
        flipView.postDelayed({
            closingPresenter?.stop()
            if (sectionPresenter === closingPresenter) {
                flipView.setVisibility(View.GONE)
                flipView.setAdapter(null)
            }
            flipView.setEnabled(true)
        }, 900)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops whatever presenter is current; a close still waiting on postDelayed stops its own
        // captured one when it runs.
        sectionPresenter?.stop()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, navFrom: String): Intent {
            // Returns a bare intent for this activity with no extras.
            return Intent(context, BoardActivity::class.java)
        }
    }

}
