/*
 * Sales screen for the full version. setupViews fills in the product name, description, price,
 * hero image and topic labels, and wires up the buy and contents buttons. Pressing buy disables
 * the button, registers this activity as the InAppPurchaser listener and starts the purchase flow.
 * The callbacks then re-enable the button on failure or product error, keep it disabled when the
 * item is already owned, or on success open ActivityIndex with a confirmation message and finish.
 * onCreate asks the purchaser to refresh stale product details, and onResume forwards to the
 * purchaser before the base resume.
 */
package com.velvevio.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.velvevio.android.irish.R;
import com.velvevio.android.utils.AutoResizeTextView;

import products.ProductCatalog;

import common.AppName;

import util.FontManager;
import util.Logger;

public class ActivityUpSell extends Activity implements InAppPurchaser.PurchaseListener {

    boolean purchaseStarted = false;

    /**
     * Disabled while a purchase is under way. The purchase callbacks decide whether it becomes
     * usable again.
     */
    private Button buyButton;
    private Button contentsButton;

//-----------------------------------------------------------------------------

    private View.OnClickListener buyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Disabled before launching, so a second tap cannot start another flow.
            buyButton.setEnabled(false);
            InAppPurchaser purchaser = InAppPurchaser.getInstance();
            // The listener is set on the shared purchaser at click time, so its callbacks go to
            // whichever ActivityUpSell last pressed buy.
            purchaser.setListener(ActivityUpSell.this);
            purchaser.launchPurchaseFlow(ActivityUpSell.this);
        }
    };

//-----------------------------------------------------------------------------

    private void setupViews() {

        AutoResizeTextView tv = findViewById(R.id.id_txtUpsellProductName);

        ProductCatalog catalog = ProductCatalog.get(this);
        String productName = catalog.getProductName();

        // The product name comes from ProductCatalog and is fitted within textsize_var_max using
        // the title typeface.
        tv.setAutoText (
                productName,
                R.dimen.textsize_var_max,
                FontManager.getInstance(getApplicationContext()).getTitleTypeface(),
                1);


        AutoResizeTextView upsellDescription = findViewById(R.id.upsell_hero_description);
        upsellDescription.setAutoText(
                getString(R.string.a1200_nemo_cards_focusing_on_the_essentials_youll_use_every_day),
                R.dimen.textsize_upsell_screen,
                null,
                0);

        TextView priceView = findViewById(R.id.id_txtUpsellPrice);
        // When the purchaser has no price yet (null), the price view keeps its layout text.
        String price = InAppPurchaser.getInstance().getProductPrice();
        if (price != null)
            priceView.setText(price);

        // The hero image is resolved by name at run time. getIdentifier returns 0 when no drawable
        // has that name.
        String resourceName = "drawable/img_upsell_hero";

        Resources res = this.getResources();
        int drawId = res.getIdentifier(resourceName, null, this.getPackageName());

        Drawable drawable = ResourcesCompat.getDrawable(res, drawId, null);

        ImageView marqueeImageView = findViewById(R.id.upsell_img_hero_description);
        marqueeImageView.setImageDrawable(drawable);

        buyButton = findViewById(R.id.id_btnBuyFullVersion);
        buyButton.setOnClickListener(this.buyClickListener);

        // At a width of 600 or more, line breaks in the buy label become spaces. For example, a
        // label "A\nB" becomes "A B".
        int width = Logger.getScreenWidth(this);

        if (width >= 600) {
            CharSequence label = getString(R.string.buy_full_version_now).replace("\n", " ");
            buyButton.setText(label);
        }

        this.contentsButton = findViewById(R.id.id_btnUpsellContents);

        // Opens the list of everything in the full version.
        this.contentsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivityUpSell.this, ActivityUpsellContents.class);
                startActivity(intent);
            }
        });

        ((AutoResizeTextView) findViewById(R.id.upsell_topic_label1))
            .setAutoText(getString(R.string.tag_food), R.dimen.textsize_upsell_screen, null, 2);

        ((AutoResizeTextView) findViewById(R.id.upsell_topic_label2))
            .setAutoText(getString(R.string.tag_compliments), R.dimen.textsize_upsell_screen, null, 2);

        ((AutoResizeTextView) findViewById(R.id.upsell_topic_label3))
            .setAutoText(getString(R.string.tag_travel), R.dimen.textsize_upsell_screen, null, 2);

        ((AutoResizeTextView) findViewById(R.id.upsell_topic_label4))
            .setAutoText(getString(R.string.tag_conversation_starters), R.dimen.textsize_upsell_screen, null, 2);

        ((AutoResizeTextView) findViewById(R.id.upsell_topic_label5))
            .setAutoText(getString(R.string.tag_shopping), R.dimen.textsize_upsell_screen, null, 2);

        ((AutoResizeTextView) findViewById(R.id.upsell_topic_label6))
            .setAutoText(getString(R.string.tag_sentence_building_blocks), R.dimen.textsize_upsell_screen, null, 2);
    }

//-----------------------------------------------------------------------------

    private void setupActionBar() {

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The status bar is hidden only on API 30 (R) and later, where the window insets
        // controller exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());

        // String.format fills the resource's placeholder with the app name.
        String title = String.format (
                getString(R.string.upgrade_your_xxx),
                AppName.getName(getApplicationContext()));

        setTitle(title);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onPurchaseFailed() {
        // Re-enables buy so the user can try again.
        this.buyButton.setEnabled(true);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onPurchaseInvalid() {

        // Only a message is shown here; the buy button's state is left as it was.
        Logger.show (
                this,
                getString(R.string.sorry_there_was_a_problem_during_the_download_please_restart_the_app_or_try_again_later));
    }

//-----------------------------------------------------------------------------

    @Override
    public void onAlreadyOwned() {
        // The item is already owned, so a long toast says so and buy stays disabled.
        Toast.makeText(ActivityUpSell.this, getString(R.string.you_have_already_purchased_this_item), Toast.LENGTH_LONG).show();
        this.buyButton.setEnabled(false);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onPurchaseCompleted() {

        // Two-step substitution. The app name replaces %s in xxx_complete, and that whole result
        // then replaces %s in the second message. replace swaps every occurrence.
        String irishNemo = getString(R.string.xxx_complete).replace("%s", AppName.getName(getApplicationContext()));
        String currentItemInstalled = getString(R.string.xxx_is_now_installed_and_ready_for_you).replace("%s", irishNemo);

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityIndex.class);
        // The finished message is carried to ActivityIndex in the InitToast extra.
        intent.putExtra("com.velvevio.android.extrakey.InitToast", currentItemInstalled);
        startActivity(intent);

        // finish takes the sales screen off the stack, so Back does not return to it.
        finish();
    }

//-----------------------------------------------------------------------------

    @Override
    public void onProductError(int error, String response) {

        // replaceFirst reads "%d" as a regex, which matches those two literal characters. For
        // example, error 3 turns the first %d into "3".
        Logger.show (
                this,
                getString(R.string.cannot_connect_to_the_google_play_store_please_check_if_your_device_has_the_latest_version_of_google_play_services_installed) +
                        "\n\n" + getString(R.string.error_code_eq_xxx).replaceFirst("%d", error + ""));

        // The button comes back after a product error so the user can retry.
        this.buyButton.setEnabled(true);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsell);

        // Hidden here before the views are set up, and again in setupActionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());

        setupViews();
        setupActionBar();

        InAppPurchaser purchaser = InAppPurchaser.getInstance();
        // Product details are reloaded only when the purchaser considers them stale.
        purchaser.refreshProductDetailsIfStale();
    }

//-----------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // CLEAR_TOP finishes the activities above an existing ActivityMain instead of
                // stacking a new copy.
                Intent i = new Intent(this, ActivityMain.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onResume() {

        InAppPurchaser purchaser = InAppPurchaser.getInstance();
        // The purchaser's resume hook runs before the base onResume.
        purchaser.onResume();

        super.onResume();
    }

//-----------------------------------------------------------------------------

    @Override
    public boolean onSearchRequested() {

        // The search key opens the search screen without a query.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);

        return true;
    }

//-----------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // Marks the app ready each time this screen starts.
        NemoApplication.getInstance().setReady(true);
    }

//-----------------------------------------------------------------------------

    @Override
    public void onStop() {
        super.onStop();
    }

}
