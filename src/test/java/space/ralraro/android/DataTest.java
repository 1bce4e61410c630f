/*
 * Exercises the repositories, database helpers and interactors as the app builds them, against the
 * server that Host starts, with no screen involved. The tests cover paging by offset and search
 * errors, share links and usage tracking, file caching, keeping recent and received gifts apart,
 * error mapping for an old version or no network, and storing a social user with Room. Errors are
 * compared by the text of their exceptions, read through the error helper.
 */
package space.ralraro.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.ApiResponse;
import space.ralraro.android.data.api.mapper.ErrorMapper;
import space.ralraro.android.data.database.presents.DbHelper;
import space.ralraro.android.data.database.userinfo.SocialCurrentUserInfoSupervisor;
import space.ralraro.android.data.database.userinfo.SocialUserDatabase;
import space.ralraro.android.data.database.userinfo.SocialUserDatabaseAbstract;
import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialUserInfo;
import space.ralraro.android.data.files.FileManager;
import space.ralraro.android.data.repository.AnalyticsRepository;
import space.ralraro.android.data.repository.CategoryRepository;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.data.repository.FileRepository;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.domain.download.DownloadFile;
import space.ralraro.android.domain.interactor.GetReceivedPresents;
import space.ralraro.android.domain.interactor.GetRecentPresents;
import space.ralraro.android.domain.interactor.SaveReceivedPresent;
import space.ralraro.android.domain.interactor.SaveRecentPresent;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.global.Global;

/** The data layer as the app wires it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.start();
    }

    /**
     * Returns null when an item arrives. blockingFirst rethrows a checked error wrapped in a
     * RuntimeException, so the wanted text is the cause's message; an error that is already a
     * RuntimeException comes out unwrapped, and getCause would then be null.
     */
    private static String error(io.reactivex.Observable<?> observable) {
        try {
            observable.blockingFirst();
            return null;
        } catch (RuntimeException e) {
            return e.getCause().getMessage();
        }
    }

    /** Runs the observable the way the app does (io, then the main thread) and returns its last item. */
    private static Object last(io.reactivex.Observable<?> observable) {
        List<Object> out = new ArrayList<>();
        // Errors go into the same list as items, so the last element may be a Throwable; if
        // nothing arrives, get throws IndexOutOfBoundsException.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(out::add, out::add);
        Host.settle();
        return out.get(out.size() - 1);
    }

    @Test
    public void listsArePagedByOffset() {
        PresentRepository presents = new PresentRepository(app);
        // Arguments are offset then count: offset 135 with count 5 returns only 3, so the top list
        // served holds 138 gifts.
        List<Gift> first = presents.loadTopGifts(0, 5, "1.0").blockingFirst();
        List<Gift> last = presents.loadTopGifts(135, 5, "1.0").blockingFirst();
        assertEquals(5, first.size());
        assertEquals(3, last.size());
        assertEquals(328, last.get(0).getId());
        // A preview path from the server becomes absolute once the base URL is put in front of it.
        assertEquals(Host.server.baseUrl() + "files/previews/rose.png", last.get(0).getPreviewUrl());

        List<Gift> birthday = presents.loadGiftsByCategory(1, 0, 100, "1.0").blockingFirst();
        assertEquals(3, birthday.size());

        // Uppercase ROSE matches three gifts; starting at offset 3, past those three, gives
        // END_OF_LIST, while a word with no match gives NO_RESULT.
        List<Gift> roses = presents.searchGifts("ROSE", 0, 100, "1.0").blockingFirst();
        assertEquals(3, roses.size());
        assertEquals("NO_RESULT", error(presents.searchGifts("tulip", 0, 100, "1.0")));
        assertEquals("END_OF_LIST", error(presents.searchGifts("rose", 3, 100, "1.0")));

        List<Category> categories = new CategoryRepository(app).getCategories("1.0").blockingFirst();
        assertEquals("Birthday", categories.get(0).getName());
    }

    @Test
    public void shareLinkResolvesToTheGiftAndTheGiftIsMarkedUsed() {
        DeepLinkRepository links = new DeepLinkRepository(ApiClient.getInstance());
        // The link's last path segment is the key that get resolves back to gift 104, an html
        // gift; an unknown key gives UNKNOWN.
        String url = links.createDeepLink(104, Global.getDeviceId(), "1.0", "sms").blockingFirst();
        assertTrue(url, url.startsWith("https://share.example/s/"));
        Gift gift = links.get(Uri.parse(url).getLastPathSegment(), "1.0").blockingFirst();
        assertEquals(104, gift.getId());
        assertEquals("html", gift.getGiftType());
        assertEquals("UNKNOWN", error(links.get("nothing", "1.0")));

        // Tracking an event for gift 101 must mark it used on the server, as its usedPresents set
        // shows.
        new AnalyticsRepository().trackEvent(101, "1.0").blockingFirst();
        assertTrue(Host.server.usedPresents.contains(101L));
    }

    @Test
    public void fileIsDownloadedOnceThenServedFromTheCache() {
        DbHelper db = new DbHelper(app);
        FileRepository files = new FileRepository(app, db, new FileManager());
        String url = Host.server.baseUrl() + "files/originals/heart.gif";
        // loadFile is run on io and observed on the main thread through last; the item's url is
        // the local path of the saved file, which must exist.
        DownloadFile downloaded = (DownloadFile) last(files.loadFile(url));
        assertTrue(new File(downloaded.url).isFile());
        assertEquals(downloaded.url, db.getCachedFile(url).blockingFirst().localPath);
        // A second load of the same URL must come back with the same local path.
        assertEquals(downloaded.url, ((DownloadFile) last(files.loadFile(url))).url);
        // the time it was cached, in milliseconds, as stored
        android.database.Cursor row = db.getReadableDatabase().rawQuery("SELECT created_at FROM cached_files", null);
        row.moveToFirst();
        // created_at read raw must equal the entry's createdAt, so the stored milliseconds reach
        // the caller unscaled.
        assertEquals(row.getLong(0), db.getCachedFile(url).blockingFirst().createdAt);
        row.close();
        // the part before the file name ends at its folder, whatever follows the name
        assertEquals("https://cdn.example/a/", new DownloadFile("https://cdn.example/a/b.gif?v=2").baseUrl);
    }

    @Test
    public void recentAndReceivedPresentsAreKeptApart() {
        PresentRepository presents = new PresentRepository(app);
        // Offsets 0 and 1 with count 1 give two different gifts, one saved as sent and one as
        // received.
        Gift sent = presents.loadTopGifts(0, 1, "1.0").blockingFirst().get(0);
        Gift received = presents.loadTopGifts(1, 1, "1.0").blockingFirst().get(0);
        // trampoline runs both subscription and delivery on the calling thread, so each
        // blockingFirst returns once its save has run.
        new SaveRecentPresent(Schedulers.trampoline(), Schedulers.trampoline(), presents)
                .buildObservable(new SaveRecentPresent.Params(sent)).blockingFirst();
        new SaveReceivedPresent(Schedulers.trampoline(), Schedulers.trampoline(), presents)
                .buildObservable(new SaveReceivedPresent.Params(received)).blockingFirst();

        // Limits of 50 and 9999 leave room for more, so a size of one in each list shows neither
        // save landed in the other list.
        List<Gift> recent = new GetRecentPresents(Schedulers.trampoline(), Schedulers.trampoline(), presents)
                .buildObservable(new GetRecentPresents.Params(50)).blockingFirst();
        List<Gift> got = new GetReceivedPresents(Schedulers.trampoline(), Schedulers.trampoline(), presents)
                .buildObservable(new GetReceivedPresents.Params(9999)).blockingFirst();
        assertEquals(1, recent.size());
        assertEquals(sent.getId(), recent.get(0).getId());
        assertEquals(1, got.size());
        assertEquals(received.getId(), got.get(0).getId());

        // a save does not close the database under a reader of the same helper
        DbHelper db = new DbHelper(app);
        // A reader opened first must stay open across saveRecentGift on the same helper;
        // SQLiteOpenHelper hands out one shared database object, so a close inside the save would
        // close the reader too.
        android.database.sqlite.SQLiteDatabase reader = db.getReadableDatabase();
        db.saveRecentGift(sent);
        assertTrue(reader.isOpen());
    }

    @Test
    public void errorsReachTheCallersAsTheyExpect() {
        // an error answer with neither message nor type
        assertEquals("UNKNOWN", new ErrorMapper().toThrowable(new ApiResponse<>()).getMessage());

        // A first online load of the categories gives the later offline call something to show.
        new CategoryRepository(app).getCategories("1.0").blockingFirst();
        Host.settle();
        PresentRepository presents = new PresentRepository(app);
        // A minimum version above the client's 1.0 turns the answer into the update_app error.
        Host.server.setMinVersion("2.0");
        assertEquals("update_app", error(presents.loadTopGifts(0, 5, "1.0")));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the repository reports NO_SERVER_CONNECTION.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NO_SERVER_CONNECTION", error(new PresentRepository(app).loadTopGifts(0, 5, "1.0")));
        // offline, the categories of the last load are shown
        assertEquals("Birthday", new CategoryRepository(app).getCategories("1.0").blockingFirst().get(0).getName());
    }

    @Test
    public void socialUserIsStoredInRoom() {
        // getBirthYear must later return 1990, the third Birthday argument; the friend has no
        // birthday at all.
        SocialUserInfo me = new SocialUserInfo("42", "Ivan", "Petrov", new SocialUserInfo.Birthday(1, 2, 1990), "m", null);
        SocialUserInfo friend = new SocialUserInfo("43", "Olga", "Ivanova", null, "f", null);
        SocialCurrentUserInfoSupervisor.getInstance().addCurrentUser(
                new SocialCurrentUserInfo("vk", me, new ArrayList<>(Collections.singletonList(friend)), "android-1"));
        Host.settle();
        SocialUserDatabaseAbstract db = SocialUserDatabase.getInstance().getDatabase();
        // Room refuses queries on the main thread by default, so each DAO call runs on the io
        // scheduler and the test waits for it.
        List<SocialCurrentUserInfo> stored = io.reactivex.Observable.fromCallable(() -> db.getSocialCurrentUserInfoDao().getAllCurrentUserInfos())
                .subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, stored.size());
        assertEquals("vk", stored.get(0).getNetwork());
        assertEquals("42", stored.get(0).getUserInfo().getUserId());
        assertEquals("Ivan", stored.get(0).getUserInfo().getFirstName());
        assertEquals(1990, stored.get(0).getUserInfo().getBirthYear());
        // Friends are found by the stored current user's local id, the key that ties them to their
        // owner.
        List<SocialUserInfo> friends = io.reactivex.Observable.fromCallable(() -> db.getSocialUserInfoDao().findByCurrentUserId(stored.get(0).getLocalId()))
                .subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals("Olga", friends.get(0).getFirstName());
    }
}
