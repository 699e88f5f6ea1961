package com.mivorio.dev337735.app649845;

import android.app.Application;

/**
 * Stand-in: the application base named for the AirBop push service. That service can't be
 * reached here, so this base registers for no push messages and adds nothing to Application.
 */
public class AirBopApplication extends Application {
}
