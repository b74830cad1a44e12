package com.example.negativeonescreen.pro;

import android.os.Looper;

import org.xml.sax.InputSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Downloads an RSS feed and parses it with {@link RssFeedHandler}, then hands the items to the card.
 */
public class FeedLoader implements Runnable {
    public Listener listener;
    public String feedUrl;
    public List<RssInfo> items;
    // parse state driven by RssFeedHandler: 0 outside an item, 1 in an item, 2 title, 3 link, 4 pubDate
    public int parseState;

    public interface Listener {
    }

    /**
     * Does two jobs. On a worker it downloads and parses the feed, then posts itself to the main
     * handler. On the main thread it hands the parsed items to the tile.
     */
    @Override
    public void run() {
        // This branch assumes the listener is a NewsFeedTile; any other listener fails the cast.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            NewsFeedTile tile = (NewsFeedTile) listener;
            tile.feedList.items = items;
            tile.feedList.notifyDataSetChanged();
            tile.lastRefreshTime = System.currentTimeMillis();
            return;
        }
        // Each load gets a new list, so parsing never changes the list the adapter is showing.
        // parseState is reset so RssFeedHandler starts outside an item.
        items = new ArrayList<>();
        parseState = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            InputStream in = connection.getInputStream();
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                SAXParser parser = factory.newSAXParser();
                parser.parse(new InputSource(in), new RssFeedHandler(this));
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // On any failure nothing is posted, so the card keeps its old items and
            // lastRefreshTime does not change.
            e.printStackTrace();
            return;
        }
        TaskExecutor.getInstance().mainHandler.post(this);
    }
}
