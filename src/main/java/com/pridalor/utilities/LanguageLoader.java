/*
 * Loads the language list from the language XML resource off the main thread. load starts a thread
 * running the Runnable from loadLanguages, which builds one AppEntry per row element from its
 * children and then passes the list to the listener on that same background thread.
 */
package com.pridalor.utilities;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.callbacks.AppListCallback;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.models.AppEntry;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguageLoader {
    private Context context;
    AppListCallback listener;

    public LanguageLoader(Context context, AppListCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the current element's text and leaves the parser on its end tag, so the caller's
     * loop resumes at the next sibling; an element without text yields an empty string.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private void startThread (Runnable runnable) {
        try {
            new Thread(runnable).start();
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
    }

    public Runnable loadLanguages(int resourceId) {
        // Made once per loadLanguages call, so repeated runs of one Runnable append to the same
        // list.
        final ArrayList<AppEntry> languages = new ArrayList<>();
        return new Runnable() {
            @Override
            public void run() {
                XmlResourceParser parser = context.getResources().getXml(resourceId);
                try {
                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                        String name = parser.getName();

                        if (name != null && name.equals("row")) {
                            AppEntry entry = new AppEntry();

                            // Reads the row's children until next() hits an end tag; readText
                            // leaves the parser on each matched child's end tag, so the end tag
                            // found here closes the row.
                            while (parser.next() != XmlPullParser.END_TAG) {
                                String code = parser.getAttributeValue(null, "code");
                                String title = parser.getAttributeValue(null, "name");

                                // The child with code attribute 0 gives the code stored as package
                                // name, and the one with name attribute 1 gives the display name;
                                // a missing child leaves its setter uncalled.
                                if (code != null && code.equalsIgnoreCase("0")) {
                                    String languageCode = readText(parser);
                                    entry.setPackageName(languageCode);
                                }
                                if (title != null && title.equalsIgnoreCase("1")) {
                                    final String languageName = readText(parser);
                                    entry.setName(languageName);
                                }
                            }
                            languages.add(entry);
                        }
                    }
                } catch (XmlPullParserException xppe) {
                    FirebaseCrash.log(xppe.toString());
                } catch (IOException ioe) {
                    FirebaseCrash.log(ioe.toString());
                } finally {
                    parser.close();
                    // Also runs after a parse or read error, so the listener still receives the
                    // rows read before it.
                    listener.onAppsLoaded(languages);
                }

            }
        };
    }

    public void load() {
        try {
            startThread(loadLanguages(R.xml.language));
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
    }
}
