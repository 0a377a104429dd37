/*
 * Holds one shared settings object with the chosen skin file, its model and the cape file, read
 * with Gson from config/skinss/settings.json on first use. Each setter changes its fields and then
 * writes the whole object back, so the file follows the last change.
 */
package com.example.skinss;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

// The player's chosen skin, model and cape, saved as JSON at each change
public final class SkinssConfig {
    private static final File FILE = new File("config/skinss/settings.json");
    static SkinssConfig instance;

    public String selectedSkin;
    public String skinModel;
    public String selectedCape;

    public static synchronized SkinssConfig getInstance() {
        if (instance == null) {
            try (Reader reader = new FileReader(FILE)) { instance = new Gson().fromJson(reader, SkinssConfig.class); }
            catch (Exception e) { if (FILE.exists()) SkinssMod.LOGGER.error("Failed to read " + FILE, e); }
            // A missing file throws without being logged, and Gson gives null for an empty file;
            // both cases end here with every field null.
            if (instance == null) instance = new SkinssConfig();
        }
        return instance;
    }

    public boolean hasSkin() { return selectedSkin != null; }
    /**
     * A null model counts as not slim.
     */
    public boolean isSlim() { return "slim".equals(skinModel); }
    public boolean hasCape() { return selectedCape != null; }

    public void setSkin(String file, String modelType) { selectedSkin = file; skinModel = modelType; save(); }
    public void setCape(String file) { selectedCape = file; save(); }
    public void removeSkin() { selectedSkin = null; skinModel = null; save(); }
    public void removeCape() { selectedCape = null; save(); }

    private void save() {
        try (Writer writer = new FileWriter(FILE)) { new Gson().toJson(this, writer); }
        catch (Exception e) { SkinssMod.LOGGER.error("Failed to save " + FILE, e); }
    }
}
