/*
 * Translates the "themes" setting into a numeric theme index and supplies the matching colour
 * resources. getThemeIndex maps each of nineteen colour names to 0 through 18, and getThemeColors
 * builds a list in which the entry at position i carries index i, so an index from the first
 * method picks its colours from the second. Each ThemeColors pairs that index with primary, dark
 * primary and secondary colour resource ids.
 */
package eu.solrodex.musicpro.data;

import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.global.AppState;
import eu.solrodex.musicpro.model.ThemeColors;

import java.util.ArrayList;

public class ThemeHelper {

    /**
     * Returns 0 for "Red", for a missing setting (the default passed is "Red") and for any
     * unrecognised name; for example "Teal" gives 8, which selects the ninth entry of
     * getThemeColors.
     */
    public static int getThemeIndex() {
        int result;
        // The string switch matches names exactly, so a differently cased value such as "teal"
        // falls to the default.
        switch (AppState.settings.getString("themes", "Red")) {
            case "Red":
                result = 0;
                break;
            case "Pink":
                result = 1;
                break;
            case "Purple":
                result = 2;
                break;
            case "DeepPurple":
                result = 3;
                break;
            case "Indigo":
                result = 4;
                break;
            case "Blue":
                result = 5;
                break;
            case "LightBlue":
                result = 6;
                break;
            case "Cyan":
                result = 7;
                break;
            case "Teal":
                result = 8;
                break;
            case "Green":
                result = 9;
                break;
            case "LightGreen":
                result = 10;
                break;
            case "Lime":
                result = 11;
                break;
            case "Yellow":
                result = 12;
                break;
            case "Amber":
                result = 13;
                break;
            case "Orange":
                result = 14;
                break;
            case "DeepOrange":
                result = 15;
                break;
            case "Brown":
                result = 16;
                break;
            case "Gray":
                result = 17;
                break;
            case "BlueGray":
                result = 18;
                break;
            // Unknown theme names share Red's index, so the app always gets a valid position in
            // the colour list.
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Builds a new list on every call; the order must stay aligned with getThemeIndex, so an added
     * theme needs the same number in both methods.
     */
    public static ArrayList<ThemeColors> getThemeColors() {
        ArrayList<ThemeColors> themeColors = new ArrayList<>();
        // Arguments are the index, then the primary, dark primary and secondary colour resource
        // ids of that theme.
        themeColors.add(new ThemeColors(0, R.color.primaryColorRed, R.color.primaryDarkColorRed, R.color.secondaryColorRed));
        themeColors.add(new ThemeColors(1, R.color.primaryColorPink, R.color.primaryDarkColorPink, R.color.secondaryColorPink));
        themeColors.add(new ThemeColors(2, R.color.primaryColorPurple, R.color.primaryDarkColorPurple, R.color.secondaryColorPurple));
        themeColors.add(new ThemeColors(3, R.color.primaryColorDeepPurple, R.color.primaryDarkColorDeepPurple, R.color.secondaryColorDeepPurple));
        themeColors.add(new ThemeColors(4, R.color.primaryColorIndigo, R.color.primaryDarkColorIndigo, R.color.secondaryColorIndigo));
        themeColors.add(new ThemeColors(5, R.color.primaryColorBlue, R.color.primaryDarkColorBlue, R.color.secondaryColorBlue));
        themeColors.add(new ThemeColors(6, R.color.primaryColorLightBlue, R.color.primaryDarkColorLightBlue, R.color.secondaryColorLightBlue));
        themeColors.add(new ThemeColors(7, R.color.primaryColorCyan, R.color.primaryDarkColorCyan, R.color.secondaryColorCyan));
        themeColors.add(new ThemeColors(8, R.color.primaryColorTeal, R.color.primaryDarkColorTeal, R.color.secondaryColorTeal));
        themeColors.add(new ThemeColors(9, R.color.primaryColorGreen, R.color.primaryDarkColorGreen, R.color.secondaryColorGreen));
        themeColors.add(new ThemeColors(10, R.color.primaryColorLightGreen, R.color.primaryDarkColorLightGreen, R.color.secondaryColorLightGreen));
        themeColors.add(new ThemeColors(11, R.color.primaryColorLime, R.color.primaryDarkColorLime, R.color.secondaryColorLime));
        themeColors.add(new ThemeColors(12, R.color.primaryColorYellow, R.color.primaryDarkColorYellow, R.color.secondaryColorYellow));
        themeColors.add(new ThemeColors(13, R.color.primaryColorAmber, R.color.primaryDarkColorAmber, R.color.secondaryColorAmber));
        themeColors.add(new ThemeColors(14, R.color.primaryColorOrange, R.color.primaryDarkColorOrange, R.color.secondaryColorOrange));
        themeColors.add(new ThemeColors(15, R.color.primaryColorDeepOrange, R.color.primaryDarkColorDeepOrange, R.color.secondaryColorDeepOrange));
        themeColors.add(new ThemeColors(16, R.color.primaryColorBrown, R.color.primaryDarkColorBrown, R.color.secondaryColorBrown));
        themeColors.add(new ThemeColors(17, R.color.primaryColorGray, R.color.primaryDarkColorGray, R.color.secondaryColorGray));
        themeColors.add(new ThemeColors(18, R.color.primaryColorBlueGray, R.color.primaryDarkColorBlueGray, R.color.secondaryColorBlueGray));
        return themeColors;
    }
}
