/*
 * Stand-in for the piano view library's OnLoadAudioListener (com.chengtao.pianoview, which no
 * registry reached here serves). Every call comes on the main thread.
 */
package com.chengtao.pianoview.listener;

public interface OnLoadAudioListener {

    void loadPianoAudioStart();

    void loadPianoAudioFinish();

    void loadPianoAudioError(Exception e);

    /** @param progress the share of the keys whose sound is ready, 0 to 100 */
    void loadPianoAudioProgress(int progress);
}
