/*
 * Flash-card screen built on BaseCardActivity. It supplies the current card set from AppSettings
 * as the deck and FLASH_CARD as the type, and plays a card-switch sound whenever a card is shown.
 */
package com.velvevio.android;

import android.os.Bundle;

import app.database.AppSettings;
import database.CardQuery;
import com.velvevio.android.irish.R;
import audio.AudioPlayer;
import model.CardType;
import model.PromptMode;

public class ActivityNemoCards extends BaseCardActivity {

    @Override
    protected CardQuery getDeck()
    {
        return AppSettings.getInstance().getCurrentCardSet();
    }

    @Override
    protected int getCardTypeNumber()
    {
        return 1;
    }

    @Override
    protected CardType getCardType()
    {
        return CardType.FLASH_CARD;
    }

    @Override
    public void onCardShown()
    {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.isCardSoundEnabled()) {
            // The switch sound plays only when card sound is enabled and the prompt mode is
            // neither of the two audio prompt modes.
            if ((appSettings.getPromptMode() != PromptMode.PROMPT_WITH_AUDIO) && (appSettings.getPromptMode() != PromptMode.PROMPT_WITH_AUDIO_AND_WORDS)) {
                AudioPlayer.getInstance(getApplicationContext()).play(R.raw.card_switch);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(R.string.title_nemo_cards);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Setting the ready flag lets ActivityMain skip its loader when it is shown again.
        NemoApplication.getInstance().setReady(true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
