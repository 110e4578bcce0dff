/*
 * Stand-in for the piano view library's AutoPlayEntity (com.chengtao.pianoview, which no registry
 * reached here serves): one note of a tune that PianoView.autoPlay plays.
 */
package com.chengtao.pianoview.entity;

import com.chengtao.pianoview.entity.Piano.PianoKeyType;

public class AutoPlayEntity {

    private final PianoKeyType type;
    private final int group;
    private final int position;
    private final long breakTime;

    /**
     * @param group     the octave; C starts one, so group 4, white position 0 is middle C
     * @param position  white keys 0 to 6 are C D E F G A B, black keys 0 to 4 are C# D# F# G# A#
     * @param breakTime the wait in ms before the next note
     */
    public AutoPlayEntity(PianoKeyType type, int group, int position, long breakTime) {
        this.type = type;
        this.group = group;
        this.position = position;
        this.breakTime = breakTime;
    }

    public PianoKeyType getType() {
        return type;
    }

    public int getGroup() {
        return group;
    }

    public int getPosition() {
        return position;
    }

    public long getBreakTime() {
        return breakTime;
    }
}
