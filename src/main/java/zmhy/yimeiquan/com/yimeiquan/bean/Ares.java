/*
 * Loads a text file from the app's assets and turns it into an object. getJson reads the file into
 * one string, and getList passes that string with the target class to GsonUtils.toObj.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;

public class Ares {

    public static <T> T getList(Context context, String jsonFileName, Class<T> claz) {
        String json = getJson(context, jsonFileName);
        return GsonUtils.toObj(json, claz);
    }

    public static String getJson(Context context, String fileName) {
        // Starts as the file name so the catch block has a value to return; it is reset to empty
        // only after the asset opens.
        String result = fileName;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            result = "";
            String line;
            // Lines are joined with their line breaks dropped, so the lines {"a": and 1} become
            // {"a":1}.
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // on any read failure the file name itself is returned
            result = fileName;
        }
        return result;
    }
}
