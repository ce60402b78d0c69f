/*
 * RecyclerView adapter that inflates one ask_question_list_item row per QuestionsData entry and
 * shows its getQuestion text. Each bind installs a click listener that reads the holder's position
 * at click time, so a row that has moved since binding reports where it is now. The whole list can
 * be swapped through add, which triggers a full rebind.
 */
package com.quavodor.modules.askquestions.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.modules.askquestions.model.data.OnItemSelected;
import com.quavodor.modules.askquestions.model.data.QuestionsData;

import java.util.ArrayList;

/**
 * Lists question texts. A tap reports the row's adapter position to the OnItemSelected listener,
 * which looks the question up in the same list.
 */
public class QuestionsListAdapter extends RecyclerView.Adapter<QuestionsListAdapter.QuestionViewHolder> {
    private Context mContext;
    private ArrayList<QuestionsData> questions;
    private OnItemSelected onItemSelected;

    public QuestionsListAdapter(Context context, ArrayList<QuestionsData> questions, OnItemSelected onItemSelected) {
        this.mContext = context;
        this.questions = questions;
        this.onItemSelected = onItemSelected;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data has arrived.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ask_question_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, int position) {
        // Each entry at a bound position must be non-null for its text to be read.
        holder.question.setText(questions.get(position).getQuestion());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time instead of using the bind-time position, which can be stale
                // after inserts or removals that did not rebind this row.
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data was just replaced and not
                // yet laid out. Such a tap is dropped, as is any tap when no listener was given.
                if (onItemSelected != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemSelected.onSelected(adapterPosition);
                }
            }
        });
    }

    /**
     * Replaces the whole list and keeps the caller's list object, so positions reported to the
     * listener index the caller's list.
     */
    public void add(ArrayList<QuestionsData> questions) {
        this.questions = questions;
        // A full refresh, because the new list may differ in any way. Without it the views would
        // keep showing the old rows.
        notifyDataSetChanged();
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView question;

        public QuestionViewHolder(View v) {
            super(v);
            // Looked up once per holder, so later binds do not search the view tree again.
            question = v.findViewById(R.id.tvQuestion);
        }
    }
}
