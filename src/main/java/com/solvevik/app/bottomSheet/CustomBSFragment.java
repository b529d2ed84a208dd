/*
 * Base for the app's bottom sheets, built from custom_bottom_sheet. It offers a title, one content
 * container filled by replace, numbered FrameLayout slots stacked in a LinearLayout, and a loader.
 * Slots are created on first use with generated ids. Their ids are saved with the instance state
 * and recreated in onCreateView, so child fragments restored into those slots find their
 * containers again. Each content change starts a delayed transition so the sheet animates to its
 * new size.
 */
package com.solvevik.app.bottomSheet;

import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solvevik.app.R;

import java.io.Serializable;

/** The base of every bottom sheet: a title, a content container, numbered linear slots and a loader. */
public class CustomBSFragment extends BottomSheetDialogFragment implements Serializable {
    /**
     * The views are transient because the class is Serializable and views are not.
     */
    private transient TextView titleBS;
    private transient ViewGroup root;
    private transient LinearLayout linear;
    private transient View loader;
    private static final String KEY_SLOT_IDS = "bs_slot_ids";
    /**
     * The slot ids to restore. They are captured in onSaveInstanceState and read back from the
     * saved Bundle.
     */
    private transient int[] slotIds;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_bottom_sheet, container, false);
        root = (ViewGroup) view;
        titleBS = view.findViewById(R.id.bs_title);
        linear = view.findViewById(R.id.bs_linear);
        loader = view.findViewById(R.id.bs_loader);
        // Recreating frames with the saved ids before returning the view gives restored child
        // fragments their containers back.
        if (savedInstanceState != null) slotIds = savedInstanceState.getIntArray(KEY_SLOT_IDS);
        if (slotIds != null) for (int id : slotIds) addSlot(id);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (linear != null) {
            // Captures every current slot's id in order, so slot n maps to the same id after
            // recreation.
            slotIds = new int[linear.getChildCount()];
            for (int i = 0; i < slotIds.length; i++) slotIds[i] = linear.getChildAt(i).getId();
        }
        if (slotIds != null) outState.putIntArray(KEY_SLOT_IDS, slotIds);
    }

    private void addSlot(int id) {
        FrameLayout frame = new FrameLayout(requireContext());
        frame.setId(id);
        linear.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleBS() {
        return titleBS;
    }

    public void addFragmentToContent(Fragment fragment) {
        // Replace keeps a single fragment in the main content area.
        getChildFragmentManager().beginTransaction().replace(R.id.bs_content, fragment).commitAllowingStateLoss();
        anim();
    }

    /** Slot n of the linear container (1, 2, ...), made on first use. */
    private int slot(int n) {
        // For example, with no slots yet, slot(2) creates two frames and returns the second one's
        // id.
        while (linear.getChildCount() < n) {
            int id = View.generateViewId();
            while (root.findViewById(id) != null) id = View.generateViewId();
            addSlot(id);
        }
        return linear.getChildAt(n - 1).getId();
    }

    public void addFragmentLinearToContent(int n, Fragment fragment) {
        // Add stacks another fragment into slot n without removing what is already there.
        getChildFragmentManager().beginTransaction().add(slot(n), fragment).commitAllowingStateLoss();
        anim();
    }

    public void replaceFragmentLinearToContent(int n, Fragment fragment) {
        // Replace swaps out whatever fragments slot n holds.
        getChildFragmentManager().beginTransaction().replace(slot(n), fragment).commitAllowingStateLoss();
        anim();
    }

    public void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        loader.setVisibility(View.GONE);
    }

    /** Animates the sheet to its new content's size. */
    public void anim() {
        // Before onCreateView has run, root is null and no transition starts.
        if (root != null) TransitionManager.beginDelayedTransition(root);
    }
}
