package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this API 36 type in
 * its method signatures, and android-all 15 (this host's SDK 35) lacks it, so WallpaperManager could
 * not load at all. An empty type lets the shadow resolve; nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
