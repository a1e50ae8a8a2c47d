package com.brinedor.musicplayer;

import android.app.Activity;

/**
 * Plain base for the full-screen screens (splash, full-screen ad); each subclass requests its own
 * no-title and full-screen window in onCreate.
 */
public class FullActivity extends Activity {
}
