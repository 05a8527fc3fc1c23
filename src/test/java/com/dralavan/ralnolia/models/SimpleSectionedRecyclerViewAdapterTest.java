package com.dralavan.ralnolia.models;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.AppSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleSectionedRecyclerViewAdapterTest {

    private static class Host extends ContextWrapper implements RecyclerUtils.ItemClikListener {
        Host(Context base) {
            super(base);
        }

        @Override
        public void onItemClick(View view, int type, int position) {
        }
    }

    @Test
    public void headerRowsPrecedeEachSectionAndEntriesKeepTheirOrder() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            entries.add(new AppSupport(Collections.<String, Object>singletonMap("help_title", "e" + i)));
        }
        AppSupportAdapter base = new AppSupportAdapter(host, entries);
        SimpleSectionedRecyclerViewAdapter adapter =
                new SimpleSectionedRecyclerViewAdapter(host, R.layout.section, R.id.section_text, base);
        adapter.setSections(new SimpleSectionedRecyclerViewAdapter.Section[]{
                new SimpleSectionedRecyclerViewAdapter.Section(0, "A"),
                new SimpleSectionedRecyclerViewAdapter.Section(3, "B")});

        String[] expected = {"A", "e0", "e1", "e2", "B", "e3", "e4"};
        assertEquals(expected.length, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(host);
        for (int position = 0; position < expected.length; position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            View row = holder.itemView;
            TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.help_title);
            assertEquals(expected[position], text.getText().toString());
        }
    }
}
