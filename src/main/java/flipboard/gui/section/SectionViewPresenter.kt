/*
 * Drives a section's flip view: it builds the adapter, turns the section's stream of item events
 * into page groups, and routes clicks, long clicks, toolbar menu items and over-flip gestures to
 * the matching actions. setFlipView must run first, because it creates the adapter, sets pager and
 * subscribes to item events; most other methods rely on that. The shared groups and ungroupedItems
 * lists are changed on the main thread as items arrive, and regrouped on a computation thread once
 * a fetch ends, with the adapter refreshed after each change. Page changes feed
 * trackGroupImpressions, which reports ad impressions and asks for more items near the end. stop
 * releases the ad manager and drops the subscription.
 */
package flipboard.gui.section

import android.annotation.TargetApi
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.activities.FlipboardPageFragment
import flipboard.activities.ItemOptionsSheet
import flipboard.activities.SubsectionActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.flip.FlipView
import flipboard.flip.ViewPagerInterface
import flipboard.gui.section.item.SectionViewHolder
import flipboard.model.FeedItem
import flipboard.model.SidebarGroup
import flipboard.service.FLAdManager
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.getColorCompat
import flipboard.toolbox.rx.BindTransformer
import flipboard.toolbox.rx.ObserverAdapter
import flipboard.toolbox.rx.OneByOne
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityUtil
import flipboard.util.FlipboardUtil
import flipboard.util.SocialHelper
import flipboard.util.VideoUtil
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Handles section header clicks, populates the flip view for a section,
 * and handles item clicks and long clicks.
 */
class SectionViewPresenter
(private val navFrom: String, private val sectionHeaderEnabled: Boolean, val section: Section,
 private val fragment: FlipboardPageFragment?, val getActivity: () -> FlipboardActivity?)
: Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener, FlipView.OnOverFlipListener {


    // Handed to the adapter; nothing in this class reads or changes it.
    private val pendingCount = AtomicInteger(0)
    var pager: ViewPagerInterface? = null
    private val bundle: Bundle = Bundle(1).let { it.putString("source", "layout"); it }
    var adapter: SectionViewAdapter? = null
    // Pages in display order, so a list index equals the flip view page position used by
    // trackGroupImpressions; the header group, when present, sits first and the loading group is
    // kept last.
    val groups: ListSingleThreadWrapper<Group> = ListSingleThreadWrapper(ArrayList<Group>(50))
    // Items that passed the item filter but are not yet placed in any group.
    val ungroupedItems: ListSingleThreadWrapper<FeedItem> = ListSingleThreadWrapper(LinkedList<FeedItem>())
    // Released in stop; its page count is passed to detail screens as pages_since_last_ad.
    private var adManager: FLAdManager = FLAdManager.createForSection(section.sectionId)
    // Must be set before setFlipView to appear; it is re-added at the front after every fresh,
    // non-load-more fetch start.
    var headerGroup: Group? = null
    // Only read in setFlipView, so changing it afterwards has no effect on the current flip view.
    var pullToRefreshEnabled: Boolean = false
    private var pullToRefreshPage: PullToRefreshPage? = null
    // Set by openSubsectionFromHeader to the view used to open subsections, which may be null.
    var headerView: View? = null

    private var subscription: Subscription? = null

    fun setFlipView(flipView: FlipView) {
        // Without an activity nothing is set up, so pager and adapter stay null and onLongClick
        // returns false.
        val activity = getActivity() ?: return
        val context = flipView.context
        flipView.setFallbackBackgroundColor(getColorCompat(activity.resources, R.color.white_opaque))
        flipView.setOffscreenPageLimit(3)
        // Each page change reports impressions for the group at that position and may trigger
        // fetchMore.
        flipView.setOnPageChangeListener { position -> trackGroupImpressions(this, position) }
        pager = flipView
        // The presenter itself is handed to the adapter three times, along with a header click
        // handler that opens subsections.
        val adapter = SectionViewAdapter(activity, section, pendingCount, this, this, this, View.OnClickListener { openSubsectionFromHeader(this, it) }, navFrom, sectionHeaderEnabled)
        this.adapter = adapter

        // start from the section's item events
        var stream = section.itemEvents.allEvents()
        // if we have no groups yet, replay the section's existing items between a fetch start and a fetch end event
        if (groups.isEmpty()) {
            // Only built when groups is empty: the existing items are replayed between a synthetic
            // start and end event, so they go through the same grouping path as freshly fetched
            // ones.
            val beginFetchStream: Observable<Section.SectionItemEvent> = Observable.just(Section.SectionItemEvent(Section.SectionItemMessage.FETCH_STARTED, null, false))
            val existingItemsStream = section.observeItems().flatMap(OneByOne()).map { Section.SectionItemEvent(Section.SectionItemMessage.NEW_ITEM, it as FeedItem, false) }
            val endFetchStream: Observable<Section.SectionItemEvent> = Observable.just(Section.SectionItemEvent(Section.SectionItemMessage.FETCH_ENDED, null, false))
            // if the section has no items, start a fetch
            val existingStream = beginFetchStream.concatWith(existingItemsStream).concatWith(endFetchStream).doOnNext(Action1<Any> {
                // Runs on every replayed event, so a section that is still empty keeps asking for
                // a first fetch while the replay runs.
                if (!section.hasItems()) {
                    section.fetchNew(false)
                }
            })
            // Live events and replayed events are merged, so they can interleave.
            stream = Observable.merge(stream, existingStream)
        }
        // if we have a header group, add it first.
        val header = headerGroup
        // Checking for an empty list keeps the header from being added twice when setFlipView is
        // called on a presenter that already has groups.
        if (groups.isEmpty() && header != null) {
            groups.add(header)
        }
        // The adapter is updated at once so the header page can show before any items arrive.
        adapter.updateGroups(groups)

        val subscribedStream = stream.observeOn(AndroidSchedulers.mainThread()).doOnNext(Action1<Any> {
            val event = it as Section.SectionItemEvent
            // A load-more fetch keeps existing pages; a fresh fetch resets both lists to the
            // header plus a loading page.
            if (event.message == Section.SectionItemMessage.FETCH_STARTED && !event.loadMore) {
                ungroupedItems.clear()
                groups.clear()
                val headerNow = headerGroup
                if (headerNow != null) {
                    groups.add(headerNow)
                }
                groups.add(Grouper.createLoadingGroup())
                this.adapter?.updateGroups(groups)
                if (headerGroup != null) {
                    // Jumps to page 0 without animation now, then posts an animated flip so the
                    // header is shown once the view has handled the change.
                    flipView.flipTo(0, false)
                    flipView.post {
                        onBackToTopClicked()
                    }
                }
            } else if (event.message == Section.SectionItemMessage.NEW_ITEM) {
                // Filtered items never enter ungroupedItems, so they never reach a page.
                if (!FlipboardManager.instance.itemFilter.isFiltered(event.item, null)) {
                    ungroupedItems.add(event.item)
                }
            }
            // only continue with grouping once we've got at least one real group
            if (groups.asSequence().filter { it.type != Group.TYPE_PROGRESS_BAR && it.type != Group.TYPE_PROFILE_HEADER }.any()) {
                // Items per page: 3 on a tablet unless the section uses a single-item layout,
                // otherwise 1; a tablet with 2 pending items waits until a third arrives.
                val max = if (FlipboardApplication.instance.isTablet() && !section.isSingleItemLayout()) 3 else 1
                // group the pending items once there are enough of them for a page
                if (ungroupedItems.size >= max) {
                    // A group item expands into one or more pages and leaves the pending list as a
                    // whole.
                    if (ungroupedItems.first().isGroup()) {
                        for (group in Grouper.expandGroupItem(section, ungroupedItems.first(), groups, flipView.width, flipView.height)) {
                            groups.add(group)
                        }
                        ungroupedItems.removeAt(0)
                    } else {
                        // createGroup may return null, in which case the pending items stay for a
                        // later event.
                        val group = Grouper.createGroup(section, ungroupedItems, groups, mutableListOf<SidebarGroup>(), flipView.width, flipView.height, false)
                        if (group != null) {
                            groups.add(group)
                            // need to re-sort ordering of progress bar
                            groups.sortBy {
                                // sortBy is stable, so regular pages keep their insertion order;
                                // adding B to header, loading, A gives header, A, B, loading.
                                when(it.type) {
                                    Group.TYPE_PROFILE_HEADER -> 0
                                    Group.TYPE_PROGRESS_BAR -> 4
                                    else -> 2
                                }
                            }
                            // Items that createGroup placed in the new group leave the pending
                            // list.
                            ungroupedItems.removeAll(group.items)
                        }
                    }
                    // The adapter is only refreshed when something was grouped here.
                    this.adapter?.updateGroups(groups)
                }
            }
        }).filter(Func1<Any, Boolean> {
            // only continue once the fetch has ended
            (it as Section.SectionItemEvent).message == Section.SectionItemMessage.FETCH_ENDED
        }).doOnNext(Action1<Any> {
            // collect the section's items and the items they refer to, then hand their primary items to the manager
            val sectionItems = section.items.toMutableList()
            // Referenced items are cached alongside the section's own items.
            for (item in section.items) {
                if (item.refersTo != null) {
                    sectionItems.add(item.refersTo)
                }
            }
            val copy = ArrayList<FeedItem>(sectionItems.size)
            for (item in sectionItems) {
                // Each collected item is replaced by its primaryItem before caching.
                copy.add(item.primaryItem)
            }
            FlipboardManager.instance.cacheItems(copy)
        }).map {
            // hand a copy of the ungrouped items to the background grouping
            ArrayList<FeedItem>(ungroupedItems)
        }.observeOn(Schedulers.computation()).map {
            // The list handed over here was copied on the main thread, so this background work
            // never touches ungroupedItems; only newGroups are passed as existing groups, not the
            // shown ones.
            val itemsToGroup = it as MutableList<FeedItem>
            val max = if (FlipboardApplication.instance.isTablet() && !section.isSingleItemLayout()) 3 else 1
            val newGroups = mutableListOf<Group>()
            // keep building groups until no more can be made from the items
            while (itemsToGroup.size >= max) {
                if (itemsToGroup[0].isGroup()) {
                    for (group in Grouper.expandGroupItem(section, itemsToGroup[0], newGroups, flipView.width, flipView.height)) {
                        newGroups.add(group)
                    }
                    itemsToGroup.removeAt(0)
                } else {
                    // The loop ends when fewer than max items remain or when createGroup returns
                    // null.
                    val group = Grouper.createGroup(section, itemsToGroup, newGroups, mutableListOf<SidebarGroup>(), flipView.width, flipView.height, false) ?: break
                    newGroups.add(group)
                }
            }
            newGroups
        }.observeOn(AndroidSchedulers.mainThread()).doOnNext(Action1<Any> { groupedItems ->
            // add the newly built groups, take their items and the group items they were expanded from off the pending
            // list, keep the loading group last and show them
            groups.addAll(groupedItems as List<Group>)
            // Back on the main thread: grouped items and the franchise items their pages came from
            // leave the shared pending list.
            groupedItems.forEach { ungroupedItems.removeAll(it.items) }
            groupedItems.forEach { ungroupedItems.remove(it.franchiseMeta?.item) }
            // Stable sort moving only the loading page to the end, keeping all other pages in
            // order.
            groups.sortBy { if (it.type == Group.TYPE_PROGRESS_BAR) 1 else 0 }
            adapter.updateGroups(groups)
        })

        // bind to the lifecycle and keep the subscription
        subscription = (if (fragment != null) {
            subscribedStream.compose(BindTransformer.from(fragment))
        } else {
            subscribedStream.compose(BindTransformer.from(activity))
        }).subscribe()

        flipView.setAdapter(adapter)
        if (pullToRefreshEnabled) {
            // The start over-flip page shows refresh feedback via onOverFlipUpdate; the end
            // over-flip page is a plain gray view.
            pullToRefreshPage = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_page, flipView, false) as PullToRefreshPage
            flipView.setOverFlipStartPage(pullToRefreshPage, this)
            flipView.setOverFlipEndPage(View(context).let {
                it.setBackgroundColor(getColorCompat(activity.resources, R.color.gray_medium))
                it
            })
        }
    }

    override fun onClick(view: View) {
        // Item views carry their FeedItem as the view tag; a click on a view without one is logged
        // and ignored.
        val tag = view.tag as FeedItem?
        if (tag == null) {
            log.warning("View had a null tag, can't handle click")
            return
        }

        if (tag.isStatus()) {
            SocialHelper.openStatusItem(tag, section, getActivity(), "layout_item")
        } else if (FlipboardManager.instance.sharedPreferences.getBoolean("detail_to_detail_on_phone", false) || FlipboardApplication.instance.isTablet()) {
            // On tablets, or with the detail_to_detail_on_phone preference, the detail screen gets
            // the ids of every item across all pages; items with no type, sections and statuses
            // are skipped.
            val itemIds = ArrayList<String>()
            for (group in groups) {
                for (item in group.items) {
                    if (item.type == null || item.isSection() || item.isStatus()) {
                        continue
                    }
                    if (item.isAlbum()) {
                        // An album adds at most its first five children: 8 children give indices 0
                        // to 4, 3 give 0 to 2, and an empty album adds none.
                        for (i in 0..Math.min(5, item.items.size) - 1) {
                            itemIds.add(item.items[i].id)
                        }
                    } else if (item.id != null) {
                        // Grab all standalone items.
                        itemIds.add(item.id)
                    } else if (item.referredByItems != null) {
                        // Grab all extracted items.
                        for (child in item.referredByItems) {
                            itemIds.add(child.id)
                        }
                    }
                }
            }
            val intent = ActivityUtil.createDetailIntent(getActivity(), tag.id, section.sectionId, false, true, "layout")
            intent.putExtra("extra_item_ids", itemIds.toTypedArray())
            startItemActivity(intent, tag, view)
        } else {
            if (tag.isVideo()) {
                // On phones without that preference videos play directly and other items open a
                // detail screen with only their own id.
                VideoUtil.playVideo(getActivity(), tag, true)
            } else {
                val intent = ActivityUtil.createDetailIntent(getActivity(), tag.id, section.sectionId,
                        ActivityUtil.canFlipInDetail(getActivity(), tag), true, "layout")
                startItemActivity(intent, tag, view)
            }
        }
    }

    /** Start the detail activity for the given FeedItem.  */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun startItemActivity(intent: Intent, item: FeedItem, clickedView: View?) {
        // The ad page count is added before the activity check, so it is set even when no activity
        // starts.
        intent.putExtra("pages_since_last_ad", adManager.getPagesSinceLastAd())
        val activity = getActivity() ?: return
        // Tablets on Jelly Bean or newer scale the detail screen up from the clicked view's
        // bounds.
        if (FlipboardApplication.instance.isTablet() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && clickedView != null) {
            val options = ActivityOptions.makeScaleUpAnimation(clickedView, 0, 0, clickedView.width, clickedView.height)
            ActivityUtil.startDetailActivityWithOptions(activity, item, section, intent, itemRequestCode, options.toBundle())
        } else {
            ActivityUtil.startDetailActivity(activity, item, section, intent, itemRequestCode)
            // Images slide in from the right when no scale animation is used.
            if (item.isImage()) {
                activity.overridePendingTransition(R.anim.slide_in_right, 0)
            }
        }
    }

    override fun onLongClick(clickedView: View): Boolean {
        val flipboardManager = FlipboardManager.instance

        // Returning false here and below leaves the long click unhandled: read-only mode, no pager
        // yet (setFlipView not run), or no active activity.
        if (flipboardManager.isReadOnly() || pager == null) return false

        val activity = getActivity()
        if (activity == null || !activity.isActive()) return false

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, UsageEvent.EventAction.long_click).set(UsageEvent.CommonEventData.section_id, section.sectionId).submit()

        // The clicked view must be a SectionViewHolder or this cast throws.
        val feedItem = (clickedView as SectionViewHolder).getItem()
        // A debug header is added to the options sheet only when the debug menu is enabled.
        val header = if (flipboardManager.debugMenuEnabled) createDebugMenuSheet(this, clickedView) else null
        ItemOptionsSheet.show(activity, section, feedItem, "layout", header, object : ItemOptionsSheet.OnTuningMenuClickedListener {
            override fun onTuningMenuClicked() {
                // Tuning options are anchored to the first of these views, in this order, that
                // exists and is visible.
                val menuIds = intArrayOf(R.id.masthead_reason, R.id.like, R.id.mute, R.id.scrubber, R.id.flip, R.id.more)
                for (menuId in menuIds) {
                    val view = clickedView.findViewById<View>(menuId)
                    if (view != null && view.visibility == View.VISIBLE) {
                        FlipboardUtil.showTuningOptions(section, feedItem, view, "layout_long_click")
                        break
                    }
                }
            }
        })

        return true
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.update_subscription -> {
                // Flips back to the first page with animation.
                pager?.flipTo(0, true)
                return true
            }
            R.id.subscribe_menu -> {
                val activity = getActivity() as FlipboardActivity
                // The options menu is rebuilt once the subscribe call emits.
                FlapClient.subscribeSection(activity, section.sectionId, section.remoteId, section.service, false)
                        .doOnNext(Action1<Any> { activity.invalidateOptionsMenu() }).subscribe(ObserverAdapter<Section>())
                return true
            }
            else -> return false
        }
    }

    override fun onOverFlipUpdate(amount: Float) {
        // The pull-to-refresh page only exists when pullToRefreshEnabled was set before
        // setFlipView.
        pullToRefreshPage?.setWillRefresh(amount > pullToRefreshThreshold)
    }

    override fun onOverFlipRelease(amount: Float) {
        // Releasing past the same threshold that updateOverFlip shows starts a fresh fetch, which
        // resets the pages through the fetch-started event.
        if (amount > pullToRefreshThreshold) {
            section.fetchNew(true)
        }
    }

    // After this the item stream no longer updates groups or the adapter.
    fun stop() {
        adManager.release()
        subscription?.unsubscribe()
        subscription = null
    }

    fun onBackToTopClicked() {
        pager?.flipTo(0, true)
    }

    fun onPageboxClick(view: View) {
    }

    companion object {
        /**
         * The ad for a page is taken from the group's ad asset, else the first item with a
         * flintAd, else the franchise item's flintAd.
         */
        fun trackGroupImpressions(presenter: SectionViewPresenter, groupIndex: Int) {
            // An index past the end skips impression tracking but still reaches the fetch-more
            // check below.
            val group = if (groupIndex < presenter.groups.size) presenter.groups.get(groupIndex) else null
            if (group != null) {
                var flintAd = group.adAsset?.ad
                if (flintAd == null) {
                    for (item in presenter.groups.get(groupIndex).items) {
                        if (item.flintAd != null) {
                            flintAd = item.flintAd
                            break
                        }
                    }
                    if (flintAd == null && presenter.groups.get(groupIndex).franchiseMeta?.item?.flintAd != null) {
                        flintAd = presenter.groups.get(groupIndex).franchiseMeta?.item?.flintAd
                    }
                }
                presenter.adManager.trackPage(groupIndex, flintAd, group.items.size, null)
                if (group.header != null && group.header.getItems() != null) {
                    for (item in group.header.getItems()) {
                        if (item.impressionValue != null) {
                            FLAdManager.trackImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                        }
                    }
                }
                if (group.header != null && group.header.impressionValue != null) {
                    FLAdManager.trackImpression(group.header.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                }
                for (item in group.items) {
                    // Sponsored items are reported even when they have no impression value.
                    if (item.impressionValue != null || item.sponsored) {
                        FLAdManager.trackImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, item.impressionTrackingUrls)
                    }
                }
            }
            val section = presenter.section
            // Fewer than 5 pages from the end asks for more: with 12 groups, page 8 leaves 4 and
            // fetches, page 7 leaves 5 and does not.
            if (presenter.groups.size - groupIndex < 5 && section.hasItems()) {
                section.fetchMore()
            }
        }

        fun openSubsectionFromHeader(presenter: SectionViewPresenter, view: View?) {
            if (SubsectionActivity.hasSubsections(presenter.section.meta)) {
                // With no clicked view, the breadcrumb in the current page is used instead.
                val targetView = view ?:
                        presenter.pager?.getCurrentView()?.findViewById(R.id.header_breadcrumb)
                if (targetView != null) {
                    val intent = Intent(presenter.getActivity(), SubsectionActivity::class.java)
                    intent.putExtra(SubsectionActivity.EXTRA_SECTION_TITLE, presenter.section.title)
                    intent.putExtra(SubsectionActivity.EXTRA_SECTION_ID, presenter.section.sectionId)
                    val activity = presenter.getActivity() ?: return
                    activity.startActivityForResult(intent, subsectionRequestCode)
                    activity.overridePendingTransition(R.anim.slide_in_right, 0)
                    // A tag starting with breadcrumbBackTagPrefix gets the back background; any
                    // other tag, or none, gets the label background.
                    val tag = targetView.tag as String?
                    if (tag != null && tag.startsWith(breadcrumbBackTagPrefix)) {
                        targetView.setBackgroundResource(R.color.header_breadcrumb_back_background)
                    } else {
                        targetView.setBackgroundResource(R.color.header_breadcrumb_label_background)
                    }
                }
                // Set even when no target view was found, as long as the section has subsections.
                presenter.headerView = targetView
            }
        }

    }
}
