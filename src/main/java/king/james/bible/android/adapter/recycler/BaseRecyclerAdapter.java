/*
 * Base for recycler adapters in which each row holder binds one object from getItem and row taps
 * are reported by adapter position. onCreateViewHolder goes through createHolder, which builds the
 * subclass's holder with newHolder and puts a click handler on its itemView. onBindViewHolder goes
 * through bindHolder, which hands getItem(position) to the holder's bindData. A listener given as
 * null is replaced by createDefaultListener, and while it stays null, taps are ignored.
 */
package king.james.bible.android.adapter.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<H extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter {

    protected OnItemClickListener clickListener;

    public BaseRecyclerAdapter(OnItemClickListener listener) {
        clickListener = listener;

        // createDefaultListener runs inside this constructor, before any subclass field is
        // assigned, so an override may use those fields only later, at click time.
        if (clickListener == null) {
            clickListener = createDefaultListener();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((H) holder, position);
    }


    public void bindHolder(H holder, int position) {
        holder.bindData(getItem(position));
    }

    protected abstract H newHolder(ViewGroup parent, int viewType);

    protected OnItemClickListener createDefaultListener() {
        return null;
    }

    public H createHolder(ViewGroup parent, int viewType) {

        final H holder = newHolder(parent, viewType);

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time. getAdapterPosition can be
                        // RecyclerView.NO_POSITION (-1) while an update is pending, so listeners
                        // have to accept it.
                        if (clickListener != null) {
                            clickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                }
        );

        return holder;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);

    }

    public abstract Object getItem(int position);

    /**
     * initView runs from this constructor, before the subclass constructor body, so subclass
     * fields are not yet assigned when it runs.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        protected abstract void initView(View itemView);

        public abstract void bindData(Object data);

    }

    /**
     * Adds bottomSpacing below the last item only, so that the end of the list gets extra room.
     */
    public static class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

        protected int bottomSpacing;

        public BottomSpacingDecoration(int bottomSpacing) {
            super();

            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int listPosition = parent.getChildAdapterPosition(view);
            // NO_POSITION is for a view that is being removed or not yet bound.
            if (listPosition == RecyclerView.NO_POSITION) {
                return;
            }

            int totalCount = state.getItemCount();
            int lastPosition = totalCount - 1;
            // With 10 items, only position 9 gets the extra bottom offset. The count comes from
            // the layout state, so it matches the pass being laid out.
            if (listPosition == lastPosition) {
                outRect.bottom += bottomSpacing;
            }

        }


    }

}
