// Stand-in for JZVD's data source: the URL (or video id) a player was set up with, and its title.
package cn.jzvd;

/**
 * Holds a single URL, unlike JZVD's JZDataSource, which keeps a map of URLs and reads the current
 * one by index.
 */
public class JZDataSource {

    public final Object url;
    public final String title;

    public JZDataSource(Object url, String title) {
        this.url = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return url;
    }
}
