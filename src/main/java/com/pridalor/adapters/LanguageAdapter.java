/*
 * Shows a single-choice list of languages with one checkbox per AppEntry, where the entry's
 * package name field holds the language value. The starting choice comes from AppSettings.
 * Clicking a row saves that value, applies it through FlashAlertsApplication.setLocale and redraws
 * the list so only the clicked row stays checked.
 */
package com.pridalor.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pridalor.flashalertsultimate.R;
import com.pridalor.models.AppEntry;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.FlashAlertsApplication;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {

    private final ArrayList<AppEntry> languages;
    private final Activity activity;
    private AppSettings prefs;
    /**
     * Position of the checked row; each bind checks the box only where pos equals this.
     */
    private int selectedIndex = 0;

    static class LanguageViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        TextView label;

        private ViewGroup container;

        LanguageViewHolder(View v) {
            super(v);

            container = (ViewGroup) v;

            label = v.findViewById(R.id.language);

            checkBox = v.findViewById(R.id.box);
        }
    }

    public LanguageAdapter(Activity activity, ArrayList<AppEntry> languages) {
        this.languages = languages;
        this.activity = activity;
        prefs = new AppSettings(this.activity);
        selectedIndex = findSelectedIndex(languages);
    }

    /**
     * Returns the first entry whose package name equals the stored language, ignoring case, or 0
     * when none matches or the list is empty. For example, a stored FR against entries en, fr, de
     * gives 1.
     */
    private int findSelectedIndex(ArrayList<AppEntry> languages) {
        String selectedLang = prefs.getLanguage();

        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getPackageName().equalsIgnoreCase(selectedLang)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        bindViewHolder((LanguageViewHolder) viewHolder, pos);

    }

    public void bindViewHolder(final LanguageViewHolder holder, int pos) {

        // Uses a click listener rather than a checked-change one, so setChecked during binding
        // never saves a language.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefs.setLanguage(languages.get(holder.getAdapterPosition()).getPackageName());
                FlashAlertsApplication.getInstance().setLocale(languages.get(holder.getAdapterPosition()).getPackageName());
                selectedIndex = holder.getAdapterPosition();
                // Redraws every row so the previously checked box is cleared.
                notifyDataSetChanged();
            }
        });

        holder.checkBox.setChecked(pos == selectedIndex);

        holder.label.setText(languages.get(holder.getAdapterPosition()).getName());

    }

    public LanguageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_language, parent, false);

        return new LanguageViewHolder(v);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
