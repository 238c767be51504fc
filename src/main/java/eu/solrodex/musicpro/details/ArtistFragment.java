/*
 * Shows artist names in a two-column grid with a search box and pull-to-refresh. The artist list
 * is fetched when the fragment is built and sorted in place each time the view is created. Refresh
 * reapplies that full list. Each keystroke instead fills the shared filteredArtists list with
 * matches, sorts it ignoring case and gives it to the adapter, then toggles the empty placeholder.
 */
package eu.solrodex.musicpro.details;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.adapters.ArtistAdapter;
import eu.solrodex.musicpro.data.ListViewHelper;
import eu.solrodex.musicpro.data.MusicRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtistFragment extends Fragment
{
  /**
   * Fetched when the fragment object is constructed, not per view, so refresh and every search
   * reuse this one list.
   */
  ArrayList<String>artists= MusicRepository.getArtists();
  ArtistAdapter artistAdapter;
  List<String>filteredArtists=new ArrayList<>();
  LinearLayout emptyView;
  SwipeRefreshLayout refreshLayout;
  EditText artistSearch;




  @Override
  public View onCreateView (LayoutInflater inflater, final ViewGroup container,
                            Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_artist, container, false);
    emptyView = view.findViewById(R.id.noData);
    refreshLayout = view.findViewById(R.id.refreshArtists);

    Context context = view.getContext();
    final RecyclerView recyclerView = view.findViewById(R.id.list);
    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    // Natural String order is case-sensitive, putting upper-case first: "Beatles" sorts before
    // "abba" here, while the search sort below puts "abba" first, so the same names can appear in
    // different orders.
    Collections.sort(artists);

    artistAdapter = new ArtistAdapter(artists);
    recyclerView.setAdapter(artistAdapter);

    ListViewHelper.toggleEmptyView(recyclerView,emptyView);

    //implement our refresh layout
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      // Shows the whole case-sensitively sorted list whatever text remains in the search box.
      @Override
      public void onRefresh ()
      {
        //we set our full list on the adapter here so pulling the
        // refresh layout renews it
        artistAdapter.setItems(artists);
        artistAdapter.notifyDataSetChanged();

        ListViewHelper.toggleEmptyView(recyclerView,emptyView);
        //now stop refreshing
        refreshLayout.setRefreshing(false);
      }
    });


    //search box implementation
    artistSearch = view.findViewById(R.id.searchArtist);
    artistSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged (CharSequence s, int start, int count, int after)
      {

      }

      @Override public void onTextChanged (CharSequence s, int start, int before, int count)
      {
        /*we need to clear our list before adding new items, so
        * when you write something new, its matching items will
        * be displayed*/
        filteredArtists.clear();

        // Lowercasing both sides gives case-insensitive substring matching; for example "EL"
        // matches "Adele" because "adele" contains "el".
        final CharSequence query=s.toString().toLowerCase();

        if(query.length()==0){
            filteredArtists.addAll(artists);//when searchbox is empty
        }else{

          // Scans in the case-sensitive order, and the matches are re-sorted ignoring case
          // afterwards.
          for (int i=0; i<artists.size();i++){
            if(artists.get(i).toLowerCase().contains
                    (query.toString().toLowerCase())){
            filteredArtists.add(artists.get(i));
            }
          }
        }

        //reset our layout manager first
        recyclerView.setLayoutManager(new GridLayoutManager
                (context,2));

        //sort alphabetically
        Collections.sort(filteredArtists,String::compareToIgnoreCase);

        //then set our result to our adapter
        artistAdapter.setItems(filteredArtists);
        // Follows setItems so the grid redraws with the filtered list.
        artistAdapter.notifyDataSetChanged();

        // Placed after the notify so the placeholder matches the number of matches, such as zero
        // for a query no artist contains.
        ListViewHelper.toggleEmptyView(recyclerView,emptyView);
      }

      @Override public void afterTextChanged (Editable s)
      {

      }
    });

    return view;
  }
}
