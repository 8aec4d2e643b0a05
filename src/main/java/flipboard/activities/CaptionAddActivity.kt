/*
 * Shows a bottom sheet where the user adds a caption before sharing a feed item to a section.
 * onCreate reads the section and item ids from the intent extras, finds or creates the section,
 * resolves the item, then inflates the caption layout into the sheet and wires up the post button.
 * Posting shares with the typed caption and clears shouldShareOnExit. Hiding the sheet finishes
 * the activity, and onDestroy then shares with an empty caption unless a post already happened. If
 * the section or the item can't be resolved, the activity finishes at once.
 */
package flipboard.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import butterknife.bindView
import com.flipboard.bottomsheet.BaseViewTransformer
import com.flipboard.bottomsheet.BottomSheetLayout
import flipboard.app.R
import flipboard.gui.FLEditText
import flipboard.gui.FLMediaView
import flipboard.gui.section.ItemDisplayUtil
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.ItemUtil
import flipboard.service.Section
import flipboard.toolbox.AndroidUtil
import flipboard.toolbox.JavaUtil
import flipboard.util.SocialHelper

class CaptionAddActivity : FlipboardActivity() {

    /**
     * These lateinit fields are assigned only on the success path of onCreate.
     */
    lateinit var captionView: View
    lateinit var userAvatarView: FLMediaView
    lateinit var captionEditTextView: FLEditText
    lateinit var section: Section
    lateinit var item: FeedItem
    /**
     * Starts true, so dismissing the sheet without pressing post still shares. It is cleared by
     * posting or by the failure path.
     */
    var shouldShareOnExit = true

    /**
     * Looked up lazily on first read through bindView, which must come after setContentView.
     */
    val bottomSheet: BottomSheetLayout by bindView(R.id.bottom_sheet)
    val postButton: Button by bindView(R.id.caption_add_button)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow(false)

        setContentView(R.layout.caption_add_activity)
        setupContentView()

        var section: Section? = null
        var targetItem: FeedItem? = null
        intent?.let {
            section = it.getStringExtra(sectionIdExtra)?.let {
                // An empty id counts as absent. An unknown id creates a new "flipboard" section
                // and adds it to the user, so later lookups find it.
                if (it.isNotEmpty()) {
                    flipboardManager.getUser().findSectionById(it) ?: Section(it, null, "flipboard", null, false).apply {
                        FlipboardManager.instance.getUser().addSection(this)
                    }
                } else {
                    null
                }
            }

            // The item can only be looked up inside a section, so with no section targetItem stays
            // null.
            targetItem = it.getStringExtra(itemIdExtra)?.let { itemId ->
                section?.let { ItemUtil.resolveItem(it.findItemById(itemId)) }
            }
        }


        // This holds the block's Unit result, not the feed item. It is non-null only when both the
        // section and the item resolved, which the null check below relies on.
        val item = targetItem?.let {
            section?.let { section ->
                this.section = section
                this.item = it

                captionView = layoutInflater.inflate(R.layout.caption_add_layout, bottomSheet, false)
                captionView.apply {
                    userAvatarView = findViewById(R.id.user_avatar) as FLMediaView
                    captionEditTextView = findViewById(R.id.caption_editText) as FLEditText

                    val user = FlipboardManager.instance.getUser().getAccount("flipboard")
                    val small = this@CaptionAddActivity.resources.getDimensionPixelSize(R.dimen.gutter_default)
                    if (user != null) {
                        ItemDisplayUtil.loadAvatar(this@CaptionAddActivity, user.getName(), user.getIcon(), userAvatarView, small)
                    } else {
                        ItemDisplayUtil.loadAvatar(this@CaptionAddActivity, null, null, userAvatarView, small)
                    }
                    postButton.setOnClickListener({
                        SocialHelper.shareItem(this@CaptionAddActivity, captionEditTextView.text.toString(),
                                this@CaptionAddActivity.section, this@CaptionAddActivity.item)
                        shouldShareOnExit = false
                        bottomSheet.dismissSheet()
                    })
                }

                // The sheet peeks at two thirds of the screen height; for example, a 1920 px
                // screen gives 1280.
                bottomSheet.setPeekSheetTranslation((2 * AndroidUtil.getScreenHeight() / 3).toFloat())
                bottomSheet.setShouldDimContentView(true)

                // Posted so the sheet is shown after the layout pass has run.
                bottomSheet.post {
                    bottomSheet.showWithSheetView(captionView, object : BaseViewTransformer() {
                        override fun transformView(progress: Float, maxProgress: Float, parent: BottomSheetLayout, view: View) {
                            // The 0.15 offset raises the button early. At half progress it gives
                            // 0.65, so the button sits 0.35 of its height down, and it is fully
                            // shown from 85% of maxProgress.
                            val sectionProgress = JavaUtil.clamp(0f + progress / maxProgress + 0.15f, 0f, 1f)
                            postButton.translationY = postButton.height - sectionProgress * postButton.height
                        }
                    })
                }

                bottomSheet.addOnSheetStateChangeListener(object : BottomSheetLayout.OnSheetStateChangeListener {
                    override fun onSheetStateChanged(state: BottomSheetLayout.State) {
                        if (state === BottomSheetLayout.State.HIDDEN) {
                            finish()
                            // The listener removes itself so later HIDDEN states don't call finish
                            // again.
                            bottomSheet.removeOnSheetStateChangeListener(this)
                        }
                    }
                })
            }
        }

        if (item == null) {
            // Nothing was set up, so there is nothing to share when the activity is destroyed
            shouldShareOnExit = false
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only true once section and item were assigned, since the failure path clears it; a close
        // without posting shares with an empty caption, a configuration change does not.
        if (shouldShareOnExit && !isChangingConfigurations) {
            SocialHelper.shareItem(this, "", section, item)
        }
    }

    companion object {
        /**
         * Exposed as plain static fields for Java callers that build the intent.
         */
        @JvmField var sectionIdExtra = "sid"
        @JvmField var itemIdExtra = "item_id"
    }

    override fun getPageName(): String {
        return "caption"
    }

}
