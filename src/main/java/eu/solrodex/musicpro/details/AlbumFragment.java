/*
 * Shows album names in a two-column grid that the user can narrow with a search box or restore
 * with pull-to-refresh. The full list is read from the repository once per view creation, and both
 * listeners capture it. Each keystroke rebuilds the shared filteredAlbums list, sorts it ignoring
 * case and hands it to the adapter. The empty placeholder is then toggled to match the new item
 * count.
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
import eu.solrodex.musicpro.adapters.AlbumAdapter;
import eu.solrodex.musicpro.data.ListViewHelper;
import eu.solrodex.musicpro.data.MusicRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumFragment extends Fragment
{
  AlbumAdapter albumAdapter;
  EditText albumSearch;
  /**
   * Reused on every keystroke and cleared first, so earlier matches never linger; after each
   * search it becomes the adapter's item list.
   */
  List<String>filteredAlbums=new ArrayList<>();
  LinearLayout emptyView;
  SwipeRefreshLayout refreshLayout;




  @Override public void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView (LayoutInflater inflater, final ViewGroup container,
                            Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_album, container, false);
    emptyView = view.findViewById(R.id.noData);
    refreshLayout = view.findViewById(R.id.refreshAlbums);

    Context context = view.getContext();
    final RecyclerView recyclerView = view.findViewById(R.id.list);
    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

    // Fetched once here and kept in repository order; refresh does not call the repository again
    // but reapplies this same captured list.
    final ArrayList<String> albums = MusicRepository.getAlbums();
    albumAdapter = new AlbumAdapter(albums);
    recyclerView.setAdapter(albumAdapter);

    // Run only after the adapter is attached, so the placeholder reflects the initial album count.
    ListViewHelper.toggleEmptyView(recyclerView, emptyView);

    //implement refresh layout
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh ()
      {
        // Restores the full list even if text is still in the search box, so the grid and the
        // query can disagree until the next edit.
        albumAdapter.setItems(albums);
        albumAdapter.notifyDataSetChanged();

        ListViewHelper.toggleEmptyView(recyclerView, emptyView);

        //now stop refreshing
        refreshLayout.setRefreshing(false);
         }
    });

    //implement searching capability on albumSearch edittext
    albumSearch = view.findViewById(R.id.searchAlbum);
    albumSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged (CharSequence s, int start, int count, int after)
      {

      }

      @Override public void onTextChanged (CharSequence s, int start, int before, int count)
      {
                    /*we need to clear our list before adding new items, so
                     * when you write something new, its matching items will
                     * be displayed*/
          filteredAlbums.clear();

          // Both the query and each album are lowercased, so matching is a case-insensitive
          // substring test; for example "BE" matches "Abbey Road" because "abbey road" contains
          // "be".
          final CharSequence query = s.toString().toLowerCase();

          // An empty box, such as after deleting the last character, shows every album, but sorted
          // ignoring case, unlike the unsorted first display.
          if(query.length()==0){
              filteredAlbums.addAll(albums);//when searchbox is empty
          }else{

              for (int i=0; i<albums.size();i++){
                  if(albums.get(i).toLowerCase().contains
                          (query.toString().toLowerCase())){
                      filteredAlbums.add(albums.get(i));
                  }
              }
          }

          //reset our layout manager first
          recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

          //sort alphabetically
          Collections.sort(filteredAlbums,String::compareToIgnoreCase);

          //then set our result to our adapter
          albumAdapter.setItems(filteredAlbums);
          // Follows setItems so the grid redraws with the newly set list.
          albumAdapter.notifyDataSetChanged();

          // Called after the notify so the placeholder matches the filtered count, for example
          // when no album contains the query.
          ListViewHelper.toggleEmptyView(recyclerView,emptyView);
      }

      @Override public void afterTextChanged (Editable s)
      {

      }
    });

    return view;
  }
}
