package com.mivorio.dev607295.app574431;

/**
 * Base of the home screen; adds no behavior itself.
 */
public abstract class DashboardActivity extends MivorioActivity
{
}
