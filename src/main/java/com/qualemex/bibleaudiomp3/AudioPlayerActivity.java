/*
 * Runs the main player screen: a drawer list fed by BookAdapter and a verse list fed by
 * ChapterAdapter, both playing through the shared BiblePlaylistManager. loadChapter parses the
 * language's JSON asset, takes the entry at chapterIndex, fills VerseRepository and builds the
 * verse adapter. preparePlaylist then turns the repository into playlist items, and
 * restartPlayback starts play. The manager's callbacks (state, item change, progress) update the
 * controls and, at the end of an item, repeat it, go to the next verse or move on to the next book
 * entry. Static counters decide when an interstitial ad is shown, and a "chapter-verse" position
 * is saved while the auto_sync preference is on.
 */
package com.qualemex.bibleaudiomp3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import angtrim.com.fivestarslibrary.FiveStarsDialog;

import com.ads.core.AdManager;
import com.devbrackets.android.exomedia.event.EMMediaProgressEvent;
import com.devbrackets.android.exomedia.event.EMPlaylistItemChangedEvent;
import com.devbrackets.android.exomedia.listener.EMPlaylistServiceCallback;
import com.devbrackets.android.exomedia.listener.EMProgressCallback;
import com.devbrackets.android.exomedia.manager.EMPlaylistManager;
import com.devbrackets.android.exomedia.service.EMPlaylistService;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.mikepenz.iconics.view.IconicsButton;
import com.qualemex.bibleaudiomp3.adapter.BookAdapter;
import com.qualemex.bibleaudiomp3.adapter.ChapterAdapter;
import com.qualemex.bibleaudiomp3.data.Verse;
import com.qualemex.bibleaudiomp3.data.VerseRepository;
import com.qualemex.bibleaudiomp3.manager.BiblePlaylistManager;
import com.qualemex.bibleaudiomp3.playlist.VersePlaylistItem;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AudioPlayerActivity extends TrackedActivity implements NavigationView.OnNavigationItemSelectedListener, EMPlaylistServiceCallback, EMProgressCallback {

    private ListView chapterList;
    private ListView verseList;
    BookAdapter chapterAdapter;
    private ChapterAdapter verseAdapter;
    private JSONArray books;

    private LinearLayout playerControls;

    IconicsDrawable syncIcon;
    ToggleButton syncToggle;

    private IconicsButton nextButton;
    private IconicsButton previousButton;
    private IconicsButton playPauseButton;

    /**
     * Static, so it outlives activity recreation. It is compared with the manager's playlist id to
     * decide whether the playlist must be rebuilt.
     */
    public static int playlistId = 0;

    public static int showTime;
    /**
     * Counts user actions toward showTime, the threshold read from a resource, for the
     * interstitial ad. Both are saved and restored across instance state.
     */
    public static int actionCounter = 0;

    private InterstitialAd interstitialAd;
    private boolean fromNotification = false;

    private String languageId;
    private boolean autoPlay;
    private boolean drawerShown;

    /**
     * Position of the playing verse within the current verse list. It is set from the playing
     * item's id and from the saved position.
     */
    public static int verseIndex = 0;
    /**
     * While true, the next PLAYING state counts as an action. countAction clears it and a new item
     * or newIndex restart sets it again, so one play start is counted only once.
     */
    boolean autoAdvance = true;
    int chapterIndex = 0;
    /**
     * Row of the drawer list to scroll to. It normally matches chapterIndex and is advanced along
     * with it when playback moves to the next entry.
     */
    Integer listPosition;
    boolean seeking;
    boolean repeat = false;

    BiblePlaylistManager player;
    EditText searchField;
    private ImageView searchIcon;

    TextView elapsedText;
    private TextView durationText;
    private SeekBar seekBar;
    private ProgressBar loadingBar;

    /**
     * Set on each item change so the next progress event with a positive duration sets the seek
     * bar maximum.
     */
    private boolean pendingDuration;
    /**
     * Guards the end-of-item handling in onProgressUpdated so it runs once per item. PLAYING
     * clears it again.
     */
    private boolean completed = false;

    /**
     * Besides counting, it turns off autoAdvance so a PLAYING state caused by this same action is
     * not counted a second time.
     */
    final void countAction() {
        actionCounter++;
        System.out.println(actionCounter);
        System.out.println(showTime);
        if (this.autoAdvance)
            this.autoAdvance = false;
    }

    /**
     * Builds a new verse adapter for the given book and highlights the matching drawer row. The
     * drawer list scrolls only when listPosition has been set.
     */
    private void setupVerseList(int position, String bookName, String bookCode) {
        this.verseAdapter = new ChapterAdapter(this, bookName, bookCode, this.languageId);
        this.verseAdapter.setHighlightColor(getResources().getColor(android.R.color.holo_blue_light));
        this.chapterAdapter.setSelectedPosition(position);
        if (this.listPosition != null)
            chapterList.setSelection(this.listPosition);
        verseList.setAdapter(this.verseAdapter);
    }

    /**
     * The seek bar works in milliseconds, so its maximum is the duration itself. For example,
     * 95000 ms gives max 95000 and the text "1:35".
     */
    private void setDuration(long milliseconds) {
        seekBar.setMax((int) milliseconds);
        durationText.setText(TimeFormatUtil.formatMs(milliseconds));
    }

    private void setPlaying(boolean isPlaying) {
        showControls();
        setPlayButtonIcon(isPlaying);
    }

    /**
     * Starts play only when a reload is asked for or the manager is on a different index than
     * verseIndex, so a matching index leaves the current playback alone. With newIndex,
     * autoAdvance is turned back on.
     */
    final void restartPlayback(boolean reload, boolean newIndex) {
        if (reload || player.getCurrentIndex() != verseIndex) {
            player.play(0, newIndex);
            if (newIndex)
                autoAdvance = true;
        }
    }

    /**
     * The ad appears once the counter reaches showTime; with showTime 5, the fifth counted action
     * and any after it qualify. The counter is not reset here.
     */
    final void maybeShowAd() {
        if (actionCounter >= showTime)
            if(interstitialAd !=null)
              interstitialAd.show();
    }

    private void setPlayButtonIcon(boolean isPlaying) {
        if (isPlaying)
            playPauseButton.setText("{gmd_pause}");
        else
            playPauseButton.setText("{gmd_play_arrow}");
    }

    final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        interstitialAd.setAdListener(new AudioPlayerAdListener(this));
        loadAd();
        // Integer.parseInt throws if the show_time resource is not a plain integer.
        showTime = Integer.parseInt(getString(R.string.show_time));
    }

    private void initBanner() {
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
        .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * autoPlay is read from the auto_sync preference, default false. With extras present, the
     * language comes from LANGUAGE_ID (or "1" when that is absent) and FROM_NOTIF defaults to
     * false. Without extras, the saved language is used.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        autoPlay = (Boolean) App.getPreferences().getPreferenceValue(getString(R.string.auto_sync), "boolean", false);

        if (extras != null) {
            if (extras.getString("LANGUAGE_ID") != null)
                this.languageId = extras.getString("LANGUAGE_ID");
            else
                this.languageId = "1";

            fromNotification = extras.getBoolean("FROM_NOTIF");
        } else {
            readSavedLanguage();
        }
    }

    private void readSavedLanguage() {
        this.languageId = (String) App.getPreferences().getPreferenceValue(getString(R.string.language), "string", "1");
    }

    /**
     * Order matters: views must be found before the list and listeners are set up. The language
     * taken from App is then overridden by readIntentExtras. Without autoPlay, playback starts at
     * the first verse.
     */
    private void initState() {
        this.languageId = App.getLanguageId();
        initDrawer();
        findViews();
        readIntentExtras();
        setupChapterList();
        if (autoPlay)
            restoreSavedPosition();
        else {
            verseIndex = 0;
        }
        setListeners();
        // Keeps the scroll row equal to the chosen entry. Whether or not a position was restored,
        // it ends up as chapterIndex.
        listPosition = chapterIndex;
    }

    /**
     * Opens the drawer only on the first launch. The flag is saved before the drawer opens, so
     * later launches skip it.
     */
    private void initDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerShown = (Boolean) App.getPreferences().getPreferenceValue(getString(R.string.drawer_shown), "boolean", false);
        if(!drawerShown){
            drawerShown = true;
            App.getPreferences().savePreference(getString(R.string.drawer_shown), drawerShown);
            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Parses "<chapter>-<verse>": "3-12" sets listPosition and chapterIndex to 3 and verseIndex to
     * 12. The default "0-0" gives the first entry and verse. When opened from a notification,
     * verseIndex keeps its current value.
     */
    private void restoreSavedPosition() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_prefs), MODE_PRIVATE);
        // Stored as "<chapter>-<verse>"
        String savedPosition = settings.getString(getString(R.string.saved_verse), "0-0");
        String[] indexes = savedPosition.split("-");
        this.listPosition = Integer.parseInt(indexes[0]);
        this.chapterIndex = Integer.parseInt(indexes[0]);
        if(!fromNotification)
        verseIndex = Integer.parseInt(indexes[1]);
    }


    /**
     * Re-reads and parses the whole asset on each call. The "bab" array of entry chapterIndex
     * becomes the verse list. The "bible_<lang>" array is indexed by the same chapterIndex, so its
     * order must match the JSON. A JSONException is only printed, leaving the repository and
     * adapter as they were.
     */
    final void loadChapter() {
        try {
            books = new JSONArray(App.getPreferences().readAssetFile(languageId + ".json"));
            JSONArray chapter = books.getJSONObject(chapterIndex).getJSONArray("bab");
            int bookNameResource = App.getPreferences().getResourceIdentifier("bab_name_" + languageId, "string", getPackageName());
            String bookName = getResources().getString(bookNameResource);
            Integer booksId = App.getPreferences().getResourceIdentifier("bible_" + languageId, "array", getPackageName());
            String[] bookCodes = getResources().getStringArray(booksId);
            VerseRepository.load(chapter, bookName, bookCodes[chapterIndex]);
            setupVerseList(chapterIndex, bookName, bookCodes[chapterIndex]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setupChapterList() {
        this.chapterAdapter = new BookAdapter(this, this.languageId);
        this.chapterAdapter.setHighlightColor(ContextCompat.getColor(this, android.R.color.holo_blue_light));
        this.chapterList.setAdapter(this.chapterAdapter);
    }


    private void setListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        syncToggle.setOnCheckedChangeListener(new SyncToggleListener(this));
        previousButton.setOnClickListener(new PreviousClickListener(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        chapterList.setOnItemClickListener(new DrawerItemClickListener(this));
        verseList.setOnItemClickListener(new ChapterItemClickListener(this));
    }


    /**
     * Rebuilds only when the manager holds a different playlist id or App's language differs from
     * this screen's, and records the language in App first. Returns true on a rebuild so callers
     * force a restart. For example, onProgressUpdated sets playlistId to the next chapterIndex
     * before calling, which makes the ids differ.
     */
    final boolean preparePlaylist() {
        boolean newPlaylist = false;
        this.player = App.getPlayerManager();

        if (this.player.getPlayListId() != playlistId || !App.getLanguageId().equals(languageId)) {
            App.setLanguageId(this.languageId);
            List<VersePlaylistItem> versePlaylist = new LinkedList<>();
            // With an empty repository, the first chapter in the adapter is loaded and the list
            // position is reset to the top; the playlist is then built from what was loaded.
            if (VerseRepository.size() == 0) {
                chapterIndex = (int) chapterAdapter.getItemId(0);
                listPosition = 0;
                loadChapter();
            }
            for (Verse v : VerseRepository.getVerses()) {
                VersePlaylistItem item = new VersePlaylistItem(v);
                versePlaylist.add(item);
            }
            // The playlist is handed over with verseIndex as its starting position.
            player.setParameters(versePlaylist, verseIndex);
            this.player.setPlaylistId(playlistId);
            newPlaylist = true;
        }
        return newPlaylist;
    }

    private void findViews() {
        this.loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        this.playerControls = (LinearLayout) findViewById(R.id.player_controls);
        this.searchField = (EditText) findViewById(R.id.search);
        this.elapsedText = (TextView) findViewById(R.id.elapsed_text);
        this.durationText = (TextView) findViewById(R.id.duration_text);
        this.seekBar = (SeekBar) findViewById(R.id.seek_bar);
        this.previousButton = (IconicsButton) findViewById(R.id.previous);
        this.playPauseButton = (IconicsButton) findViewById(R.id.toggle_play);
        this.nextButton = (IconicsButton) findViewById(R.id.next);
        this.verseList = (ListView) findViewById(R.id.verse_list);
        this.chapterList = (ListView) findViewById(R.id.chapter_list);
        this.syncIcon = new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_sync_disabled)
                .color(Color.WHITE).sizeDp(24);
        this.syncToggle = (ToggleButton) findViewById(R.id.sync_toggle);
        // Clears the button's text transformation so the spanned icon text is drawn as set.
        syncToggle.setTransformationMethod(null);
        ImageSpan imgSpan = new ImageSpan(this.syncIcon);
        // A one-character placeholder carries the sync icon as an image span. The same text is
        // used for the on and off states, so the icon shows whichever state the toggle is in.
        SpannableString str = new SpannableString("X");
        str.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        syncToggle.setText(str);
        syncToggle.setTextOn(str);
        syncToggle.setTextOff(str);
        this.searchIcon = (ImageView) findViewById(R.id.search_icon);

        IconicsDrawable iconicsDrawable =
                new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_search)
                        .colorRes(android.R.color.darker_gray)
                        .sizeDp(16);

        this.searchIcon.setImageDrawable(iconicsDrawable);
    }

    private void showControls() {
        this.loadingBar.setVisibility(View.GONE);
        this.playerControls.setVisibility(View.VISIBLE);
    }

    private void showLoadingBar() {
        this.playerControls.setVisibility(View.GONE);
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Feeds the manager's current item, state and progress through the callbacks so the controls
     * match playback after returning to the screen. STOPPED is skipped because its callback branch
     * rebuilds the playlist and restarts playback.
     */
    private void syncPlaylistState() {
        EMPlaylistItemChangedEvent changedEvent = player.getCurrentItemChangedEvent();
        if (changedEvent != null) {
            onPlaylistItemChanged(changedEvent.getCurrentItem(), changedEvent.hasNext(), changedEvent.hasPrevious());
        }

        EMPlaylistService.MediaState state = player.getCurrentMediaState();
        if (state != EMPlaylistService.MediaState.STOPPED) {
            onMediaStateChanged(state);
        }

        EMMediaProgressEvent progressEvent = player.getCurrentProgress();
        if (progressEvent != null) {
            onProgressUpdated(progressEvent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // The icon-aware inflater factory must be installed before super.onCreate and setContentView,
    // so the "{gmd_...}" button texts render as icons.
    LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);

        // Counters come back after recreation, under the same keys onSaveInstanceState writes.
        if (savedInstanceState != null) {
            showTime = savedInstanceState.getInt("show_time", Integer.parseInt(getString(R.string.show_time)));
            actionCounter = savedInstanceState.getInt("action_counter", 0);
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // initState sets up the chapter list once. It is set up again below before the first
        // chapter load, and only then is the playlist prepared.
        initState();
        initBanner();
        initAds();

        setupChapterList();
        loadChapter();

        AdManager.getInstance()
                .resetConfig()
                .setTestModeEnabled(false)
                .initializeWithListener("YOUR_APP_ID",
                        "YOUR_APP_KEY", this, new OrientationLockListener(this));

        new FiveStarsDialog(this, getString(R.string.support_email))
                .setTitle(getString(R.string.app_name))
                .setRateText(getString(R.string.rate_message))
                .setForceMode(false)
                .setUpperBound(Integer.parseInt(getString(R.string.each_till_aks)))
                .showAfter(Integer.parseInt(getString(R.string.launches_until_prompt)));

        // A freshly built playlist forces play to start; newIndex re-enables autoAdvance.
        boolean reloaded = preparePlaylist();
        restartPlayback(reloaded, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onMediaStateChanged(EMPlaylistService.MediaState newState) {
        switch (newState) {
            // While loading, the current position is saved as "chapterIndex-verseIndex", for
            // example "2-7", when auto_sync is on, so restoreSavedPosition can return to it.
            case RETRIEVING:
            case PREPARING:
                showLoadingBar();
                if (autoPlay)
                    App.getPreferences().savePreference(getString(R.string.saved_verse), String.valueOf(chapterIndex) + "-" + String.valueOf(verseIndex));
                break;
            case PLAYING:
                setPlaying(true);
                // Re-arms the end-of-item check for the item now playing.
                completed = false;

                if (autoAdvance) {
                    countAction();
                }
                break;
            case PAUSED:
                setPlaying(false);
                break;
            case STOPPED:
                // After a stop, the playlist is rebuilt if the id or language no longer match, and
                // play restarts.
                preparePlaylist();
                restartPlayback(true, true);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                this.countAction();
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.more:
                // Tries the store app's market scheme first. If no activity handles it, the web
                // page for the same developer id opens instead.
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_id))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_id))));
                }
                break;
            case R.id.support:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getResources().getString(R.string.support_email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));

                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
                break;
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play_link));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so callbacks are not delivered while the screen
        // is paused.
        this.player.unRegisterServiceCallbacks(this);
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public boolean onPlaylistItemChanged(EMPlaylistManager.PlaylistItem currentItem, boolean hasNext, boolean hasPrevious) {
        pendingDuration = true;

        if (currentItem != null) {
            // The item id is used directly as the verse list row, so ids must equal positions in
            // the list.
            verseIndex = (int) currentItem.getId();
            // Loads the current chapter when an item arrives before any verse adapter exists.
            if (verseAdapter == null) {
                loadChapter();
            }
            verseAdapter.setSelectedPosition(verseIndex);
            verseList.setSelection(verseIndex);
            autoAdvance = true;
        }
        // Next and previous are enabled only when the playlist has an item in that direction.
        this.nextButton.setEnabled(hasNext);
        this.previousButton.setEnabled(hasPrevious);
        return true;
    }

    @Override
    public boolean onProgressUpdated(EMMediaProgressEvent event) {
        if (pendingDuration && event.getDuration() > 0) {
            pendingDuration = false;
            setDuration(event.getDuration());
        }

        if (!seeking) {
            // Buffered length is the duration times the buffer fraction; 60000 ms at 0.5 marks
            // 30000. Progress updates are skipped while the user drags, so the drag is not
            // overwritten.
            seekBar.setSecondaryProgress((int) (event.getDuration() * event.getBufferPercentFloat()));
            seekBar.setProgress((int) event.getPosition());
            elapsedText.setText(TimeFormatUtil.formatMs(event.getPosition()));
        }

        // End of item means position has reached a known positive duration. completed makes this
        // run once per item.
        if (event.getDuration() > 0 && event.getPosition() >= event.getDuration() && !completed) {
            completed = true;
            if (repeat) {
                player.invokeRepeat();
                restartPlayback(true, true);
            } else if (verseIndex == (this.verseAdapter.getCount() - 1)) {
                if (chapterIndex + 1 < this.chapterAdapter.getCount()) {
                    chapterIndex++;
                    // Setting playlistId to the new index makes preparePlaylist see a mismatch and
                    // rebuild from the newly loaded verses.
                    playlistId = chapterIndex;
                    listPosition = listPosition + 1;
                    this.loadChapter();
                    boolean reloaded = preparePlaylist();
                    // The manager's index is set to 0 before the restart, so the new list begins
                    // at its first item.
                    player.setCurrentIndex(0);
                    restartPlayback(reloaded, false);
                }
            } else {
                // Otherwise the manager advances and play restarts with autoAdvance left as it is.
                player.invokeNext();
                restartPlayback(true, false);
            }
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("restoring");
        showTime = savedInstanceState.getInt("show_time", Integer.parseInt(getString(R.string.show_time)));
        actionCounter = savedInstanceState.getInt("action_counter", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        this.player = App.getPlayerManager();
        this.player.registerServiceCallbacks(this);

        // Language and auto_sync are re-read because they may have changed while another screen
        // was showing.
        this.languageId = (String) App.getPreferences().getPreferenceValue(getString(R.string.language), "string", "1");
        autoPlay = (Boolean) App.getPreferences().getPreferenceValue(getString(R.string.auto_sync), "boolean", false);

        if (autoPlay) {
            // The current position is written first and then read back into the fields, so an
            // unchanged position survives the round trip.
            App.getPreferences().savePreference(getString(R.string.saved_verse), String.valueOf(chapterIndex) + "-" + String.valueOf(verseIndex));
            restoreSavedPosition();
        } else {
            verseIndex = 0;
        }
        // When App still holds a different language, the lists and playlist are rebuilt for the
        // new one and play restarts.
        if (!App.getLanguageId().equals(this.languageId)) {
            setupChapterList();
            loadChapter();
            boolean reloaded = preparePlaylist();
            restartPlayback(reloaded, true);
        }
        syncPlaylistState();
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        // Counters are stored under the keys that onCreate and onRestoreInstanceState read.
        savedInstanceState.putInt("show_time", showTime);
        savedInstanceState.putInt("action_counter", actionCounter);
        super.onSaveInstanceState(savedInstanceState);
    }
}
