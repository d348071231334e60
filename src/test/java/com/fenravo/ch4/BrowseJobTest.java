/*
 * Robolectric tests of browsing, driving the app as a remote would through Device: key presses,
 * typed text, the visible texts and dialogs, and api(), a local server whose replies can be
 * delayed, emptied or failed and whose requests are recorded as maps keyed by "order". Most tests
 * start with enterMain, which launches the app, enters the passcode 0000 and closes the
 * announcement. Fault settings on api() are switched off in finally blocks because the server
 * outlives each test. sent marks how many requests were recorded before the test, so last() only
 * looks at the test's own requests.
 */
package com.fenravo.ch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenravo.ch4.activity.DetailsActivity;
import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.MoreActivity;
import com.fenravo.ch4.activity.SearchActivity;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.model.TagContentObject;
import com.fenravo.ch4.stubs.Device;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.tool.SharedPreference;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen (rows, selected card, announcement, top bar), the details page (play or preview,
 * favourites, performer chip, C003), the More grid, Search; and the reconnect dialog when the API is down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class BrowseJobTest {
    private static final String COAST = "Four Seasons on the Coast"; // movie 1001: tags 1,4,9, performer 201, not VIP
    /**
     * JUnit makes a new instance for each test method, so every test starts its own Device.
     */
    private final Device device = new Device().start();
    /**
     * Captured when the instance is built, before the test body runs; requests from earlier tests
     * stay in the list below this index.
     */
    private final int sent = Device.api().requests().size();

    @Test
    public void mainRowsShowTheSelectedCardAndTheMoreCardOpensTheWholeTag() {
        enterMain();
        assertTrue(device.texts().containsAll(List.of("Documentaries", COAST, "Voices of the Forest",
                "A year along the coast with fishers and migrating birds.", "Lin Xiaoyu")));
        // Focus starts in the top bar; down enters the first row and right moves to its second
        // card, whose description replaces the first one's.
        device.press("down");
        device.press("right");
        assertTrue(device.texts().contains("Day and night in an old forest, told through its sounds."));
        assertFalse(device.texts().contains("A year along the coast with fishers and migrating birds."));

        for (int i = 0; i < 4; i++) {
            device.press("down"); // to the last row, All Titles: 26 movies, 25 sent, so a "more" card ends it
        }
        // The more card sits after the 25 sent movies: starting on card 1, 25 moves right land on
        // position 26.
        for (int i = 0; i < 25; i++) {
            device.press("right");
        }
        assertTrue(device.texts().contains(string(R.string.main_row_more)));
        device.press("center");
        assertTrue(device.current() instanceof MoreActivity);
        assertTrue(device.waitFor(() -> device.texts().containsAll(List.of("All Titles", COAST)), 5000));
        // The More screen asks for the whole tag, here id 9 for All Titles.
        assertEquals("9", last("get_tag_content").get("tag_id"));
    }

    @Test
    public void aRecycledCardKeepsItsNewItemsImageWhenTheOldOneArrivesLate() {
        enterMain();
        // Both presenters are checked the same way, since they load card images separately.
        for (Presenter presenter : List.of(new CardPresenter(), new VerticalCardPresenter())) { // rows; More and related
            Presenter.ViewHolder card = card(presenter), other = card(presenter);
            String name = presenter.getClass().getSimpleName();
            TagContentObject early = movie(name + "_early"), late = movie(name + "_late");
            presenter.onBindViewHolder(other, late);
            // null accepts any full-size image; once other shows late's image, Glide has it
            // cached.
            assertTrue(device.waitFor(() -> loaded(other, null), 5000)); // late's image is in the cache now
            // early's image is not cached yet, so its load is still under way when the card is
            // unbound and rebound.
            presenter.onBindViewHolder(card, early);
            presenter.onUnbindViewHolder(card);
            presenter.onBindViewHolder(card, late); // recycled before early's image arrives
            // lateImage lets the wait below tell when other has switched to early's image.
            Drawable shown = image(card).getDrawable(), lateImage = image(other).getDrawable();
            presenter.onBindViewHolder(other, early);
            assertTrue(device.waitFor(() -> loaded(other, lateImage), 5000)); // early's image has arrived
            // If early's delayed load had still targeted the recycled card, its drawable would now
            // differ from shown.
            assertSame(shown, image(card).getDrawable());
        }
    }

    @Test
    public void detailsWithAnEmptyLinkStillShow() {
        enterMain();
        // openCoast's own assertions are the check: the details page must still reach its
        // favourite button.
        Device.api().setEmptied("link");
        try {
            openCoast();
        } finally {
            Device.api().setEmptied(null);
        }
    }

    @Test
    public void aPictureAnnouncementShowsThePictureDialog() {
        Device.api().setPictureAnnouncement(true);
        try {
            device.launch();
            device.text("0000");
            device.press("enter");
        } finally {
            Device.api().setPictureAnnouncement(false);
        }
        assertTrue(device.waitFor(() -> !device.dialogs().isEmpty(), 5000));
        ImageView picture = device.dialogs().get(0).findViewById(R.id.alert_pic);
        assertTrue(device.waitFor(() -> picture.getDrawable() != null, 5000));
        // The picture dialog has no message view at all, so the lookup returns null.
        assertNull(device.dialogs().get(0).findViewById(R.id.alert_msg));
        device.dialogs().get(0).findViewById(R.id.alert_cancel).performClick();
        assertTrue(device.waitFor(() -> device.dialogs().isEmpty(), 5000));
    }

    @Test
    public void anEmptyAnnouncementShowsAnEmptyDialogOverTheRows() {
        // The dialog must still appear when the announcement is empty, and center must dismiss it.
        Device.api().setEmptied("announcement");
        try {
            device.launch();
            device.text("0000");
            device.press("enter");
            assertTrue(device.waitFor(() -> !device.dialogs().isEmpty(), 5000));
        } finally {
            Device.api().setEmptied(null);
        }
        device.press("center");
        assertTrue(device.waitFor(() -> device.dialogs().isEmpty() && device.texts().contains(COAST), 5000));
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void favouritesAskForACardThenAddAndDeleteToggleTheButton() {
        enterMain();
        device.press("center"); // the top bar starts on My favorites
        assertTrue(device.current() instanceof SimpleActivity);
        // No card is stored yet, so the favourites entry opens the member center page (value 7)
        // instead of a list.
        assertEquals(Constants.FragmentPage.MEMBER_CENTER.getValue(), device.current().getIntent().getIntExtra("fragment_page", -1));
        device.press("back");

        // Logged in only after the first tap, which needed no card.
        String card = login();
        openCoast();
        List<String> texts = device.texts();
        assertTrue(texts.containsAll(List.of("A year along the coast with fishers and migrating birds.", string(R.string.detail_play),
                string(R.string.detail_related_movies))));
        // The performer's name must appear once, on the chip only.
        assertEquals(1, Collections.frequency(texts, "Lin Xiaoyu"));
        device.current().findViewById(R.id.ll_fav).performClick();
        assertTrue(device.waitFor(() -> device.texts().contains(string(R.string.detail_delete_favor)), 5000));
        // Compared as lists so a failure shows both sent values at once.
        assertEquals(List.of(card, "1001"), List.of(last("add_favority").get("card_num"), last("add_favority").get("movie_id")));

        device.press("back");
        // Back returns to the main screen; up reaches the favourites entry in the top bar.
        device.press("up");
        device.press("center");
        assertTrue(device.current() instanceof MoreActivity);
        assertTrue(device.waitFor(() -> device.texts().containsAll(List.of(string(R.string.main_tag_favorite), COAST)), 5000));
        assertEquals(card, last("get_favorite_list").get("card_num"));
        // Opens the focused card of the favourites grid.
        device.press("center");
        assertTrue(device.current() instanceof DetailsActivity);
        assertTrue(device.waitFor(() -> device.texts().contains(string(R.string.detail_delete_favor)), 5000));
        device.current().findViewById(R.id.ll_fav).performClick();
        assertTrue(device.waitFor(() -> device.texts().contains(string(R.string.detail_add_favor)), 5000));
        assertEquals(List.of(card, "1001"), List.of(last("delete_favority").get("card_num"), last("delete_favority").get("movie_id")));
    }

    @Test
    public void theDetailsShowWhenTheRelatedMoviesFail() {
        enterMain();
        // Only the related-movies request fails; the details row must load regardless.
        Device.api().setDown("get_footer_ad");
        try {
            openCoast(); // waits for the favourite button of the details row
        } finally {
            Device.api().setDown(null);
        }
        assertTrue(device.texts().contains("A year along the coast with fishers and migrating birds."));
    }

    @Test
    public void aPerformerChipOpensHisGridWhereAVipCardOnlyPreviews() {
        enterMain();
        login();
        openCoast();
        device.press("center"); // the performer chip has the focus
        assertTrue(device.current() instanceof MoreActivity);
        assertTrue(device.waitFor(() -> device.texts().containsAll(List.of("Lin Xiaoyu", COAST, "City Mornings")), 5000));
        // A title outside this performer's list must not be in the grid.
        assertFalse(device.texts().contains("The Mountain Town"));
        assertEquals("201", last("get_performer_content").get("performer_id"));
        // The second card is a VIP title; the new member has no subscription, so the page offers
        // Preview and no Play.
        device.press("right");
        device.press("center");
        assertTrue(device.current() instanceof DetailsActivity);
        assertTrue(device.waitFor(() -> device.texts().contains("Three families whose stories cross on the same morning."), 5000));
        assertTrue(device.texts().contains(string(R.string.detail_preview)));
        assertFalse(device.texts().contains(string(R.string.detail_play)));
    }

    @Test
    public void c003LogsOutToTheMainScreen() {
        enterMain();
        // The card is stored directly and unknown to the server, which answers it with the
        // non-member error once a card is opened.
        new SharedPreference(RuntimeEnvironment.getApplication()).setString("card_num", "799999999");
        device.press("down");
        device.press("center");
        assertTrue(device.waitFor(() -> device.texts().contains("This card number is not a member. Please log in again."), 5000));
        device.press("center");
        assertTrue(device.current() instanceof MainActivity);
        // The stored login was cleared, so the default "" comes back.
        assertEquals("", new SharedPreference(RuntimeEnvironment.getApplication()).getString("card_num", ""));
    }

    @Test
    public void searchShowsTheHitsOrNone() {
        enterMain();
        openSearch();
        device.text("cat");
        device.press("enter");
        assertTrue(device.waitFor(() -> device.texts().containsAll(List.of("Search results for \"cat\"", "Moonlight Cat")), 5000));
        assertEquals("cat", last("search").get("search"));
        device.press("back");
        openSearch();
        device.text("zzz");
        device.press("enter");
        assertTrue(device.waitFor(() -> device.texts().contains("No videos found for \"zzz\""), 5000));
        assertFalse(device.texts().contains("Moonlight Cat"));
        device.press("back");
        openSearch();
        device.text("cat");
        // The delay holds the reply back so that back can be pressed before it arrives.
        Device.api().setDelay(1500);
        try {
            device.press("enter");
            device.waitFor(() -> false, 800); // the search bar submits half a second after Enter
            device.press("back"); // left before the reply comes: the late reply is dropped
            device.waitFor(() -> false, 3000);
        } finally {
            Device.api().setDelay(0);
        }
        // Still on the main screen: the late reply opened no results page.
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void withTheApiDownTheReconnectDialogPostsAgain() {
        enterMain();
        openSearch();
        device.text("cat");
        Device.api().setDown(true);
        Device.api().setBare(true); // the first round's 503s have no body
        try {
            device.press("enter");
            assertTrue(device.waitFor(() -> device.texts().contains(string(R.string.dialog_connect_err)), 10000));
            Device.api().setBare(false);
            // settle lets the dialog finish showing before it is snapshotted.
            device.settle();
            List<Dialog> shown = device.dialogs();
            reconnect(shown.get(0)); // still down: a new round of tries ends in a new dialog
            // Any dialog not in the snapshot is a new one, proof that the retry ran and failed
            // again.
            assertTrue(device.waitFor(() -> !shown.containsAll(device.dialogs()), 10000));
        } finally {
            Device.api().setDown(false);
            Device.api().setBare(false);
        }
        // No hit may show while the API was down; with it back up, the newest dialog's retry must
        // bring the results.
        assertFalse(device.texts().contains("Moonlight Cat"));
        List<Dialog> dialogs = device.dialogs();
        reconnect(dialogs.get(dialogs.size() - 1));
        assertTrue(device.waitFor(() -> device.texts().contains("Moonlight Cat"), 5000));
    }

    @Test
    public void aStalledApiEndsInTheReconnectDialog() {
        enterMain();
        openSearch();
        device.text("cat");
        Device.api().setDelay(20000); // past three 5 s read timeouts
        try {
            device.press("enter");
            assertTrue(device.waitFor(() -> device.texts().contains(string(R.string.dialog_connect_err)), 30000));
        } finally {
            Device.api().setDelay(0);
        }
    }

    /** From the launcher through the passcode to the main screen; the announcement shows and is closed. */
    private void enterMain() {
        device.launch();
        device.text("0000");
        device.press("enter");
        assertTrue(device.current() instanceof MainActivity);
        assertTrue(device.waitFor(() -> device.texts().contains("Welcome! New documentaries and animation were added this month."), 5000));
        device.press("center");
        assertTrue(device.waitFor(() -> device.dialogs().isEmpty() && device.texts().contains(COAST), 5000));
    }

    /** A new member's card number, stored where the member link stores it. */
    private String login() {
        // The card is "77" plus nanoTime modulo 10,000,000, e.g. nanoTime ending in 1234567 gives
        // 771234567; it changes per call so tests do not share a member.
        String card = "77" + System.nanoTime() % 10_000_000;
        // Registers the card with the server so its member lookups accept it.
        Device.api().addMember(card, card + "@example.com", "Member " + card);
        new SharedPreference(RuntimeEnvironment.getApplication()).setString("card_num", card);
        return card;
    }

    /** From the main screen (focus in the top bar or the first row) to the details of the first card. */
    private void openCoast() {
        // Up then down ends on the first card of the first row whether focus began there or in the
        // top bar.
        device.press("up");
        device.press("down");
        device.press("center");
        assertTrue(device.current() instanceof DetailsActivity);
        assertTrue(device.waitFor(() -> device.texts().contains(string(R.string.detail_add_favor)), 5000));
    }

    /** The SEARCH key (BaseActivity) opens the search screen; right moves from the speech orb to the text field. */
    private void openSearch() {
        device.press("search");
        assertTrue(device.current() instanceof SearchActivity);
        device.press("right");
    }

    /** A card as a row holds it (its main image's grandparent takes the badges). */
    private Presenter.ViewHolder card(Presenter presenter) {
        FrameLayout holder = new FrameLayout(device.current());
        Presenter.ViewHolder card = presenter.onCreateViewHolder(holder);
        // The view is added to the holder only after creation, as a row would do.
        holder.addView(card.view);
        return card;
    }

    private static ImageView image(Presenter.ViewHolder card) {
        return ((ImageCardView) card.view).getMainImageView();
    }

    /** The card shows a full-size image (not its thumbnail), and not the drawable given. */
    private static boolean loaded(Presenter.ViewHolder card, Drawable not) {
        Drawable shown = image(card).getDrawable();
        // A bitmap narrower than 320 px counts as the thumbnail, so only the full image passes.
        return shown instanceof GlideBitmapDrawable && shown != not && ((GlideBitmapDrawable) shown).getBitmap().getWidth() >= 320;
    }

    private static TagContentObject movie(String name) {
        TagContentObject movie = new TagContentObject();
        movie.title = name;
        // Both image fields point at the local server, and the name makes each URL distinct, so
        // Glide caches each movie's image apart.
        movie.cover_img_c = movie.album_img = "http://127.0.0.1:" + Device.api().port() + "/img/" + name + ".png";
        return movie;
    }

    private void reconnect(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the new round of tries start before the caller looks at dialogs.
        device.settle();
    }

    private Map<String, String> last(String order) {
        List<Map<String, String>> requests = Device.api().requests();
        // Newest first, stopping at sent: with 40 requests before the test and 45 now, only
        // indexes 44 down to 40 are checked.
        for (int i = requests.size() - 1; i >= sent; i--) {
            if (order.equals(requests.get(i).get("order"))) {
                return requests.get(i);
            }
        }
        // Fails with the order's name rather than returning null for the caller to trip on.
        throw new AssertionError("no " + order + " sent");
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
