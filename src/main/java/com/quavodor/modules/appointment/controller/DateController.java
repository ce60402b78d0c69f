package com.quavodor.modules.appointment.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavodor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Drives the date row of a booking sheet: one option per selectable day in dateScrollView, and the
 * customDateSelector button that asks the listener to open a date picker. The chosen option is
 * drawn blue, the others grey.
 */
public class DateController {

    private final HorizontalScrollView dateScrollView;
    private final LinearLayout dateOptionsContainer;
    private final OnDateControllerListener listener;
    private Calendar[] selectableDays = new Calendar[0];

    public DateController(View root, OnDateControllerListener listener) {
        this.listener = listener;
        dateScrollView = root.findViewById(R.id.dateScrollView);
        dateOptionsContainer = root.findViewById(R.id.dateOptionsContainer);
        root.findViewById(R.id.customDateSelector).setOnClickListener(v -> listener.onSelectDateClicked());
    }

    /**
     * Rebuilds the row from the given days, in their order, with nothing selected.
     */
    public void initData(Calendar[] selectableDays) {
        this.selectableDays = selectableDays;
        dateOptionsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(dateOptionsContainer.getContext());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM");
        for (final Calendar day : selectableDays) {
            final TextView option = (TextView) inflater.inflate(R.layout.item_date_option, dateOptionsContainer, false);
            option.setText(sdf.format(day.getTime()));
            option.setOnClickListener(v -> {
                highlight(option);
                listener.onDateSelected(day);
            });
            dateOptionsContainer.addView(option);
        }
        dateScrollView.scrollTo(0, 0);
    }

    /**
     * Shows a day chosen elsewhere (the date picker): the row is rebuilt from selectableDays, the
     * matching option is highlighted and scrolled into view, and the listener hears the day.
     */
    public void updateSelectedDate(Calendar selected, Calendar[] selectableDays) {
        initData(selectableDays);
        int index = indexOf(selected);
        if (index >= 0) {
            final View option = dateOptionsContainer.getChildAt(index);
            highlight(option);
            dateScrollView.post(() -> dateScrollView.smoothScrollTo(option.getLeft(), 0));
        }
        listener.onDateSelected(selected);
    }

    private int indexOf(Calendar selected) {
        for (int i = 0; i < selectableDays.length; i++) {
            Calendar day = selectableDays[i];
            if (day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }
        return -1;
    }

    private void highlight(View selectedOption) {
        for (int i = 0; i < dateOptionsContainer.getChildCount(); i++) {
            View option = dateOptionsContainer.getChildAt(i);
            option.setBackgroundResource(option == selectedOption ? R.drawable.rect_blue : R.drawable.rect_gray);
        }
    }
}
