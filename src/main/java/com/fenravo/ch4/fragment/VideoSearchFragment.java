/*
 * Acts as leanback's SearchResultProvider for itself. Only a submitted query queues a SearchEvent.
 * mEventHandler parses the XML reply into TagContentObject cards in a single ListRow of
 * mRowsAdapter, which the search UI shows through getResultsAdapter. A click on a card opens
 * DetailsActivity with the card as the Movie extra. mQuery is shared between submit and the
 * handler to title the row.
 */
package com.fenravo.ch4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.leanback.app.SearchFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.fenravo.ch4.CardPresenter;
import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.DetailsActivity;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.SearchEvent;
import com.fenravo.ch4.model.TagContentObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Search screen of SearchActivity: a submitted query goes out as the search order and its movies
 * are shown as one row of cards.
 */
public class VideoSearchFragment extends SearchFragment implements SearchFragment.SearchResultProvider {

    /**
     * The rows the search UI shows; each accepted reply clears it and adds exactly one row.
     */
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * The last submitted query, which the reply uses for its header. If a second query is
     * submitted before the first reply arrives, both replies are titled with the second query.
     */
    private String mQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        // mRowsAdapter is created first, so a results adapter already exists when the provider is
        // registered.
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Returning false means no search runs while typing; results change only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mQuery = query;
        SearchEvent searchEvent = new SearchEvent(query, getActivity());
        searchEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(searchEvent, getActivity());
        // Returning true marks the submit as handled here.
        return true;
    }

    EventHandler mEventHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {
            // A reply that arrives after the screen was left (no activity) is dropped.
            if (getClassName(msg).equals(SearchEvent.class.getName()) && msg.what == ConnectionPostEvent.SUCCESS && getActivity() != null) {
                try {
                    NodeList list_role = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))))
                            .getDocumentElement().getElementsByTagName("list");
                    // Each reply gets a new card adapter, so old cards never carry over.
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
                    for (int i = 0; i < list_role.getLength(); i++) {
                        TagContentObject tagContentObject = new TagContentObject();
                        tagContentObject.setDatas(list_role.item(i).getChildNodes());
                        listRowAdapter.add(tagContentObject);
                    }
                    // Clearing first keeps a single row. A reply with no list elements still adds
                    // a row, with the no-results header and no cards.
                    mRowsAdapter.clear();
                    // getString formats mQuery into the chosen string resource for the header.
                    mRowsAdapter.add(new ListRow(new HeaderItem(getString(listRowAdapter.size() > 0
                            ? R.string.search_results : R.string.search_no_results, mQuery)), listRowAdapter));
                } catch (SAXException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (ParserConfigurationException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only TagContentObject cards start DetailsActivity.
            if (item instanceof TagContentObject) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", (TagContentObject) item);
                getActivity().startActivity(intent);
            }
        }
    }
}
