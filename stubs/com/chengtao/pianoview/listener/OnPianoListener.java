/*
 * Stand-in for the piano view library's OnPianoListener (com.chengtao.pianoview, which no
 * registry reached here serves).
 */
package com.chengtao.pianoview.listener;

import com.chengtao.pianoview.entity.Piano.PianoKeyType;
import com.chengtao.pianoview.entity.Piano.PianoVoice;

public interface OnPianoListener {

    /** Called once the keys are laid out. */
    void onPianoInitFinish();

    /** Called when a finger goes down on a key; group and position as in AutoPlayEntity. */
    void onPianoClick(PianoKeyType type, PianoVoice voice, int group, int position);
}
