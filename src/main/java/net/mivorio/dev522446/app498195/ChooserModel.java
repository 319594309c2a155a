/*
 * Shared model, one per history file name, of the activities that can handle an intent, ranked by
 * a history of past choices. getModel caches one instance per name and, while a load is pending,
 * queues a HistoryLoadRunnable on a single background thread. setIntent fills the activity list
 * from the package manager. chooseActivity and setDefaultActivity append weighted, timestamped
 * records; those records are pruned to the newest entries, a HistoryPersistRunnable is queued, and
 * the list and history are handed to the sorting policy before observers are notified.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ChooserModel extends DataSetObservable
{

    /**
     * Guards MODELS across all instances; per-instance state uses the lock field instead.
     */
    private static final Object LOCK = new Object();
    static final String TAG = ChooserModel.class.getSimpleName();
    /**
     * Keyed by history file name, so callers that pass the same name share activities and history.
     */
    private static final Map MODELS = new HashMap();
    private static final String HISTORY_FILE_EXTENSION = ".xml";
    /**
     * A single worker thread means the load and persist runnables run one at a time, in the order
     * they were submitted.
     */
    private static final java.util.concurrent.Executor EXECUTOR = Executors.newSingleThreadExecutor();
    final Object lock;
    final Context context;
    private Intent intent;
    private final List activities;
    final List historyRecords;
    private ListPairCallback sortingPolicy;
    final String historyFileName;
    /**
     * Upper bound on kept records; pruneHistory drops the oldest records beyond it.
     */
    private int historySize;
    /**
     * loadPending and dirty together gate new background loads in getModel; loadStarted must be
     * true before any record can be added.
     */
    private boolean loadPending;
    private boolean loadStarted;
    boolean dirty;
    final Handler handler;
    /**
     * If set and isReady() returns true, chooseActivity returns null and records no history.
     */
    private ReadyCheck listener;

    private ChooserModel(Context context1, String s)
    {
        lock = new Object();
        activities = new ArrayList();
        historyRecords = new ArrayList();
        sortingPolicy = new PackageRanker(this, (byte)0);
        historySize = 50;
        loadPending = true;
        loadStarted = false;
        dirty = true;
        handler = new Handler();
        context = context1.getApplicationContext();
        // Appends the extension unless the name is empty or already ends with it: "share" becomes
        // "share.xml", while "share.xml" is kept as is.
        if(!TextUtils.isEmpty(s) && !s.endsWith(".xml"))
            historyFileName = (new StringBuilder(String.valueOf(s))).append(HISTORY_FILE_EXTENSION).toString();
        else
            historyFileName = s;
    }

    public static ChooserModel getModel(Context context, String s)
    {
        ChooserModel chooser;
        // The model lock is taken inside LOCK, so lookup, creation and the load check happen as
        // one step for all callers.
        synchronized(LOCK)
        {
            chooser = (ChooserModel)MODELS.get(s);
            if(chooser == null)
            {
                chooser = new ChooserModel(context, s);
                MODELS.put(s, chooser);
            }
            // Reading of the history file is started at most once per pending load
            synchronized(chooser.lock)
            {
                // A new model starts with both flags true, so its first getModel queues the load;
                // an empty file name still clears loadPending and sets loadStarted but queues
                // nothing.
                if(chooser.loadPending && chooser.dirty)
                {
                    chooser.loadPending = false;
                    chooser.loadStarted = true;
                    if(!TextUtils.isEmpty(chooser.historyFileName))
                        EXECUTOR.execute(new HistoryLoadRunnable(chooser, (byte)0));
                }
            }
        }
        return chooser;
    }

    /**
     * Adds a record, prunes, schedules a persist and re-ranks through notifyDefaultChanged; it
     * throws IllegalStateException if getModel never started a load, and it returns the result of
     * List.add.
     */
    private boolean addHistoricalRecord(TimedActivityWeight timedactivityweight)
    {
        boolean flag;
        synchronized(lock)
        {
            flag = historyRecords.add(timedactivityweight);
            if(flag)
            {
                dirty = true;
                pruneHistory();
                // Taking the same monitor again is allowed because Java intrinsic locks are
                // reentrant.
                synchronized(lock)
                {
                    if(!loadStarted)
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    // dirty was just set true above, so every successful add clears it, re-arms
                    // loadPending and queues a persist; getModel loads again only once something
                    // sets dirty again, for example markDirty.
                    if(dirty)
                    {
                        dirty = false;
                        loadPending = true;
                        if(!TextUtils.isEmpty(historyFileName))
                            EXECUTOR.execute(new HistoryPersistRunnable(this, (byte)0));
                    }
                }
                notifyDefaultChanged();
            }
        }
        return flag;
    }

    /**
     * Hands the activity list and a read-only view of the history to the sorting policy, then
     * notifies observers; with no activities or no policy nothing happens, not even a change
     * notification.
     */
    final void notifyDefaultChanged()
    {
        synchronized(lock)
        {
            if(sortingPolicy != null && !activities.isEmpty())
            {
                ListPairCallback listpaircallback;
                listpaircallback = sortingPolicy;
                List list = activities;
                List list1 = Collections.unmodifiableList(historyRecords);
                listpaircallback.onListsReceived(list, list1);
                notifyChanged();
            }
        }
    }

    /**
     * Only called here with lock held, and it takes no lock itself. It removes from the front,
     * where the oldest records are: with 53 records and historySize 50, three removals leave 50.
     */
    final void pruneHistory()
    {
        int i;
        List list = historyRecords;
        i = list.size() - historySize;
        if(i > 0)
        {
            dirty = true;
            for(int j = 0; j < i; j++)
                list.remove(0);

        }
        return;
    }

    /**
     * Sets dirty without taking lock and always returns true.
     */
    static boolean markDirty(ChooserModel chooserModel)
    {
        chooserModel.dirty = true;
        return true;
    }

    public final int getActivityCount()
    {
        int i;
        synchronized(lock)
        {
            i = activities.size();
        }
        return i;
    }

    /**
     * Matches by reference identity, not equals; returns -1 when the ResolveInfo is not in the
     * list.
     */
    public final int getActivityIndex(ResolveInfo resolveinfo)
    {
        List list = activities;
        int i = list.size();
        for(int j = 0; j < i; j++)
            if(((WeightedResolveInfo)list.get(j)).resolveInfo == resolveinfo)
                return j;

        return -1;
    }

    public final ResolveInfo getActivity(int i)
    {
        ResolveInfo resolveinfo;
        synchronized(lock)
        {
            WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)activities.get(i);
            resolveinfo = weightedresolveinfo.resolveInfo;
        }
        return resolveinfo;
    }

    /**
     * An intent that is the same reference is ignored; otherwise the list is rebuilt from the
     * package manager and re-ranked, or, for a null intent, just cleared with observers notified.
     */
    public final void setIntent(Intent intent1)
    {
        synchronized(lock)
        {
            if(intent != intent1)
            {
                intent = intent1;
                activities.clear();
                if(intent != null)
                {
                    List list = context.getPackageManager().queryIntentActivities(intent, 0);
                    int j = list.size();
                    for(int k = 0; k < j; k++)
                    {
                        ResolveInfo resolveinfo = (ResolveInfo)list.get(k);
                        activities.add(new WeightedResolveInfo(this, resolveinfo));
                    }

                    notifyDefaultChanged();
                } else
                {
                    notifyChanged();
                }
            }
        }
    }

    public final void setListener(ReadyCheck readycheck)
    {
        listener = readycheck;
    }

    /**
     * Builds an explicit copy of the current intent aimed at the chosen activity, records the
     * choice with weight 1 and returns the copy.
     */
    public final Intent chooseActivity(int i)
    {
        WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)activities.get(i);
        ComponentName componentname = new ComponentName(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo.resolveInfo.activityInfo.name);
        Intent intent1 = new Intent(intent);
        intent1.setComponent(componentname);
        if(listener != null)
        {
            new Intent(intent1);
            // A ready listener vetoes the launch: null is returned and no history is added.
            if(listener.isReady())
                return null;
        }
        addHistoricalRecord(new TimedActivityWeight(componentname, System.currentTimeMillis(), 1.00000F));
        return intent1;
    }

    /**
     * Returns whatever entry is first in the list, or null when the list is empty.
     */
    public final ResolveInfo getDefaultActivity()
    {
        ResolveInfo resolveinfo;
        synchronized(lock)
        {
            if(!activities.isEmpty())
                resolveinfo = ((WeightedResolveInfo)activities.get(0)).resolveInfo;
            else
                resolveinfo = null;
        }
        return resolveinfo;
    }

    /**
     * The record weight is the first entry's weight minus the chosen entry's weight plus 5, e.g. 3
     * - 1 + 5 = 7; a null first entry gives 1.
     */
    public final void setDefaultActivity(int i)
    {
        WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)activities.get(i);
        WeightedResolveInfo weightedresolveinfo1 =(WeightedResolveInfo)activities.get(0);
        float f;
        ComponentName componentname;
        if(weightedresolveinfo1 != null)
            f = (weightedresolveinfo1.weight - weightedresolveinfo.weight) + 5F;
        else
            f = 1.00000F;
        componentname = new ComponentName(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo.resolveInfo.activityInfo.name);
        addHistoricalRecord(new TimedActivityWeight(componentname, System.currentTimeMillis(), f));
    }
}
