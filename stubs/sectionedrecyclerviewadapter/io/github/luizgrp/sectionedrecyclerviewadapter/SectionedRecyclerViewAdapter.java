// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp): lays out its sections one after the other.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Maps flat adapter positions onto the sections in insertion order, each section taking its
 * header, content and footer rows, and gives each section its own block of view types so
 * onCreateViewHolder can find the section and row kind from a view type alone. Unlike the library,
 * this stub has no section visibility and no loading, failed or empty states: every added section
 * is counted, and only header, footer and item types exist.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int FOOTER = 1;
    private static final int ITEM = 2;
    private static final int TYPES_PER_SECTION = 3;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /** First view type of each section: (viewType - base) says header, footer or item. */
    private final Map<Section, Integer> viewTypeBases = new IdentityHashMap<>();
    private int nextViewTypeBase;

    /** Adds the section under a generated tag, which is returned. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /** Adds (or replaces) the section under the tag; a null section is ignored. */
    public void addSection(String tag, Section section) {
        if (section == null) return;
        sections.put(tag, section);
        if (!viewTypeBases.containsKey(section)) {
            viewTypeBases.put(section, nextViewTypeBase);
            nextViewTypeBase += TYPES_PER_SECTION;
        }
    }

    public void removeSection(String tag) {
        Section removed = sections.remove(tag);
        if (removed != null && !sections.containsValue(removed)) viewTypeBases.remove(removed);
    }

    /** The section the adapter position falls in. */
    public Section getSectionForPosition(int position) {
        return (Section) locate(position)[0];
    }

    /** {section, position inside the section counting its header} of an adapter position. */
    private Object[] locate(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position >= start && position < end) return new Object[]{section, position - start};
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Object[] at = locate(position);
        Section section = (Section) at[0];
        int inSection = (Integer) at[1];
        int kind;
        if (section.hasHeader() && inSection == 0) kind = HEADER;
        else if (section.hasFooter() && inSection == section.getSectionItemsTotal() - 1) kind = FOOTER;
        else kind = ITEM;
        return viewTypeBases.get(section) + kind;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (Map.Entry<Section, Integer> e : viewTypeBases.entrySet()) {
            int kind = viewType - e.getValue();
            if (kind < 0 || kind >= TYPES_PER_SECTION) continue;
            Section section = e.getKey();
            SectionParameters p = section.parameters;
            int layout = kind == HEADER ? p.headerResourceId : kind == FOOTER ? p.footerResourceId : p.itemResourceId;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return kind == HEADER ? section.getHeaderViewHolder(view)
                    : kind == FOOTER ? section.getFooterViewHolder(view) : section.getItemViewHolder(view);
        }
        throw new IllegalArgumentException("Unknown view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object[] at = locate(position);
        Section section = (Section) at[0];
        int inSection = (Integer) at[1];
        if (section.hasHeader() && inSection == 0) {
            section.onBindHeaderViewHolder(holder);
        } else if (section.hasFooter() && inSection == section.getSectionItemsTotal() - 1) {
            section.onBindFooterViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, inSection - (section.hasHeader() ? 1 : 0));
        }
    }
}
