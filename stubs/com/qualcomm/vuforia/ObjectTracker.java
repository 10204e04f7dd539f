package com.qualcomm.vuforia;

/**
 * Stand-in for the AR engine's image target tracker (not served by any registry): it owns the
 * data sets and tracks the targets of its one active data set.
 */
public class ObjectTracker extends Tracker {

    private DataSet activeDataSet;

    ObjectTracker() {
    }

    public static int getClassType() {
        return 1;
    }

    public DataSet createDataSet() {
        return new DataSet(this);
    }

    public boolean activateDataSet(DataSet dataSet) {
        activeDataSet = dataSet;
        return true;
    }

    /** Fails if the data set is not the active one. */
    public boolean deactivateDataSet(DataSet dataSet) {
        if (activeDataSet != dataSet) {
            return false;
        }
        activeDataSet = null;
        return true;
    }

    /** An active data set can't be destroyed. */
    public boolean destroyDataSet(DataSet dataSet) {
        return !dataSet.isActive();
    }

    public DataSet getActiveDataSet() {
        return activeDataSet;
    }
}
