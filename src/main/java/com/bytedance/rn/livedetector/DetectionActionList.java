/*
 * Holds the ordered liveness steps for one detection as Detector.DetectionType values.
 * parseActions fills the list from a JSON array, shuffled if asked, and buildDefaultActions fills
 * it only if it is empty. Callers then step through the list by index with getDetectionType and
 * getActionName, and any index outside the list answers DONE. TYPES and NAMES are parallel arrays
 * indexed by action code minus one, so a new action must be added to both at the same position.
 */
package com.bytedance.rn.livedetector;

import android.content.Context;

import com.megvii.livenessdetection.Detector;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The action steps of one detection. Actions are given as a JSON array of action codes
 * (1 blink, 2 open mouth, 3 shake head, 4 nod), e.g. "[1,3]".
 */
public class DetectionActionList {
    private static final Detector.DetectionType[] TYPES = {Detector.DetectionType.BLINK,
            Detector.DetectionType.MOUTH, Detector.DetectionType.POS_YAW, Detector.DetectionType.POS_PITCH};
    private static final int[] NAMES = {R.string.livedec_action_blink, R.string.livedec_action_mouth,
            R.string.livedec_action_yaw, R.string.livedec_action_pitch};
    private final Context context;
    private final List<Detector.DetectionType> actions = new ArrayList<>();

    public DetectionActionList(Context context) {
        this.context = context;
    }

    /** Unknown codes are skipped; text that is no JSON array leaves the list empty. */
    public void parseActions(boolean random, String text) {
        // Clearing first means each call replaces the list and never appends to it.
        actions.clear();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // optInt gives 0 for a value that isn't a number, so such entries are skipped,
                // while a numeric string such as "2" is coerced to 2. "[1,7,3,1]" yields blink,
                // shake head, blink: code 7 is dropped and duplicates are kept.
                int code = array.optInt(i);
                if (code >= 1 && code <= TYPES.length) {
                    actions.add(TYPES[code - 1]);
                }
            }
        } catch (Exception e) {
            // Null or malformed text throws from the JSONArray constructor, and the list ends up
            // empty.
            actions.clear();
        }
        if (random) {
            // Collections.shuffle uses its own default random source, so the order can differ
            // between runs.
            Collections.shuffle(actions);
        }
    }

    /** Keeps parsed actions; only an empty list gets the default blink, open mouth. */
    public void buildDefaultActions() {
        if (actions.isEmpty()) {
            actions.add(Detector.DetectionType.BLINK);
            actions.add(Detector.DetectionType.MOUTH);
        }
    }

    public int getActionCount() {
        return actions.size();
    }

    public Detector.DetectionType getDetectionType(int index) {
        // An index outside the list, such as -1 or the count itself, answers DONE rather than
        // throwing.
        return index >= 0 && index < actions.size() ? actions.get(index) : Detector.DetectionType.DONE;
    }

    public String getActionName(int index) {
        int code = toActionCode(getDetectionType(index));
        // DONE, or any type outside TYPES, maps to code 0 and gives an empty name.
        return code > 0 ? context.getString(NAMES[code - 1]) : "";
    }

    /** The action code of a type, 0 for one that is no action step. */
    public static int toActionCode(Detector.DetectionType type) {
        // Linear search over the four types; the code is the position plus one, so MOUTH gives 2.
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i + 1;
            }
        }
        return 0;
    }

    public void release() {
        actions.clear();
    }
}
