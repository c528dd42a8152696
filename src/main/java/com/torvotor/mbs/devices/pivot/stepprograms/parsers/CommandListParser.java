/*
 * Turns a JSON array response into a list of command objects and stores it in the session
 * singleton. The stored list replaces whatever list was there before. Each array element becomes
 * one command: its Name selects the command type, and its Position becomes both the command's
 * number and the type's unique id. Parsing failures are logged, not thrown, and whatever was built
 * before a failure is still stored.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.parsers;

import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandListParser {
    private final String NAME = "Name";
    private final String POSITION = "Position";
    private SessionHandler mSessionStore;
    private LogUtil mLogger;

    public CommandListParser() {
        mSessionStore = SessionHandler.INSTANCE;
        mLogger = new LogUtil(this.getClass().getSimpleName());
    }

    public void parseCommandsList(PKTaskResult results) {
        ArrayList<BaseCommand> mCommandList = new ArrayList<BaseCommand>();
        try {
            // A response that is not a JSON array jumps straight to the outer catch, so an empty
            // list is stored.
            JSONArray mResultsArray = new JSONArray(results.getResponseMessage());
            for (int i = 0; i < mResultsArray.length(); i++) {
                JSONObject mInternalObject = mResultsArray.optJSONObject(i);
                BaseCommand mBaseCommand = new BaseCommand();
                // An IllegalArgumentException drops only this element and the loop goes on; a
                // JSONException from getString or getInt ends the whole loop but keeps the
                // elements already added.
                try {
                    if ((mInternalObject.has(NAME)) && (!mInternalObject.isNull(NAME))) {
                        mBaseCommand.setCommandType(CommandTypes.getCommandTypeByValue(mInternalObject
                                .getString(NAME)));
                    }

                    if ((mInternalObject.has(POSITION)) && (!mInternalObject.isNull(POSITION))) {
                        // Example: Position 4 gives command number 4 and unique id 4 on the
                        // command type.
                        int commandId = mInternalObject.getInt(POSITION);
                        mBaseCommand.setCommandNumberId(commandId);
                        mBaseCommand.getCommandType().setCommandUniqueId(commandId);
                    }
                    mCommandList.add(mBaseCommand);
                } catch (IllegalArgumentException e) {
                    mLogger.e("IllegalArgumentException : " + e);
                }
            }
        } catch (JSONException e) {
            mLogger.e("JSONException : " + e);
        }
        // Runs after a JSONException too, so the session receives a fresh list that may be partial
        // or empty.
        mSessionStore.setCommandsList(mCommandList);
    }
}
