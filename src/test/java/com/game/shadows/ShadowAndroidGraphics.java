package com.game.shadows;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test-side device stand-in for libGDX's Android backend under Robolectric, which has neither
 * OpenGL ES nor the backend's Android native library: the GL ES 2.0 check passes, and
 * {@link #loadNatives()} loads libGDX's desktop natives instead. Tests using it run with
 * {@code @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")}.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    /** Call before the first AndroidApplication starts. */
    public static void loadNatives() {
        GdxNativesLoader.disableNativesLoading = true;
        new SharedLibraryLoader().load("gdx");
    }
}
