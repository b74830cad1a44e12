/*
 * Plain holder for one feed entry's title, link and publication date; toString prints all three as
 * RSSInfo{title='...', link='...', pubDate='...'}.
 */
package com.example.negativeonescreen.pro;

public class RssInfo {
    public String title;
    public String link;
    public String pubDate;

    @Override
    public String toString() {
        return "RSSInfo{" +
                "title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", pubDate='" + pubDate + '\'' +
                '}';
    }
}
