/*
 * Fills an accordion once the base class has inflated the FAQ layout. The question and answer
 * string arrays are paired by index into SampleItem entries. These entries go, with a factory for
 * the expanded row layout, to an ItemAdapter on the RecyclerView.
 */
package com.sollania.HTraining;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysdata.widget.accordion.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Frequently asked questions, each shown with its answer in the accordion.
 */
public class FaqActivity extends InformationActivity {

    public FaqActivity() {
        super(R.layout.activity_faq, "FAQ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come first, because it sets the content view that faq_list is found in.
        super.onCreate(savedInstanceState);

        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        List<SampleItem> items = new ArrayList<>();
        // Entries are paired by position, so answers needs at least as many entries as questions.
        // A shorter answers array throws ArrayIndexOutOfBoundsException, and extra answers are
        // ignored.
        for (int i = 0; i < questions.length; i++) {
            items.add(SampleItem.create(questions[i], answers[i]));
        }

        RecyclerView faqList = (RecyclerView) findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        faqList.setAdapter(new ItemAdapter(SampleExpandedViewHolder.Factory.create(R.layout.sample_layout_expanded), items));
    }
}
