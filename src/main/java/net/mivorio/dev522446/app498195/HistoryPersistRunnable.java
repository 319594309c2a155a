/*
 * Snapshots the model's records under its lock, then writes them without holding it, so file I/O
 * does not block other users of the lock. The file has one TAG_RECORDS root with a TAG_RECORD
 * element per record, carrying activity, time and weight attributes; HistoryLoadRunnable reads it
 * back with these same constants. Write errors are only logged.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a chooser model's history records to its history file (run on the model's executor).
 */
final class HistoryPersistRunnable implements Runnable {
    static final String TAG_RECORDS = "historical-records";
    static final String TAG_RECORD = "historical-record";
    static final String ATTRIBUTE_ACTIVITY = "activity";
    static final String ATTRIBUTE_TIME = "time";
    static final String ATTRIBUTE_WEIGHT = "weight";

    private final ChooserModel model;

    HistoryPersistRunnable(ChooserModel model, byte unused) {
        this.model = model;
    }

    @Override
    public void run() {
        List records;
        synchronized (model.lock) {
            // The copy is what gets written; records added after this point wait for a later run.
            records = new ArrayList(model.historyRecords);
        }
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE truncates the file, so each run rewrites it from the snapshot instead
            // of appending.
            out = model.context.openFileOutput(model.historyFileName, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, null);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, TAG_RECORDS);
            for (int i = 0; i < records.size(); i++) {
                TimedActivityWeight record = (TimedActivityWeight) records.get(i);
                serializer.startTag(null, TAG_RECORD);
                // The component is stored in flattened form; the loader hands this string back to
                // TimedActivityWeight.
                serializer.attribute(null, ATTRIBUTE_ACTIVITY, record.activity.flattenToString());
                serializer.attribute(null, ATTRIBUTE_TIME, String.valueOf(record.time));
                serializer.attribute(null, ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
                serializer.endTag(null, TAG_RECORD);
            }
            serializer.endTag(null, TAG_RECORDS);
            serializer.endDocument();
        } catch (IOException e) {
            Log.e(ChooserModel.TAG, "Error writing history file " + model.historyFileName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Nothing more to do.
                }
            }
        }
    }
}
