/*
 * A SAX handler that collects RSS items into the loader's list, using loader.parseState as a small
 * state machine. 0 means outside any item, 1 inside an item, and 2, 3 and 4 inside its title, link
 * and pubDate. startElement moves the state forward, characters appends text to the current item
 * only in states 2 to 4, and endElement steps back to 1 or, on the closing item tag, stores the
 * item and returns to 0.
 */
package com.example.negativeonescreen.pro;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/***
 * <p>
 * 解析 Rss Feed，抽出  RSS 对象列表
 */
public class RssFeedHandler extends DefaultHandler {
    public final FeedLoader loader;
    public RssInfo currentItem;
    public RssFeedHandler(FeedLoader loader) {
        this.loader = loader;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        //ignore all elements until <item> and </item>.
        if (loader.parseState == 0) {
            if ("item".equals(localName)) {
                currentItem = new RssInfo();
                loader.parseState = 1;
            }
        } else {
            // Any other tag inside an item leaves the state unchanged.
            switch (localName) {
                case "title":
                    loader.parseState = 2;
                    break;
                case "link":
                    loader.parseState = 3;
                    break;
                case "pubDate":
                    loader.parseState = 4;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        //save the item into list
        if (loader.parseState > 1) {
            // end of title, link or pubDate: back inside the item
            loader.parseState = 1;
        } else if (loader.parseState != 0 && "item".equals(localName)) {
            // Only a closing item tag in state 1 stores the item, so an item is added once.
            loader.items.add(currentItem);
            loader.parseState = 0;
        }
    }

    @Override
    public void characters(char[] inputBuffer, int start, int length) {
        switch (loader.parseState) {
            case 0:
                // inside nothing, do nothing
                break;
            case 1:
                // inside <item>, also ignore
                break;
            case 2:
                // The parser may deliver text in several chunks, so each one is appended: "Hello"
                // then " world" gives "Hello world".
                currentItem.title = (currentItem.title == null ? "" : currentItem.title) + String.valueOf(inputBuffer, start, length);
                break;
            case 3:
                currentItem.link = (currentItem.link == null ? "" : currentItem.link) + String.valueOf(inputBuffer, start, length);
                break;
            case 4:
                currentItem.pubDate = (currentItem.pubDate == null ? "" : currentItem.pubDate) + String.valueOf(inputBuffer, start, length);
                break;
            default:
                break;
        }
    }
}
