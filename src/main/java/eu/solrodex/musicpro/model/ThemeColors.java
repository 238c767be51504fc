/*
 * Immutable bundle of one theme's three colour resource ids, read by ColorUtils.getThemeColor.
 */
package eu.solrodex.musicpro.model;

/**
 * One theme: its position in ThemeHelper's list and its three colour resources.
 */
public class ThemeColors {
    private final int id;
    private final int primary;
    private final int primaryDark;
    private final int secondary;

    /**
     * The three colours are resource ids, turned into colour values only later through
     * ContextCompat.getColor.
     */
    public ThemeColors(int id, int primary, int primaryDark, int secondary) {
        this.id = id;
        this.primary = primary;
        this.primaryDark = primaryDark;
        this.secondary = secondary;
    }

    public int getPrimary() {
        return primary;
    }

    public int getPrimaryDark() {
        return primaryDark;
    }

    public int getSecondary() {
        return secondary;
    }
}
