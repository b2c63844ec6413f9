/*
 * Builds the rows of a card index list, filling two or three text lines per card from the user's
 * language configuration and ordering them by the adapter's sort mode. Fonts, colours and sizes
 * are applied only when a row view is first inflated; text and the dialect typeface are set on
 * every call, so recycled rows are refilled. Languages with non-native text get three lines,
 * others two.
 */
package com.velvevio.android;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.database.NemoCard;

import com.velvevio.android.irish.R;

import model.Language;
import model.SortOrder;

import language.LanguageConfig;
import preferences.UserPreferences;

import util.FontManager;

import java.util.List;

class IndexCellAdapter extends ArrayAdapter<NemoCard> {
    // true if the target language uses a right-to-left alphabet
    private boolean rightToLeft;
    /**
     * Fixed for the adapter's life, so every row keeps the same line order.
     */
    private SortOrder mode;

    public IndexCellAdapter(Context context, List<NemoCard> items, SortOrder mode) {
        super(context, 0, items);
        this.mode = mode;

        // determine if target language uses right-to-left alphabet
        Language language = UserPreferences.getLanguageConfig(getContext()).getLanguage();
        
        // Only Arabic and Hebrew count as right-to-left here; the flag only changes the divider
        // tint.
        rightToLeft = language == Language.ARABIC || language == Language.HEBREW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean setupView = false;

        // A recycled row was already styled, so only new inflations set setupView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_index_cell, parent, false);
            setupView = true;
        }

        final NemoCard card = getItem(position);

    	// The language config is read again for each row; a named custom font is looked up through
    	// the app-wide FontManager.
    	LanguageConfig config = UserPreferences.getLanguageConfig(getContext());
    	Typeface dialectTypeFace = null;
    	String font = config.getFontName();
        if (font != null) {
            FontManager fm = FontManager.getInstance(getContext().getApplicationContext());
    		dialectTypeFace = fm.getTypeface(font);
    	}
    	TextView text1 = convertView.findViewById(R.id.id_txtIndexCell1);
        TextView text2 = convertView.findViewById(R.id.id_txtIndexCell2);
        TextView text3 = convertView.findViewById(R.id.id_txtIndexCell3);
        if (setupView) {
            // default typeface
            FontManager fontManager = FontManager.getInstance(getContext().getApplicationContext());
            Typeface typeface = fontManager.getDefaultTypeface();
            text1.setTypeface(typeface);
            text2.setTypeface(typeface);
            text3.setTypeface(typeface);

            int almostBlack = ContextCompat.getColor(getContext(), R.color.color_text_almost_black);
            int navyBlue = ContextCompat.getColor(getContext(), R.color.color_text_navy_blue);
            int darkGray = ContextCompat.getColor(getContext(), R.color.color_text_dark_gray);

            // Sizes come as pixels from dimension resources, so they are applied with
            // COMPLEX_UNIT_PX to avoid scaling them a second time.
            int textSizeStandard = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_var_medium);
            int textSizeSmall = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_var_small);
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStandard);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);

            // for right-to-left languages, tint the divider line
            View divider = convertView.findViewById(R.id.id_index_divider);
            if (rightToLeft) {
                divider.setBackgroundColor(0x22000000);
            }

            // Without non-native text the third label is removed from the row, and the two-line
            // branch below never touches text3.
            if (config.hasNonNativeText() == false) {
                // remove unused third label
                ViewGroup vg = (ViewGroup)convertView;
                vg.removeView(text3);

                // first line dark, subtitle gray
                text1.setTextColor(almostBlack);
                text2.setTextColor(darkGray);
            } else {
                // first line dark, second line dark blue, third line gray
                text1.setTextColor(almostBlack);
                text2.setTextColor(navyBlue);
                text3.setTextColor(darkGray);
            }
        }

    	

		if (config.hasNonNativeText() == false) {
        	// BY_TARGET puts the target text first with the translation below; every other mode
        	// shows the translation first.
        	if (mode == SortOrder.BY_TARGET) { 
	            // swap TL and NL (Presenting TL first)
	            text1.setText(config.getTarget(card));
	            text2.setText(card.getTranslation());

				// The dialect typeface goes on whichever line holds the target text, and only when
				// custom fonts are enabled and the font loaded.
				if (config.useCustomFont() && dialectTypeFace != null) {
				    text1.setTypeface(dialectTypeFace);
				}
        	} else {
	            text1.setText(card.getTranslation());
	            text2.setText(config.getTarget(card));
				if (config.useCustomFont() && dialectTypeFace != null) {
				    text2.setTypeface(dialectTypeFace);
				}
	        }
    	} else {
            // Three-line rows rotate the same three values: BY_TARGET_NONNATIVE starts with the
            // non-native text, BY_TRANSLATION with the translation, and any other mode with the
            // native target text; the dialect typeface follows the native target line regardless
            // of useCustomFont.
            if (mode == SortOrder.BY_TARGET_NONNATIVE) {
            	// Presenting in order TNNat/TL/NL
                text1.setText(config.getTargetNonNative(card));
                text2.setText(config.getTargetNative(card));
                text3.setText(card.getTranslation());
                if (dialectTypeFace != null) {
                    text2.setTypeface(dialectTypeFace);
                }
            } else if (mode == SortOrder.BY_TRANSLATION) {
            	// Presenting in order NL/TNNat/TL
                text1.setText(card.getTranslation());
                text2.setText(config.getTargetNonNative(card));
                text3.setText(config.getTargetNative(card));
                if (dialectTypeFace != null) {
                    text3.setTypeface(dialectTypeFace);
                }
            } else {
            	// Presenting in order TL/TNNat/NL
                text1.setText(config.getTargetNative(card));
                text2.setText(config.getTargetNonNative(card));
                text3.setText(card.getTranslation());
                if (dialectTypeFace != null) {
                    text1.setTypeface(dialectTypeFace);
                }
            }
	    }

        return convertView;
    }
}
