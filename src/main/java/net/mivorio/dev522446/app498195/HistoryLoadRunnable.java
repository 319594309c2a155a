/*
 * Loads the history that HistoryPersistRunnable writes, reusing its tag and attribute names so the
 * format is defined in one place. A missing file means no history and returns quietly. Malformed
 * XML, I/O errors and bad numbers are only logged; since merging starts only after the whole file
 * parsed, the model is then left unchanged. The file is read outside the model lock, only the
 * merge takes it, and pruning and the default-change notification are posted to the model's
 * handler.
 */
package net.mivorio.dev522446.app498195;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a chooser model's history file (run on the model's executor) and merges the records into
 * the model, then prunes and reranks on the model's handler.
 */
final class HistoryLoadRunnable implements Runnable {
    private final ChooserModel model;

    HistoryLoadRunnable(ChooserModel model, byte unused) {
        this.model = model;
    }

    @Override
    public void run() {
        FileInputStream in;
        try {
            in = model.context.openFileInput(model.historyFileName);
        } catch (FileNotFoundException e) {
            // No history file yet: nothing to merge, and no stream to close.
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            // Skip the prolog and whitespace up to the first element; that root must be
            // TAG_RECORDS.
            int type = parser.next();
            while (type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                type = parser.next();
            }
            if (!HistoryPersistRunnable.TAG_RECORDS.equals(parser.getName())) {
                throw new XmlPullParserException("History file does not start with "
                        + HistoryPersistRunnable.TAG_RECORDS);
            }
            List read = new ArrayList();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Text and end tags between records are skipped, but any start tag other than
                // TAG_RECORD aborts the whole load.
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if (!HistoryPersistRunnable.TAG_RECORD.equals(parser.getName())) {
                    throw new XmlPullParserException("Not a " + HistoryPersistRunnable.TAG_RECORD);
                }
                // Long.parseLong and Float.parseFloat throw NumberFormatException on a bad time or
                // weight, which is caught below, so one bad record drops the whole file.
                read.add(new TimedActivityWeight(
                        XmlParsingUtils.getAttributeValue(parser, HistoryPersistRunnable.ATTRIBUTE_ACTIVITY),
                        Long.parseLong(XmlParsingUtils.getAttributeValue(parser, HistoryPersistRunnable.ATTRIBUTE_TIME)),
                        Float.parseFloat(XmlParsingUtils.getAttributeValue(parser, HistoryPersistRunnable.ATTRIBUTE_WEIGHT))));
            }
            synchronized (model.lock) {
                // Records picked while the file was read are kept after those read.
                Set merged = new LinkedHashSet(read);
                merged.addAll(model.historyRecords);
                // An equal size means every record read was already in the model under
                // TimedActivityWeight's equality, so the model is left untouched.
                if (merged.size() == model.historyRecords.size()) {
                    return;
                }
                model.historyRecords.clear();
                model.historyRecords.addAll(merged);
                ChooserModel.markDirty(model);
                // Pruning and the default-change notification run later on the handler's thread,
                // taking the lock again there.
                model.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (model.lock) {
                            model.pruneHistory();
                            model.notifyDefaultChanged();
                        }
                    }
                });
            }
        } catch (XmlPullParserException e) {
            Log.e(ChooserModel.TAG, "Error reading history file " + model.historyFileName, e);
        } catch (IOException e) {
            Log.e(ChooserModel.TAG, "Error reading history file " + model.historyFileName, e);
        } catch (NumberFormatException e) {
            Log.e(ChooserModel.TAG, "Error reading history file " + model.historyFileName, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing more to do.
            }
        }
    }
}
