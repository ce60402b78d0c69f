/*
 * Turns the mixed list of ask-question rows into views. getItemViewType reports each row's own
 * type, onCreateViewHolder inflates one layout per type, and onBindViewHolder casts the holder and
 * the row to the matching classes and fills them. Category rows load their icon through the
 * application's bitmap cache and open a bottom sheet for that category on tap. The browse-all row
 * opens the same sheet with "All Questions" and an empty id. The whole list is swapped in through
 * add, which is how the activity delivers the fetched rows.
 */
package com.quavodor.modules.askquestions.controller.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.app_init_auth.model.data.ImageLoadResponse;
import com.quavodor.modules.askquestions.controller.fragments.AskQuestionsBottomSheetFragment;
import com.quavodor.modules.askquestions.model.constants.ASK_QUESTION_ITEM_TYPE;
import com.quavodor.modules.askquestions.model.data.AskQuestionItem;
import com.quavodor.modules.askquestions.model.data.CategoryItem;
import com.quavodor.modules.askquestions.model.data.DescriptionItem;
import com.quavodor.modules.askquestions.model.data.SubTitleItem;
import com.quavodor.modules.askquestions.model.data.TitleItem;

import java.util.ArrayList;

public class AskAQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Activity mContext;
    /**
     * Starts as the empty list the activity passes in. add replaces the reference rather than
     * copying, so it is the activity's own list.
     */
    private ArrayList<AskQuestionItem> askQuestionItems;

    /**
     * Holds the sheet most recently shown; each tap overwrites it.
     */
    private AskQuestionsBottomSheetFragment askQuestionsBottomSheetFragment;

    public AskAQuestionAdapter(Activity context, ArrayList<AskQuestionItem> askQuestionItems) {
        this.mContext = context;
        this.askQuestionItems = askQuestionItems;
     }

    @Override
    public int getItemViewType(int position) {
        // The row's own type doubles as the view type, so creation and binding switch on the same
        // constants.
        return askQuestionItems.get(position).getAskQuestionItemType();
    }

    /**
     * Returns null only for a null or empty list; a non-empty list with an out-of-range position
     * still throws.
     */
    public AskQuestionItem getItem(int position) {
        if (this.askQuestionItems != null && this.askQuestionItems.size() > 0)
            return askQuestionItems.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return askQuestionItems.size();
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if the type matches no case.
        RecyclerView.ViewHolder vh = null;
        View view;

        switch (viewType) {
            case ASK_QUESTION_ITEM_TYPE.DESCRIPTION:
                view = LayoutInflater.from(mContext).inflate(R.layout.ask_question_des_layout, parent, false);
                vh = new DescriptionViewHolder(view);
                break;
            case ASK_QUESTION_ITEM_TYPE.TITLE:
                view = LayoutInflater.from(mContext).inflate(R.layout.ask_question_title_layout, parent, false);
                vh = new TitleViewHolder(view);
                break;
            case ASK_QUESTION_ITEM_TYPE.SUB_TITLE:
                view = LayoutInflater.from(mContext).inflate(R.layout.ask_question_sub_title_layout, parent, false);
                // Subtitle rows reuse DescriptionViewHolder, so the subtitle layout needs a view
                // with id desc.
                vh = new DescriptionViewHolder(view);
                break;
            case ASK_QUESTION_ITEM_TYPE.QUESTION_CATEGORY:
                view = LayoutInflater.from(mContext).inflate(R.layout.ask_question_cat_layout, parent, false);
                vh = new CategoryViewHolder(view);
                break;
            case ASK_QUESTION_ITEM_TYPE.ALL_QUESTIONS:
                view = LayoutInflater.from(mContext).inflate(R.layout.ask_question_all_question_layout, parent, false);
                vh = new AllQuestionsViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is re-read from the row, and the casts below rely on it matching the type this
        // holder was created for.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ASK_QUESTION_ITEM_TYPE.DESCRIPTION: {
                DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
                DescriptionItem descriptionItem = (DescriptionItem) askQuestionItems.get(position);
                descriptionViewHolder.desc.setText(descriptionItem.getDesc());
                 break;
            }
            case ASK_QUESTION_ITEM_TYPE.TITLE: {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                TitleItem titleItem = (TitleItem) askQuestionItems.get(position);
                titleViewHolder.title.setText(titleItem.getTitle());
                 break;
            }
            case ASK_QUESTION_ITEM_TYPE.SUB_TITLE: {
                DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
                SubTitleItem subTitleItem = (SubTitleItem) askQuestionItems.get(position);
                descriptionViewHolder.desc.setText(subTitleItem.getDesc());
                break;
             }
            case ASK_QUESTION_ITEM_TYPE.QUESTION_CATEGORY: {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                final CategoryItem categoryItem = (CategoryItem) askQuestionItems.get(position);
                categoryViewHolder.tvCategory.setText(categoryItem.getName());
                // An icon is loaded only when the path is present and non-empty.
                if (categoryItem.getIcon() != null && !categoryItem.getIcon().isEmpty()) {
                    setImage(categoryViewHolder.iconView, categoryItem.getIcon());
                } else {
                    // Clearing the tag and image stops a recycled view from keeping the previous
                    // row's icon. It also makes any pending load for that old path fail its tag
                    // check.
                    categoryViewHolder.iconView.setTag(null);
                    categoryViewHolder.iconView.setImageDrawable(null);
                }
                // The listener is set again on each bind, so it captures the row now shown and not
                // the one the view held before.
                categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        askQuestionsBottomSheetFragment =
                                AskQuestionsBottomSheetFragment.newInstance(categoryItem.getName(), categoryItem.getId());
                        // The cast assumes the adapter was built with a BaseActivity, since only
                        // that provides the fragment manager used here.
                        askQuestionsBottomSheetFragment.show(((BaseActivity) mContext).getSupportFragmentManager(), "bottomSheetDialog");
                        // An analytics event is logged for category taps only; the browse-all tap
                        // below logs none.
                        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("ask_question_cat_open");
                    }
                });

                break;
            }
            case ASK_QUESTION_ITEM_TYPE.ALL_QUESTIONS: {
                final AllQuestionsViewHolder allQuestionsViewHolder = (AllQuestionsViewHolder) holder;
                // ORs in the underline flag and keeps the other paint flags, so binding the row
                // again leaves it unchanged.
                allQuestionsViewHolder.allQuestion.setPaintFlags(allQuestionsViewHolder.allQuestion.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                allQuestionsViewHolder.allQuestion.setText(mContext.getString(R.string.browse_all_questions));
                allQuestionsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        askQuestionsBottomSheetFragment =
                                AskQuestionsBottomSheetFragment.newInstance("All Questions", "");
                        askQuestionsBottomSheetFragment.show(((BaseActivity) mContext).getSupportFragmentManager(), "bottomSheetDialog");
                    }
                });

             }

        }
    }



    /**
     * Serves the bitmap from the shared cache when present. Otherwise it starts a load and shows
     * the result only if the view still carries this path.
     */
    private void setImage(final ImageView imageView, final String path) {
        // The path the row shows now, so a late load for a row since rebound is only cached.
        imageView.setTag(path);
        if (QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(path) == null) {
            QuavodorApplication.getInstance().loadImage(path, new ImageLoadResponse() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (imageView != null) {
                        if (path.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                        // The bitmap is cached even when the row has since been rebound, so a
                        // later bind of this path is served from the cache.
                        QuavodorApplication.getInstance().getLruBitmapCache().putBitmap(path, bitmap);
                    }
                }
            });
        } else {
            imageView.setImageBitmap(QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(path));
        }
    }
    /**
     * Replaces the list reference and redraws every row without a per-item diff; the caller's list
     * becomes the adapter's list.
     */
    public void add(ArrayList<AskQuestionItem> askQuestionItems) {
        this.askQuestionItems = askQuestionItems;
        notifyDataSetChanged();
    }

    /**
     * Description View Holder
     */
    public static class DescriptionViewHolder extends RecyclerView.ViewHolder {
        public TextView desc;

        public DescriptionViewHolder(View v) {
            super(v);
            desc = v.findViewById(R.id.desc);
         }
    }

    /**
     * Title View Holder
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
        }
    }

    /**
     * Category  View Holder
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are private, but onBindViewHolder can still read them because this class is
         * nested in the adapter.
         */
        private final TextView tvCategory;
        private final ImageView iconView;

        public CategoryViewHolder(View v) {
            super(v);
            tvCategory = v.findViewById(R.id.tvCategory);
            iconView = v.findViewById(R.id.iconView);
        }
    }

    /**
     * All Questions View Holder
     */
    public static class AllQuestionsViewHolder extends RecyclerView.ViewHolder {
        public TextView allQuestion;

        public AllQuestionsViewHolder(View v) {
            super(v);
            allQuestion = v.findViewById(R.id.allQuestion);
         }
    }


}
