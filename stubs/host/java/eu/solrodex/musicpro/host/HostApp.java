// Host side under Robolectric (the phone): the app's own App, started as a phone starts it, with
// the content providers of the libraries' manifests created first. Named in robolectric.properties.
package eu.solrodex.musicpro.host;

import com.squareup.picasso.PicassoProvider;

import eu.solrodex.musicpro.App;

import org.robolectric.Robolectric;

public class HostApp extends App {
    @Override
    public void onCreate() {
        // The provider that Picasso's manifest adds on a phone: it gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }
}
