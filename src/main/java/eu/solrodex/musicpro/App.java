/*
 * Creates the single AppSettings store when the process starts and publishes it to AppState under
 * both names, before any screen reads them.
 */
package eu.solrodex.musicpro;

import android.app.Application;

import eu.solrodex.musicpro.global.AppState;
import eu.solrodex.musicpro.system.AppSettings;

public class App extends Application {
    public static AppSettings settings;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new AppSettings(this);
        AppState.settings = settings;
        AppState.preferences = settings;
    }
}
