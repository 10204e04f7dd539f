package com.qualcomm.vuforia;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the AR engine's data set (not served by any registry): the image targets named by
 * the {@code <ImageTarget name="..."/>} entries of a data set XML file in the app's assets.
 */
public class DataSet {

    private final ObjectTracker tracker;
    final List<Trackable> trackables = new ArrayList<>();

    DataSet(ObjectTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Reads the targets from the asset file at path. storageType 1 is the app's assets, the only
     * storage of the stand-in. Returns false if the file can't be read.
     */
    public boolean load(String path, int storageType) {
        trackables.clear();
        try (InputStream in = Vuforia.activity.getAssets().open(path)) {
            NodeList targets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("ImageTarget");
            for (int i = 0; i < targets.getLength(); i++) {
                trackables.add(new Trackable(((Element) targets.item(i)).getAttribute("name")));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getNumTrackables() {
        return trackables.size();
    }

    public Trackable getTrackable(int index) {
        return trackables.get(index);
    }

    public boolean isActive() {
        return tracker.getActiveDataSet() == this;
    }
}
