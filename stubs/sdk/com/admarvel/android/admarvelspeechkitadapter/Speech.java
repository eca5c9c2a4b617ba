package com.admarvel.android.admarvelspeechkitadapter;

/**
 * Stand-in for the AdMarvel speech-kit adapter's listener type: the screen that takes speech
 * events. The app calls nothing on it.
 */
public interface Speech {
}
