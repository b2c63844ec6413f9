/*
 * Speech-practice card screen built on BaseCardActivity. It supplies the deck query stored in
 * AppSettings, the SPEECH_CARD type and its number, and plays the card-switch sound on each shown
 * card when enabled. It sets its own title after the base onCreate, receives permission results
 * and marks the app ready on start.
 */
package com.velvevio.android;

import android.os.Bundle;

import com.velvevio.android.irish.R;

import app.database.AppSettings;
import database.CardQuery;

import audio.AudioPlayer;

import model.CardType;

public class ActivitySpeechStudio extends BaseCardActivity {

    @Override
    protected CardQuery getDeck() {
        return AppSettings.getInstance().getDeckQuery();
    }

    @Override
    protected CardType getCardType() {
        return CardType.SPEECH_CARD;
    }

    @Override
    protected int getCardTypeNumber() {
        // Numeric counterpart of SPEECH_CARD, returned to the base class alongside getCardType.
        return 2;
    }

    @Override
    public void onCardShown() {

        if (AppSettings.getInstance().isCardSoundEnabled())
            AudioPlayer.getInstance(getApplicationContext()).play(R.raw.card_switch);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has completed.
        setTitle(R.string.title_speech_studio);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult (requestCode, permissions, grantResults);

        switch(requestCode) {
            case 200:
                if (grantResults.length > 0) {
                    int cancelled = grantResults[0];
                    // TODO:  handle the response
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        NemoApplication.getInstance().setReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
