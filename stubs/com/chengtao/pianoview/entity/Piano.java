/*
 * Stand-in for the piano view library's Piano entity (com.chengtao.pianoview, which no registry
 * reached here serves), written from what Piano_Main_Activity uses: the kinds of key and the
 * solfege names of the seven white keys of an octave, C to B.
 */
package com.chengtao.pianoview.entity;

public class Piano {

    public enum PianoKeyType {
        BLACK, WHITE
    }

    public enum PianoVoice {
        DO, RE, MI, FA, SO, LA, SI
    }
}
