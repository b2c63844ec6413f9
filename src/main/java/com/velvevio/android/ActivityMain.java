/*
 * Runs the app's home screen. On first launch it keeps a DelayedStartFragment loading data behind
 * a splash fragment. Once loading finishes, or when NemoApplication's shared ready flag is already
 * set, it inflates the main menu and wires its buttons. One click listener maps each button id to
 * an activity launch, and a separate touch listener swaps highlight drawables on press and
 * release. The loader's listener is attached through checkDataLoader in onStart and cleared in
 * onStop, and dataLoader becomes null once loading is done.
 */
package com.velvevio.android;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.AppSettings;
import com.velvevio.android.irish.R;
import com.velvevio.android.utils.AutoResizeTextView;
import com.velvevio.android.utils.HomeBubbleButton;
import fragments.PromptDialogFragment;
import fragments.SplashFragment;
import model.FontProvider;
import util.FontManager;
import util.Logger;

public class ActivityMain extends FragmentActivity implements DelayedStartFragment.DelayListener {

    /**
     * Shown over the window content while loading; it is looked up by the tag "splashScreen", so a
     * recreated activity reuses the one the fragment manager restored.
     */
    private SplashFragment splashScreen;
    /**
     * Kept under the tag "dataLoader" and non-null only while loading is pending, which is what
     * onStart and onStop test before touching it.
     */
    private DelayedStartFragment dataLoader;

    /**
     * The menu views stay null until setupMainMenu runs, which is why onResume checks each one
     * before use.
     */
    private HomeBubbleButton phraseBookButton;
    private HomeBubbleButton nemoCardsButton;
    private HomeBubbleButton speechStudioButton;
    private Button upSellButton;

    private ImageView searchIcon;
    private ImageView indexIcon;
    private ImageView infoIcon;
    private ImageView settingsIcon;

    /**
     * Each start method launches one activity by explicit class; the application context only
     * supplies the package for the component.
     */
    private void startPhraseBook()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityPhrasebook.class);
        startActivity(intent);
    }

    private void startNemoCards()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityNemoCards.class);
        startActivity(intent);
    }

    private void startSearch()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
    }

    private void startPreferences()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityPreferences.class);
        startActivity(intent);
    }

    private void startSpeechStudio()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySpeechStudio.class);
        startActivity(intent);
    }

    private void startUpSell()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityUpSell.class);
        startActivity(intent);
    }

    private void startIndex()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityIndex.class);
        startActivity(intent);
    }

    private void startInformation()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityInformation.class);
        startActivity(intent);
    }

    /**
     * One listener is shared by all eight menu buttons; an id that matches none of the branches
     * does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.id_btnPhraseBook)
                startPhraseBook();

            else if (id == R.id.id_btnNemoCards)
                startNemoCards();

            else if (id == R.id.id_btnSpeechStudio)
                startSpeechStudio();

            else if (id == R.id.id_btnUpSell)
                startUpSell();

            else if (id == R.id.mainmenu_btn_search)
                startSearch();

            else if (id == R.id.mainmenu_btn_index)
                startIndex();

            else if (id == R.id.mainmenu_btn_info)
                startInformation();

            else if (id == R.id.mainmenu_btn_settings)
                startPreferences();
        }
    };

    /**
     * Gives press feedback. On ACTION_DOWN the four icons and the upsell background switch to
     * their highlight drawables, and on ACTION_UP they switch back. The three bubble buttons are
     * only redrawn.
     */
    private View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                if (id == R.id.id_btnPhraseBook)
                    phraseBookButton.invalidate();

                else if (id == R.id.id_btnNemoCards)
                    nemoCardsButton.invalidate();

                else if (id == R.id.id_btnSpeechStudio)
                    speechStudioButton.invalidate();

                else if (id == R.id.id_btnUpSell)
                    upSellButton.setBackgroundResource(R.drawable.img_mainmenu_upsell_hilite);

                else if (id == R.id.mainmenu_btn_search)
                    searchIcon.setImageResource(R.drawable.img_mainmenu_search_hilite);

                else if (id == R.id.mainmenu_btn_index)
                    indexIcon.setImageResource(R.drawable.img_mainmenu_index_hilite);

                else if (id == R.id.mainmenu_btn_info)
                    infoIcon.setImageResource(R.drawable.img_mainmenu_info_hilite);

                else if (id == R.id.mainmenu_btn_settings)
                    settingsIcon.setImageResource(R.drawable.img_mainmenu_settings_hilite);
            }
            else if (action == MotionEvent.ACTION_UP) {
                if (id == R.id.id_btnPhraseBook)
                    phraseBookButton.invalidate();

                else if (id == R.id.id_btnNemoCards)
                    nemoCardsButton.invalidate();

                else if (id == R.id.id_btnSpeechStudio)
                    speechStudioButton.invalidate();

                else if (id == R.id.id_btnUpSell)
                    upSellButton.setBackgroundResource(R.drawable.img_mainmenu_upsell);

                else if (id == R.id.mainmenu_btn_search)
                    searchIcon.setImageResource(R.drawable.img_mainmenu_search);

                else if (id == R.id.mainmenu_btn_index)
                    indexIcon.setImageResource(R.drawable.img_mainmenu_index);

                else if (id == R.id.mainmenu_btn_info)
                    infoIcon.setImageResource(R.drawable.img_mainmenu_info);

                else if (id == R.id.mainmenu_btn_settings)
                    settingsIcon.setImageResource(R.drawable.img_mainmenu_settings);
            }

            // Returning false leaves the event unconsumed, so the view still processes it and
            // buttonClickListener receives the click.
            return false;
        }
    };

    private void setupMainMenu()
    {
        // The flag drawable is resolved by name at runtime through getIdentifier rather than
        // through a compiled R field.
        String resourceName = "drawable/img_mainflag";
        int flagId = getResources().getIdentifier(resourceName, null, getPackageName());
        Drawable logoDrawable = ResourcesCompat.getDrawable(getResources(), flagId, null);
        ImageView flagImageView = findViewById(R.id.mainmenu_mainflag);
        flagImageView.setImageDrawable(logoDrawable);

        AutoResizeTextView logoTextView = findViewById(R.id.id_txtLogo_title);
        String logoTitle = FontProvider.getLogoTitle(getApplicationContext());
        Typeface subFlagTypeface = FontManager.getInstance(getApplicationContext()).getTitleTypeface();
        logoTextView.setAutoText(logoTitle, R.dimen.textsize_var_max, subFlagTypeface, 0);

        phraseBookButton = findViewById(R.id.id_btnPhraseBook);
        // Each bubble gets its own drawable and its own four fractions, passed straight to
        // HomeBubbleButton.
        phraseBookButton.setBubbleImage(R.drawable.img_mainmenu_phrasebook, 0.1250f,0.100f, 0.75f, 0.525f);
        phraseBookButton.setOnClickListener(buttonClickListener);
        phraseBookButton.setOnTouchListener(buttonTouchListener);

        nemoCardsButton = findViewById(R.id.id_btnNemoCards);
        nemoCardsButton.setBubbleImage(R.drawable.img_mainmenu_nemocards, 0.1775f, 0.1175f, 0.6f, 0.47f);
        nemoCardsButton.setOnClickListener(buttonClickListener);
        nemoCardsButton.setOnTouchListener(buttonTouchListener);

        speechStudioButton = findViewById(R.id.id_btnSpeechStudio);
        speechStudioButton.setBubbleImage(R.drawable.img_mainmenu_speechstudio, 0.3200f, 0.0750f, 0.35f, 0.575f);
        speechStudioButton.setOnClickListener(buttonClickListener);
        speechStudioButton.setOnTouchListener(buttonTouchListener);

        upSellButton = findViewById(R.id.id_btnUpSell);

        //is upsell button enabled?
        boolean isUpsell = (!InAppPurchaser.getInstance().isPurchased());
        // INVISIBLE rather than GONE keeps the button's space in the layout. Click and touch
        // listeners are attached only while the full version is not purchased.
        upSellButton.setVisibility(isUpsell ? View.VISIBLE : View.INVISIBLE);
        if (isUpsell) {
            upSellButton.setOnClickListener(buttonClickListener);
            upSellButton.setOnTouchListener(buttonTouchListener);
        }

        AutoResizeTextView txtUpsell = findViewById(R.id.id_btnUpSellLabel);
        // The label follows the same visibility as the upsell button.
        txtUpsell.setVisibility(isUpsell ? View.VISIBLE : View.INVISIBLE);
        txtUpsell.setAutoText(getString(R.string.whats_in_the_br_full_version), R.dimen.textsize_mainmenu_upsell_button, null, 2);

        AutoResizeTextView txtPhraseBook = findViewById(R.id.id_btnPhraseBookLabel);
        AutoResizeTextView txtNemoCards = findViewById(R.id.id_btnNemoCardsLabel);
        AutoResizeTextView txtSpeechStudio = findViewById(R.id.id_btnSpeechStudioLabel);

        // The four small entries are ImageButtons whose artwork sits in separate ImageViews, so
        // the touch listener changes searchIcon and the other icon views rather than the buttons
        // themselves.
        ImageButton buttonSearch = findViewById(R.id.mainmenu_btn_search);
        buttonSearch.setOnClickListener(buttonClickListener);
        buttonSearch.setOnTouchListener(buttonTouchListener);

        ImageButton buttonIndex = findViewById(R.id.mainmenu_btn_index);
        buttonIndex.setOnClickListener(buttonClickListener);
        buttonIndex.setOnTouchListener(buttonTouchListener);

        ImageButton buttonInfo = findViewById(R.id.mainmenu_btn_info);
        buttonInfo.setOnClickListener(buttonClickListener);
        buttonInfo.setOnTouchListener(buttonTouchListener);

        ImageButton buttonSettings = findViewById(R.id.mainmenu_btn_settings);
        buttonSettings.setOnClickListener(buttonClickListener);
        buttonSettings.setOnTouchListener(buttonTouchListener);

        searchIcon = findViewById(R.id.mainmenu_img_search);
        indexIcon = findViewById(R.id.mainmenu_img_index);
        infoIcon = findViewById(R.id.mainmenu_img_info);
        settingsIcon = findViewById(R.id.mainmenu_img_settings);

        //adjust the layout dimensions and overall scaling depending on the actual size of the app area.
        float factorCirclesHeightToButtons = 0.94f;
        double factorBubbleSizeX = 0.62;
        double factorBubbleSizeY = 0.28;
        double factorBubbleImageSize = 0.48668280871670705;
        float factorTextSize = 0.12f;
        double factorVOffsetText = 0.600;
        float factorL0 = 0.0072639226f;
        float factorL1 = 0.118644066f;
        float factorR0 = 0.3535109f;
        float factorR1 = 0.014527845f;
        float factorLowerR1 = 0.00968523f;

        // Every size below scales with totalHeight. Example with an app area of 1000: totalHeight
        // is 940 and bubbleImgSize is (int)(940 × 0.48668…) = 457. That gives bubbleSizeX 283,
        // bubbleSizeY 127, a text offset of 274.2 and a text size of 54.84 px.
        int totalHeight = (int)(Logger.getAppAreaSize(this) * factorCirclesHeightToButtons);
        float margin_L0 = totalHeight * factorL0;
        float margin_L1 = totalHeight * factorL1;
        float margin_R0 = totalHeight * factorR0;
        float margin_R1 = totalHeight * factorR1;
        float marginL_Lower1 = totalHeight * factorLowerR1;
        int bubbleImgSize = (int)(totalHeight * factorBubbleImageSize);
        int bubbleSizeX = (int)(bubbleImgSize * factorBubbleSizeX);
        int bubbleSizeY = (int)(bubbleImgSize * factorBubbleSizeY);
        double bubbleSizeYOffset = bubbleImgSize * factorVOffsetText;
        float bubbleTextSize = bubbleImgSize * factorTextSize;

        ViewGroup layoutGroup = findViewById(R.id.mainmenu_circle_buttons_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)layoutGroup.getLayoutParams();
        FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams)phraseBookButton.getLayoutParams();
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)txtPhraseBook.getLayoutParams();
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)nemoCardsButton.getLayoutParams();
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)txtNemoCards.getLayoutParams();
        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams)speechStudioButton.getLayoutParams();
        FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams)txtSpeechStudio.getLayoutParams();

        // The circle container is made square, totalHeight on each side.
        layoutParams.width = totalHeight;
        layoutParams.height = totalHeight;

        params0.width = bubbleImgSize;
        params0.height = bubbleImgSize;
        params0.topMargin = (int)margin_L0;
        params0.leftMargin = (int)margin_L1;

        params1.width = bubbleSizeX;
        params1.height = bubbleSizeY;
        params1.topMargin = (int)(margin_L0 + bubbleSizeYOffset);
        // Centers the label under its bubble: the bubble's left margin, plus half the bubble,
        // minus half the label. In the example, left is (int)(111.5 + 228.5 − 141.5) = 198 and top
        // is (int)(6.8 + 274.2) = 281.
        params1.leftMargin = (int)(margin_L1 + bubbleImgSize / 2.0 - bubbleSizeX / 2.0);

        // The size is given in pixels because bubbleTextSize is derived from pixel dimensions.
        txtPhraseBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, bubbleTextSize);
        txtPhraseBook.resizeText();

        params2.width = bubbleImgSize;
        params2.height = bubbleImgSize;
        // The NemoCards bubble is placed by top and right margins, and its label gets the same
        // centering offset on its right margin.
        params2.topMargin = (int)margin_R0;
        params2.rightMargin = (int)margin_R1;

        params3.width = bubbleSizeX;
        params3.height = bubbleSizeY;
        params3.topMargin = (int)(margin_R0 + bubbleSizeYOffset);
        params3.rightMargin = (int)(margin_R1 + bubbleImgSize / 2.0 - bubbleSizeX / 2.0);

        txtNemoCards.setTextSize(TypedValue.COMPLEX_UNIT_PX, bubbleTextSize);
        txtNemoCards.resizeText();

        params4.width = bubbleImgSize;
        params4.height = bubbleImgSize;
        // The SpeechStudio bubble is placed by bottom and left margins instead of top and left.
        params4.bottomMargin = (int)margin_L0;
        params4.leftMargin = (int)marginL_Lower1;

        params5.width = bubbleSizeX;
        params5.height = bubbleSizeY;
        // This label is measured from the bottom, so the margin is converted to keep its top
        // bubbleSizeYOffset below the bubble's top. The formula is the bubble's bottom margin plus
        // bubble height, minus the offset, minus the label height; in the example (int)(6.8 + 457
        // − 274.2 − 127) = 62.
        params5.bottomMargin = (int)(margin_L0 + bubbleImgSize - bubbleSizeYOffset - bubbleSizeY);
        params5.leftMargin = (int)(marginL_Lower1 + bubbleImgSize / 2.0 - bubbleSizeX / 2.0);

        txtSpeechStudio.setTextSize(TypedValue.COMPLEX_UNIT_PX, bubbleTextSize);
        txtSpeechStudio.resizeText();
    }

    /**
     * Looks for an existing loader by tag first, since the fragment manager restores it after
     * recreation. Only a new loader gets context, listener and start before it is added as a
     * fragment without a container. A restored loader goes through checkDataLoader, and if that
     * finishes at once the splash is never added.
     */
    protected void initDataLoader()
    {
        FragmentManager manager = getSupportFragmentManager();

        dataLoader = (DelayedStartFragment)manager.findFragmentByTag("dataLoader");
        if (dataLoader == null) {
            dataLoader = new DelayedStartFragment();
            dataLoader.setContext(getApplicationContext());
            dataLoader.setListener(this);
            dataLoader.start();

            manager.beginTransaction().add(dataLoader, "dataLoader").commit();

        } else {
            if (checkDataLoader())
                return;
        }

        //show the splash screen while the data is loading.
        splashScreen = (SplashFragment)manager.findFragmentByTag("splashScreen");
        if (splashScreen == null) {
            splashScreen = new SplashFragment();
            // The splash goes into android.R.id.content because no layout has been set yet. The
            // tag lookup above keeps a restored splash from being added twice.
            manager.beginTransaction().add(android.R.id.content, splashScreen, "splashScreen").commit();
        }
    }

    /**
     * Prompts for a rating at most once per 64800000 ms (18 hours) after the last prompt time, and
     * not at all once rating is done.
     */
    protected void showRatingReminder()
    {
        AppSettings appSettings = AppSettings.getInstance();

        if (appSettings.isRatingDone())
            return;

        long elapsedAfterLaunchTime = System.currentTimeMillis() - appSettings.getLastPromptTime();

        //After this time has elapsed, seeing the app again possibly prompt to rate again.
        if (elapsedAfterLaunchTime > 64800000) {

            // The prompt time is updated before the dialog is shown, so another onResume inside
            // the window does not prompt again.
            appSettings.updateLastPromptTime();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any earlier "dialog" fragment is removed in the same transaction so only one prompt
            // is shown, and the back stack entry lets Back dismiss it.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null)
                ft.remove(prev);

            ft.addToBackStack(null);

            DialogFragment df = new PromptDialogFragment();
            df.show(ft, "dialog");
        }
    }

    public void showMainLayout()
    {
        // setupMainMenu must follow setContentView, because it finds views that belong to this
        // layout.
        setContentView(R.layout.activity_main);
        setupMainMenu();
    }

    //Called after data has been loaded on launch.
    @Override
    public void onFinished()
    {
        // Set first, so a recreated or returning ActivityMain skips the loader. Clearing
        // dataLoader stops onStart from checking it again; the splash goes, so a recreated
        // ActivityMain does not restore it over the menu.
        NemoApplication.getInstance().setReady(true);
        showMainLayout();
        dataLoader = null;

        FragmentManager manager = getSupportFragmentManager();
        // The splash is looked up by tag rather than read from the field, so one restored into
        // this instance is removed too.
        splashScreen = (SplashFragment)manager.findFragmentByTag("splashScreen");
        if (splashScreen != null)
            manager.beginTransaction().remove(splashScreen).commit();
    }

    /**
     * Returns true once loading is finished, after showing the menu and removing the splash.
     * Otherwise it makes this activity the loader's listener again, starts a loader that has not
     * started yet, with no delay, and returns false.
     */
    public boolean checkDataLoader()
    {
        // A null loader is treated the same as a finished one.
        if ((dataLoader == null) || dataLoader.isDone()) {

            onFinished();
            return true;
        }

        // Reattaches the listener that onStop cleared.
        dataLoader.setListener(this);
        if (!dataLoader.isStarted()) {
            dataLoader.setContext(getApplicationContext());
            dataLoader.setDelaySeconds(0.0f);
            dataLoader.start();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why it comes ahead of
        // both showMainLayout and the splash fragment.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The ready flag is set in onFinished and in the onStart of the other activities, so
        // returning from any of them skips the loader.
        if (!NemoApplication.getInstance().getReady())
            initDataLoader();
        else
            showMainLayout();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //refresh the UI to show cards as either active or inactive
        //depending on the current in-app purchase status.
        boolean isUpsell = !InAppPurchaser.getInstance().isPurchased();
        // The menu fields are still null while loading is pending, hence the checks; the bubbles
        // are redrawn against the current purchase status.
        if (upSellButton != null)
            upSellButton.setVisibility(isUpsell ? View.VISIBLE : View.INVISIBLE);

        if (phraseBookButton != null)
            phraseBookButton.invalidate();

        if (nemoCardsButton != null)
            nemoCardsButton.invalidate();

        if (speechStudioButton != null)
            speechStudioButton.invalidate();

        //possibly show a rating reminder.
        showRatingReminder();

        InAppPurchaser.getInstance().onResume();
    }

    @Override
    public boolean onSearchRequested()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
        // Returning true reports the search request as handled after opening ActivitySearch.
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Reattaches to a pending loader; if it finished while the activity was stopped, this
        // shows the menu.
        if (dataLoader != null)
            checkDataLoader();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The loader is detached while stopped, and checkDataLoader in onStart sets the listener
        // again.
        if (dataLoader != null)
            dataLoader.clearListener();
    }
}
