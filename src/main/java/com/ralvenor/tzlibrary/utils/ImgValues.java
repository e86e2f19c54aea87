package com.ralvenor.tzlibrary.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The game resources kept in a local copy: the URL paths listed, one a line, in the asset
 * img_values.txt.
 */
public class ImgValues {
    /**
     * Paths start with "/", as Uri.getPath gives them, for example /img/a.png.
     */
    static final Set<String> values = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Reads the list, then the record of the resources already saved, before any page loads.
     */
    public static void readAssetsTxt(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("img_values.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and each path is trimmed, so it matches Uri.getPath
                // exactly.
                if (!line.trim().isEmpty()) {
                    values.add(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached even when the list can't be read, so the record still loads.
        DownResources.readResInfo(context);
    }
}
