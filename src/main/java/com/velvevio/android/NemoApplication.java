/*
 * Holds process-wide setup and shared state. onCreate stores the static instance and initialises
 * the product catalog. It then loads settings, recording a first run when no first-run time is
 * saved, initialises DeckRepository and creates the InAppPurchaser. The ready flag starts false
 * here, and activities set it to true in onStart.
 */
package com.velvevio.android;

import android.app.Application;

import ui.ContentLoader;

import products.ProductCatalog;

import app.database.AppSettings;
import app.database.DeckRepository;

public class NemoApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static NemoApplication instance;
    private InAppPurchaser purchaser;
    private boolean ready;

//-----------------------------------------------------------------------------

    public static NemoApplication getInstance() {
        return instance;
    }

//-----------------------------------------------------------------------------

    public boolean getReady() {
        return this.ready;
    }

//-----------------------------------------------------------------------------

    public void setReady(boolean value) {
        this.ready = value;
    }

//-----------------------------------------------------------------------------

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;

        ProductCatalog.init(new ContentLoader(this));

        AppSettings settings = AppSettings.load(this);
        // A first-run time of 0 means none has been saved yet.
        if (settings.getFirstRunTime() == 0) {
            settings.initFirstRun();
        }
        settings.save();

        DeckRepository.init(this);

        this.purchaser = InAppPurchaser.getOrCreateInstance(this);
        this.ready = false;
    }
}
