/*
 * Immutable holder of a date string and a title string, set once by the constructor and read
 * through the getters.
 */
package kz.dallalix.densaulyqapp;

public class NewsModel {
    private final String date;
    private final String title;

    public NewsModel(String date, String title) {
        this.date = date;
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }
}
