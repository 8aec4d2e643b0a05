/*
 * Starts the app's screens with intents that carry a section id, item id, nav-from tag or title
 * under shared extra keys. Sections passed to openSection and to the detail starters are kept in a
 * static map. The started screen can then look them up again by id through findSection, which
 * falls back to the signed-in user's sections. Login runs the client call on the io scheduler and
 * handles its result on the main thread. The generic list screens differ only in the section id
 * string and the type constant passed to createIntent.
 */
package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import flipboard.activities.CreateMagazineActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.board.BoardActivity;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.Account;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityUtil {
    public static final String EXTRA_SECTION_ID = "section_id";
    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_NAV_FROM = "nav_from";
    public static final String EXTRA_TITLE = "title";
    /**
     * Keyed by section id; a later section with the same id replaces the earlier one, and this
     * class never removes entries, so they stay for the life of the process.
     */
    private static final Map<String, Section> openedSections = new HashMap<>();

    /** A section opened through here, or one of the user's. */
    public static Section findSection(String sectionId) {
        Section section = openedSections.get(sectionId);
        // The remembered map is checked before the user's sections, so a section opened here is
        // found even when the user does not follow it; the result is null when neither knows the
        // id.
        return section != null ? section : FlipboardManager.instance.user.findSectionById(sectionId);
    }

    public static String rememberSection(Section section) {
        // Returns the id so that callers can put it straight into an intent extra, as openSection
        // does.
        openedSections.put(section.getSectionId(), section);
        return section.getSectionId();
    }

    public static void openSection(FlipboardActivity activity, Section section, String navFrom) {
        activity.startActivity(new Intent(activity, SectionActivity.class)
                .putExtra(EXTRA_SECTION_ID, rememberSection(section)).putExtra(EXTRA_NAV_FROM, navFrom));
    }

    public static void openMagazine(FlipboardActivity activity, Magazine magazine, String navFrom) {
        Section section = findSection(magazine.remoteid);
        // A magazine whose id is not known is wrapped in a new section built from its remote id,
        // title and image, which openSection then remembers.
        openSection(activity, section != null ? section : new Section(magazine.remoteid, magazine.title, "flipboard", magazine.imageURL, false), navFrom);
    }

    /** Signs in, or creates the account when login is false; the boards screen then shows the account's boards. */
    public static void openLogin(final FlipboardActivity activity, boolean login, String navFrom) {
        // create is captured by the success handler, so signIn is told the same mode that the
        // request used.
        final boolean create = !login;
        // The request runs on the io scheduler and both callbacks run on the main thread, where
        // the activity and the toast are touched; a failure only shows the sign-in error toast.
        FlapClient.getClient().login(create)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                            FlipboardManager.instance.signIn(state, create);
                            // Only a BoardActivity refreshes its boards; other callers just get
                            // the sign-in.
                            if (activity instanceof BoardActivity) {
                                ((BoardActivity) activity).refreshBoards();
                            }
                        },
                        error -> FLToast.showError(activity, activity.getString(R.string.sign_in_failed)));
    }

    /** The user's own articles: the items of the account's profile section. */
    public static void showArticles(Context context, String navFrom) {
        Account account = FlipboardManager.instance.user.getAccount("flipboard");
        // Any link of this chain may be missing, for instance before the flipboard account has
        // user info; in that case nothing starts.
        if (account != null && account.userInfo != null && account.userInfo.profileSection != null) {
            context.startActivity(GenericFragmentActivity.createIntent(context, account.userInfo.profileSection.remoteid, GenericFragmentActivity.TYPE_ITEMS, navFrom)
                    .putExtra(EXTRA_TITLE, context.getString(R.string.articles_title)));
        }
    }

    public static void showFollowers(FlipboardActivity activity, String uid, String name, int count, String navFrom) {
        // getQuantityString picks the plural form by count, then formats it with name and count as
        // its arguments.
        activity.startActivity(GenericFragmentActivity.createIntent(activity, "followers/" + uid, GenericFragmentActivity.TYPE_ITEMS, navFrom)
                .putExtra(EXTRA_TITLE, activity.getResources().getQuantityString(R.plurals.followers_title, count, name, count)));
    }

    /** The user's favorites as a magazine grid; the section is kept hidden among the user's. */
    public static void showFavorites(FlipboardActivity activity, String uid, String navFrom) {
        // The id is derived from the uid, so uid 42 gives favorites/42 and each user's favorites
        // get their own section.
        String sectionId = "favorites/" + uid;
        User user = FlipboardManager.instance.user;
        // Adding the section only when it is missing keeps one section per id in the user's list
        // across repeated calls.
        if (user.findSectionById(sectionId) == null) {
            user.addSection(new Section(sectionId, activity.getString(R.string.favorites_title), "flipboard", null, true));
        }
        activity.startActivity(GenericFragmentActivity.createIntent(activity, sectionId, GenericFragmentActivity.TYPE_MAGAZINES, navFrom)
                .putExtra(EXTRA_TITLE, activity.getString(R.string.favorites_title)));
    }

    /** Friends are found through search. */
    public static void openFindFriends(Context context, String uid, String navFrom) {
        // No section id is passed; the search type alone sets what the screen shows.
        context.startActivity(GenericFragmentActivity.createIntent(context, null, GenericFragmentActivity.TYPE_SEARCH, navFrom)
                .putExtra(EXTRA_TITLE, context.getString(R.string.find_friends_title)));
    }

    /** Opens the magazine creator; the listener hears its result. */
    public static void showCreateMagazine(FlipboardActivity activity, String navFrom, boolean openWhenCreated, String title, String description,
                                          int requestCode, FlipboardActivity$ActivityResultListener listener) {
        Intent intent = new Intent(activity, CreateMagazineActivity.class).putExtra(EXTRA_NAV_FROM, navFrom)
                .putExtra(CreateMagazineActivity.EXTRA_OPEN, openWhenCreated).putExtra(EXTRA_TITLE, title)
                .putExtra(CreateMagazineActivity.EXTRA_DESCRIPTION, description);
        // The listener goes along with the request code to the activity's own overload.
        activity.startActivityForResult(intent, requestCode, listener);
    }

    /** An album flips through its own items in the detail screen. */
    public static boolean canFlipInDetail(FlipboardActivity activity, FeedItem item) {
        // A null item list and an empty one both count as nothing to flip through, whatever
        // isAlbum returns.
        return item.isAlbum() && item.getItems() != null && !item.getItems().isEmpty();
    }

    public static Intent createDetailIntent(FlipboardActivity activity, String itemId, String sectionId, boolean canFlip, boolean showRelated, String navFrom) {
        // Without an activity, the application context builds the intent; the extras are the same
        // either way.
        return new Intent(activity != null ? activity : FlipboardApplication.instance, DetailActivity.class)
                .putExtra(EXTRA_ITEM_ID, itemId).putExtra(EXTRA_SECTION_ID, sectionId).putExtra(EXTRA_NAV_FROM, navFrom)
                .putExtra(DetailActivity.EXTRA_CAN_FLIP, canFlip).putExtra(DetailActivity.EXTRA_SHOW_RELATED, showRelated);
    }

    public static void startDetailActivity(FlipboardActivity activity, FeedItem item, Section section, Intent intent, int requestCode) {
        // The section is remembered before the start, so findSection can resolve it when the
        // detail screen reads its section id.
        rememberSection(section);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startDetailActivityWithOptions(FlipboardActivity activity, FeedItem item, Section section, Intent intent, int requestCode, Bundle options) {
        rememberSection(section);
        // ActivityCompat passes the options, such as transition settings, only on platform levels
        // that accept them.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
