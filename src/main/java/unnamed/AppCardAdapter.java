/*
 * Shows a list of AppLink entries as cards in a RecyclerView. onCreateViewHolder inflates a card
 * layout, and onBindViewHolder fills in its title and loads its icon with Glide. Each card's click
 * listener opens the entry's link through an ACTION_VIEW intent. The adapter and its holders share
 * the apps list passed to the constructor, so that list's order decides which entry each position
 * shows.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter that shows a list of app cards; tapping a card opens the app's link.
 */
public final class AppCardAdapter extends RecyclerView.Adapter {
    /**
     * Holds only the most recently inflated card; each holder keeps its own view.
     */
    View itemView;
    Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly and needs a notify call before changes to it appear.
     */
    ArrayList<AppLink> apps = new ArrayList<>();

    LayoutInflater inflater;

    public AppCardAdapter(Context context, ArrayList<AppLink> dataSource) {
        this.context = context;
        apps = dataSource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CardViewHolder instances.
        CardViewHolder cardHolder = (CardViewHolder) holder;
        cardHolder.titleText.setText(apps.get(position).name);
        // Glide decodes the icon as a bitmap, crops it to fill the view and fades it in; loading
        // into a recycled view replaces that view's earlier request.
        Glide.with(context).load(apps.get(position).iconLink).asBitmap()
                .centerCrop().animate(android.R.anim.fade_in).into(cardHolder.iconImage);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card the parent's layout params
        // without adding it; RecyclerView attaches it itself.
        itemView = inflater.inflate(2131427389, parent, false);
        return new CardViewHolder(itemView);
    }


    final class CardViewHolder extends RecyclerView.ViewHolder {
         CardView card;

         TextView titleText;

         ImageView iconImage;

        public CardViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(2131231198);
            iconImage = (ImageView) itemView.findViewById(2131230948);
            card = (CardView) itemView.findViewById(2131230836);

            // The position is read at click time rather than bind time, so a holder reused for
            // another row opens that row's link.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card whose row is being removed or laid out has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(apps.get(getAdapterPosition()).link)));
                    } catch (ActivityNotFoundException anfe) {
                        // Reached when no activity on the device can handle the link's URI.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
