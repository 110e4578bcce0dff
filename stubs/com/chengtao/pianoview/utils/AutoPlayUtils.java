/*
 * Stand-in for the piano view library's AutoPlayUtils (com.chengtao.pianoview, which no registry
 * reached here serves). It reads a tune in a plain text format of its own, one note a line:
 *
 *   TYPE GROUP POSITION BREAK_TIME
 *
 * TYPE is WHITE or BLACK; GROUP, POSITION and BREAK_TIME (ms) are whole numbers, as in
 * AutoPlayEntity. Fields are separated by white space; blank lines and lines starting with # are
 * skipped.
 */
package com.chengtao.pianoview.utils;

import com.chengtao.pianoview.entity.AutoPlayEntity;
import com.chengtao.pianoview.entity.Piano.PianoKeyType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AutoPlayUtils {

    /**
     * Reads and closes the stream. A line that is not a note throws an IOException naming it.
     */
    public static ArrayList<AutoPlayEntity> getAutoPlayEntityListByCustomConfigInputStream(InputStream stream) throws IOException {
        ArrayList<AutoPlayEntity> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\s+");
                try {
                    if (fields.length != 4) {
                        throw new IllegalArgumentException("4 fields expected");
                    }
                    list.add(new AutoPlayEntity(PianoKeyType.valueOf(fields[0]), Integer.parseInt(fields[1]),
                            Integer.parseInt(fields[2]), Long.parseLong(fields[3])));
                } catch (IllegalArgumentException e) {
                    throw new IOException("line " + number + " is not a note: " + line, e);
                }
            }
        }
        return list;
    }
}
