package android.app.wallpaper;

/** Fills a class that Robolectric 4.18.1's WallpaperManager shadow names at sdk 35 and android-all lacks. */
public final class WallpaperDescription {
}
