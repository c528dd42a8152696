package com.torvotor.mbsdemo.common.parsing;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <h1>ConvertJsonString</h1>
 * <b>ConvertJsonString is a class, which will convert json data file
 * into java string object.</b>
 */
public class ConvertJsonString {

    /**
     * Converting json file in to string object
     *
     * @param context  Application context to access asset files
     * @param fileName Json file name to be parsed
     */
    public static String returnJsonString(Context context, String fileName) {

        // Lines are joined with no separator, so the result holds the file content without its
        // line breaks. JSON is unaffected because raw newlines may only appear as whitespace
        // between tokens.
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;

        // If the asset is missing or the read fails, the error is printed and whatever was read so
        // far is returned. That may be an empty string.
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is null when open() itself failed, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
