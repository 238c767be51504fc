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
import eu.solrodex.musicpro.adapters.GenreAdapter;
import eu.solrodex.musicpro.data.ListViewHelper;
import eu.solrodex.musicpro.data.MusicRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Two-column grid of genre names with a search box and pull-to-refresh. The list is held in a
 * field and fetched when the fragment object is created.
 */
public class GenreFragment extends Fragment {


  RecyclerView genreList;
  EditText genreSearch;
  List<String>filteredGenres=new ArrayList<>();
  /**
   * Fetched once per fragment instance, so refresh and search always work on this same list and
   * never reload it.
   */
  ArrayList<String>genres=MusicRepository.getGenres();
  LinearLayout emptyView;
  GenreAdapter genreAdapter;
  SwipeRefreshLayout refreshLayout;

  @Override public void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
  {
    View view=inflater.inflate(R.layout.fragment_genre, container, false);
    emptyView=view.findViewById(R.id.noData);
    refreshLayout=view.findViewById(R.id.refreshGenres);

    Context context=view.getContext();
    // Kept in a field so the refresh and search listeners can reach the list view.
    genreList=view.findViewById(R.id.list);
    genreList.setLayoutManager(new GridLayoutManager(context,2));

    // Sorts in place with case-sensitive natural order, so "Rock" comes before "ambient". Search
    // results are sorted ignoring case, so the order may shift after the first search.
    Collections.sort(genres);
    //first we create the adapter with our genres list
    genreAdapter=new GenreAdapter(genres);
    //then attach the adapter to the list
    genreList.setAdapter(genreAdapter);


    //show and hide emptyView based on amount of  genres
    ListViewHelper.toggleEmptyView(genreList,emptyView);

    //implement refresh layout
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh ()
      {
        // Puts back the full list and drops any filter, while the text in the search box is left
        // unchanged.
        genreAdapter.setItems(genres);
        genreAdapter.notifyDataSetChanged();
        //show and hide emptyView based on amount of genres
        ListViewHelper.toggleEmptyView(genreList,emptyView);
        //now stop refreshing
        refreshLayout.setRefreshing(false);
      }
    });

    //search box implementation
    genreSearch=view.findViewById(R.id.searchGenre);
    genreSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged (CharSequence s, int start, int count, int after)
      {

      }

      @Override public void onTextChanged (CharSequence s, int start, int before, int count)
      {
        /*we need to clear our list before adding new items, so
        * when you write something new, its matching items will
        * be displayed*/
        filteredGenres.clear();

        // Both sides are lowercased, so "POP" matches "K-pop".
        final CharSequence query=s.toString().toLowerCase();

        // An empty query lists every genre, still re-sorted below.
        if(query.length()==0){
          filteredGenres.addAll(genres);//when searchbox is empty
        }else{

          // Matches keep list order until the sort that follows.
          for (int i=0; i<genres.size();i++){
            if(genres.get(i).toLowerCase().contains
                    (query.toString().toLowerCase())){
              filteredGenres.add(genres.get(i));
            }
          }
        }

        //reset our layout manager first
        genreList.setLayoutManager(new GridLayoutManager
                (context,2));

        //sort alphabetically
        Collections.sort(filteredGenres,String::compareToIgnoreCase);

        //then set our result to our adapter
        genreAdapter.setItems(filteredGenres);
        genreAdapter.notifyDataSetChanged();

        // Runs after every change so the no-data view appears when nothing matches.
        ListViewHelper.toggleEmptyView(genreList,emptyView);
      }

      @Override public void afterTextChanged (Editable s)
      {
      }
    });

        return view;
    }
}
