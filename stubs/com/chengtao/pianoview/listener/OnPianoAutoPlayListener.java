/*
 * Stand-in for the piano view library's OnPianoAutoPlayListener (com.chengtao.pianoview, which no
 * registry reached here serves).
 */
package com.chengtao.pianoview.listener;

public interface OnPianoAutoPlayListener {

    void onPianoAutoPlayStart();

    void onPianoAutoPlayEnd();
}
