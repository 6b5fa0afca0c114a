package com.mivorio.dev607295.app574431;

import android.app.Application;

/**
 * Base of MivorioApplication; adds no behavior beyond Application itself.
 */
public class AirBopApplication extends Application
{
}
