/*
 * Manages the app's audio record files on device storage. Static helpers list the saved records in
 * a save folder and format each file's length as minutes and seconds. Instance methods build and
 * remember a record path and a temp path, copy a temp file into a timestamped wav, and delete
 * files. The name that saveRecordFile gives a copy (audio_record_, then milliseconds, then .wav)
 * is the pattern that readSavedRecords parses back into a date. Both remembered paths are read and
 * written only by synchronized methods, so they share the instance lock.
 */
package com.alnezo.pianoclassic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Audio_Record_Utils {
    /**
     * Last path built by getRecordFilePath(directory, name) or set directly through
     * setRecordFilePath.
     */
    private String recordFilePath;
    /**
     * Path most recently built by getTempRecordFilePath or set through setTempFilePath.
     */
    private String tempFilePath;

    /**
     * Get record file duration as "mm:ss"
     */
    public static String getFileDuration(String FilePath, Context context) {
        // Stays 0 when the path is null or empty or when reading the metadata fails, so all of
        // those cases yield "00:00".
        long duration = 0;
        try {
            if (FilePath != null && FilePath.length() > 0) {
                // The path string goes to the retriever as a Uri; readSavedRecords passes a plain
                // absolute file path here.
                Uri uri = Uri.parse(FilePath);
                MediaMetadataRetriever mmRetriever = new MediaMetadataRetriever();
                mmRetriever.setDataSource(context, uri);
                // The duration metadata is in milliseconds. If the key is missing, extractMetadata
                // gives null and parseInt throws NumberFormatException, which is a subclass of
                // IllegalArgumentException and is caught below.
                duration = Integer.parseInt(mmRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                mmRetriever.release();
            }
        } catch (IOException | IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        // Example: 125000 ms gives (125000 % 60000) / 1000 = 5 seconds and 125000 / 60000 = 2
        // minutes, which become "02:05" after padding.
        String second_str = String.valueOf((duration % 60000) / 1000);
        String minute_str = String.valueOf(duration / 60000);
        try {
            // Pads single digits to two. Minutes are padded the same way but not capped, so 100
            // minutes or more show three digits.
            if (second_str.length() == 1) second_str = "0" + second_str;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        try {
            if (minute_str.length() == 1) minute_str = "0" + minute_str;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        return minute_str + ":" + second_str;
    }

    /**
     * Get records from storage system
     */
    public static List<Records_ListView_Item> readSavedRecords(Context context) {
        // Returned as it is, possibly empty, when the folder is missing or cannot be listed.
        List<Records_ListView_Item> records = new ArrayList<>();
        File path = null;
        // Uses a folder under the external storage root when that storage is mounted, otherwise
        // under the app's internal files directory. The folder name comes from the app_save_folder
        // string resource.
        if(isSDCardAvailable()) {
            try {
                path = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_save_folder));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }else{
            try {
                path = new File(context.getFilesDir(), context.getString(R.string.app_save_folder));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
        /**
         * If folder not exist, then no files to read
         */
        if (path != null && path.isDirectory()) {
            /**
             * Read all files from record folder
             */
            try {
                // Writes the full month name, using the device's default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMMM yyyy HH:mm");
                // Counts only the files accepted as records, so skipped files leave no gaps in the
                // "Audio record N" names. The order is whatever listFiles returns, which is not
                // sorted.
                int num = 1;
                // listFiles returns null if the folder cannot be read; the NullPointerException
                // then reaches the outermost catch and the list comes back empty.
                for (File file : path.listFiles()) {
                    try {
                        String[] param = file.getName().split("_");
                        boolean recFile = false;
                        int count = param.length;
                        if (count > 1) {
                            // A name passes when its first underscore part is audio or its second
                            // part is record, so both audio_x_123.wav and x_record_123.wav pass
                            // this test.
                            if (param[0].equals("audio") || param[1].equals("record")) {
                                recFile = true;
                            }
                        }
                        if (recFile) {
                            try {
                                // The timestamp is the last underscore part with its final four
                                // characters cut off; for example, audio_record_1500000000000.wav
                                // gives 1500000000000 ms.
                                String dateStr = param[count - 1];
                                // A part that is not numeric throws NumberFormatException, caught
                                // just below, so that file is skipped and num does not advance.
                                long time = Long.parseLong(dateStr.substring(0, dateStr.length() - 4));
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(time);
                                String dateString = dateFormat.format(c.getTime());
                                // Opens each file's metadata while listing; an unreadable file
                                // still gets an entry, showing "00:00".
                                String duration = getFileDuration(file.getAbsolutePath(), context);
                                Records_ListView_Item record = new Records_ListView_Item();
                                record.setDate(dateString);
                                record.setDuration(duration);
                                record.setFilePath(file.getAbsolutePath());
                                // Each new entry starts in the not-playing state.
                                record.setPlay(false);
                                record.setName("Audio record " + num);
                                records.add(record);
                                num++;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            } catch (Resources.NotFoundException ex) {
                                ex.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
        return records;
    }
    /**
     * Check is SD card available
     */
    private static boolean isSDCardAvailable() {
        // True only for MEDIA_MOUNTED; a read-only mount or any other state counts as unavailable.
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        }else{
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * Get record file path
     */
    public synchronized String getRecordFilePath() {
        return recordFilePath;
    }

    /**
     * Set record file path
     */
    public synchronized void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    /**
     * Generate & get record file path
     */
    public synchronized String getRecordFilePath(String directory, String name) {
        // Unlike readSavedRecords, this always uses the external storage root, whatever its mount
        // state.
        File directoryFILE = new File(Environment.getExternalStorageDirectory().getPath(), directory);
        // The result of mkdirs is not checked, so a folder that could not be created still yields
        // a path.
        if (!directoryFILE.exists()) try {
            directoryFILE.mkdirs();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        // Example: directory "Rec" and name "take" give <external root>/Rec/take.wav. The path is
        // also stored for the no-argument getter.
        recordFilePath = directoryFILE.getAbsolutePath() + "/" + name + ".wav";
        return recordFilePath;
    }

    /**
     * Get temp file path
     */
    public synchronized String getTempFilePath() {
        return tempFilePath;
    }

    /**
     * Generate & get temp file path
     */
    public synchronized String getTempRecordFilePath(String directory, String name) {
        // Same folder rule as getRecordFilePath, but no extension is added to name.
        File directoryFILE = new File(Environment.getExternalStorageDirectory().getPath(), directory);
        if (!directoryFILE.exists()) try {
            directoryFILE.mkdirs();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        String tempRecordFilePath = directoryFILE.getAbsolutePath() + "/" + name;
        File f = new File(tempRecordFilePath);
        // Removes any leftover file at this path before the path is handed out; the delete result
        // is not checked.
        if (f.exists()) try {
            f.delete();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        // setTempFilePath is also synchronized; the monitor is re-entrant, so calling it while
        // this method holds the lock does not block.
        setTempFilePath(tempRecordFilePath);
        return tempRecordFilePath;
    }

    /**
     * Set temp file path
     */
    public synchronized void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    /**
     * Copy the temp record file to a new timestamped wav file in the same folder
     */
    public boolean saveRecordFile(String tempFilePath) {
        // Works on the parameter, which shadows the tempFilePath field. The lock only orders this
        // copy against the other synchronized methods.
        synchronized (this) {
            boolean saved = false;
            if (tempFilePath != null) {
                try {
                    if (tempFilePath.length() > 0) {
                        File origin = new File(tempFilePath);
                        if (origin.exists()) {
                            try {
                                // The copy goes into the temp file's own folder, found by cutting
                                // the path at its last '/'. It is named audio_record_ plus the
                                // current milliseconds and .wav, the pattern readSavedRecords
                                // recognizes. The temp file itself stays in place.
                                File saveFile = new File(tempFilePath.substring(0, tempFilePath.lastIndexOf('/')) + "/audio_record_" + System.currentTimeMillis() + ".wav");
                                InputStream inputStream = new FileInputStream(origin);
                                OutputStream outputStream = new FileOutputStream(saveFile);
                                // Copies in 1 KB chunks. read returns -1 at the end of the file,
                                // which fails the > 0 test and ends the loop.
                                byte[] buffer = new byte[1024];
                                int len;
                                while (true) {
                                    try {
                                        if (!((len = inputStream.read(buffer)) > 0)) break;
                                        outputStream.write(buffer, 0, len);
                                    } catch (IOException e) {
                                        // Handed on to the catch below, so a failed copy is not
                                        // retried forever and is not reported as saved.
                                        throw e;
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException ex) {
                                        ex.printStackTrace();
                                    } catch (ActivityNotFoundException ex) {
                                        ex.printStackTrace();
                                    } catch (Resources.NotFoundException ex) {
                                        ex.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                inputStream.close();
                                outputStream.close();
                                // Set only after every chunk is written and both streams are
                                // closed. Any exception caught below leaves it false.
                                saved = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            } catch (Resources.NotFoundException ex) {
                                ex.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
            }
            return saved;
        }
    }

    /**
     * Delete record file
     */
    public synchronized boolean deleteRecordFile(String recoredFilePath) {
        // Stays false for a null or empty path, for a file that does not exist, and when the file
        // system refuses the delete.
        boolean deleted = false;
        try {
            if (recoredFilePath != null) {
                if (recoredFilePath.length() > 0) {
                    try {
                        File file = new File(recoredFilePath);
                        if (file.exists()) {
                            try {
                                deleted = file.delete();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            } catch (Resources.NotFoundException ex) {
                                ex.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        return deleted;
    }
}
