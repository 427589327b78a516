package kz.dallalix.densaulyqapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    @Test
    public void eachRowShowsItsNews() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        list.setAdapter(new NewsAdapter(context, R.layout.row_news, Arrays.asList(
                new NewsModel("01.12.2026", "Прививки"), new NewsModel("05.12.2026", "Грипп"))));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("05.12.2026", ((TextView) second.findViewById(R.id.news_date)).getText().toString());
        assertEquals("Грипп", ((TextView) second.findViewById(R.id.news_title)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Прививки", ((TextView) first.findViewById(R.id.news_title)).getText().toString());
    }
}
