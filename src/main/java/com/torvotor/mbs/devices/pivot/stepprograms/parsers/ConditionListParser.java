/*
 * Turns a JSON array response into a list of conditions, sorts it by condition type index and
 * stores it in the session singleton. Each array element becomes one condition: its Name selects
 * the condition type, and its Position becomes both the condition's position and the type's unique
 * id. An IllegalArgumentException skips one element; a JSONException ends parsing. In both cases
 * the list built so far is still sorted and stored.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.parsers;

import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionListParser {
    private final String NAME = "Name";
    private final String POSITION = "Position";
    private SessionHandler mSessionStore;
    private LogUtil mLogger;
    /**
     * Orders conditions by their type's condition index in ascending order; types with index 1 and
     * 3 give 1 - 3 = -2, so index 1 sorts first.
     */
    private Comparator<BaseCondition> BaseCondIndex = new Comparator<BaseCondition>() {

        public int compare(BaseCondition bsCondition1, BaseCondition bsCondition2) {
            return (bsCondition1.getConditionType().getConditionIndex() - bsCondition2.getConditionType()
                    .getConditionIndex());
        }
    };

    public ConditionListParser() {
        mSessionStore = SessionHandler.INSTANCE;
        mLogger = new LogUtil(this.getClass().getSimpleName());
    }

    public void parseConditionsList(PKTaskResult results) {
        ArrayList<BaseCondition> mConditionList = new ArrayList<BaseCondition>();
        try {
            // A response that is not a JSON array leaves the list empty, and that empty list is
            // still stored.
            JSONArray mResultsArray = new JSONArray(results.getResponseMessage());
            for (int i = 0; i < mResultsArray.length(); i++) {
                JSONObject mInternalObject = mResultsArray.optJSONObject(i);
                BaseCondition mCondition = new BaseCondition();
                // Only this element is skipped on IllegalArgumentException; a JSONException from
                // getString or getInt escapes to the outer catch and stops the loop.
                try {
                    if ((mInternalObject.has(NAME)) && (!mInternalObject.isNull(NAME))) {
                        mCondition.setConditionType(ConditionTypes.getConditionByValue(mInternalObject
                                .getString(NAME)));
                    }

                    if ((mInternalObject.has(POSITION)) && (!mInternalObject.isNull(POSITION))) {
                        int conditionPosition = mInternalObject.getInt(POSITION);
                        mCondition.setConditionPosition(conditionPosition);
                        mCondition.getConditionType().setConditionUniqueId(conditionPosition);
                    }

                    mConditionList.add(mCondition);
                } catch (IllegalArgumentException e) {
                    mLogger.e("IllegalArgumentException : " + e);
                }
            }
        } catch (JSONException e) {
            mLogger.e("JSONException : " + e);
        }
        // Sorting happens after parsing, so the stored order follows the type index rather than
        // the response order or Position.
        Collections.sort(mConditionList, BaseCondIndex);
        mSessionStore.setConditionsList(mConditionList);
    }
}
