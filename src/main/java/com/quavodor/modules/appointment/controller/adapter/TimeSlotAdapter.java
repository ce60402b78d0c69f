/*
 * Shows a list of AllTimeSlots as time ranges, all in one layout. Each row's background follows
 * its selection status, and its label is the start and end time in 12-hour form. Rows that are not
 * DISABLED report their position through the dashboard module's OnItemSelected.
 */
package com.quavodor.modules.appointment.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.modules.appointment.model.data.AllTimeSlots;
import com.quavodor.modules.appointment.model.data.TimeSlotsStatus;
import com.quavodor.modules.dashboard.model.data.OnItemSelected;

import java.util.ArrayList;

public class TimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<AllTimeSlots> arrayList;
    private OnItemSelected onItemSelected;


    public TimeSlotAdapter(Context mContext, ArrayList<AllTimeSlots> timeSlotList, OnItemSelected onItemSelected) {
        this.mContext = mContext;
        this.arrayList = timeSlotList;
        this.onItemSelected = onItemSelected;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_time_slot, parent, false);
        return new TimeSlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TimeSlotViewHolder timeSlotViewHolder = (TimeSlotViewHolder) holder;
        // SELECTED and NOT_SELECTED each get their own drawable. Every other status, DISABLED
        // included, falls through to the filled gray one.
        if (arrayList.get(position).getSelectionStatus() == TimeSlotsStatus.SELECTED) {
            timeSlotViewHolder.textViewTimeSlot.setBackgroundResource(R.drawable.rect_blue);
        } else if (arrayList.get(position).getSelectionStatus() == TimeSlotsStatus.NOT_SELECTED) {
            timeSlotViewHolder.textViewTimeSlot.setBackgroundResource(R.drawable.rect_gray);
        } else {
            timeSlotViewHolder.textViewTimeSlot.setBackgroundResource(R.drawable.rect_gray_filled);
        }

        String fromTime=formatTime(arrayList.get(position).getFrom());
        String toTime= formatTime(arrayList.get(position).getTo());
        timeSlotViewHolder.textViewTimeSlot.setText(fromTime+" - "+toTime);
        // Disabled rows clear the listener, so a recycled row cannot keep one from an enabled
        // slot. Enabled rows report the position captured at this bind.
        if (arrayList.get(position).getSelectionStatus() != TimeSlotsStatus.DISABLED) {
            timeSlotViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemSelected != null) {
                        onItemSelected.onSelected(position);
                    }
                }
            });
        } else {
            timeSlotViewHolder.itemView.setOnClickListener(null);
        }
    }

    // converts a 24-hour "HH:mm" time into a 12-hour time with an am/pm suffix
    private String formatTime(String time){
        // Examples: 13:30 gives 1:30pm, 12:05 stays 12:05pm, and 00:15 gives 0:15am, because hour
        // zero is not turned into 12. Only the first two colon-separated parts are used, so
        // 09:45:00 gives 9:45am. A null time, or one without a colon, yields an empty string. A
        // non-numeric hour makes parseInt throw NumberFormatException.
        if (time!=null){
            String[] timeTokens=time.split(":");
            if (timeTokens.length>1){
                String hr=timeTokens[0];
                String min=timeTokens[1];
                String amPm="";
                if (hr!=null){
                    int convertedHr=Integer.parseInt(hr);
                    if (convertedHr>=12){
                        if (convertedHr>12){
                            convertedHr=convertedHr-12;
                        }
                        amPm="pm";
                    }else{
                        amPm="am";
                    }
                    return convertedHr+":"+min+amPm;
                }

            }

        }
        return "";
    }


    public static class TimeSlotViewHolder extends RecyclerView.ViewHolder {

        public final TextView textViewTimeSlot;

        public TimeSlotViewHolder(View view) {
            super(view);
            textViewTimeSlot = view.findViewById(R.id.textViewTimeSlot);
        }
    }
}
