package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that SDK 35 lacks: Robolectric 4.18.1's ShadowWallpaperManager
 * names it in its method signatures, so WallpaperManager can't load without it. Nothing calls it
 * on SDK 35.
 */
public final class WallpaperDescription {
}
