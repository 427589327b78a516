/*
 * Adapts a list of NewsModel items to list rows built from the row_news layout, each showing one
 * item's date and title.
 */
package kz.dallalix.densaulyqapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsModel> {
    /**
     * This is the same list reference handed to the superclass constructor, and getView reads each
     * row's item from it by position.
     */
    List<NewsModel> newsList;
    public NewsAdapter(Context context, int resource, List<NewsModel> objects) {
        super(context, resource, objects);
        newsList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and convertView is not reused.
        View rowView= inflater.inflate(R.layout.row_news, parent, false);

        TextView date = rowView.findViewById(R.id.news_date);
        TextView title = rowView.findViewById(R.id.news_title);

        NewsModel newsModel = newsList.get(position);
        date.setText(newsModel.getDate());
        title.setText(newsModel.getTitle());

        return rowView;
    }
}
