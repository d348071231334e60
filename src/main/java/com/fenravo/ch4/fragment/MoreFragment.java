/*
 * Builds a four-column leanback grid of TagContentObject cards. onCreate reads the intent, picks
 * one request event, keeps it in mEvent and queues it. mEventHandler turns each "list" element of
 * a matching reply into a card and appends it to mAdapter. A click opens DetailsActivity for that
 * card. mEvent must be set before any reply arrives, since the handler compares the reply's class
 * name with it.
 */
package com.fenravo.ch4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.fenravo.ch4.R;
import com.fenravo.ch4.VerticalCardPresenter;
import com.fenravo.ch4.activity.DetailsActivity;
import com.fenravo.ch4.activity.MoreActivity;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.BaseConnectionEvent;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetMyFavorEvent;
import com.fenravo.ch4.connection.event.GetPerformerContentEvent;
import com.fenravo.ch4.connection.event.GetTagContentEvent;
import com.fenravo.ch4.model.TagContentObject;
import com.fenravo.ch4.presenter.CustomVerticalGridPresenter;
import com.fenravo.ch4.tool.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Grid of the movies of a tag, of a performer or of the member's favourites, chosen by the
 * MoreActivity "Type" extra; the "Movie" extra carries the tag or performer.
 */
public class MoreFragment extends VerticalGridFragment {
    private static final int NUM_COLUMNS = 4;

    /**
     * Only the handler fills it, and items are appended, never cleared, so each matching reply
     * adds its cards after the earlier ones.
     */
    private ArrayObjectAdapter mAdapter;
    /**
     * Kept so the handler can tell this screen's reply from other events by class name.
     */
    private BaseConnectionEvent mEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default focus dimmer wraps each card, which VerticalCardPresenter's badge needs.
        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter();
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        setGridPresenter(gridPresenter);
        setOnItemViewClickedListener(new ItemViewClickedListener());

        mAdapter = new ArrayObjectAdapter(new VerticalCardPresenter());
        setAdapter(mAdapter);

        // A missing Type extra gives -1, which matches neither test below. That loads the
        // favourites list, where the Movie extra is not read.
        int type = getActivity().getIntent().getIntExtra(MoreActivity.TYPE, -1);
        TagContentObject movie = (TagContentObject) getActivity().getIntent().getSerializableExtra(MoreActivity.MOVIE);
        // The tag and performer branches need a Movie extra, since they read its name and id.
        if (type == Constants.PageType.TAG.getValue()) {
            setTitle(movie.getTag_name());
            mEvent = new GetTagContentEvent(movie.getTag_id(), getActivity());
        } else if (type == Constants.PageType.PERFORMER.getValue()) {
            setTitle(movie.getPerformer_name());
            mEvent = new GetPerformerContentEvent(movie.getPerformerID(), getActivity());
        } else {
            setTitle(getString(R.string.main_tag_favorite));
            mEvent = new GetMyFavorEvent(getActivity());
        }
        mEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(mEvent, getActivity());
    }

    EventHandler mEventHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Failed posts and replies of other events are dropped without a message.
            if (getClassName(msg).equals(mEvent.getClass().getName()) && msg.what == ConnectionPostEvent.SUCCESS) {
                try {
                    // getElementsByTagName collects all descendants in document order, nested ones
                    // included. For example, three list elements give three cards in that order.
                    NodeList list_role = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))))
                            .getDocumentElement().getElementsByTagName("list");
                    for (int i = 0; i < list_role.getLength(); i++) {
                        TagContentObject tagContentObject = new TagContentObject();
                        // setDatas fills the object's public String fields from child elements of
                        // the same name; fields with no matching element keep their current value.
                        tagContentObject.setDatas(list_role.item(i).getChildNodes());
                        mAdapter.add(tagContentObject);
                    }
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
            // Only TagContentObject items open details, and the whole object goes out as the Movie
            // extra.
            if (item instanceof TagContentObject) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", (TagContentObject) item);
                getActivity().startActivity(intent);
            }
        }
    }
}
