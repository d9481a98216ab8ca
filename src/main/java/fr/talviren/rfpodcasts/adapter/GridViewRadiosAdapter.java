/*
 * Fills a grid of radio tiles from a list of Radio objects. Each cell is inflated from item_radio
 * and reused through a ViewHolder kept in the view's tag. getView picks the tile's logo from the
 * radio's name key and wires a click on the tile to the CatalogFragment. The fragment then opens
 * search for the entry with id 0, or the emissions list for any other radio's id.
 */
package fr.talviren.rfpodcasts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.fragment.CatalogFragment;
import fr.talviren.rfpodcasts.model.Radio;

import java.util.ArrayList;
import java.util.List;

public class GridViewRadiosAdapter extends ArrayAdapter<Radio> {

    public static final String TAG = "RadiosAdapter";

    private LayoutInflater mInflater;
    private CatalogFragment mFragment;
    private Context mContext;
    private ArrayList<Radio> mList;

    /**
     * The list must be an ArrayList, since it is cast to one. The same list object goes to the
     * superclass and to mList, so both read the same entries.
     */
    public GridViewRadiosAdapter(Context context, int ressource, List<Radio> list, CatalogFragment fragment) {
        super(context, ressource, list);
        mInflater = LayoutInflater.from(context);
        mList = (ArrayList<Radio>) list;
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Radio getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so an item's id changes whenever entries before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A cell is inflated only when no recycled view is offered. Otherwise the holder stored in
        // the recycled view's tag gives the child views without a second lookup.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_radio, parent, false);

            //Initialisation du holder
            holder = new ViewHolder();
            holder.mLogo = convertView.findViewById(R.id.radio_logo);
            holder.mRadioLayout = convertView.findViewById(R.id.radio_layout);

            //Mise en package du holder
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Radio radio = mList.get(position);

        if (radio != null) {
            // Id 0 is the search entry
            if (radio.getId() == 0) {
                holder.mLogo.setImageResource(R.drawable.ic_search_black_48dp);
                holder.mLogo.setColorFilter(Color.GRAY);
            } else {
                // A recycled search entry's gray filter would otherwise stay on the logo.
                holder.mLogo.clearColorFilter();
            }

            int idResource;

            // Maps the radio's name key to a bundled logo drawable. An unknown key gives -1, and
            // then no drawable is set from this switch.
            switch (radio.getNomId()) {
                case "franceinter":
                    idResource = R.drawable.ic_franceinter_logo;
                    break;
                case "franceinfo":
                    idResource = R.drawable.ic_franceinfo_logo;
                    break;
                case "francebleu":
                    idResource = R.drawable.ic_francebleu_logo;
                    break;
                case "franceculture":
                    idResource = R.drawable.ic_franceculture_logo;
                    break;
                case "francemusique":
                    idResource = R.drawable.ic_francemusique_logo;
                    break;
                case "fip":
                    idResource = R.drawable.ic_fip_logo;
                    break;
                case "lemouv":
                    idResource = R.drawable.ic_mouv_logo;
                    break;
                default:
                    idResource = -1;
                    break;
            }

            if (idResource != - 1)
                holder.mLogo.setImageResource(idResource);

            // A new listener is set on each bind, capturing the final local radio, so a recycled
            // cell acts for the radio it now shows.
            holder.mRadioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (radio.getId() == 0)
                        mFragment.toSearch();
                    else
                        mFragment.toEmissionsList(radio.getId());
                }
            });

        }

        return convertView;
    }

    /**
     * Holds a cell's logo and clickable layout so recycled cells skip the view lookups.
     */
    class ViewHolder {
        ImageView mLogo;
        LinearLayout mRadioLayout;
    }
}
