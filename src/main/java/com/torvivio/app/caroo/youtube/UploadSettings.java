/*
 * Supplies the title, description and tag list for uploaded videos. Each is read from the app's
 * default shared preferences, with a built-in default when the key is unset. One instance is
 * cached for the process through getInstance.
 */
package com.torvivio.app.caroo.youtube;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

public class UploadSettings {

  private static UploadSettings instance;

  private final String titleKey = "title";
  private final String descriptionKey = "description";
  private final String tagsKey = "tags";

  private final String defaultTitle = "CaroO";
  private final String defaultDescription = "CaroO Event Video";
  private final String defaultTags =
      "Examplesoft,CaroO,Blackbox,Eco Driving,Samrt Driving,Connected Drive,Driving Video,Smart Car,Eco Safe,OBD,OBD-2,Eco Smart Car";

  private final SharedPreferences preferences;
  private final SharedPreferences.Editor editor;

  private UploadSettings(Context context) {

    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    editor = preferences.edit();

  }

  /**
   * The instance is created lazily without synchronization. The preferences come from the first
   * caller's context, and later contexts are ignored.
   */
  public static UploadSettings getInstance(Context context) {

    if (instance == null) {
      instance = new UploadSettings(context);
    }

    return instance;
  }

  public String getTitle() {

    return preferences.getString(titleKey, defaultTitle);

  }

  public String getDescription() {

    return preferences.getString(descriptionKey, defaultDescription);

  }

  public List<String> getTags() {

    String temp = preferences.getString(tagsKey, defaultTags);
    // Tags are stored as one comma-separated string. Spaces around commas stay in the tags, and
    // the list is fixed-size, so callers cannot add or remove entries.
    String[] tagList = temp.split(",");

    return Arrays.asList(tagList);

  }
}
