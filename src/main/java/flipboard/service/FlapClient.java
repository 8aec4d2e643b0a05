/*
 * Builds HTTP requests for the content server and parses their JSON answers with Gson. Each public
 * method funnels into call, which joins the "server_url" preference with a path, adds the current
 * user's uid as "userid", places the name/value parameters in the query string for GET or a form
 * body for POST, and parses the reply into the given Type. A response outside the 2xx range
 * becomes an IOException carrying the path, status and body, delivered through onError.
 * getRelatedTopics and subscribeSection choose their schedulers themselves; the other methods
 * leave that to the caller.
 */
package flipboard.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import flipboard.activities.FlipboardActivity;
import flipboard.model.BoardsResponse;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import flipboard.model.Magazine;
import flipboard.model.Metric;
import flipboard.model.SearchResultCategory;
import flipboard.model.TocSection;
import flipboard.model.UserState;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Talks to the content server at the "server_url" preference; every call is a cold Observable.
public class FlapClient {
    /**
     * Created lazily by the synchronized getClient, so concurrent first calls still share one
     * instance.
     */
    private static FlapClient client;
    /**
     * One OkHttpClient and one Gson serve every request of the app.
     */
    private final OkHttpClient http = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized FlapClient getClient() {
        if (client == null) {
            client = new FlapClient();
        }
        return client;
    }

    // params are name/value pairs; null values are left out
    private <T> Observable<T> call(final Type type, final String path, final boolean post, final String... params) {
        // Preferences and the user are read at subscription time, so each subscription uses the
        // server URL and uid current at that moment, such as the uid taken over after sign-in.
        return Observable.fromCallable(() -> {
            FlipboardManager manager = FlipboardManager.instance;
            // addPathSegments splits a path like "boards/create" into two segments; without the
            // preference the server defaults to localhost port 8080.
            HttpUrl.Builder url = HttpUrl.get(manager.sharedPreferences.getString("server_url", "http://localhost:8080/")).newBuilder().addPathSegments(path);
            // The anonymous user sends "0", the default uid in User.
            url.addQueryParameter("userid", manager.user.uid);
            FormBody.Builder form = new FormBody.Builder();
            // params must hold an even count; an odd count makes params[i + 1] throw, and that
            // exception reaches the subscriber's onError.
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] == null) {
                    continue;
                }
                if (post) {
                    form.add(params[i], params[i + 1]);
                } else {
                    url.addQueryParameter(params[i], params[i + 1]);
                }
            }
            Request.Builder request = new Request.Builder().url(url.build());
            // Without a body the builder stays at its default method, GET.
            if (post) {
                request.post(form.build());
            }
            // try-with-resources closes the response and its body after parsing or after reading
            // the error text.
            try (Response response = http.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException(path + ": " + response.code() + " " + response.body().string());
                }
                // Taking a Type rather than a Class lets generic lists such as List<FeedItem> be
                // parsed.
                return gson.<T>fromJson(response.body().charStream(), type);
            }
        });
    }

    /**
     * TypeToken.getParameterized builds List<type> at runtime, since a class literal cannot carry
     * a type argument.
     */
    private static Type listOf(Class<?> type) {
        return TypeToken.getParameterized(List.class, type).getType();
    }

    public Observable<BoardsResponse> getBoards() {
        return call(BoardsResponse.class, "boards", false);
    }

    public Observable<BoardsResponse> createBoard(String title, List<String> topicRemoteIds) {
        // Topic ids are joined by commas, e.g. ["a", "b"] becomes "a,b"; deleteBoards and
        // getCommentary do the same.
        return call(BoardsResponse.class, "boards/create", true, "title", title, "topics", TextUtils.join(",", topicRemoteIds));
    }

    public Observable<FlapObjectResult> deleteBoards(List<String> boardIds) {
        return call(FlapObjectResult.class, "boards/delete", true, "boardIds", TextUtils.join(",", boardIds));
    }

    public static Observable<SearchResultCategory> getRelatedTopics(String title, String type) {
        // Unlike most instance methods, this one already runs on the io scheduler.
        return getClient().<SearchResultCategory>call(SearchResultCategory.class, "topics/related", false, "title", title, "type", type).subscribeOn(Schedulers.io());
    }

    // Follows the section: it joins the user's boards; answers on the main thread with the user's Section.
    public static Observable<Section> subscribeSection(FlipboardActivity activity, String sectionId, String remoteId, String service, Boolean fromSearch) {
        return getClient().<TocSection>call(TocSection.class, "section/subscribe", true, "sectionId", sectionId, "remoteid", remoteId, "service", service)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(toc -> {
                    // The map runs after observeOn, so the user's section list is only changed on
                    // the main thread.
                    User user = FlipboardManager.instance.user;
                    Section section = user.findSectionById(sectionId);
                    // A section already known by this id is returned as it is and the server's
                    // TocSection is dropped; only a new one is built and added.
                    if (section == null) {
                        section = new Section(toc);
                        user.addSection(section);
                    }
                    return section;
                });
    }

    // afterItemId null asks for the first page; an empty list means there is no more
    public Observable<List<FeedItem>> getSectionItems(String remoteid, String afterItemId) {
        // A null afterItemId is left out by call, so the request carries no "after" parameter.
        return call(listOf(FeedItem.class), "section/items", false, "remoteid", remoteid, "after", afterItemId);
    }

    public Observable<List<SearchResultCategory>> search(String query, String searchType, String moreId) {
        return call(listOf(SearchResultCategory.class), "search", false, "q", query, "type", searchType, "more", moreId);
    }

    public Observable<List<String>> getTrendingSearches() {
        return call(listOf(String.class), "search/trending", false);
    }

    public Observable<CommentaryResult> getCommentary(List<String> itemIds) {
        return call(CommentaryResult.class, "commentary", false, "ids", TextUtils.join(",", itemIds));
    }

    public Observable<CommentaryResult> like(String itemId, boolean like) {
        // The boolean travels as the text "true" or "false", as does the create flag of login.
        return call(CommentaryResult.class, "like", true, "id", itemId, "like", String.valueOf(like));
    }

    public Observable<CommentaryResult> share(String itemId, String caption) {
        return call(CommentaryResult.class, "share", true, "id", itemId, "caption", caption);
    }

    public Observable<List<Metric>> getMetrics(String uid) {
        return call(listOf(Metric.class), "metrics", false, "uid", uid);
    }

    public Observable<UserState> login(boolean createAccount) {
        return call(UserState.class, "login", true, "create", String.valueOf(createAccount));
    }

    public Observable<Magazine> createMagazine(String title, String description) {
        return call(Magazine.class, "magazine/create", true, "title", title, "description", description);
    }

    public Observable<UserState> updateAccount(String name, String description) {
        return call(UserState.class, "account/update", true, "name", name, "description", description);
    }
}
